/*
 * Drives each job end to end through ExampleHost, the way players and computers would reach a
 * light: peripheral calls, rednet messages from computer 100, radio text and ticks. Each test gets
 * a fresh host on its own temporary world, places a lamp at P and sometimes a lantern at Q, then
 * checks the replies. The helpers call, one and lightLevel all address P, so a test must place the
 * lamp there first. Whole replies are compared as lists or arrays, so one assertion covers every
 * returned value.
 */
package dev.eml.cccyberishlights;

import static org.junit.jupiter.api.Assertions.*;

import dan200.computercraft.api.lua.LuaException;

import dev.eml.cccyberishlights.block.LightBlockEntity;
import dev.eml.cccyberishlights.client.LightRenderer;
import dev.eml.cccyberishlights.net.MainThread;

import example.host.ExampleHost;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.model.loading.v1.FabricBakedModelManager;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_7923;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test for each job of ../shared/JOBS.md, through the example host. */
class JobsTest {
    /**
     * P and Q lie four blocks apart on the same layer, and Q holds the second light in tests that
     * need two.
     */
    static final class_2338 P = new class_2338(0, 64, 0);
    static final class_2338 Q = new class_2338(4, 64, 0);

    /**
     * A new directory for each test is why the first light placed in every test reports id 0.
     * job02Place reopens the same directory to show that the numbering carries over.
     */
    @TempDir
    Path world;
    ExampleHost host;

    @BeforeEach
    void start() {
        host = new ExampleHost(world);
    }

    @AfterEach
    void stop() {
        // JUnit runs this even after a failed assertion, so each test's host gets stopped.
        host.stop();
    }

    LightBlockEntity lamp() {
        // Places at P, the position that call, one and lightLevel read.
        return (LightBlockEntity) host.place(P, ModContent.LAMP);
    }

    Object[] call(String method, Object... args) throws LuaException {
        // Returns every value the method gives back, for example getColor's packed int, "#RRGGBB"
        // text and palette name.
        return host.call(P, method, args);
    }

    Object one(String method, Object... args) throws LuaException {
        // Only for methods that return at least one value, because an empty result array would
        // throw here.
        return call(method, args)[0];
    }

    int lightLevel() {
        // Reads the block at P back from host.level, so it shows what the world holds rather than
        // what the entity reports.
        return host.level.method_8320(P).method_26213();
    }

    /** What the light answers a rednet message from computer 100 with, or null for no answer. */
    Map<?, ?> rednet(Integer to, Map<?, ?> message) {
        // The message goes from computer 100 on the light's protocol, and a null target is used as
        // a broadcast. Only the first reply is read, and an empty reply list gives null, which is
        // how the tests check a silent broadcast.
        List<Object> got = host.rednet(100, to, "cyberish_light", message);
        return got.isEmpty() ? null : (Map<?, ?>) ((Map<?, ?>) got.get(0)).get("message");
    }

    @Test
    void job01Load() {
        // assertSame, not equals: each lookup by id must give back the very object ModContent
        // holds.
        assertSame(ModContent.LAMP, class_7923.field_41175.method_10223(CCCyberishLights.id("programmable_neon_lamp")));
        assertSame(ModContent.LANTERN_ITEM, class_7923.field_41178.method_10223(CCCyberishLights.id("programmable_neon_lantern")));
        assertSame(ModContent.LIGHT_SETTINGS, class_7923.field_49658.method_10223(CCCyberishLights.id("light_settings")));
        assertSame(ModContent.LIGHT_BE, class_7923.field_41181.method_10223(CCCyberishLights.id("programmable_light")));
        assertNotNull(((FabricBakedModelManager) class_310.method_1551().method_1554()).getModel(LightRenderer.LAMP_OFF));
        // A one-element array lets the lambda set the flag, since a captured local must be
        // effectively final.
        boolean[] ran = {false};
        MainThread.submit(() -> ran[0] = true);
        // One tick is enough for a task handed to MainThread.submit to have run.
        host.tick(1);
        assertTrue(ran[0]);
    }

