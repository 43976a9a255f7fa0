/*
 * Bundles the five per-light settings into one immutable value with a DEFAULT and two codecs, one
 * for saved data and one for byte buffers. Both codecs cover the same fields in the same order, so
 * a value read back by either yields an equal record.
 */
package dev.eml.cccyberishlights;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * The settings of a light that are kept on its item and restored when it is placed again.
 *
 * @param id             the computer ID this light presents to the rednet network, or -1 for
 *                       "not assigned yet". See
 *                       {@link dev.eml.cccyberishlights.block.LightBlockEntity#netId}.
 * @param label          a nickname that stays with the light
 * @param group          the group the light belongs to, empty for none
 * @param remote         whether the light listens for rednet mail
 * @param radioFrequency the band to tune, or -1 for none. Only meaningful if Classic Peripherals
 *                       is installed to enforce it.
 */
public record LightSettings(int id, String label, String group, boolean remote, int radioFrequency) {

    /**
     * Matches the fallbacks in CODEC field for field, so data with every key missing decodes to a
     * value equal to DEFAULT: id -1, empty label and group, remote on, frequency -1.
     */
    public static final LightSettings DEFAULT = new LightSettings(-1, "", "", true, -1);

    /**
     * Every key is optional, so partial data such as one holding only "label" still decodes, with
     * the rest taken from the defaults; the frequency is stored under "radio", not under its
     * component name.
     */
    public static final Codec<LightSettings> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.optionalFieldOf("id", -1).forGetter(LightSettings::id),
            Codec.STRING.optionalFieldOf("label", "").forGetter(LightSettings::label),
            Codec.STRING.optionalFieldOf("group", "").forGetter(LightSettings::group),
            Codec.BOOL.optionalFieldOf("remote", true).forGetter(LightSettings::remote),
            Codec.INT.optionalFieldOf("radio", -1).forGetter(LightSettings::radioFrequency)
    ).apply(i, LightSettings::new));

    /**
     * Fields are written positionally with no keys or defaults, each codec paired with its getter,
     * so the writer and the reader must use this exact order; reordering or retyping one pair
     * changes the byte layout.
     */
    public static final class_9139<ByteBuf, LightSettings> STREAM_CODEC = class_9139.method_56906(
            class_9135.field_48550, LightSettings::id,
            class_9135.field_48554, LightSettings::label,
            class_9135.field_48554, LightSettings::group,
            class_9135.field_48547, LightSettings::remote,
            class_9135.field_48550, LightSettings::radioFrequency,
            LightSettings::new);
}
