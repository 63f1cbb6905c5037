// Stand-in for the host platform's data object: one row of an entity, its fields in a map;
// entry rows are nested as DynamicObjectCollection.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.entity.MainEntityType;

public class DynamicObject extends LinkedHashMap<String, Object> {
    private final String entity;

    public DynamicObject(String entity) {
        this.entity = entity;
    }

    /** A deep copy of the values as a row of the entity; whole numbers become Long. */
    @SuppressWarnings("unchecked")
    public static DynamicObject of(String entity, Map<String, ?> values) {
        DynamicObject row = new DynamicObject(entity);
        values.forEach((key, value) -> row.put(key, value instanceof List<?> list
                ? list.stream().map(r -> of(null, (Map<String, ?>) r)).collect(Collectors.toCollection(DynamicObjectCollection::new))
                : value instanceof Integer i ? Long.valueOf(i) : value));
        return row;
    }

    public MainEntityType getDataEntityType() {
        return new MainEntityType(entity);
    }

    public Object getPkValue() {
        return get("id");
    }

    public void set(String field, Object value) {
        put(field, value);
    }

    public String getString(String field) {
        Object value = get(field);
        return value == null ? null : value.toString();
    }

    public long getLong(String field) {
        Object value = get(field);
        return value == null ? 0L : value instanceof Number n ? n.longValue() : Long.parseLong(value.toString());
    }

    public boolean getBoolean(String field) {
        Object value = get(field);
        return Boolean.TRUE.equals(value) || "1".equals(value) || "true".equals(value);
    }

    public BigDecimal getBigDecimal(String field) {
        Object value = get(field);
        return value == null ? BigDecimal.ZERO : new BigDecimal(value.toString());
    }

    public DynamicObjectCollection getDynamicObjectCollection(String entry) {
        return (DynamicObjectCollection) computeIfAbsent(entry, k -> new DynamicObjectCollection());
    }
}
