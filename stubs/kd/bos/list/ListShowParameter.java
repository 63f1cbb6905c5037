// Stand-in for the host platform's parameter to open a list.
package kd.bos.list;

import kd.bos.form.FormShowParameter;

public class ListShowParameter extends FormShowParameter {
    private final ListFilterParameter listFilterParameter = new ListFilterParameter();

    public ListShowParameter() {
        params.put("filter", listFilterParameter);
    }

    public void setBillFormId(String billFormId) {
        params.put("billFormId", billFormId);
    }

    public ListFilterParameter getListFilterParameter() {
        return listFilterParameter;
    }
}
