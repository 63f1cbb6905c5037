// Stand-in for the host platform's list filter.
package kd.bos.list;

import kd.bos.orm.query.QFilter;

public class ListFilterParameter {
    private QFilter filter;

    public void setFilter(QFilter filter) {
        this.filter = filter;
    }

    @Override
    public String toString() {
        return String.valueOf(filter);
    }
}
