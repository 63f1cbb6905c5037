package kd.mpscmm.msbd.reserve.business;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 预留服务配置过滤：保留该服务、单据对象与操作的启用配置所接受的单据
 */
public class ReserveServiceCfgFilterHelper {
    public static DynamicObject[] canReserveBillIdDynamic(String serviceName, String billEntity, DynamicObject[] bills, String operation) {
        throw new UnsupportedOperationException("not written yet");
    }
}
