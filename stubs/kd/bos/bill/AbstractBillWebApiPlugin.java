// Stand-in for the host platform's web API plug-in base class.
package kd.bos.bill;

import java.util.Map;

import kd.bos.entity.api.ApiResult;

public abstract class AbstractBillWebApiPlugin {
    public ApiResult doCustomService(Map<String, Object> params) {
        return null;
    }
}
