/*
 * Immutable result of reserving one bill: its key and number, the quantity reserved by the call
 * that built it, and whether every entry's need was covered.
 */
package kd.mpscmm.msbd.reserve.business.strategy.result;

import java.math.BigDecimal;

/**
 * 单据预留结果：success 为 false 时分录数量未全部预留
 */
public class BillReserveResult {
    public final Object billId;
    public final String billNo;
    public final BigDecimal reserveQty;
    public final boolean success;

    public BillReserveResult(Object billId, String billNo, BigDecimal reserveQty, boolean success) {
        this.billId = billId;
        this.billNo = billNo;
        this.reserveQty = reserveQty;
        this.success = success;
    }
}
