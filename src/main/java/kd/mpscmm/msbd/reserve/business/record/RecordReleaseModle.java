package kd.mpscmm.msbd.reserve.business.record;

import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;

/**
 * 预留释放模型：把释放单据的分录匹配到预留记录
 */
public class RecordReleaseModle {
    public static RecordReleaseModle getInstance(String formId, List<Object> billIds, DynamicObject releaseRule) {
        throw new UnsupportedOperationException("not written yet");
    }

    public List<DynamicObject> matchReleaseRecord(DataSet releaseRuleDataSet) {
        throw new UnsupportedOperationException("not written yet");
    }

    public List<DynamicObject> matchUnReleaseRecord() {
        throw new UnsupportedOperationException("not written yet");
    }

    public List<DynamicObject> matchReleaseRecordForCheck(IFormView view) {
        throw new UnsupportedOperationException("not written yet");
    }
}
