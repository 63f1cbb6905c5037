/*
 * Wraps one release mapping record and indexes its entryentity rows as balance field to bill
 * field. The number, name and id getters read the wrapped record on every call.
 */
package kd.mpscmm.msbd.reserve.business.datasource;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 预留释放映射：余额字段 -> 单据字段
 */
public class ColsMap {
    private final DynamicObject mapping;
    private final Map<String, String> balColMap = new HashMap<>();

    public ColsMap(DynamicObject mapping) {
        this.mapping = mapping;
        // The index is built once, at construction. When two rows name the same balfield, the
        // later row's billfield wins.
        for (DynamicObject row : mapping.getDynamicObjectCollection("entryentity")) {
            balColMap.put(row.getString("balfield"), row.getString("billfield"));
        }
    }

    /**
     * Returns the internal map itself, so any change made by a caller shows up in later calls.
     */
    public Map<String, String> getBalColMap() {
        return balColMap;
    }

    public String getMapNumber() {
        return mapping.getString("number");
    }

    public String getMapName() {
        return mapping.getString("name");
    }

    public Object getMapId() {
        return mapping.getPkValue();
    }
}
