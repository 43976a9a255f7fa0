/*
 * Defines every Lua-callable light method once, as named handlers stored in an insertion-ordered
 * map that a static block fills; NAMES then snapshots the keys in that order. Each handler gets
 * the light's block entity and the raw arguments and checks them. It then either reads state or
 * builds a list of Steps, which run() turns into a new LightProgram that starts from the light's
 * current sample. Methods registered through local() are flagged localOnly, and callRemote refuses
 * them. Times arrive in seconds and are rounded to ticks at 20 per second; colours go through
 * ColorSpec and Palette.
 */
package dev.eml.cccyberishlights.api;

import dan200.computercraft.api.lua.IArguments;
import dan200.computercraft.api.lua.LuaException;

import dev.eml.cccyberishlights.block.LightBlockEntity;
import dev.eml.cccyberishlights.light.ColorSpec;
import dev.eml.cccyberishlights.light.LightProgram;
import dev.eml.cccyberishlights.light.LightProgram.Sample;
import dev.eml.cccyberishlights.light.LightProgram.Step;
import dev.eml.cccyberishlights.light.Palette;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/**
 * The full method list of a light, defined once.
 */
public final class LightMethods {

    /**
     * The returned array holds the Lua results, where an empty array returns nothing; a thrown
     * LuaException reports bad input back to the caller.
     */
    @FunctionalInterface
    public interface Handler {
        Object[] call(LightBlockEntity be, IArguments args) throws LuaException;
    }

    /**
     * @param localOnly callable only by a computer directly attached to the light itself.
     */
    public record Method(Handler handler, boolean localOnly) {
    }

    /**
     * LinkedHashMap keeps definition order for NAMES, and the aliases setColour and getColour
     * point to the very same Method objects as their originals.
     */
    public static final Map<String, Method> METHODS = new LinkedHashMap<>();
    /**
     * Assigned once at the end of the static block, so it lists every name defined above it,
     * aliases included.
     */
    public static final String[] NAMES;

    /** Longest time, in seconds, accepted anywhere. */
    private static final double MAX_SECONDS = 86400;
    /** Longest label or group name. */
    private static final int MAX_LABEL = 64;

