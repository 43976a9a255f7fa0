/*
 * Runs ColorSpec.parse over each accepted colour form and over values it must refuse. The second
 * argument labels the value and starts every error message.
 */
package dev.eml.cccyberishlights.light;

import static org.junit.jupiter.api.Assertions.*;

import dan200.computercraft.api.lua.LuaException;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ColorSpecTest {
    @Test
    void readsEveryForm() throws LuaException {
        // Names are trimmed and matched in any case.
        assertEquals(0xCC4C4C, ColorSpec.parse(" Red ", "c"));
        assertEquals(0x99B2F2, ColorSpec.parse("lightBlue", "c"));
        // 16 is 1 << 4, Palette index 4, yellow. 32768 is 1 << 15, black. Int and double inputs
        // both work.
        assertEquals(0xDEDE6C, ColorSpec.parse(16.0, "c"));
        assertEquals(0x111111, ColorSpec.parse(32768, "c"));
        assertEquals(0xFF8000, ColorSpec.parse("#ff8000", "c"));
        assertEquals(0x00FF00, ColorSpec.parse("0X00FF00", "c"));
        assertEquals(ColorSpec.OFF, ColorSpec.parse("OFF", "c"));
        assertEquals(ColorSpec.OFF, ColorSpec.parse("none", "c"));
        // Channels are rounded, so 254.6 becomes 255 = 0xFF.
        assertEquals(0x0A14FF, ColorSpec.parse(Map.of(1.0, 10.0, 2.0, 20.0, 3.0, 254.6), "c"));
        // The r, g and b keys win over the [1] entry, so red comes out as 1, not 99.
        assertEquals(0x010203, ColorSpec.parse(Map.of("r", 1.0, 1.0, 99.0, "g", 2.0, "b", 3.0), "c"));
        assertEquals("#0A14FF", ColorSpec.hex(0x0A14FF));
    }

    @Test
    void refusesWhatIsNoColour() {
        // Refused: 3 and 2.5 aren't a single power of two, 0 and 65536 fall outside the sixteen
        // colours, the hex strings are too short or not hex, one table lacks b, and the others
        // hold 256 or a string.
        for (Object bad : List.of(3.0, 2.5, 0.0, 65536.0, "#F00", "#GGGGGG", "0x12345", "mauve", true,
                Map.of("r", 1.0, "g", 2.0), Map.of(1.0, 256.0, 2.0, 0.0, 3.0, 0.0), Map.of(1.0, "x", 2.0, 0.0, 3.0, 0.0))) {
            LuaException e = assertThrows(LuaException.class, () -> ColorSpec.parse(bad, "arg"), String.valueOf(bad));
            assertTrue(e.getMessage().startsWith("arg: "), e.getMessage());
        }
        assertEquals("arg: expected a colour, got nil", assertThrows(LuaException.class, () -> ColorSpec.parse(null, "arg")).getMessage());
    }
}
