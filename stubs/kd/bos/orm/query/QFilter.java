// Stand-in for the host platform's query filter: =, !=, in, joined by and, tested on rows in memory.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String field;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String field, String cp, Object value) {
        this.field = field;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(String field, String cp, Object value) {
        ands.add(new QFilter(field, cp, value));
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[] { this };
    }

    public boolean test(DynamicObject row) {
        Object actual = row.get(field);
        // In this stub, any operator other than in and != is tested as equality, unlike the
        // platform's filter, which also supports comparisons such as greater-than and like.
        boolean passes = switch (cp) {
            case QCP.in -> (value instanceof Collection<?> c ? c : Arrays.asList((Object[]) value)).stream().anyMatch(v -> same(actual, v));
            case QCP.not_equals -> !same(actual, value);
            default -> same(actual, value);
        };
        return passes && ands.stream().allMatch(f -> f.test(row));
    }

    public static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString())) == 0;
        }
        return String.valueOf(a).equals(String.valueOf(b));
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(field + " " + cp + " " + value);
        ands.forEach(f -> text.append(" and ").append(f));
        return text.toString();
    }
}