    @Test
    void job02Place() {
        LightBlockEntity lamp = lamp();
        LightBlockEntity lantern = (LightBlockEntity) host.place(Q, ModContent.LANTERN);
        // Ids follow placement order: the lamp gets 0 and the lantern gets 1.
        assertEquals(List.of(0, 1), List.of(lamp.netId(), lantern.netId()));
        assertNotNull(lantern.rednetLink);
        assertEquals(15, lightLevel());
        assertEquals(15, host.level.method_8320(Q).method_26213());
        // a restarted server on the same world draws the next number
        assertEquals(2, ((LightBlockEntity) new ExampleHost(world).place(P, ModContent.LAMP)).netId());
    }

    @Test
    void job03Identity() throws LuaException {
        lamp();
        assertEquals(0, one("getId"));
        // Compared as an array so that the single nil result is counted, not just skipped.
        assertArrayEquals(new Object[]{null}, call("getLabel"));
        call("setLabel", "desk");
        call("setGroup", "hall");
        assertEquals(List.of("desk", "hall"), List.of(one("getLabel"), one("getGroup")));
        // Sixty-five characters is one over the limit, and the call fails with the exact message.
        assertEquals("group is longer than 64 characters",
                assertThrows(LuaException.class, () -> call("setGroup", "g".repeat(65))).getMessage());
    }

    @Test
    void job04PowerAndBrightness() throws LuaException {
        lamp();
        // Lua numbers arrive as doubles while the getters answer ints. At brightness 7 the
        // brightness, the reported level and the world's light level all read 7.
        call("setBrightness", 7.0);
        assertEquals(List.of(7, 7, 7), List.of(one("getBrightness"), one("getLightLevel"), lightLevel()));
        // Turning off drops the block's light to 0 but keeps the brightness. turnOn after setOn
        // false brings 7 back.
        call("turnOff");
        assertEquals(List.of(false, 0), List.of(one("isOn"), lightLevel()));
        // toggle returns the new power state.
        assertEquals(true, one("toggle"));
        call("setOn", false);
        call("turnOn");
        assertEquals(7, lightLevel());
        call("setDynamicLight", true);
        assertEquals(true, one("getDynamicLight"));
        // Sixteen is outside the 0 to 15 range.
        assertEquals("brightness must be 0-15", assertThrows(LuaException.class, () -> call("setBrightness", 16.0)).getMessage());
    }

    @Test
    void job05Colour() throws LuaException {
        lamp();
        call("setColor", "red");
        assertArrayEquals(new Object[]{0xCC4C4C, "#CC4C4C", "red"}, call("getColor"));
        // 2048 is 1 << 11, Palette index 11, which is blue 0x3366CC; setColour answers the same as
        // setColor.
        call("setColour", 2048.0);
        assertArrayEquals(new Object[]{0x3366CC, "#3366CC", "blue"}, call("getColour"));
        call("setColor", "0x123456");
        // getRGB splits the packed colour into its three bytes.
        assertArrayEquals(new Object[]{0x12, 0x34, 0x56}, call("getRGB"));
        call("setColor", Map.of("r", 1.0, "g", 2.0, "b", 3.0));
        // A colour outside the palette has no name, so the third result is nil.
        assertArrayEquals(new Object[]{0x010203, "#010203", null}, call("getColor"));
        call("setRGB", 255.0, 128.0, 0.0);
        call("setColor", "#00FF00");
        assertEquals(0x00FF00, one("getColor"));
        // "off" leaves a colour in place but sets the intensity to 0.
        call("setColor", "off");
        assertEquals(0.0, ((Map<?, ?>) one("getState")).get("intensity"));
        assertEquals(16, ((Map<?, ?>) one("listColors")).size());
        // Only the start of the message is checked, with the bad name quoted in it.
        assertTrue(assertThrows(LuaException.class, () -> call("setColor", "mauve")).getMessage().contains("unknown colour \"mauve\""));
    }

