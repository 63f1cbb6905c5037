package kd.mpscmm.msbd.reserve.business.datasource;

import java.util.Map;

/**
 * 预留释放映射：余额字段 -> 单据字段
 */
public class ColsMap {
    public Map<String, String> getBalColMap() {
        throw new UnsupportedOperationException("not written yet");
    }

    public String getMapNumber() {
        throw new UnsupportedOperationException("not written yet");
    }

    public String getMapName() {
        throw new UnsupportedOperationException("not written yet");
    }

    public Object getMapId() {
        throw new UnsupportedOperationException("not written yet");
    }
}
