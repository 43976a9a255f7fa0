/*
 * Unit tests for RemoteCommand on a lamp block entity built directly, with no host or level; light
 * gives it net id 3 and the given label and group. They fix how fromMap reads a Lua table, which
 * targets address a light, and how the light's key and remote flag guard run.
 */
package dev.eml.cccyberishlights.net;

import static org.junit.jupiter.api.Assertions.*;

import dan200.computercraft.api.lua.LuaException;

import dev.eml.cccyberishlights.ModContent;
import dev.eml.cccyberishlights.block.LightBlockEntity;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2338;

import org.junit.jupiter.api.Test;

class RemoteCommandTest {
    static LightBlockEntity light(String label, String group) {
        LightBlockEntity be = new LightBlockEntity(new class_2338(0, 0, 0), ModContent.LAMP.method_9564());
        be.setNetId(3);
        be.setLabel(label);
        be.setGroup(group);
        return be;
    }

    @Test
    void readsNamedAndPositionalMaps() {
        // Args keyed 1.0 and 3.0 become a three-entry list with null at position 2, and the string
        // key "x" is left out.
        RemoteCommand c = RemoteCommand.fromMap(Map.of("method", "setColor", "args", Map.of(1.0, "red", 3.0, 2.0, "x", 1.0),
                "key", "k", "id", 5.0, "target", "desk"));
        assertEquals(new RemoteCommand("setColor", Arrays.asList("red", null, 2.0), "desk", "k", 5.0), c);
        // With no "method" key the name comes from position 1.0, and a key that is not a string,
        // such as 9.0, is read as null.
        assertEquals(new RemoteCommand("turnOn", List.of(), null, null, null), RemoteCommand.fromMap(Map.of(1.0, "turnOn", "key", 9.0)));
        assertNull(RemoteCommand.fromMap(Map.of("method", 4.0)));
        // An arg at position 100 still gives only 64 entries.
        assertEquals(64, RemoteCommand.fromMap(Map.of("method", "m", "args", Map.of(100.0, "x"))).args().size());
    }

    @Test
    void addressesByTarget() {
        LightBlockEntity be = light("desk", "hall");
        for (Object hit : new Object[]{"*", 3.0, 3, "#3", "desk", "hall", "group:hall"}) {
            assertTrue(new RemoteCommand("m", List.of(), hit, null, null).addresses(be), hit.toString());
        }
        assertTrue(new RemoteCommand("m", List.of(), null, null, null).addresses(be));
        for (Object miss : new Object[]{4.0, "#4", "#x", "group:desk", "other", true}) {
            assertFalse(new RemoteCommand("m", List.of(), miss, null, null).addresses(be), miss.toString());
        }
        LightBlockEntity bare = light("", "");
        // Empty target strings must not match a light whose label and group are empty.
        assertFalse(new RemoteCommand("m", List.of(), "group:", null, null).addresses(bare));
        assertFalse(new RemoteCommand("m", List.of(), "", null, null).addresses(bare));
    }

    @Test
    void keyAndRemoteFlagGuardRun() throws LuaException {
        LightBlockEntity be = light("desk", "");
        RemoteCommand noKey = new RemoteCommand("getLabel", List.of(), null, null, null);
        RemoteCommand withKey = new RemoteCommand("getLabel", List.of(), null, "k", null);
        assertTrue(noKey.keyAccepted(be) && withKey.keyAccepted(be));
        be.setKey("k");
        assertFalse(noKey.keyAccepted(be));
        assertEquals("wrong key", assertThrows(LuaException.class, () -> noKey.run(be)).getMessage());
        assertArrayEquals(new Object[]{"desk"}, withKey.run(be));
        // Even the right key fails once remote control is disabled on the light.
        be.setRemote(false);
        assertEquals("remote control is disabled on this light", assertThrows(LuaException.class, () -> withKey.run(be)).getMessage());
    }
}
