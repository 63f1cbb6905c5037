/*
 * Reserves free stock for each entry of one bill. For each entry it subtracts what
 * msmod_reserve_record already holds, then walks the inv_balance rows of the entry's material,
 * taking the lesser of each balance's free quantity and the remaining need. Each amount taken is
 * saved as a reserve record and logged through ReserveRecordHandler. Free quantity is recomputed
 * from the aggregate rows for every balance, so amounts logged earlier in the same call count
 * against it.
 */
package kd.mpscmm.msbd.reserve.mservice;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.mpscmm.msbd.reserve.business.ReserveRecordHandler;
import kd.mpscmm.msbd.reserve.business.strategy.result.BillReserveResult;

/**
 * 预留服务：按单据分录的物料，从尚有可用量的库存余额中预留分录未预留的数量
 */
public class ReserveService {
    public static BillReserveResult reserveByBill(DynamicObject bill) {
        // The entity key, such as salorder, is stored on each record and used in the filter below,
        // so entries of different forms are kept apart.
        String billObj = bill.getDataEntityType().getName();
        BigDecimal reserved = BigDecimal.ZERO;
        boolean complete = true;
        for (DynamicObject entry : bill.getDynamicObjectCollection("entryentity")) {
            Object material = entry.get("material");
            // Existing records count in full, including any released quantity, so running this
            // again on a fully reserved bill reserves nothing more.
            BigDecimal need = entry.getBigDecimal("baseqty").subtract(ReserveRecordHandler.sumQty("msmod_reserve_record",
                    new QFilter("billobj", QCP.equals, billObj).and("billentryid", QCP.equals, entry.getPkValue())));
            // 库存余额可用量 = baseqty - 该余额 msmod_reserveaggre 行的 baseqty 之和
            for (DynamicObject balance : BusinessDataServiceHelper.load("inv_balance", "id,baseqty",
                    new QFilter("material", QCP.equals, material).toArray())) {
                // For example, a balance with baseqty 10, aggregate rows summing 4 and a need of 6
                // gives min(6, 6) = 6.
                BigDecimal qty = balance.getBigDecimal("baseqty")
                        .subtract(ReserveRecordHandler.sumQty("msmod_reserveaggre", new QFilter("balid", QCP.equals, balance.getPkValue()))).min(need);
                // Balances with nothing free, or reached after the need is met, are skipped, but
                // every balance of the material is still read.
                if (qty.signum() > 0) {
                    DynamicObject record = ReserveRecordHandler.newRow("msmod_reserve_record", "billobj", billObj,
                            "billid", bill.getPkValue(), "billentryid", entry.getPkValue(), "balid", balance.getPkValue(),
                            "material", material, "baseqty", qty, "releaseqty", BigDecimal.ZERO);
                    // The record is saved first; logChange then adds a +qty aggregate row and an
                    // oplog row, which lower this balance's free quantity for later calls.
                    SaveServiceHelper.save(new DynamicObject[] { record });
                    ReserveRecordHandler.logChange(record, qty);
                    need = need.subtract(qty);
                    reserved = reserved.add(qty);
                }
            }
            // complete stays true only if each entry's need reached zero or below. A bill with no
            // entries reports true with zero reserved.
            complete &= need.signum() <= 0;
        }
        return new BillReserveResult(bill.getPkValue(), bill.getString("billno"), reserved, complete);
    }
}
