// Stand-in for the host platform's list view: a form view with selected rows.
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;

public class IListView extends IFormView {
    public ListSelectedRowCollection selectedRows;

    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }
}
