/*
 * Normalises colour arguments into a packed 0xRRGGBB int or OFF, and throws a LuaException whose
 * message starts with the caller-supplied label when the value can't be read. parse dispatches on
 * the runtime type. The map form reuses channel for range checking and rgb for packing. hex
 * formats a packed value back into #RRGGBB text.
 */
package dev.eml.cccyberishlights.light;

import dan200.computercraft.api.lua.LuaException;

import java.util.Map;

/**
 * Turns whatever a caller passed as a colour into a packed 24-bit RGB int. Accepted forms:
 *
 * <ul>
 *   <li>a single value from CC's {@code colors} API (a power of two from 1 to 32768), mapped to
 *       its {@link Palette} entry;</li>
 *   <li>a string: a colour name, {@code "#RRGGBB"}, {@code "0xRRGGBB"}, or {@code "off"} /
 *       {@code "none"};</li>
 *   <li>a channel map ({@code {r=255,g=0,b=0}} or {@code {255,0,0}}).</li>
 * </ul>
 */
public final class ColorSpec {
    /** Sentinel meaning "no colour" (off). Distinct from any packed RGB, which is 0..0xFFFFFF. */
    public static final int OFF = -1;

    private ColorSpec() {}

    public static int parse(Object value, String what) throws LuaException {
        if (value instanceof Number n) {
            double d = n.doubleValue();
            long v = (long) d;
            // The value must be integral, within 1..32768 and have exactly one set bit. For
            // example, 16 passes and picks Palette.RGB[4], while 3 or 2.5 throw. The trailing-zero
            // count maps 1..32768 onto indexes 0..15.
            if (v == d && v >= 1 && v <= 32768 && Long.bitCount(v) == 1) {
                // A named colour: CC passes its colours.* constant, which IS a single power of two.
                return Palette.RGB[Long.numberOfTrailingZeros(v)];
            }
            throw new LuaException(what + ": expected one colors.* value (1-32768); use setRGB, a \"#RRGGBB\" string or {r,g,b} for other colours");
        }
        if (value instanceof String s) {
            String t = s.trim();
            if (t.equalsIgnoreCase("off") || t.equalsIgnoreCase("none")) return OFF;
            int i = Palette.indexOf(t);
            if (i >= 0) return Palette.RGB[i];
            String hex = t.startsWith("#") ? t.substring(1) : (t.startsWith("0x") || t.startsWith("0X")) ? t.substring(2) : null;
            // Exactly six hex digits are required. "#FF0000" gives 0xFF0000, while "#F00" or a
            // non-hex body falls through to the error below.
            if (hex != null && hex.length() == 6) {
                try { return Integer.parseInt(hex, 16); } catch (NumberFormatException ignored) { }
            }
            throw new LuaException(what + ": unknown colour \"" + s + "\" (use a colour name, \"#RRGGBB\" or \"off\")");
        }
        if (value instanceof Map<?, ?> m) {
            // For each channel a named key wins over the positional one. A missing channel reads
            // as null and is rejected by channel.
            Object r = m.containsKey("r") ? m.get("r") : m.get(1.0);
            Object g = m.containsKey("g") ? m.get("g") : m.get(2.0);
            Object b = m.containsKey("b") ? m.get("b") : m.get(3.0);
            return rgb(channel(r, what), channel(g, what), channel(b, what));
        }
        throw new LuaException(what + ": expected a colour, got " + (value == null ? "nil" : value.getClass().getSimpleName()));
    }

    public static int channel(Object o, String what) throws LuaException {
        if (o instanceof Number n) {
            double d = n.doubleValue();
            // The negated test also rejects NaN, which fails both comparisons. Fractional values
            // are rounded, so 254.6 becomes 255.
            if (!(d >= 0 && d <= 255)) throw new LuaException(what + ": colour channels must be 0-255");
            return (int) Math.round(d);
        }
        throw new LuaException(what + ": colour channels must be numbers 0-255");
    }

    public static int rgb(int r, int g, int b) {
        // Expects each channel already in 0..255, since larger values would spill into the
        // neighbouring byte.
        return (r << 16) | (g << 8) | b;
    }

    public static String hex(int rgb) {
        // Masking to 24 bits makes OFF (-1) format as #FFFFFF, so OFF can't be told apart from
        // white in the output.
        return String.format("#%06X", rgb & 0xFFFFFF);
    }
}
