/*
 * Keeps reserve records, their released totals and the audit rows in step. Release and un-release
 * both go through changeReleaseQty, which adds a signed quantity to the linked
 * msmod_reserve_record's releaseqty, saves it together with the release row, and then calls
 * logChange with the opposite sign. logChange appends one msmod_reserveaggre row and one
 * msmod_reserve_oplog row per change, taking the operation type and name from ThreadCache, so
 * callers set those values before calling. newRow and sumQty are the shared row builder and
 * quantity total, also used by the reserve and release code.
 */
package kd.mpscmm.msbd.reserve.business;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 预留记录处理：释放记录、释放数量、预留汇总和操作日志
 */
public class ReserveRecordHandler {
    /** 释放：保存释放记录，增加对应预留记录的释放数量 */
    public static void reserveReleaseQty(List<DynamicObject> releaseRecords) {
        for (DynamicObject release : releaseRecords) {
            changeReleaseQty(release, release.getBigDecimal("baseqty"));
        }
    }

    /** 反释放：释放记录标记删除，数量还给对应的预留记录 */
    public static void unDoReserveReleaseQty(List<DynamicObject> releaseRecords) {
        for (DynamicObject release : releaseRecords) {
            // The row is marked before the shared save, so it is stored as deleted. Its quantity
            // is then subtracted from releaseqty: for example, releaseqty 5 minus a release of 5
            // gives 0.
            release.set("deletestatus", "1");
            changeReleaseQty(release, release.getBigDecimal("baseqty").negate());
        }
    }

    private static void changeReleaseQty(DynamicObject release, BigDecimal qty) {
        DynamicObject record = BusinessDataServiceHelper.loadSingle("msmod_reserve_record",
                new QFilter("id", QCP.equals, release.get("recordid")).toArray());
        record.set("releaseqty", record.getBigDecimal("releaseqty").add(qty));
        // The release row and its record are saved in one call. The balance log then gets the
        // quantity negated, so releasing 5 logs -5 on the balance and undoing it logs +5.
        SaveServiceHelper.save(new DynamicObject[] { release, record });
        logChange(record, qty.negate());
    }

    /** 预留数量变化：追加余额的预留汇总行和操作日志行，操作类型/名称取自 ThreadCache */
    public static void logChange(DynamicObject record, BigDecimal qty) {
        // A missing type is stored as reserve, while a missing name is stored as null.
        Object opType = ThreadCache.get("ReserveOpType");
        // The aggregate row is an append-only delta. A balance's reserved total is the sum of all
        // its msmod_reserveaggre rows, which is what ReserveService subtracts from stock.
        SaveServiceHelper.save(new DynamicObject[] { newRow("msmod_reserveaggre", "balid", record.get("balid"),
                "material", record.get("material"), "baseqty", qty), newRow("msmod_reserve_oplog", "balid", record.get("balid"),
                "recordid", record.getPkValue(), "billid", record.get("billid"), "optype", opType == null ? "reserve" : opType,
                "opname", ThreadCache.get("ReserveOpName"), "baseqty", qty) });
    }

    /** 新建实体行，参数为字段名、值交替 */
    public static DynamicObject newRow(String entity, Object... fieldValues) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(entity);
        // Arguments are read in pairs as name, then value. An odd count leaves the last name
        // without a value and fails with an index out of range; a name that is not a String fails
        // the cast.
        for (int i = 0; i < fieldValues.length; i += 2) {
            row.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        return row;
    }

    /** 满足过滤条件的行的 baseqty 之和 */
    public static BigDecimal sumQty(String entity, QFilter filter) {
        // Only baseqty is loaded, and the ZERO identity makes a filter with no matching rows sum
        // to zero.
        return Arrays.stream(BusinessDataServiceHelper.load(entity, "baseqty", filter.toArray()))
                .map(row -> row.getBigDecimal("baseqty")).reduce(BigDecimal.ZERO, BigDecimal::add);
    }
}
