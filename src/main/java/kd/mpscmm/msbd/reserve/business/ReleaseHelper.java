package kd.mpscmm.msbd.reserve.business;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 释放规则过滤：保留通过规则过滤条件的单据 id
 */
public class ReleaseHelper {
    public static List<Object> getValidateReleaseIdList(List<DynamicObject> bills, DynamicObject releaseRule) {
        throw new UnsupportedOperationException("not written yet");
    }
}
