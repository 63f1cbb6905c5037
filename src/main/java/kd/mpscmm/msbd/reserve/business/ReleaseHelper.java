/*
 * Keeps the primary keys of the bills that pass the release rule's filter_value_tag expression, in
 * input order. A bill whose expression throws is kept as well, and a blank expression passes every
 * bill.
 */
package kd.mpscmm.msbd.reserve.business;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.mpscmm.msbd.reserve.business.strategy.engine.parser.FilterParser;

/**
 * 保留通过释放规则过滤的单据 id
 */
public class ReleaseHelper {
    public static List<Object> getValidateReleaseIdList(List<DynamicObject> bills, DynamicObject releaseRule) {
        List<Object> realIdList = new ArrayList<>();
        for (DynamicObject bill : bills) {
            try {
                // The rule is read inside the try block, so a null releaseRule also fails here and
                // lets each bill through, the same as a failing expression.
                if (!FilterParser.execExcelFormula(releaseRule.getString("filter_value_tag"), bill)) {
                    continue;
                }
            } catch (Exception e) { // 条件无法执行默认认为满足
            }
            realIdList.add(bill.getPkValue());
        }
        return realIdList;
    }
}
