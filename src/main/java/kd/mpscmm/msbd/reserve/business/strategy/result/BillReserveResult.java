package kd.mpscmm.msbd.reserve.business.strategy.result;

/**
 * 单据预留结果
 */
public class BillReserveResult {
}
