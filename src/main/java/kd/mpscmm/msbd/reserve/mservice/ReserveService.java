package kd.mpscmm.msbd.reserve.mservice;

import kd.bos.dataentity.entity.DynamicObject;
import kd.mpscmm.msbd.reserve.business.strategy.result.BillReserveResult;

/**
 * 预留服务：按单据预留
 */
public class ReserveService {
    public static BillReserveResult reserveByBill(DynamicObject bill) {
        throw new UnsupportedOperationException("not written yet");
    }
}
