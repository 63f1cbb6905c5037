// Stand-in for the host platform's data service: rows live in DATA (entity key -> rows), which the
// host fills from its data file; loads hand out copies, SaveServiceHelper writes them back.
package kd.bos.servicehelper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
    public static final Map<String, DynamicObjectCollection> DATA = new LinkedHashMap<>();

    static List<DynamicObject> find(String entity, QFilter[] filters) {
        return DATA.getOrDefault(entity, new DynamicObjectCollection()).stream()
                .filter(row -> filters == null || List.of(filters).stream().allMatch(f -> f.test(row)))
                .map(row -> DynamicObject.of(entity, row)).toList();
    }

    /**
     * selectProperties is ignored here, so each row comes back with all its stored fields, unlike
     * the platform, which loads only the selected properties.
     */
    public static DynamicObject[] load(String entity, String selectProperties, QFilter[] filters) {
        return find(entity, filters).toArray(new DynamicObject[0]);
    }

    public static DynamicObject loadSingle(String entity, QFilter[] filters) {
        return find(entity, filters).stream().findFirst().orElse(null);
    }

    /**
     * This stub reads DATA directly each time with no cache, unlike the platform's cached loads.
     */
    public static DynamicObject loadSingleFromCache(String entity, QFilter[] filters) {
        return loadSingle(entity, filters);
    }

    public static Map<Object, DynamicObject> loadFromCache(Object[] ids, String entity) {
        Map<Object, DynamicObject> rows = new LinkedHashMap<>();
        for (Object id : ids) {
            DynamicObject row = loadSingle(entity, new QFilter("id", "=", id).toArray());
            if (row != null) {
                rows.put(id, row);
            }
        }
        return rows;
    }

    public static Map<Object, DynamicObject> loadFromCache(Object[] ids, MainEntityType type) {
        return loadFromCache(ids, type.getName());
    }

    public static DynamicObject newDynamicObject(String entity) {
        return new DynamicObject(entity);
    }
}
