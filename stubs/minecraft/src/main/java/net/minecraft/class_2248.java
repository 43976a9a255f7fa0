/* Stand-in for Minecraft's Block: its states come from the properties method_9515 adds, each at its first value by default. */
package net.minecraft;

import com.google.gson.JsonObject;
import com.mojang.serialization.MapCodec;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public abstract class class_2248 extends class_4970 {
    private class_2680 defaultState;

    protected class_2248(class_2251 settings) {
        super(settings);
        class_2689.class_2690<class_2248, class_2680> builder = new class_2689.class_2690<>();
        method_9515(builder);
        Map<class_2769<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (class_2769<?> p : builder.properties) values.put(p, p.method_11898().get(0));
        defaultState = new class_2680(this, values);
    }

    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
    }

    public final class_2680 method_9564() {
        return defaultState;
    }

    protected final void method_9590(class_2680 state) {
        defaultState = state;
    }

    protected abstract MapCodec<? extends class_2248> method_53969();

    /** A block codec that carries no settings: it builds the block on new settings. */
    protected static <B extends class_2248> MapCodec<B> method_54094(Function<class_2251, B> constructor) {
        return new MapCodec<>() {
            @Override
            public void encode(B value, JsonObject out) {
            }

            @Override
            public B decode(JsonObject in) {
                return constructor.apply(class_2251.method_9637());
            }
        };
    }

    @Override
    public String toString() {
        return String.valueOf(class_7923.field_41175.method_10221(this));
    }
}
