// Stand-in for the host platform's query service over the rows in BusinessDataServiceHelper.DATA;
// selecting entry fields ("entry.field as alias") gives one row per entry row.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
    /**
     * algoKey and orderBy are ignored, so rows come in stored order, unlike the platform's query,
     * which sorts them by orderBy.
     */
    public static DataSet queryDataSet(String algoKey, String entity, String selectFields, QFilter[] filters, String orderBy) {
        String[] fields = selectFields.split(",");
        String entry = null;
        for (String field : fields) {
            if (field.contains(".")) {
                entry = field.trim().substring(0, field.trim().indexOf('.'));
            }
        }
        List<Row> rows = new ArrayList<>();
        for (DynamicObject object : BusinessDataServiceHelper.find(entity, filters)) {
            for (DynamicObject entryRow : entry == null ? List.of(object) : object.getDynamicObjectCollection(entry)) {
                Map<String, Object> values = new HashMap<>();
                for (String field : fields) {
                    String[] pathAndAlias = field.trim().split("\\s+as\\s+");
                    String path = pathAndAlias[0];
                    Object value = path.contains(".") ? entryRow.get(path.substring(path.indexOf('.') + 1)) : object.get(path);
                    values.put(pathAndAlias[pathAndAlias.length - 1], value);
                }
                rows.add(new Row(values));
            }
        }
        return new DataSet(rows);
    }

    public static boolean exists(String entity, QFilter[] filters) {
        return !BusinessDataServiceHelper.find(entity, filters).isEmpty();
    }
}