    @Test
    void job06Animations() throws LuaException {
        lamp();
        // A one-second fade lasts 20 ticks, so at tick 10 it is halfway. 0x818181 is the
        // per-channel midpoint of white 0xF0F0F0 and black 0x111111: (240 + 17) / 2 = 128.5,
        // rounded to 129 = 0x81. So the fade started from white.
        call("fade", "black", 1.0, false);
        host.tick(10);
        assertEquals(List.of(0x818181, true), List.of(one("getColor"), one("isAnimating")));
        host.tick(10);
        assertEquals(List.of(0x111111, false), List.of(one("getColor"), one("isAnimating")));
        // A 0.5-second blink is on for 10 ticks, so intensity is 1.0 at once and 0.0 ten ticks
        // later. restart brings the program back to its first step.
        call("blink", "red", 0.5);
        assertEquals(1.0, ((Map<?, ?>) one("getState")).get("intensity"));
        host.tick(10);
        assertEquals(0.0, ((Map<?, ?>) one("getState")).get("intensity"));
        call("restart");
        assertEquals(1.0, ((Map<?, ?>) one("getState")).get("intensity"));
        // The 1.0 and 2.0 keys stand for Lua list indexes. Expected durations: red to blue at 0.5
        // s each way gives 1.0; strobe at 5 Hz gives 0.2; pulse defaults to 2.0; two cycle colours
        // at 0.5 give 1.0; rainbow and the one-step sequence keep the time they were given.
        Map<String, Object[]> durations = Map.of("fadeBetween", new Object[]{"red", "blue", 0.5}, "strobe", new Object[]{"red", 5.0},
                "pulse", new Object[]{"red"}, "cycle", new Object[]{Map.of(1.0, "red", 2.0, "blue"), 0.5}, "rainbow", new Object[]{3.0},
                "sequence", new Object[]{Map.of(1.0, Map.of("color", "red", "time", 0.25)), true});
        Map<String, Double> expected = Map.of("fadeBetween", 1.0, "strobe", 0.2, "pulse", 2.0, "cycle", 1.0, "rainbow", 3.0, "sequence", 0.25);
        for (var e : durations.entrySet()) {
            // An Object[] passed to the varargs parameter becomes the argument array itself, so
            // each entry is spread out as separate arguments.
            call(e.getKey(), e.getValue());
            assertEquals(expected.get(e.getKey()), ((Map<?, ?>) one("getProgram")).get("duration"), e.getKey());
        }
        call("stop");
        assertEquals(false, one("isAnimating"));
        // Twenty hertz is refused, and only the start of the message is checked.
        assertTrue(assertThrows(LuaException.class, () -> call("strobe", "red", 20.0)).getMessage().startsWith("frequency must be"));
    }

    @Test
    void job07State() throws LuaException {
        lamp();
        call("setLabel", "desk");
        call("setColor", "red");
        Map<?, ?> state = (Map<?, ?>) one("getState");
        // With brightness 15 and the light on, lightLevel is 15 as well. remote is true and hasKey
        // false by default.
        assertEquals(List.of(0, "desk", "red", true, 15, 15, false, true, false), List.of(state.get("id"), state.get("label"),
                state.get("name"), state.get("on"), state.get("brightness"), state.get("lightLevel"), state.get("animating"),
                state.get("remote"), state.get("hasKey")));
        // Neither group nor radio frequency is set here, and neither key appears in the map.
        assertFalse(state.containsKey("group") || state.containsKey("radioFrequency"));
    }

    @Test
    void job08RemoteAndKey() throws LuaException {
        lamp();
        assertEquals(List.of(true, false), List.of(one("isRemoteEnabled"), one("hasKey")));
        call("setRemoteEnabled", false);
        call("setKey", "s3cret");
        assertEquals(List.of(false, true), List.of(one("isRemoteEnabled"), one("hasKey")));
        // An empty key is refused, while setKey with no argument removes the key.
        assertThrows(LuaException.class, () -> call("setKey", ""));
        call("setKey");
        assertEquals(false, one("hasKey"));
    }

    @Test
    void job09RadioSettings() throws LuaException {
        LightBlockEntity light = lamp();
        // With Classic Peripherals present; RadioSettingsWithoutRadioTest covers the other case.
        assertEquals(true, one("isRadioAvailable"));
        call("setRadioFrequency", 100.0);
        assertEquals(100, one("getRadioFrequency"));
        // Setting a frequency creates the radio link, and clearing the frequency further down
        // removes it again.
        assertNotNull(light.radioLink);
        assertEquals("frequency must be 0-65535", assertThrows(LuaException.class, () -> call("setRadioFrequency", 65536.0)).getMessage());
        call("setRadioFrequency");
        assertArrayEquals(new Object[]{null}, call("getRadioFrequency"));
        assertNull(light.radioLink);
    }

