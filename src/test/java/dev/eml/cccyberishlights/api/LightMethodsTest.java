/*
 * Calls LightMethods handlers directly on a LightBlockEntity built with no host or computer. call
 * looks a method up in METHODS and wraps the arguments in ObjectArguments, and error returns the
 * message of the LuaException it expects. The tests cover validation messages, the Step list each
 * animation builds, read as Step(rgb, brightness, fade ticks, hold ticks, ease), and which methods
 * callRemote refuses.
 */
package dev.eml.cccyberishlights.api;

import static org.junit.jupiter.api.Assertions.*;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.ObjectArguments;

import dev.eml.cccyberishlights.ModContent;
import dev.eml.cccyberishlights.block.LightBlockEntity;
import dev.eml.cccyberishlights.light.LightProgram.Step;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2338;

import org.junit.jupiter.api.Test;

class LightMethodsTest {
    /**
     * Made from the lamp's default state at the origin, with no level attached.
     */
    final LightBlockEntity be = new LightBlockEntity(new class_2338(0, 0, 0), ModContent.LAMP.method_9564());

    Object[] call(String method, Object... args) throws LuaException {
        return LightMethods.METHODS.get(method).handler().call(be, new ObjectArguments(args));
    }

    String error(String method, Object... args) {
        return assertThrows(LuaException.class, () -> call(method, args)).getMessage();
    }

    @Test
    void checksTimesBrightnessAndTables() {
        // Both ends of the 0 to 86400 range are tested. NaN fails too, and the message names the
        // parameter it came from.
        assertEquals("time must be 0-86400 seconds", error("fade", "red", -1.0));
        assertEquals("time must be 0-86400 seconds", error("fade", "red", 86401.0));
        assertEquals("onTime must be 0-86400 seconds", error("blink", "red", Double.NaN));
        assertEquals("bad argument #1 (color): expected a colour", error("blink"));
        assertEquals("minBrightness must be between 0 and 1", error("pulse", "red", 2.0, 1.5));
        assertEquals("fadeTime can't be longer than stepTime", error("cycle", Map.of(1.0, "red"), 1.0, 2.0));
        // A table whose only key is 2 has no first entry, so it isn't read as a list.
        assertEquals("bad argument #1: expected a list of colours", error("cycle", Map.of(2.0, "red")));
        assertEquals("colors[1]: unknown colour \"x\" (use a colour name, \"#RRGGBB\" or \"off\")", error("cycle", Map.of(1.0, "x")));
        assertEquals("steps[1]: expected a table", error("sequence", Map.of(1.0, "red")));
        assertEquals("steps[1]: missing color", error("sequence", Map.of(1.0, Map.of("time", 1.0))));
        assertEquals("steps[1].brightness must be between 0 and 1", error("sequence", Map.of(1.0, Map.of("color", "red", "brightness", 2.0))));
        assertEquals("steps[1].time: expected a number", error("sequence", Map.of(1.0, Map.of("color", "red", "time", "x"))));
        assertEquals("no steps", error("sequence", Map.of()));
        // One step of zero time loops in less than one 0.05-second tick.
        assertEquals("a looping program must last at least one tick (0.05 s)", error("sequence", Map.of(1.0, Map.of(1.0, "red")), true));
        Map<Double, Object> many = new HashMap<>();
        // 257 colours, one more than the 256 allowed.
        for (int i = 1; i <= 257; i++) many.put((double) i, "red");
        assertEquals("too many steps (max 256)", error("cycle", many));
        assertEquals("key must be 1-128 characters, or nil to remove it", error("setKey", "k".repeat(129)));
    }

    @Test
    void buildsTheStepsItsArgumentsName() throws LuaException {
        call("strobe", "red", 3.0);
        // 3 Hz is 20/3, about 6.7 ticks per flash, built as 3 ticks on and 4 off.
        assertEquals(List.of(new Step(0xCC4C4C, 1f, 0, 3, false), new Step(0xCC4C4C, 0f, 0, 4, false)), be.program().steps);
        call("blink", "blue", 0.5, null, "red");
        // offTime is nil, so the off step takes onTime's 10 ticks, shown in red at full
        // brightness.
        assertEquals(List.of(new Step(0x3366CC, 1f, 0, 10, false), new Step(0xCC4C4C, 1f, 0, 10, false)), be.program().steps);
        call("sequence", Map.of(1.0, Map.of(1.0, "lime", 2.0, 0.5, 3.0, 0.25, "ease", false), 2.0, Map.of("colour", "off", "hold", 1.0)));
        // Positional entries give colour, then time (0.5 s = 10 hold ticks), then fade (0.25 s = 5
        // ticks). "off" keeps lime's rgb at brightness 0, "colour" and "hold" are accepted
        // spellings, and ease is true when not given.
        assertEquals(List.of(new Step(0x7FCC19, 1f, 5, 10, false), new Step(0x7FCC19, 0f, 0, 20, true)), be.program().steps);
        call("rainbow", 0.35);
        // 0.35 s is 7 ticks spread over six fades: five of 1 and one of 2.
        assertEquals(List.of(1, 1, 1, 1, 1, 2), be.program().steps.stream().map(Step::fade).toList());
    }

    @Test
    void remoteCallsRefuseLocalAndUnknownMethods() throws LuaException {
        assertEquals("no such method: explode", assertThrows(LuaException.class,
                () -> LightMethods.callRemote(be, "explode", new ObjectArguments())).getMessage());
        // Each local-only method is refused over remote, with the message naming it.
        for (String local : List.of("setKey", "setRemoteEnabled", "setRadioFrequency")) {
            assertEquals(local + " can only be called by a computer attached to the light", assertThrows(LuaException.class,
                    () -> LightMethods.callRemote(be, local, new ObjectArguments())).getMessage());
        }
        // Allowed methods, aliases included, run remotely on the same entity.
        LightMethods.callRemote(be, "setColour", new ObjectArguments("red"));
        assertEquals("red", LightMethods.callRemote(be, "getColor", new ObjectArguments())[2]);
    }
}
