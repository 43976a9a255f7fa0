/* Stand-in for Minecraft's ComponentMap: data component values by type, built through class_9324. */
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class class_9323 implements class_2586.class_9473 {
    private final Map<class_9331<?>, Object> values;

    private class_9323(Map<class_9331<?>, Object> values) {
        this.values = values;
    }

    public static class_9324 method_57827() {
        return new class_9324();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9331<T> type) {
        return (T) values.get(type);
    }

    public Set<class_9331<?>> method_57831() {
        return Collections.unmodifiableSet(values.keySet());
    }

    public static final class class_9324 {
        private final Map<class_9331<?>, Object> values = new LinkedHashMap<>();

        /**
         * A null value is stored under its type here, where the game's builder removes that type.
         */
        public <T> class_9324 method_57840(class_9331<T> type, T value) {
            values.put(type, value);
            return this;
        }

        public class_9323 method_57838() {
            return new class_9323(new LinkedHashMap<>(values));
        }
    }
}
