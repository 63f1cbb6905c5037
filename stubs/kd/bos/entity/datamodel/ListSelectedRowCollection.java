// Stand-in for the host platform's selected list rows: their primary keys.
package kd.bos.entity.datamodel;

public class ListSelectedRowCollection {
    private final Object[] primaryKeyValues;

    public ListSelectedRowCollection(Object[] primaryKeyValues) {
        this.primaryKeyValues = primaryKeyValues;
    }

    public Object[] getPrimaryKeyValues() {
        return primaryKeyValues;
    }
}
