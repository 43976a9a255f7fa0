/* Stand-in for DataFixerUpper's RecordCodecBuilder: a record codec built from five field codecs. */
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Function5;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    public static <O> Codec<O> create(Function<Instance<O>, MapCodec<O>> builder) {
        return builder.apply(new Instance<>()).codec();
    }

    private void encode(O value, JsonObject out) {
        field.encode(getter.apply(value), out);
    }

    public static final class Instance<O> {
        /**
         * Only five fields can be grouped here; DataFixerUpper's Instance groups from one to
         * sixteen.
         */
        public <F1, F2, F3, F4, F5> P5<O, F1, F2, F3, F4, F5> group(
                RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3,
                RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5) {
            return new P5<>(f1, f2, f3, f4, f5);
        }
    }

    public record P5<O, F1, F2, F3, F4, F5>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
            RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5) {
        /**
         * The instance argument goes unused in this stub.
         */
        public MapCodec<O> apply(Instance<O> instance, Function5<F1, F2, F3, F4, F5, O> constructor) {
            return new MapCodec<>() {
                @Override
                public void encode(O value, JsonObject out) {
                    f1.encode(value, out);
                    f2.encode(value, out);
                    f3.encode(value, out);
                    f4.encode(value, out);
                    f5.encode(value, out);
                }

                @Override
                public O decode(JsonObject in) {
                    return constructor.apply(f1.field.decode(in), f2.field.decode(in), f3.field.decode(in),
                            f4.field.decode(in), f5.field.decode(in));
                }
            };
        }
    }
}
