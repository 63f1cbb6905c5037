/*
 * Finds the enabled release mapping for a bill entity through the cached loader and wraps it in a
 * ColsMap, failing when no mapping is enabled.
 */
package kd.mpscmm.msbd.reserve.business.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.mpscmm.msbd.reserve.business.datasource.ColsMap;

/**
 * 单据对象的启用预留释放映射，没有时抛出异常
 */
public class ColsMapHelper {
    public static ColsMap findReleaseBillColMap(String billEntity) {
        DynamicObject mapping = BusinessDataServiceHelper.loadSingleFromCache("msmod_reservemapping",
                new QFilter("bill", QCP.equals, billEntity).and("enable", QCP.equals, "1").toArray());
        if (mapping == null) {
            // Null is never returned, so no null check is needed on the result. The exception
            // message carries only the bill entity key.
            throw new IllegalStateException(billEntity);
        }
        return new ColsMap(mapping);
    }
}
