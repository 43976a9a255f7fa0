/*
 * Runs job 9 with Classic Peripherals absent. The lamp reports radio as unavailable and refuses a
 * frequency, but still accepts clearing one, which leaves no radio link.
 */
package dev.eml.cccyberishlights;

import static org.junit.jupiter.api.Assertions.*;

import dan200.computercraft.api.lua.LuaException;

import dev.eml.cccyberishlights.block.LightBlockEntity;

import example.host.ExampleHost;

import java.nio.file.Path;

import net.minecraft.class_2338;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 9 with Classic Peripherals left off the classpath (its own surefire run). */
class RadioSettingsWithoutRadioTest {
    @Test
    void job09RadioSettingsWithoutClassicPeripherals(@TempDir Path world) throws LuaException {
        ExampleHost host = new ExampleHost(world);
        class_2338 pos = new class_2338(0, 64, 0);
        LightBlockEntity light = (LightBlockEntity) host.place(pos, ModContent.LAMP);
        assertEquals(false, host.call(pos, "isRadioAvailable")[0]);
        assertEquals("Classic Peripherals is not installed",
                assertThrows(LuaException.class, () -> host.call(pos, "setRadioFrequency", 5.0)).getMessage());
        // The cast makes varargs pass a one-element array holding null, not a null array.
        host.call(pos, "setRadioFrequency", (Object) null);
        assertArrayEquals(new Object[]{null}, host.call(pos, "getRadioFrequency"));
        assertNull(light.radioLink);
    }
}
