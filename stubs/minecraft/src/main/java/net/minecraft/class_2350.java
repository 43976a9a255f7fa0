/* Stand-in for Minecraft's Direction. */
package net.minecraft;

import java.util.Arrays;

/**
 * The name strings map to the constants by position, so both lists must keep the same order.
 */
public enum class_2350 {
    field_11033, field_11036, field_11043, field_11035, field_11039, field_11034;

    private static final String[] NAMES = {"down", "up", "north", "south", "west", "east"};

    /**
     * An unknown name throws an index error here, where the game's Direction returns null.
     */
    public static class_2350 byName(String name) {
        return values()[Arrays.asList(NAMES).indexOf(name)];
    }

    @Override
    public String toString() {
        return NAMES[ordinal()];
    }
}
