/*
 * Checks the two codecs of LightSettings: the JSON CODEC and the byte-buffer STREAM_CODEC each
 * give back an equal record after a round trip, and JSON with keys missing decodes to defaults.
 */
package dev.eml.cccyberishlights;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import org.junit.jupiter.api.Test;

class LightSettingsTest {
    static final LightSettings SETTINGS = new LightSettings(7, "desk", "hall", false, 100);

    @Test
    void bothCodecsRoundTrip() {
        assertEquals(SETTINGS, LightSettings.CODEC.decode(LightSettings.CODEC.encode(SETTINGS)));
        // The radio frequency is written under the key "radio".
        assertEquals(100, LightSettings.CODEC.encode(SETTINGS).getAsJsonObject().get("radio").getAsInt());
        ByteBuf buf = Unpooled.buffer();
        LightSettings.STREAM_CODEC.encode(buf, SETTINGS);
        assertEquals(SETTINGS, LightSettings.STREAM_CODEC.decode(buf));
        // Decoding reads exactly the bytes that encoding wrote.
        assertEquals(0, buf.readableBytes());
    }

    @Test
    void missingKeysTakeTheDefaults() {
        assertEquals(LightSettings.DEFAULT, LightSettings.CODEC.decode(new JsonObject()));
        // Only the label comes from the JSON. The id falls back to -1, the group to "", remote to
        // true and radio to -1.
        assertEquals(new LightSettings(-1, "desk", "", true, -1), LightSettings.CODEC.decode(JsonParser.parseString("{\"label\":\"desk\"}")));
    }
}
