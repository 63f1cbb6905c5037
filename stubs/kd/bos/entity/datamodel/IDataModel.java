// Stand-in for the host platform's form data model: records header values and entry rows.
// entryOf is the form's layout (field -> its single-row entry), set by the host.
package kd.bos.entity.datamodel;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;

public class IDataModel {
    public final Map<String, Object> values = new LinkedHashMap<>();
    public final Map<String, String> entryOf = new HashMap<>();
    public Consumer<PropertyChangedArgs> listener = e -> { };

    public Object getValue(String field) {
        String entry = entryOf.get(field);
        return entry == null ? values.get(field) : firstRow(entry).get(field);
    }

    public void setValue(String field, Object value) {
        String entry = entryOf.get(field);
        if (entry == null) {
            values.put(field, value);
        } else {
            firstRow(entry).set(field, value);
        }
        listener.accept(new PropertyChangedArgs(field));
    }

    public DynamicObjectCollection getEntryEntity(String entry) {
        return (DynamicObjectCollection) values.computeIfAbsent(entry, k -> new DynamicObjectCollection());
    }

    public DynamicObject getEntryRowEntity(String entry, int row) {
        return getEntryEntity(entry).get(row);
    }

    private DynamicObject firstRow(String entry) {
        DynamicObjectCollection rows = getEntryEntity(entry);
        return rows.isEmpty() ? rows.addNew() : rows.get(0);
    }
}
