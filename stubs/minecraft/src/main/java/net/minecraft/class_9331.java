/* Stand-in for Minecraft's ComponentType: a data component with a codec for saved data and one for bytes. */
package net.minecraft;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

public final class class_9331<T> {
    private final Codec<T> codec;
    private final class_9139<? super ByteBuf, T> packetCodec;

    private class_9331(Codec<T> codec, class_9139<? super ByteBuf, T> packetCodec) {
        this.codec = codec;
        this.packetCodec = packetCodec;
    }

    public static <T> class_9332<T> method_57873() {
        return new class_9332<>();
    }

    public Codec<T> codec() {
        return codec;
    }

    public class_9139<? super ByteBuf, T> packetCodec() {
        return packetCodec;
    }

    public static final class class_9332<T> {
        private Codec<T> codec;
        private class_9139<? super ByteBuf, T> packetCodec;

        public class_9332<T> method_57881(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        public class_9332<T> method_57882(class_9139<? super ByteBuf, T> packetCodec) {
            this.packetCodec = packetCodec;
            return this;
        }

        /**
         * With no packet codec set, this leaves it null; the game's builder derives one from the
         * saved-data codec.
         */
        public class_9331<T> method_57880() {
            return new class_9331<>(codec, packetCodec);
        }
    }
}
