// Stand-in for the host platform's operation types: these types act on the entity's data.
package kd.bos.entity.operate;

import java.util.Set;

public class OperationTypeCache {
    private static final Set<String> ENTITY_OPERATIONS = Set.of("save", "submit", "unsubmit", "audit", "unaudit", "delete");

    public static boolean isEntityOperation(String type) {
        return ENTITY_OPERATIONS.contains(type);
    }
}
