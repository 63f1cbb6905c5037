/*
 * Exposes a web API that runs automatic reservation for a batch of bills of one form. It reads
 * "formid" and "billids" from the request's "data" map and checks them in order: blank form id,
 * then null or empty id list, then no bills found. The bills are loaded, each is passed to
 * ReserveService.reserveByBill, and the per-bill results go back as one JSON array in a success
 * result.
 */
package kd.mpscmm.mscommon.mservice.common.webapi;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.AbstractBillWebApiPlugin;
import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.api.ApiResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.trace.TraceSpan;
import kd.bos.trace.Tracer;
import kd.mpscmm.msbd.reserve.business.strategy.result.BillReserveResult;
import kd.mpscmm.msbd.reserve.mservice.ReserveService;

/**
 * 自动预留API接口，按单据触发预留策略操作
 *
 */
public class AutoReserveApiService extends AbstractBillWebApiPlugin {
    @Override
    public ApiResult doCustomService(Map<String, Object> params) {
        super.doCustomService(params);
        // 1.form 表单的标识 ；2.需要操作的billids
        LinkedHashMap<String, Object> data = (LinkedHashMap<String, Object>) params.get("data");
        String formId = (String) data.get("formid");
        List<Object> billIds = (List<Object>) data.get("billids");
        if (StringUtils.isBlank(formId)) {
            return ApiResult.fail(ResManager.loadKDString("单据标识参数formid不能为空", "AutoReserveApiService_0", "mpscmm-mscommon-reserve"));
        }
        if (billIds == null || billIds.size() == 0) {
            return ApiResult.fail(ResManager.loadKDString("单据标识参数billIds不能为空", "AutoReserveApiService_1", "mpscmm-mscommon-reserve"));
        }
        // Ids with no stored bill are simply absent from the map, so the call fails only when none
        // of the ids exist; with three ids of which two exist, two bills are reserved.
        Map<Object, DynamicObject> bills = BusinessDataServiceHelper.loadFromCache(billIds.toArray(), MetadataServiceHelper.getDataEntityType(formId));
        if (bills.isEmpty()) {
            return ApiResult.fail(ResManager.loadKDString("需要预留的单据系统中不存在","AutoReserveApiService_2","mpscmm-mscommon-reserve"));
        }
        String resultJson = reserveBills(bills.values());
        return ApiResult.success(resultJson);
    }

    /**
     * 批量预留
     */
    private String reserveBills(Collection<DynamicObject> bills) {
        try (TraceSpan batchSpan = Tracer.create("AutoReserveApiService", "reserveBills")) {
            // Set before the loop so that the same thread-scoped marker is in place for every
            // reserveByBill call made on this thread.
            ThreadCache.put("ReserveOpName", "Extension");
            List<BillReserveResult> resultList = new ArrayList<>(bills.size());
            // One result per loaded bill, in the iteration order of the loaded map's values.
            bills.forEach(originalRequestBill -> resultList.add(ReserveService.reserveByBill(originalRequestBill)));
            return JSON.toJSONString(resultList);
        }
    }
}