    static {
        // -- identity --
        def("getId", (be, a) -> of(be.netId()));
        // An empty label comes back as a single nil, not an empty string; the (Object) cast makes
        // null one vararg element instead of a null array.
        def("getLabel", (be, a) -> be.label().isEmpty() ? of((Object) null) : of(be.label()));
        def("setLabel", (be, a) -> {
            // A missing argument clears the label; only the length is checked, not the characters.
            String label = a.optString(0, "");
            if (label.length() > MAX_LABEL) throw new LuaException("label is longer than " + MAX_LABEL + " characters");
            be.setLabel(label);
            return none();
        });
        def("getGroup", (be, a) -> be.group().isEmpty() ? of((Object) null) : of(be.group()));
        def("setGroup", (be, a) -> {
            String group = a.optString(0, "");
            if (group.length() > MAX_LABEL) throw new LuaException("group is longer than " + MAX_LABEL + " characters");
            be.setGroup(group);
            return none();
        });

        // -- on / off --
        def("turnOn", (be, a) -> {
            be.setOn(true);
            return none();
        });
        def("turnOff", (be, a) -> {
            be.setOn(false);
            return none();
        });
        // Returns the new state, read back from the light after flipping it.
        def("toggle", (be, a) -> {
            be.setOn(!be.isOn());
            return of(be.isOn());
        });
        def("setOn", (be, a) -> {
            be.setOn(a.getBoolean(0));
            return none();
        });
        def("isOn", (be, a) -> of(be.isOn()));
        def("setBrightness", (be, a) -> {
            int value = a.getInt(0);
            // Out-of-range values are rejected, not clamped: 16 or -1 throws.
            if (value < 0 || value > 15) throw new LuaException("brightness must be 0-15");
            be.setBrightness(value);
            return none();
        });
        def("getBrightness", (be, a) -> of(be.brightness()));

        def("setDynamicLight", (be, a) -> {
            be.setDynamicLight(a.getBoolean(0));
            return none();
        });
        def("getDynamicLight", (be, a) -> of(be.dynamicLight()));
        def("getLightLevel", (be, a) -> of(be.targetLightLevel()));

        // -- lighting --

        def("setColor", (be, a) -> {
            int c = color(a, 0, "color");
            // A single zero-length step replaces any running program with a still colour; if the
            // parsed colour is OFF, step() keeps the current colour at brightness 0 instead.
            run(be, List.of(step(c, 1f, 0, 0, false, current(be).rgb())), false, 0);
            return none();
        });
        // The British spelling is the same Method object, so both names always behave the same.
        METHODS.put("setColour", METHODS.get("setColor"));

        def("setRGB", (be, a) -> {
            // Each channel is checked on its own, and the Step is built directly, so this path has
            // no OFF case.
            int c = ColorSpec.rgb(ColorSpec.channel(a.get(0), "red"), ColorSpec.channel(a.get(1), "green"), ColorSpec.channel(a.get(2), "blue"));
            run(be, List.of(new Step(c, 1f, 0, 0, false)), false, 0);
            return none();
        });

        def("getColor", (be, a) -> {
            int rgb = current(be).rgb();
            // Palette.nameOf gives null for a colour outside the palette, which reaches Lua as a
            // third nil result.
            return of(rgb, ColorSpec.hex(rgb), Palette.nameOf(rgb));
        });
        METHODS.put("getColour", METHODS.get("getColor"));
        def("getRGB", (be, a) -> {
            int rgb = current(be).rgb();
            // Unpacks 0xRRGGBB into three channels, e.g. 0xFF8000 gives 255, 128, 0.
            return of(rgb >> 16 & 255, rgb >> 8 & 255, rgb & 255);
        });
        def("listColors", (be, a) -> {
            Map<Object, Object> t = new HashMap<>();
            // Keys are 1-based integers so the table reads as a Lua list.
            for (int i = 0; i < Palette.NAMES.length; i++) t.put(i + 1, Palette.NAMES[i]);
            return of(t);
        });

        def("fade", (be, a) -> {
            int c = color(a, 0, "color");
            // The time defaults to 1 second, i.e. 20 ticks, and easing defaults to on.
            int t = ticks(a, 1, "time", 1);
            boolean ease = a.optBoolean(2, true);
            run(be, List.of(step(c, 1f, t, 0, ease, current(be).rgb())), false, 0);
            return none();
        });

        def("fadeBetween", (be, a) -> {
            int c1 = color(a, 0, "color1");
            int c2 = color(a, 1, "color2");
            // Each leg lasts at least one tick; 0.5 s gives 10 ticks per leg.
            int t = Math.max(1, ticks(a, 2, "time", 1));
            boolean loop = a.optBoolean(3, true);
            int cur = current(be).rgb();
            Step s1 = step(c1, 1f, t, 0, true, cur);
            Step s2 = step(c2, 1f, t, 0, true, s1.rgb());
            // When looping, the program starts t ticks in the past, which is exactly the length of
            // the first step; without loop, the first step snaps to c1 with no fade and only the
            // fade to c2 runs.
            if (loop) run(be, List.of(s1, s2), true, t);
            else    run(be, List.of(new Step(s1.rgb(), s1.bright(), 0, 0, false), s2), false, 0);
            return none();
        });

        def("blink", (be, a) -> {
            int c = color(a, 0, "color");
            int on = Math.max(1, ticks(a, 1, "onTime", 0.5));
            // The off time falls back to the on time when it is omitted or nil; both phases last
            // at least one tick.
            int off = Math.max(1, (a.count() > 2 && a.get(2) != null) ? ticks(a, 2, "offTime", 0.5) : on);
            // OFF means no off colour, which step() turns into zero brightness on the previous
            // colour.
            int offColor = (a.count() > 3 && a.get(3) != null) ? color(a, 3, "offColor") : ColorSpec.OFF;
            Step s1 = step(c, 1f, 0, on, false, current(be).rgb());
            // The off step's previous colour is s1's, so with no off colour the light blinks c off
            // at brightness 0, not the light's earlier colour.
            run(be, List.of(s1, step(offColor, 1f, 0, off, false, s1.rgb())), true, 0);
            return none();
        });

        def("strobe", (be, a) -> {
            int c = color(a, 0, "color");
            double hz = a.optDouble(1, 10);
            // The negated test also rejects NaN.
            if (!(hz > 0 && hz <= 10)) throw new LuaException("frequency must be above 0 and at most 10 Hz (the server runs 20 ticks a second)");
            // Gives the period in ticks: 10 Hz gives 2, 3 Hz gives round(6.67) = 7, 0.1 Hz gives
            // 200; the floor of 2 leaves each phase at least one tick.
            int period = Math.max(2, (int) Math.round(20 / hz));
            // A 7-tick period gives 3 ticks on and 4 off.
            int on = Math.max(1, period / 2);
            Step s1 = step(c, 1f, 0, on, false, current(be).rgb());
            // The off phase keeps the colour at brightness 0 for the rest of the period.
            run(be, List.of(s1, new Step(s1.rgb(), 0f, 0, period - on, false)), true, 0);
            return none();
        });

        def("pulse", (be, a) -> {
            int c = color(a, 0, "color");
            // The period defaults to 2 s, i.e. 40 ticks, and is never below 2 ticks, so both
            // halves get time.
            int t = Math.max(2, ticks(a, 1, "period", 2));
            // The floor defaults to 0.1; values outside 0-1 throw instead of being clamped.
            float min = unit(a.optDouble(2, 0.1), "minBrightness");
            // It rises over t/2 and falls over the rest, so an odd period splits unevenly, e.g. 41
            // ticks gives 20 up and 21 down.
            Step hi = step(c, 1f, t / 2, 0, true, current(be).rgb());
            run(be, List.of(hi, new Step(hi.rgb(), min, t - t / 2, 0, true)), true, 0);
            return none();
        });

        def("cycle", (be, a) -> {
            Map<?, ?> list = a.getTable(0);
            int step = Math.max(1, ticks(a, 1, "stepTime", 1));
            int fade = ticks(a, 2, "fadeTime", 0);
            // Each step fades for fadeTime and holds for the remainder, so every step lasts
            // exactly stepTime.
            if (fade > step) throw new LuaException("fadeTime can't be longer than stepTime");
            List<Step> steps = new ArrayList<>();
            int prev = current(be).rgb();
            // Keys are looked up as doubles 1.0, 2.0, … and the walk stops at the first gap, so
            // any entries after a hole are ignored.
            for (int i = 1; list.containsKey((double) i); i++) {
                int c = ColorSpec.parse(list.get((double) i), "colors[" + i + "]");
                Step s = step(c, 1f, fade, step - fade, true, prev);
                steps.add(s);
                prev = s.rgb();
            }
            if (steps.isEmpty()) throw new LuaException("bad argument #1: expected a list of colours");
            // Looping defaults to true here.
            run(be, steps, a.optBoolean(3, true), 0);
            return none();
        });

        def("rainbow", (be, a) -> {
            // The period is at least 6 ticks, one per hue; the default of 6 seconds is 120 ticks.
            int t = Math.max(6, ticks(a, 0, "period", 6));
            int[] hues = {0xFF0000, 0xFFFF00, 0x00FF00, 0x00FFFF, 0x0000FF, 0xFF00FF};
            List<Step> steps = new ArrayList<>();
            int done = 0;
            for (int i = 0; i < hues.length; i++) {
                // Cumulative division spreads the period without drift: t = 7 gives fades of 1, 1,
                // 1, 1, 1, 2, which add up to 7.
                int f = (int) ((long) t * (i + 1) / hues.length) - done;
                done += f;
                // Each step fades into the next hue with no hold and no easing.
                steps.add(new Step(hues[i], 1f, f, 0, false));
            }
            run(be, steps, true, 0);
            return none();
        });

        // A sequence of steps, each given as a table.
        def("sequence", (be, a) -> {
            Map<?, ?> list = a.getTable(0);
            boolean loop = a.optBoolean(1, false);
            List<Step> steps = new ArrayList<>();
            int prev = current(be).rgb();
            for (int i = 1; list.containsKey((double) i); i++) {
                String where = "steps[" + i + "]";
                Object entry = list.get((double) i);
                if (!(entry instanceof Map<?, ?> s)) throw new LuaException(where + ": expected a table");
                // The colour may be given as color, colour or the first positional entry, tried in
                // that order.
                Object col = s.containsKey("color") ? s.get("color") : s.containsKey("colour") ? s.get("colour") : s.get(1.0);
                if (col == null) throw new LuaException(where + ": missing color");
                int c = ColorSpec.parse(col, where + ".color");
                // The hold is read from time, hold or the second entry, and the fade from fade or
                // the third entry.
                Object hold = s.containsKey("time") ? s.get("time") : s.containsKey("hold") ? s.get("hold") : s.get(2.0);
                Object fade = s.containsKey("fade") ? s.get("fade") : s.get(3.0);
                Object bright = s.get("brightness");
                Object ease = s.get("ease");
                // A missing time or fade counts as zero, e.g. {"red", 0.5} holds red for 10 ticks
                // with no fade.
                int h = hold == null ? 0 : toTicks(num(hold, where + ".time"), where + ".time");
                int f = fade == null ? 0 : toTicks(num(fade, where + ".fade"), where + ".fade");
                float b = bright == null ? 1f : unit(num(bright, where + ".brightness"), where + ".brightness");
                // Easing is on when ease is absent or exactly true; any other value, such as
                // false, turns it off.
                Step st = step(c, b, f, h, ease == null || Boolean.TRUE.equals(ease), prev);
                steps.add(st);
                prev = st.rgb();
            }
            // An empty list is not caught here; run() rejects it with "no steps". Looping defaults
            // to false here.
            run(be, steps, loop, 0);
            return none();
        });

        def("stop", (be, a) -> {
            Sample s = current(be);
            // Freezes the sampled colour and brightness as a still program, so an animation stops
            // wherever it is, even mid-fade.
            run(be, List.of(new Step(s.rgb(), s.bright(), 0, 0, false)), false, 0);
            return none();
        });
        def("restart", (be, a) -> {
            LightProgram p = be.program();
            // Keeps the steps, the loop flag and the colour the program first faded from, and only
            // moves the start to now, so it replays from its beginning.
            be.setProgram(new LightProgram(p.steps, p.loop, be.now(), p.fromRgb, p.fromBright));
            return none();
        });

        // -- reading back --

        def("isAnimating", (be, a) -> of(be.program().isAnimating(be.now())));
        def("getProgram", (be, a) -> {
            LightProgram p = be.program();
            // Lua tables are 1-indexed.
            Map<Object, Object> steps = new HashMap<>();
            int i = 1;
            for (Step s : p.steps) {
                Map<String, Object> m = describe(s.rgb());
                // Ticks turn back into seconds by dividing by 20, so a 10-tick hold reads as 0.5.
                m.put("brightness", (double) s.bright());
                m.put("fade", s.fade() / 20.0);
                m.put("time", s.hold() / 20.0);
                m.put("ease", s.ease());
                steps.put(i++, m);
            }
            Map<String, Object> out = new HashMap<>();
            out.put("steps", steps);
            out.put("loop", p.loop);
            out.put("duration", p.totalTicks() / 20.0);
            return of(out);
        });

        def("getState", (be, a) -> {
            Sample s = current(be);
            Map<String, Object> m = describe(s.rgb());
            // The label and group are left out when empty, and radioFrequency when negative, so
            // Lua sees nil for them.
            m.put("id", be.netId());
            if (!be.label().isEmpty()) m.put("label", be.label());
            if (!be.group().isEmpty()) m.put("group", be.group());
            m.put("on", be.isOn());
            m.put("brightness", be.brightness());
            m.put("intensity", (double) be.shownIntensity(s));
            m.put("lightLevel", be.targetLightLevel());
            m.put("dynamicLight", be.dynamicLight());
            m.put("animating", be.program().isAnimating(be.now()));
            m.put("remote", be.remoteEnabled());
            // Only whether a key exists is reported, never its value.
            m.put("hasKey", be.key() != null);
            if (be.radioFrequency() >= 0) m.put("radioFrequency", be.radioFrequency());
            return of(m);
        });

        def("isRemoteEnabled", (be, a) -> of(be.remoteEnabled()));

        // Registered local, so only a directly attached computer can switch remote access.
        local("setRemoteEnabled", (be, a) -> {
            be.setRemote(a.getBoolean(0));
            return none();
        });

        // -- security --

        // Existence may be asked remotely; the secret itself may not.
        def("hasKey", (be, a) -> of(be.key() != null));
        local("setKey", (be, a) -> {
            String key = a.optString(0, null);
            // nil removes the key; an empty string is rejected, so removing a key always takes an
            // explicit nil.
            if (key != null && (key.isEmpty() || key.length() > 128))
                throw new LuaException("key must be 1-128 characters, or nil to remove it");
            be.setKey(key);
            return none();
        });

        // -- radio --

        // Reading the frequency requires no Classic Peripherals API, only block entity state.
        def("getRadioFrequency", (be, a) -> be.radioFrequency() < 0
                ? of((Object) null) : of(be.radioFrequency()));

        // Whether Classic Peripherals is installed to enforce the frequency.
        def("isRadioAvailable", (be, a) -> of(radioAvailable()));

        local("setRadioFrequency", (be, a) -> {
            // No argument or nil clears the frequency, and this works even without Classic
            // Peripherals.
            if (a.count() == 0 || a.get(0) == null) {
                be.setRadioFrequency(-1);
                return none();
            }
            if (!radioAvailable()) throw new LuaException("Classic Peripherals is not installed");
            int f = a.getInt(0);
            // The range check runs after the availability check, so without the mod every number
            // fails with the not-installed error first.
            if (f < 0 || f > 65535) throw new LuaException("frequency must be 0-65535");
            be.setRadioFrequency(f);
            return none();
        });

        // Runs last, so every definition above is included.
        NAMES = METHODS.keySet().toArray(new String[0]);
    }

