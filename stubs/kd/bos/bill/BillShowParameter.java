// Stand-in for the host platform's parameter to open one bill.
package kd.bos.bill;

import kd.bos.form.FormShowParameter;

public class BillShowParameter extends FormShowParameter {
    public void setPkId(Object pkId) {
        params.put("pkId", pkId);
    }

    public void setStatus(OperationStatus status) {
        params.put("status", status);
    }
}
