// Stand-in for the host platform's save service: a row without id gets the entity's next id;
// a copy replaces the stored row with the same id, or is appended.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SaveServiceHelper {
    public static Object[] save(DynamicObject[] objects) {
        for (DynamicObject object : objects) {
            String entity = object.getDataEntityType().getName();
            DynamicObjectCollection rows = BusinessDataServiceHelper.DATA.computeIfAbsent(entity, k -> new DynamicObjectCollection());
            if (object.getPkValue() == null) {
                object.set("id", rows.stream().mapToLong(r -> r.getLong("id")).max().orElse(0) + 1);
            }
            int i = 0;
            while (i < rows.size() && !QFilter.same(rows.get(i).getPkValue(), object.getPkValue())) {
                i++;
            }
            DynamicObject copy = DynamicObject.of(entity, object);
            if (i < rows.size()) {
                rows.set(i, copy);
            } else {
                rows.add(copy);
            }
        }
        return objects;
    }
}
