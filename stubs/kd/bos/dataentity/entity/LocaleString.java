// Stand-in for the host platform's multi-language text: keeps the default (first) language.
package kd.bos.dataentity.entity;

import java.util.Map;

public class LocaleString {
    private final String value;

    public LocaleString(String value) {
        this.value = value;
    }

    public static LocaleString fromMap(Map<String, String> map) {
        return new LocaleString(map.values().iterator().next());
    }

    @Override
    public String toString() {
        return value;
    }
}
