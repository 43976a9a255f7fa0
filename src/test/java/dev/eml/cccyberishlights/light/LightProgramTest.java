/*
 * Pins down LightProgram timing. Each Step(rgb, brightness, fade, hold, ease) fades from the
 * previous colour over its fade ticks and then holds. The constructor takes the steps, a loop
 * flag, the start tick, and the colour and brightness to fade from. The tests sample at chosen
 * ticks, follow loops as they wrap, and load clamped or partial tags.
 */
package dev.eml.cccyberishlights.light;

import static org.junit.jupiter.api.Assertions.*;

import dev.eml.cccyberishlights.light.LightProgram.Sample;
import dev.eml.cccyberishlights.light.LightProgram.Step;

import java.util.List;

import net.minecraft.class_2487;
import net.minecraft.class_2499;

import org.junit.jupiter.api.Test;

class LightProgramTest {
    static final Step A = new Step(0xFF0000, 1f, 10, 5, false);
    static final Step B = new Step(0x0000FF, 0.5f, 0, 20, false);

    @Test
    void samplesFadesHoldsAndTheEnd() {
        LightProgram p = new LightProgram(List.of(A, B), false, 100, 0x000000, 0f);
        // Before the start tick, the program shows the colour it fades from.
        assertEquals(new Sample(0x000000, 0f), p.sample(90));
        // Five ticks into A's ten-tick fade from black: red 255 × 0.5 = 127.5, which rounds to
        // 0x80, and the brightness is halfway to 1.
        assertEquals(new Sample(0x800000, 0.5f), p.sample(105));
        assertEquals(new Sample(0xFF0000, 1f), p.sample(112));
        // B starts at tick 115 and has no fade, so by tick 120 it is fully blue at 0.5.
        assertEquals(new Sample(0x0000FF, 0.5f), p.sample(120));
        assertEquals(new Sample(0x0000FF, 0.5f), p.sample(1000));
        assertTrue(p.isAnimating(134));
        // The program runs 15 + 20 ticks from 100, so 135 is the first tick that isn't animating.
        assertFalse(p.isAnimating(135));
        LightProgram eased = new LightProgram(List.of(new Step(0xFFFFFF, 1f, 10, 0, true)), false, 0, 0, 0f);
        // Eased at t = 2.5/10 = 0.25: 3t² − 2t³ = 0.15625, and 255 × 0.15625 = 39.8, which rounds
        // to 0x28.
        assertEquals(new Sample(0x282828, 0.15625f), eased.sample(2.5));
    }

    @Test
    void loopsWrapAndFadeInFromTheLastStep() {
        LightProgram p = new LightProgram(List.of(A, B), true, 0, 0x00FF00, 0f);
        // A looping program fades into A from the last step B, blue at 0.5, not from the green it
        // was given. Halfway gives 0x80 red and blue, with a brightness of 0.75.
        assertEquals(new Sample(0x800080, 0.75f), p.sample(5));
        // One loop is 35 ticks, so tick 117 is tick 12 of a loop, inside A's hold.
        assertEquals(new Sample(0xFF0000, 1f), p.sample(35 * 3 + 12));
        assertTrue(p.isAnimating(1_000_000));
        // Steps lasting zero ticks in total turn the loop flag off.
        assertFalse(new LightProgram(List.of(new Step(0, 1f, 0, 0, false)), true, 0, 0, 1f).loop);
    }

    @Test
    void loadClampsWhatItReads() {
        class_2487 tag = new class_2487();
        class_2499 steps = new class_2499();
        for (int i = 0; i < 300; i++) {
            class_2487 st = new class_2487();
            st.method_10569("fade", -5);
            st.method_10569("hold", i == 0 ? -1 : 1);
            steps.add(st);
        }
        tag.method_10566("steps", steps);
        LightProgram p = LightProgram.load(tag);
        assertEquals(LightProgram.MAX_STEPS, p.steps.size());
        // Negative fade and hold read as 0, and missing colour and brightness read as 0. Only
        // MAX_STEPS of the 300 steps are kept, and a missing fromBright reads as 1.
        assertEquals(new Step(0, 0f, 0, 0, false), p.steps.get(0));
        assertEquals(1f, p.fromBright);
        LightProgram empty = LightProgram.load(new class_2487());
        // An empty tag gives one white step at full brightness.
        assertEquals(List.of(new Step(Palette.RGB[0], 1f, 0, 0, false)), empty.steps);
        LightProgram p2 = new LightProgram(List.of(A, new Step(1, 0.25f, 3, 4, true)), true, 77, 0x123456, 0.3f);
        assertEquals(p2.save().toString(), LightProgram.load(p2.save()).save().toString());
    }
}
