/*
 * Represents a keyframed colour and brightness animation whose output depends only on the time
 * elapsed since start. The constructor freezes the steps and keeps loop only when the total
 * duration is positive. sample walks the steps, subtracting each fade and hold from the elapsed
 * time until it lands inside one, then blends colour with lerpRgb and brightness linearly,
 * optionally smoothstepped. save and load round-trip every field through class_2487 tags, and load
 * caps the step count at MAX_STEPS and clamps negative timings.
 */
package dev.eml.cccyberishlights.light;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2487;
import net.minecraft.class_2499;

/**
 * A small, persistable colour program.
 *
 * A program is a list of {@link Step}s. Each step, over {@code fade} ticks, moves the lamp's
 * <i>brightness</i> to {@code bright} and its <i>colour</i> to {@code rgb}, then <i>holds</i>
 * that state for {@code hold} ticks, and then moves on. A single step with no fade or hold
 * therefore doubles as a solid colour + brightness.
 *
 * Timing is computed from game time, not ticked incrementally, so a pattern keeps running
 * correctly however often it is sampled.
 *
 * Brightness and colour are separate and independently keyframed so a program can hold a colour,
 * pulse the brightness, and then cross-fade to a different colour.
 */
public final class LightProgram {
    /**
     * One keyframe. {@code fade}/{@code hold} are in ticks; {@code ease} smooths the fade.
     */
    public record Step(int rgb, float bright, int fade, int hold, boolean ease) {}

    /**
     * load and LightMethods.run apply this bound; the constructor does not check it.
     */
    public static final int MAX_STEPS = 256;

    public final List<Step> steps;
    public final boolean loop;
    /** Game time (ticks) the program was started. All timing derives from this. */
    public final long start;
    /** Colour/brightness when the program started, faded from into the first step. */
    public final int fromRgb;
    public final float fromBright;

    public LightProgram(List<Step> steps, boolean loop, long start, int fromRgb, float fromBright) {
        if (steps.isEmpty()) throw new IllegalArgumentException("empty program");
        this.steps = List.copyOf(steps);
        // Forcing zero-length programs to non-looping makes isAnimating report false for them
        // instead of keeping them alive forever.
        this.loop = loop && totalTicks(this.steps) > 0;
        this.start = start;
        this.fromRgb = fromRgb;
        this.fromBright = fromBright;
    }

    /** A single perpetual step at a solid colour+brightness. */
    public static LightProgram solid(int rgb, long now) {
        return new LightProgram(List.of(new Step(rgb, 1f, 0, 0, false)), false, now, rgb, 1f);
    }

    static long totalTicks(List<Step> steps) {
        long t = 0;
        for (Step s : steps) t += s.fade + s.hold;
        return t;
    }

    public long totalTicks() {
        return totalTicks(steps);
    }

    /** True if the program still has something left to show; false means it can be discarded. */
    public boolean isAnimating(long now) {
        // For a one-shot program of 40 ticks started at tick 100, this is true through tick 139
        // and false from tick 140.
        return loop || now - start < totalTicks();
    }

    /** The instantaneous output at game time {@code now}. */
    public Sample sample(double now) {
        Step last = steps.get(steps.size() - 1);
        long total = totalTicks();
        double e = now - start;
        // Sampling before start is treated as the start instant.
        if (e < 0) e = 0;
        if (total == 0) return new Sample(last.rgb, last.bright);

        if (loop) {
            // Wrapping keeps the fractional part, so a 40-tick loop sampled at elapsed 85.5
            // continues from 5.5.
            e %= total;
        } else if (e >= total) {
            return new Sample(last.rgb, last.bright);
        }

        // A looping program fades into its first step from the last step's state on every pass,
        // including the first, so fromRgb and fromBright matter only for one-shot programs.
        int prevRgb = loop ? last.rgb : fromRgb;
        float prevBright = loop ? last.bright : fromBright;
        for (Step s : steps) {
            // Trace with steps A (fade 10, hold 5) and B (fade 0, hold 20) at e = 12: 12 is past
            // A's fade, so e becomes 2, which falls inside A's hold, and A's colour is shown. A
            // zero fade never enters this branch, so the division never has a zero divisor.
            if (e < s.fade) {
                double f = e / s.fade;
                if (s.ease) f = f * f * (3 - 2 * f); // smoothstep
                return new Sample(lerpRgb(prevRgb, s.rgb, f), (float) (prevBright + (s.bright - prevBright) * f));
            }
            e -= s.fade;
            if (e < s.hold) return new Sample(s.rgb, s.bright);
            e -= s.hold;
            prevRgb = s.rgb;
            prevBright = s.bright;
        }
        return new Sample(last.rgb, last.bright);
    }

    public record Sample(int rgb, float bright) {}

    public static int lerpRgb(int a, int b, double f) {
        // Each channel is blended on its own. Halfway from 0xFF0000 to 0x0000FF gives red 127.5,
        // rounded to 128, and blue 128, which packs to 0x800080.
        int r = (int) Math.round(((a >> 16) & 0xFF) + (((b >> 16) & 0xFF) - ((a >> 16) & 0xFF)) * f);
        int g = (int) Math.round(((a >> 8) & 0xFF) + (((b >> 8) & 0xFF) - ((a >> 8) & 0xFF)) * f);
        int blue = (int) Math.round((a & 0xFF) + ((b & 0xFF) - (a & 0xFF)) * f);
        return (r << 16) | (g << 8) | blue;
    }

    // -- persistence ----------------------------------------------------------------------

    public class_2487 save() {
        class_2487 tag = new class_2487();
        class_2499 list = new class_2499();
        for (Step s : steps) {
            class_2487 st = new class_2487();
            st.method_10569("rgb", s.rgb);
            st.method_10548("bright", s.bright);
            st.method_10569("fade", s.fade);
            st.method_10569("hold", s.hold);
            // ease is stored only when true, which keeps tags for plain steps smaller.
            if (s.ease) st.method_10556("ease", true);
            list.add(st);
        }
        tag.method_10566("steps", list);
        tag.method_10556("loop", loop);
        tag.method_10544("start", start);
        tag.method_10569("fromRgb", fromRgb);
        tag.method_10548("fromBright", fromBright);
        return tag;
    }

    public static LightProgram load(class_2487 tag) {
        class_2499 list = tag.method_10554("steps", 10);
        List<Step> steps = new ArrayList<>();
        // Steps beyond MAX_STEPS in a stored list are dropped, and negative fade or hold values
        // are clamped to 0 so sample never sees a negative duration.
        for (int i = 0; i < list.size() && i < MAX_STEPS; i++) {
            class_2487 st = list.method_10602(i);
            steps.add(new Step(
                    st.method_10550("rgb"),
                    st.method_10583("bright"),
                    Math.max(0, st.method_10550("fade")),
                    Math.max(0, st.method_10550("hold")),
                    st.method_10577("ease")));
        }
        // An empty or missing step list falls back to a solid first palette colour started at tick
        // 0, instead of letting the constructor throw.
        if (steps.isEmpty()) return LightProgram.solid(Palette.RGB[0], 0);
        // fromBright is checked for presence with method_10545; when it is absent, the program
        // starts from full brightness 1.
        return new LightProgram(steps, tag.method_10577("loop"), tag.method_10537("start"),
                tag.method_10550("fromRgb"), tag.method_10545("fromBright") ? tag.method_10583("fromBright") : 1f);
    }
}