    private LightMethods() {
    }

    // -- definitions ---------------------------------------------------------------------------

    private static void def(String name, Handler h) {
        // Defining the same name twice replaces the earlier entry.
        METHODS.put(name, new Method(h, false));
    }

    private static void local(String name, Handler h) {
        METHODS.put(name, new Method(h, true));
    }

    private static Object[] none() {
        return new Object[0];
    }

    /**
     * Returns the varargs array itself; of((Object) null) yields a one-element array holding nil.
     */
    private static Object[] of(Object... o) {
        return o;
    }

    // -- shared helpers ------------------------------------------------------------------------

    /** Seconds, rounded to ticks, range-checked. */
    static int ticks(IArguments args, int index, String name, double def) throws LuaException {
        // A missing or nil argument uses the default, given in seconds.
        double s = (args.count() > index && args.get(index) != null) ? args.getDouble(index) : def;
        return toTicks(s, name);
    }

    static int toTicks(double s, String name) throws LuaException {
        // The negated test also rejects NaN, and the upper bound is one day. Rounding works like
        // this: 0.03 s is 0.6 ticks, which rounds to 1, and 0.02 s rounds to 0.
        if (!(s >= 0 && s <= MAX_SECONDS)) throw new LuaException(name + " must be 0-" + (int) MAX_SECONDS + " seconds");
        return (int) Math.round(s * 20);
    }

