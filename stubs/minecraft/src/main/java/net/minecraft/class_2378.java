/* Stand-in for Minecraft's Registry: values stored under their ids, and the ids of the values. */
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class class_2378<T> {
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();

    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        registry.byId.put(id, value);
        registry.ids.put(value, id);
        return value;
    }

    /** The value registered under the id, or null. */
    public T method_10223(class_2960 id) {
        return byId.get(id);
    }

    /** The id the value was registered under, or null. */
    public class_2960 method_10221(T value) {
        return ids.get(value);
    }
}
