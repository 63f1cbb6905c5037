// Stand-in for the host platform's metadata cache: an entity's operations are the "operations"
// rows of its entry in the host data's "entityobject" list.
package kd.bos.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class EntityMetadataCache {
    public static List<Map<String, Object>> getDataEntityOperate(String entity) {
        DynamicObject object = BusinessDataServiceHelper.loadSingle("entityobject", new QFilter("id", "=", entity).toArray());
        return object == null ? List.of() : new ArrayList<>(object.getDynamicObjectCollection("operations"));
    }
}