    /** A required colour argument, parsed by ColorSpec. */
    static int color(IArguments args, int index, String name) throws LuaException {
        // nil counts as missing, and argument numbers in messages are 1-based.
        if (args.count() <= index || args.get(index) == null)
            throw new LuaException("bad argument #" + (index + 1) + " (" + name + "): expected a colour");
        return ColorSpec.parse(args.get(index), "bad argument #" + (index + 1) + " (" + name + ")");
    }

    /** A brightness argument, range-checked rather than clamped. */
    static float unit(double v, String name) throws LuaException {
        // NaN fails this test as well.
        if (!(v >= 0 && v <= 1)) throw new LuaException(name + " must be between 0 and 1");
        return (float) v;
    }

    /** A step, where "turn off" holds the previous colour rather than blacking out. */
    static Step step(int rgb, float bright, int fade, int hold, boolean ease, int prevRgb) {
        // OFF keeps the previous colour: step(OFF, 1f, 0, 5, false, 0xFF0000) gives red at
        // brightness 0 for 5 ticks.
        return rgb == ColorSpec.OFF ? new Step(prevRgb, 0f, fade, hold, ease) : new Step(rgb, bright, fade, hold, ease);
    }

    /** The light's current sample, where a new program starts from. */
    static Sample current(LightBlockEntity be) {
        return be.sample();
    }


