// Stand-in for the host platform's result row: selected field (or alias) -> value.
package kd.bos.algo;

import java.util.Map;

public class Row {
    private final Map<String, Object> values;

    public Row(Map<String, Object> values) {
        this.values = values;
    }

    public String getString(String field) {
        Object value = values.get(field);
        return value == null ? null : value.toString();
    }

    public Integer getInteger(String field) {
        Object value = values.get(field);
        return value == null ? null : ((Number) value).intValue();
    }
}