    @Test
    void job10RednetControl() throws LuaException {
        LightBlockEntity lamp = lamp();
        LightBlockEntity lantern = (LightBlockEntity) host.place(Q, ModContent.LANTERN);
        // The group is set on the entity directly, with no peripheral call.
        lantern.setGroup("hall");
        // The args table {[1]="red"} reaches setColor. The reply echoes the request id 7 as
        // "reply", together with the method and the answering light's id.
        Map<?, ?> reply = rednet(0, Map.of("method", "setColor", "args", Map.of(1.0, "red"), "id", 7.0));
        assertEquals(List.of(7.0, "setColor", 0, true, 0), List.of(reply.get("reply"), reply.get("method"), reply.get("light"), reply.get("ok"), reply.get("n")));
        // Results come back as a table keyed 1 to 3, holding the same three values getColor
        // returns locally.
        assertEquals(Map.of(1, 0xCC4C4C, 2, "#CC4C4C", 3, "red"), rednet(0, Map.of("method", "getColor")).get("result"));
        // a broadcast reaches the lights its target names, and answers only when asked to
        assertNull(rednet(null, Map.of("method", "turnOff", "target", "group:hall")));
        // Only the lantern is in group hall, so only it went off.
        assertEquals(List.of(true, false), List.of(lamp.isOn(), lantern.isOn()));
        // "#1" names light 1 by id, and reply:true makes the broadcast answer.
        assertEquals(1, rednet(null, Map.of("method", "getId", "target", "#1", "reply", true)).get("light"));
        lantern.setKey("k");
        assertEquals("wrong key", rednet(1, Map.of("method", "turnOn")).get("error"));
        assertEquals(true, rednet(1, Map.of("method", "turnOn", "key", "k")).get("ok"));
        // The first reply carries no error, yet the keyed lantern stays on: a broadcast without
        // the key doesn't switch it.
        assertNull(rednet(null, Map.of("method", "turnOff", "reply", true)).get("error"));
        assertTrue(lantern.isOn());
        // Even a unicast to the light's own id can't set the key.
        assertEquals("setKey can only be called by a computer attached to the light", rednet(0, Map.of("method", "setKey")).get("error"));
        lamp.setRemote(false);
        assertEquals("remote control is disabled on this light", rednet(0, Map.of("method", "turnOn")).get("error"));
    }

    @Test
    void job11RednetLookup() throws LuaException {
        lamp();
        Map<String, Object> lookup = Map.of("sType", "lookup", "sProtocol", "cyberish_light");
        // With no label, the hostname is "light_" followed by the id.
        Map<?, ?> answer = (Map<?, ?>) ((Map<?, ?>) host.rednet(100, null, "dns", lookup).get(0)).get("message");
        assertEquals(List.of("lookup response", "light_0", "cyberish_light"), List.of(answer.get("sType"), answer.get("sHostname"), answer.get("sProtocol")));
        call("setLabel", "desk");
        assertEquals(1, host.rednet(100, null, "dns", Map.of("sType", "lookup", "sProtocol", "cyberish_light", "sHostname", "desk")).size());
        // Once labelled, the light answers to "desk" and no longer to "light_0".
        assertEquals(0, host.rednet(100, null, "dns", Map.of("sType", "lookup", "sProtocol", "cyberish_light", "sHostname", "light_0")).size());
    }

    @Test
    void job12RadioControl() throws LuaException {
        lamp();
        call("setRadioFrequency", 100.0);
        // Sent from ten blocks above the lamp. The text form is target, method, then arguments,
        // with 0 naming the lamp's id.
        host.radio(new class_2338(0, 74, 0), 100, 100, "0 setColor red");
        host.tick(1);
        assertEquals("red", call("getColor")[2]);
        // The JSON form sets blue. The "*" message sent on 101 does not reach the lamp tuned to
        // 100, so blue stays.
        host.radio(new class_2338(0, 74, 0), 100, 100, "{\"method\":\"setColor\",\"args\":[\"blue\"]}");
        host.radio(new class_2338(0, 74, 0), 100, 101, "* setColor lime");
        host.tick(1);
        assertEquals("blue", call("getColor")[2]);
        // at the edge of the range every character arrives garbled
        host.radio(new class_2338(0, 164, 0), 100, 100, "* setColor lime");
        host.tick(1);
        assertEquals("blue", call("getColor")[2]);
    }

