/*
 * Exposes a web API that releases reserved quantity for a batch of bills of one form. After the
 * same formid and billids checks as automatic reservation, it sets two thread-cache markers and
 * looks up the enabled release rule for the form. If there is none, nothing is released but
 * success is still returned. Otherwise the rule's entry rows (release type and priority) are
 * queried, the bill ids are narrowed by the rule's filter, and the release model built from them
 * yields the records whose quantity is released.
 */
package kd.mpscmm.mscommon.mservice.common.webapi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.bill.AbstractBillWebApiPlugin;
import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.api.ApiResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.trace.TraceSpan;
import kd.bos.trace.Tracer;
import kd.mpscmm.msbd.reserve.business.ReserveRecordHandler;
import kd.mpscmm.msbd.reserve.business.record.RecordReleaseModle;
import kd.mpscmm.msbd.reserve.business.strategy.engine.parser.FilterParser;

/**
 * 释放预留API接口
 *
 */
public class ReleaseReserveApiService extends AbstractBillWebApiPlugin {
    @Override
    @SuppressWarnings("unchecked")
    public ApiResult doCustomService(Map<String, Object> params) {
        super.doCustomService(params);
        LinkedHashMap<String, Object> data = (LinkedHashMap<String, Object>) params.get("data");
        String formId = (String) data.get("formid");
        List<Object> billIds = (List<Object>) data.get("billids");
        if (StringUtils.isBlank(formId)) {
            // The failure messages reuse the AutoReserveApiService resource keys, so both APIs
            // return the same localized text.
            return ApiResult.fail(ResManager.loadKDString("单据标识参数formid不能为空", "AutoReserveApiService_0", "mpscmm-mscommon-reserve"));
        }

        if (billIds == null || billIds.size() == 0) {
            return ApiResult.fail(ResManager.loadKDString("单据标识参数billIds不能为空", "AutoReserveApiService_1", "mpscmm-mscommon-reserve"));
        }
        // 释放预留
        ThreadCache.put("ReserveOpName", "Extension");
        // Both markers are set before releaseReserve runs, so they are already in the thread cache
        // during the release.
        ThreadCache.put("ReserveOpType", "release2");
        releaseReserve(formId, billIds);
        // Reached also when no enabled rule matches the form, since releaseReserve then returns
        // without releasing anything.
        return ApiResult.success(ResManager.loadKDString("预留释放成功","ReleaseReserveApiService_0","mpscmm-mscommon-reserve"));
    }

    /**
     * 释放预留
     */
    private void releaseReserve(String formId, List<Object> billIds) {
        try (TraceSpan batchSpan = Tracer.create("ReleaseReserveApiService", "releaseReserve")) {
            QFilter fs = new QFilter("release_bill", "=", formId);
            fs.and("enable", "=", "1");
            // Matches on the bill form named by "release_bill" and on "enable" equal to "1", so
            // disabled rules are ignored.
            DynamicObject releaseRule = BusinessDataServiceHelper.loadSingleFromCache("msmod_release_rule", fs.toArray());
            if (releaseRule == null) { // 找不到释放方案
                return;
            }
            // 查询释放方案的释放类型及优先级
            Object pkValue = releaseRule.getPkValue();
            QFilter qFilter = new QFilter("id", "=", pkValue);
            // Returns one row per rule entry, with the columns aliased to releasetype and priority
            // for matchReleaseRecord.
            DataSet releaseRuleDataSet = QueryServiceHelper.queryDataSet(ReleaseReserveApiService.class.getName(), "msmod_release_rule",
                    "entryentity.releasetype as releasetype,entryentity.priority as priority", qFilter.toArray(), null);

            // 匹配释放规则
            Map<Object, DynamicObject> releaseBill = BusinessDataServiceHelper.loadFromCache(billIds.toArray(), formId);
            // Only the ids that pass the rule's filter are passed on, together with the rule
            // itself.
            RecordReleaseModle releaseModle = RecordReleaseModle.getInstance(formId, getValidateReleaseIdList(billIds, releaseRule, releaseBill), releaseRule);
            ReserveRecordHandler.reserveReleaseQty(releaseModle.matchReleaseRecord(releaseRuleDataSet));
        }
    }

    /**
     * 单据过滤得到有效的单据id
     */
    private static List<Object> getValidateReleaseIdList(List<Object> ids, DynamicObject releaseRule, Map<Object, DynamicObject> releaseBill) {
        // The rule's filter expression, evaluated against each bill by
        // FilterParser.execExcelFormula.
        String schemeFilterStr = releaseRule.getString("filter_value_tag");
        List<Object> realIdList = new ArrayList<>(ids.size());
        for (Object id : ids) {
            try {
                // Ids are kept in input order, and a duplicate id is checked and kept once per
                // occurrence.
                if (FilterParser.execExcelFormula(schemeFilterStr, releaseBill.get(id))) { // 条件满足
                    realIdList.add(id);
                }
            } catch (Exception e) { // 条件无法执行默认认为满足
                realIdList.add(id);
            }
        }
        return realIdList;
    }
}
