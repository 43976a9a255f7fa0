/*
 * Feeds text and JSON radio payloads to RadioMessages.parse and compares the RemoteCommand it
 * returns, whose fields are method, args, target, key and id in that order. Each malformed input
 * checked here gives null instead of throwing.
 */
package dev.eml.cccyberishlights.compat;

import static org.junit.jupiter.api.Assertions.*;

import dev.eml.cccyberishlights.net.RemoteCommand;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class RadioMessagesTest {
    @Test
    void readsTextCommands() {
        // Surrounding spaces are dropped, and a numeric target is read as the double 3.0.
        assertEquals(new RemoteCommand("setColor", List.of("red"), 3.0, null, null), RadioMessages.parse("  3 setColor red "));
        // "*" gives a null target. A quoted "5" stays a string, a bare 5 becomes 5.0, true, false
        // and nil become Java values, and a quoted "a b" is one argument.
        assertEquals(new RemoteCommand("fade", Arrays.asList("5", 5.0, true, false, null, "a b"), null, null, null),
                RadioMessages.parse("* fade \"5\" 5 true false nil \"a b\""));
        // "" gives an empty argument, and a quote left open runs to the end of the text.
        assertEquals(new RemoteCommand("setLabel", List.of("", "my desk"), "desk", null, null), RadioMessages.parse("desk setLabel \"\" \"my desk"));
        assertEquals(new RemoteCommand("turnOn", List.of(), "my desk", null, null), RadioMessages.parse("\"my desk\" turnOn"));
        // These are refused: empty or blank text, a single word, a method with a hyphen, and a
        // number in place of the method.
        for (String bad : List.of("", "   ", "solo", "desk set-color red", "desk 42")) assertNull(RadioMessages.parse(bad), bad);
    }

    @Test
    void readsJsonCommands() {
        assertEquals(new RemoteCommand("setColor", Arrays.asList("red", null, 3.0), "desk", "k", 1.0),
                RadioMessages.parse("{\"method\":\"setColor\",\"args\":[\"red\",null,3],\"target\":\"desk\",\"key\":\"k\",\"id\":1}"));
        // Unknown keys are ignored, and args given as an object still lets the method through.
        assertEquals("turnOn", RadioMessages.parse("{\"1\":\"x\",\"method\":\"turnOn\",\"args\":{\"a\":1}}").method());
        // Refused: broken JSON, a missing method, an array at the top, and a method that isn't a
        // string.
        for (String bad : List.of("{bad json", "{\"args\":[]}", "[1,2]", "{\"method\":{}}")) assertNull(RadioMessages.parse(bad), bad);
    }
}