    static void run(LightBlockEntity be, List<Step> steps, boolean loop, long startOffset) throws LuaException {
        if (steps.isEmpty()) throw new LuaException("no steps");
        // A looping program whose fades and holds all add up to zero is refused; with no loop,
        // zero-length steps are allowed.
        if (steps.size() > LightProgram.MAX_STEPS) throw new LuaException("too many steps (max " + LightProgram.MAX_STEPS + ")");
        if (loop) {
            long total = 0;
            for (Step s : steps) total += s.fade() + s.hold();
            if (total < 1) throw new LuaException("a looping program must last at least one tick (0.05 s)");
        }
        Sample cur = current(be);
        // The program records the current colour and brightness as its starting point; startOffset
        // moves the start time back by that many ticks.
        be.setProgram(new LightProgram(steps, loop, be.now() - startOffset, cur.rgb(), cur.bright()));
    }

    /**
     * The name and the CC colour are added only for palette colours; other colours get just rgb
     * and hex.
     */
    static Map<String, Object> describe(int rgb) {
        Map<String, Object> m = new HashMap<>();
        m.put("rgb", rgb);
        m.put("hex", ColorSpec.hex(rgb));
        String n = Palette.nameOf(rgb);
        if (n != null) {
            m.put("name", n);
            m.put("color", Palette.ccOf(rgb));
        }
        return m;
    }

    static boolean radioAvailable() {
        // Asks the loader on every call instead of using a cached flag.
        return FabricLoader.getInstance().isModLoaded("classicperipherals");
    }

    private static double num(Object o, String what) throws LuaException {
        // Any Number is accepted; booleans, strings and tables fail.
        if (o instanceof Number n) return n.doubleValue();
        throw new LuaException(what + ": expected a number");
    }

    // -- remote calls --------------------------------------------------------------------------

    /**
     * Run a method by name for a remote caller. Methods marked {@code local} are refused.
     */
    public static Object[] callRemote(LightBlockEntity be, String name, IArguments args) throws LuaException {
        // Unknown names and local methods are rejected before the handler runs; aliases resolve
        // like any other name.
        Method m = METHODS.get(name);
        if (m == null) throw new LuaException("no such method: " + name);
        if (m.localOnly())
            throw new LuaException(name + " can only be called by a computer attached to the light");
        return m.handler().call(be, args);
    }
}
