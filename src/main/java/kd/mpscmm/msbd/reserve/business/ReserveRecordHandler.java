package kd.mpscmm.msbd.reserve.business;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 预留记录的释放与反释放
 */
public class ReserveRecordHandler {
    public static void reserveReleaseQty(List<DynamicObject> releaseRecords) {
        throw new UnsupportedOperationException("not written yet");
    }

    public static void unDoReserveReleaseQty(List<DynamicObject> releaseRecords) {
        throw new UnsupportedOperationException("not written yet");
    }
}
