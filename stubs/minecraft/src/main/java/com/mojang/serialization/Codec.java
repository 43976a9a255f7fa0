/* Stand-in for DataFixerUpper's Codec, encoding to and decoding from Gson's JSON. */
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.function.Function;

public interface Codec<A> {
    Codec<Integer> INT = of(JsonPrimitive::new, JsonElement::getAsInt);
    Codec<String> STRING = of(JsonPrimitive::new, JsonElement::getAsString);
    Codec<Boolean> BOOL = of(JsonPrimitive::new, JsonElement::getAsBoolean);

    JsonElement encode(A value);

    A decode(JsonElement json);

    static <A> Codec<A> of(Function<A, JsonElement> encoder, Function<JsonElement, A> decoder) {
        return new Codec<>() {
            @Override
            public JsonElement encode(A value) {
                return encoder.apply(value);
            }

            @Override
            public A decode(JsonElement json) {
                return decoder.apply(json);
            }
        };
    }

    /** The value under a key of an object; a missing key decodes to the default. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return new MapCodec<>() {
            @Override
            public void encode(A value, JsonObject out) {
                // Writes the key even for the default value; DataFixerUpper's optionalFieldOf
                // leaves out a value equal to the default.
                out.add(name, Codec.this.encode(value));
            }

            @Override
            public A decode(JsonObject in) {
                return in.has(name) ? Codec.this.decode(in.get(name)) : defaultValue;
            }
        };
    }
}
