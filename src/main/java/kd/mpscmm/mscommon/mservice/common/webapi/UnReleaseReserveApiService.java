/*
 * Exposes a web API that reverses an earlier reservation release for a batch of bills of one form.
 * It applies the same formid and billids checks as the other reservation APIs. It then sets the
 * thread markers with the operation type "unrelease2" and builds a release model from the raw ids.
 * Unlike the release API, it looks up no release rule and filters no ids. The records matched for
 * reversal go to ReserveRecordHandler.unDoReserveReleaseQty, and a success message is returned
 * afterwards.
 */
package kd.mpscmm.mscommon.mservice.common.webapi;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.AbstractBillWebApiPlugin;
import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.api.ApiResult;
import kd.bos.trace.TraceSpan;
import kd.bos.trace.Tracer;
import kd.mpscmm.msbd.reserve.business.ReserveRecordHandler;
import kd.mpscmm.msbd.reserve.business.record.RecordReleaseModle;

/**
 * 反向释放预留API接口
 *
 */
public class UnReleaseReserveApiService extends AbstractBillWebApiPlugin {
    @Override
    @SuppressWarnings("unchecked")
    public ApiResult doCustomService(Map<String, Object> params) {
        super.doCustomService(params);
        LinkedHashMap<String, Object> data = (LinkedHashMap<String, Object>) params.get("data");
        // 1.form 表单的标识 ；2.需要操作的billids
        String formId = (String) data.get("formid");
        List<Object> billIds = (List<Object>) data.get("billids");
        if (StringUtils.isBlank(formId)) {
            return ApiResult.fail(ResManager.loadKDString("单据标识参数formid不能为空", "AutoReserveApiService_0", "mpscmm-mscommon-reserve"));
        }
        if (billIds == null || billIds.size() == 0) {
            return ApiResult.fail(ResManager.loadKDString("单据标识参数billIds不能为空", "AutoReserveApiService_1", "mpscmm-mscommon-reserve"));
        }
        // unrelease2
        ThreadCache.put("ReserveOpName", "Extension");
        // Set before unReleaseReserve runs, so the marker is already in the thread cache during
        // the reversal.
        ThreadCache.put("ReserveOpType", "unrelease2");
        // 逆向释放
        unReleaseReserve(formId, billIds);
        return ApiResult.success(ResManager.loadKDString("预留释放反向操作成功","AutoReserveApiService_3","mpscmm-mscommon-reserve"));
    }

    /**
     * 反向释放
     */
    private void unReleaseReserve(String formId, List<Object> billIds) {
        try (TraceSpan batchSpan = Tracer.create("UnReleaseReserveApiService", "unReleaseReserve")) {
            // The null rule argument and the unfiltered id list mean that every requested id is
            // passed to the model as given.
            RecordReleaseModle releaseModle = RecordReleaseModle.getInstance(formId, billIds, null);
            ReserveRecordHandler.unDoReserveReleaseQty(releaseModle.matchUnReleaseRecord());
        }
    }
}