    @Test
    void job13DynamicLight() throws LuaException {
        lamp();
        call("setDynamicLight", true);
        // With dynamic light on, the block's level follows the pulse: 0 at the start, 8 after half
        // a second, and 15 at one second.
        call("pulse", "red", 2.0, 0.0);
        assertEquals(0, lightLevel());
        host.tick(10);
        assertEquals(8, lightLevel());
        host.tick(10);
        assertEquals(15, lightLevel());
    }

    @Test
    void job14SaveAndReload() throws LuaException {
        LightBlockEntity old = lamp();
        call("setLabel", "desk");
        call("setKey", "k");
        call("setRadioFrequency", 100.0);
        call("setBrightness", 9.0);
        call("blink", "red", 0.5);
        // Reloading replaces the entity. The old one has dropped both links, and the new one has
        // made them again.
        host.reload(P);
        LightBlockEntity now = (LightBlockEntity) host.level.method_8321(P);
        assertNotSame(old, now);
        assertNull(old.rednetLink);
        assertNull(old.radioLink);
        // The programs are compared through the text of their saved tags.
        assertEquals(old.program().save().toString(), now.program().save().toString());
        assertEquals(List.of(0, "desk", "k", 9, 100), List.of(now.netId(), now.label(), now.key(), now.brightness(), now.radioFrequency()));
        assertNotNull(now.rednetLink);
        assertNotNull(now.radioLink);
    }

    @Test
    void job15ItemKeepsSettings() throws LuaException {
        lamp();
        call("setLabel", "desk");
        call("setGroup", "hall");
        call("setRemoteEnabled", false);
        call("setRadioFrequency", 100.0);
        call("setKey", "k");
        class_1799 stack = host.breakBlock(P);
        // The dropped item carries id, label, group, remote flag and radio frequency, but not the
        // key.
        assertEquals(new LightSettings(0, "desk", "hall", false, 100), stack.method_57824(ModContent.LIGHT_SETTINGS));
        assertEquals(List.of("Programmable Neon Lamp", "Light ID: 0", "Label: desk", "Group: hall", "Radio frequency: 100"), host.tooltip(stack));
        // Placing the item brings every carried setting back, reconnects the radio, and leaves the
        // light with no key.
        LightBlockEntity placed = (LightBlockEntity) host.placeItem(Q);
        assertEquals(List.of(0, "desk", "hall", false, 100), List.of(placed.netId(), placed.label(), placed.group(), placed.remoteEnabled(), placed.radioFrequency()));
        assertNotNull(placed.radioLink);
        assertNull(placed.key());
    }

    @Test
    void job16ClientView() throws LuaException {
        lamp();
        call("setKey", "k");
        call("setColor", "red");
        // The client-side copy shows the colour but holds no key.
        LightBlockEntity copy = (LightBlockEntity) host.client.method_8321(P);
        assertEquals(0xCC4C4C, copy.sample().rgb());
        assertNull(copy.key());
        String atlas = "(minecraft:textures/atlas/blocks.png) cccyberishlights:block/programmable_neon_lamp";
        List<String> lit = host.render(P, 0);
        assertTrue(lit.contains("eyes" + atlas + " up tint 1 colour 1.000 1.000 1.000 light F000F0"), lit::toString);
        // The tinted quad's colour is red 0xCC4C4C divided by 255: 204/255 = 0.800 and 76/255 =
        // 0.298. Alongside it an untinted white quad in the eyes layer uses light F000F0.
        assertTrue(lit.contains("entity_cutout" + atlas + " up tint 0 colour 0.800 0.298 0.298 light F000F0"), lit::toString);
        call("turnOff");
        List<String> dark = host.render(P, 0);
        // Switched off, six lines are drawn, among them the _off texture with light 0, still
        // tinted red.
        assertEquals(6, dark.size());
        assertTrue(dark.contains("entity_cutout" + atlas + "_off up tint 0 colour 0.800 0.298 0.298 light 0"), dark::toString);
    }

    @Test
    void job17CreativeTab() {
        // Lamp first, then lantern, in this order.
        assertEquals(List.of(ModContent.LAMP_ITEM, ModContent.LANTERN_ITEM), host.tab());
    }
}
