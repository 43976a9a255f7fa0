/*
 * The 16 colours of ComputerCraft's colors API in bit order, so index i is the colors value 1 << i,
 * with their default RGB values. ColorSpec reads names and colors values through it, and
 * LightMethods names the colours it reports.
 */
package dev.eml.cccyberishlights.light;

public final class Palette {
    public static final String[] NAMES = {"white", "orange", "magenta", "lightBlue", "yellow", "lime", "pink", "gray",
            "lightGray", "cyan", "purple", "blue", "brown", "green", "red", "black"};
    public static final int[] RGB = {0xF0F0F0, 0xF2B233, 0xE57FD8, 0x99B2F2, 0xDEDE6C, 0x7FCC19, 0xF2B2CC, 0x4C4C4C,
            0x999999, 0x4C99B2, 0xB266E5, 0x3366CC, 0x7F664C, 0x57A64E, 0xCC4C4C, 0x111111};

    private Palette() {
    }

    /** The index of a colour name, in any case, or -1 for none. */
    public static int indexOf(String name) {
        for (int i = 0; i < NAMES.length; i++) if (NAMES[i].equalsIgnoreCase(name)) return i;
        return -1;
    }

    private static int indexOf(int rgb) {
        for (int i = 0; i < RGB.length; i++) if (RGB[i] == rgb) return i;
        return -1;
    }

    /** The name of a palette colour, or null for a colour outside the palette. */
    public static String nameOf(int rgb) {
        int i = indexOf(rgb);
        return i < 0 ? null : NAMES[i];
    }

    /** The colors value of a palette colour, 0 for a colour outside the palette. */
    public static int ccOf(int rgb) {
        int i = indexOf(rgb);
        return i < 0 ? 0 : 1 << i;
    }
}
