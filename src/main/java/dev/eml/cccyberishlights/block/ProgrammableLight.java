/*
 * Holds the shared integer block-state property, ranged 0..15, that light blocks use for their
 * light level.
 */
package dev.eml.cccyberishlights.block;

import net.minecraft.class_2758;

/** The programmable brightness level of a light block, 0..15. */
public final class ProgrammableLight {
    public static final class_2758 LIGHT = class_2758.method_11867("light", 0, 15);

    private ProgrammableLight() {
    }
}
