/*
 * Evaluates a bill-level filter as a JEXL expression, with the bill supplying the variables. The
 * result counts as true only when it is exactly Boolean true.
 */
package kd.mpscmm.msbd.reserve.business.strategy.engine.parser;

import org.apache.commons.jexl3.JexlBuilder;
import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.MapContext;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;

/**
 * 过滤条件解析：条件为 JEXL 表达式，变量为单据字段，如 billno != 'OUT-001'；空条件视为满足
 */
public class FilterParser {
    /**
     * One shared engine built with default JexlBuilder settings. The expression text is parsed
     * again on every call.
     */
    private static final JexlEngine ENGINE = new JexlBuilder().create();

    public static boolean execExcelFormula(String filter, DynamicObject bill) {
        // A blank filter passes without parsing. A non-boolean result such as a number or null
        // counts as false, and errors raised by the engine are not caught here.
        return StringUtils.isBlank(filter) || Boolean.TRUE.equals(ENGINE.createExpression(filter).evaluate(new MapContext(bill)));
    }
}
