/*
 * Collapses rows that share a balid into the first such row, in place. The baseqty values are
 * summed into that first row and the later rows are removed from the collection.
 */
package kd.mpscmm.msbd.reserve.business;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class ReserveHelper {
    /**
     * 热点余额的预留汇总分多行保存：同一 balid 的行合并到第一行，baseqty 相加
     */
    public static void mergeQtyForHighHot(String entityKey, DynamicObjectCollection rows) {
        Map<Object, DynamicObject> firstRows = new HashMap<>();
        rows.removeIf(row -> {
            // putIfAbsent gives back the earlier row for a repeated balid, or null the first time
            // that balid is seen. For example, balid 302 rows of 1 and 2 leave one row with
            // baseqty 3.
            DynamicObject first = firstRows.putIfAbsent(row.get("balid"), row);
            if (first != null) {
                first.set("baseqty", first.getBigDecimal("baseqty").add(row.getBigDecimal("baseqty")));
            }
            return first != null;
        });
    }
}
