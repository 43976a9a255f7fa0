/*
 * Checks LightBlockEntity persistence on an entity with no world. A full save and load brings
 * every setting back, and loading clamps the brightness. Three further saved forms are checked: an
 * empty tag, the client tag from method_16887, and a full save passed through method_57569.
 */
package dev.eml.cccyberishlights.block;

import static org.junit.jupiter.api.Assertions.*;

import dev.eml.cccyberishlights.ModContent;
import dev.eml.cccyberishlights.light.LightProgram;

import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_2487;

import org.junit.jupiter.api.Test;

class LightBlockEntityTest {
    static LightBlockEntity light() {
        return new LightBlockEntity(new class_2338(0, 0, 0), ModContent.LAMP.method_9564());
    }

    /**
     * Loading into a fresh entity keeps state from another entity from leaking in.
     */
    static LightBlockEntity loaded(class_2487 tag) {
        LightBlockEntity be = light();
        be.method_58690(tag, null);
        return be;
    }

    @Test
    void savesAndLoadsEverything() {
        LightBlockEntity be = light();
        be.setProgram(LightProgram.solid(0x123456, 5));
        be.setOn(false);
        be.setBrightness(9);
        be.setDynamicLight(true);
        be.setNetId(3);
        be.setLabel("desk");
        be.setGroup("hall");
        be.setKey("k");
        be.setRemote(false);
        be.setRadioFrequency(100);
        // A full save of every setting, loaded into a new entity.
        LightBlockEntity back = loaded(be.method_38242(null));
        assertEquals(be.program().save().toString(), back.program().save().toString());
        assertEquals(List.of(false, 9, true, 3, "desk", "hall", "k", false, 100), List.of(back.isOn(), back.brightness(),
                back.dynamicLight(), back.netId(), back.label(), back.group(), back.key(), back.remoteEnabled(), back.radioFrequency()));
    }

    @Test
    void loadClampsAndFillsMissingKeys() {
        class_2487 tag = new class_2487();
        // 20 clamps down to 15, and -3, written over the same key, clamps up to 0.
        tag.method_10569("brightness", 20);
        assertEquals(15, loaded(tag).brightness());
        tag.method_10569("brightness", -3);
        assertEquals(0, loaded(tag).brightness());
        LightBlockEntity be = light();
        be.setKey("k");
        be.setLabel("desk");
        be.setDynamicLight(true);
        // Loading an empty tag over a configured entity clears the key, turns dynamic light off,
        // switches the light on and sets the id to -1, yet the label "desk" stays.
        be.method_58690(new class_2487(), null);
        assertEquals(List.of("desk", false, true, -1), List.of(be.label(), be.dynamicLight(), be.isOn(), be.netId()));
        assertNull(be.key());
    }

    @Test
    void clientTagAndItemDataLeaveTheKeyAndIdentityOut() {
        LightBlockEntity be = light();
        be.setKey("k");
        be.setLabel("desk");
        class_2487 client = be.method_16887(null);
        assertTrue(client.method_10545("program") && client.method_10545("brightness"));
        // The client tag holds the program and brightness, but no key, label or id.
        assertFalse(client.method_10545("key") || client.method_10545("label") || client.method_10545("netId"));
        class_2487 saved = be.method_38242(null);
        be.method_57569(saved);
        // After method_57569, the saved tag has no label or radio, but still has the key.
        assertFalse(saved.method_10545("label") || saved.method_10545("radio"));
        assertTrue(saved.method_10545("key"));
    }
}
