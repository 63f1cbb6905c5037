package kd.mpscmm.msbd.reserve.business.strategy.engine.parser;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 过滤条件解析：单据是否满足过滤条件
 */
public class FilterParser {
    public static boolean execExcelFormula(String filter, DynamicObject bill) {
        throw new UnsupportedOperationException("not written yet");
    }
}
