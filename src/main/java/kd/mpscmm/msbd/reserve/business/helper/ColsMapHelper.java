package kd.mpscmm.msbd.reserve.business.helper;

import kd.mpscmm.msbd.reserve.business.datasource.ColsMap;

/**
 * 查找单据对象的启用预留释放映射
 */
public class ColsMapHelper {
    public static ColsMap findReleaseBillColMap(String billEntity) {
        throw new UnsupportedOperationException("not written yet");
    }
}
