/*
 * Tests how a lamp placed at (0, 64, 0) in a fresh host reacts to rednet traffic on the server's
 * wireless network. send hand-builds a rednet payload from computer 100, transmits it and ticks
 * once before the test asserts on the light. The lookup test instead uses the host's rednet helper
 * and counts the replies that computer 100 receives.
 */
package dev.eml.cccyberishlights.net;

import static org.junit.jupiter.api.Assertions.*;

import dan200.computercraft.api.ComputerCraftAPI;
import dan200.computercraft.api.network.Packet;
import dan200.computercraft.api.network.PacketSender;

import dev.eml.cccyberishlights.ModContent;
import dev.eml.cccyberishlights.block.LightBlockEntity;

import example.host.ExampleHost;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RednetLinkTest {
    static final Map<String, Object> OFF = Map.of("method", "turnOff");
    static final Map<String, Object> LOOKUP = Map.of("sType", "lookup", "sProtocol", RednetLink.PROTOCOL);

    @TempDir
    Path world;
    ExampleHost host;
    LightBlockEntity light;

    @BeforeEach
    void start() {
        host = new ExampleHost(world);
        light = (LightBlockEntity) host.place(new class_2338(0, 64, 0), ModContent.LAMP);
    }

    /** Computer 100 sends a rednet packet as it is given, then the server ticks. */
    void send(int channel, double messageId, Double recipient, String protocol, Map<?, ?> message) {
        // A mutable copy is needed because Map.of rejects put. nRecipient is added only when
        // given, so a null recipient sends a payload without that key.
        Map<String, Object> payload = new HashMap<>(Map.of("nMessageID", messageId, "nSender", 100.0, "sProtocol", protocol, "message", message));
        if (recipient != null) payload.put("nRecipient", recipient);
        ComputerCraftAPI.getWirelessNetwork(host.server).transmitInterdimensional(new Packet(channel, 100, payload, new PacketSender() {
            @Override public class_1937 getLevel() { return host.level; }
            @Override public class_243 getPosition() { return new class_243(0, 0, 0); }
            @Override public String getSenderID() { return "computer_100"; }
        }));
        host.tick(1);
    }

    @Test
    void dropsPacketsForOthersAndRepeatedIds() {
        send(1, 1, 0.0, RednetLink.PROTOCOL, OFF);
        send(0, 2, 65500.0, RednetLink.PROTOCOL, OFF);
        send(0, 3, null, RednetLink.PROTOCOL, OFF);
        send(0, 4, 0.0, "other", OFF);
        send(65535, 5, null, RednetLink.PROTOCOL, Map.of("method", "turnOff", "target", "#9"));
        // None of these five packets may act: a wrong channel, recipient 65500, no recipient on
        // direct channel 0, protocol "other", and a broadcast targeted at "#9".
        assertTrue(light.isOn());
        send(0, 6, 0.0, RednetLink.PROTOCOL, OFF);
        assertFalse(light.isOn());
        light.setOn(true);
        // The light was turned back on by hand, so staying on shows that a repeat of message id 6
        // is dropped.
        send(0, 6, 0.0, RednetLink.PROTOCOL, OFF);
        assertTrue(light.isOn());
        // Unlike message 3, a broadcast on 65535 needs no nRecipient to act.
        send(65535, 7, null, RednetLink.PROTOCOL, OFF);
        assertFalse(light.isOn());
    }

    @Test
    void answersOnlyLookupsForItsProtocol() {
        assertEquals(1, host.rednet(100, null, "dns", LOOKUP).size());
        assertEquals(0, host.rednet(100, null, "dns", Map.of("sType", "lookup", "sProtocol", "other")).size());
        assertEquals(0, host.rednet(100, null, "dns", Map.of("sType", "register", "sProtocol", RednetLink.PROTOCOL)).size());
        light.setRemote(false);
        assertEquals(0, host.rednet(100, null, "dns", LOOKUP).size());
    }
}
