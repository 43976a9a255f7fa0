/*
 * Stores one light's program, on/off state, brightness ceiling and dynamic-light flag, plus its
 * network identity: id, label, group, key, remote flag and radio frequency. From these it derives
 * the block's light level and the intensity the renderer shows. Visual setters go through
 * visualChanged, which on the server also sends a block update and adjusts the LIGHT property,
 * while identity setters only call method_5431. serverTick refreshes the light every other tick
 * while dynamic light is on. The full save holds everything, the client-sync tag holds only the
 * visual fields, and identity fields ride on the item as LightSettings.
 */
package dev.eml.cccyberishlights.block;

import dev.eml.cccyberishlights.LightSettings;
import dev.eml.cccyberishlights.ModContent;
import dev.eml.cccyberishlights.light.LightProgram;
import dev.eml.cccyberishlights.light.Palette;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_7225;
import net.minecraft.class_9323;

import org.jetbrains.annotations.Nullable;

/** Holds one light's program plus its network identity. Settings are synced into the stack via the
 *  data-component system (see {@link LightSettings}). */
public class LightBlockEntity extends class_2586 {
    private LightProgram program = LightProgram.solid(Palette.RGB[0], 0);
    private boolean on = true;
    private int brightness = 15; // 0..15 maximum brightness ceiling
    private boolean dynamicLight = false;
    /**
     * A negative id counts as unassigned; the client tooltip shows nothing for it.
     */
    private int netId = -1;
    private String label = "";
    private String group = ""; // "" = no group
    /**
     * Null means no key. Saving omits the tag entry, and loading turns a missing entry back into
     * null.
     */
    @Nullable
    private String key = null;
    private boolean remote = true;
    private int radioFrequency = -1; // -1 = radio receive disabled

    // Link objects for the rednet and radio bridges.
    @Nullable public Object rednetLink;
    @Nullable public Object radioLink;

    public LightBlockEntity(class_2338 pos, class_2680 state) {
        super(ModContent.LIGHT_BE, pos, state);
    }

    // ===== Live state =====

    public LightProgram program() {
        return program;
    }

    public boolean isOn() {
        return on;
    }

    public int brightness() {
        return brightness;
    }

    public boolean dynamicLight() {
        return dynamicLight;
    }

    public int netId() {
        return netId;
    }

    public String label() {
        return label;
    }

    public String group() {
        return group;
    }

    @Nullable
    public String key() {
        return key;
    }

    public boolean remoteEnabled() {
        return remote;
    }

    public int radioFrequency() {
        return radioFrequency;
    }

    /** In-world tick the program clock runs on. */
    public long now() {
        // With no level attached the clock reads 0, so a program samples at tick 0 until the
        // entity is placed.
        return field_11863 == null ? 0 : field_11863.method_8510();
    }

    public LightProgram.Sample sample() {
        return program.sample(now());
    }

    /** Intensity the light is currently showing, accounting for on/off and brightness. */
    public float shownIntensity(LightProgram.Sample s) {
        // Scales the sample by the ceiling, e.g. bright 0.5 at brightness 6 gives 0.5*6/15 = 0.2,
        // and at 15 gives 0.5; off always gives 0.
        return on ? s.bright() * brightness / 15f : 0f;
    }

    /** Light level the block should sit at right now. */
    public int targetLightLevel() {
        if (!on) return 0;
        // In static mode the level is simply the ceiling, whatever the program is doing.
        if (!dynamicLight) return brightness;
        // Dynamic mode follows the program, e.g. brightness 12 with bright 0.4 gives round(4.8) =
        // 5.
        return Math.round(brightness * sample().bright());
    }

    // ===== Mutation (all save; visual changes also sync) =====

    public void setProgram(LightProgram p) {
        this.program = p;
        visualChanged();
    }

    public void setOn(boolean v) {
        this.on = v;
        visualChanged();
    }

    public void setBrightness(int v) {
        this.brightness = v;
        visualChanged();
    }

    public void setDynamicLight(boolean v) {
        this.dynamicLight = v;
        visualChanged();
    }

    public void setLabel(String v) {
        this.label = v;
        method_5431();
    }

    public void setGroup(String v) {
        this.group = v;
        method_5431();
    }

    public void setKey(@Nullable String v) {
        this.key = v;
        method_5431();
    }

    public void setRemote(boolean v) {
        this.remote = v;
        method_5431();
    }

    public void setRadioFrequency(int v) {
        this.radioFrequency = v;
        method_5431();
        // Only the radio setter notifies ModContent, and only after the field is already updated,
        // so the callback sees the new frequency.
        ModContent.onRadioChanged(this);
    }

    public void setNetId(int v) {
        this.netId = v;
        method_5431();
    }

    private void visualChanged() {
        method_5431();
        // Runs only when a level is attached and field_9236 is false, the same flag that keeps the
        // block's ticker off.
        if (field_11863 != null && !field_11863.field_9236) {
            // Passes the unchanged state as both old and new, so nothing in the block changes; the
            // update only carries the new visual data out.
            field_11863.method_8413(field_11867, method_11010(), method_11010(), 2);
            updateLight();
        }
    }

    private void updateLight() {
        class_2680 state = method_11010();
        int target = targetLightLevel();
        // Skips states without the LIGHT property, and skips the write when the level already
        // matches, which avoids redundant state changes.
        if (field_11863 != null && state.method_28498(ProgrammableLight.LIGHT)
                && state.method_11654(ProgrammableLight.LIGHT) != target) {
            field_11863.method_8652(field_11867, state.method_11657(ProgrammableLight.LIGHT, target), 2);
        }
    }

    // ===== Ticking =====

    public static void serverTick(class_1937 level, class_2338 pos, class_2680 state, LightBlockEntity be) {
        // Only even ticks refresh the level, so in dynamic mode the block light can trail the
        // program by a tick.
        if (be.dynamicLight && (level.method_8510() & 1) == 0) {
            be.updateLight();
        }
    }

    // ===== NBT =====

    private void saveVisual(class_2487 tag) {
        tag.method_10566("program", program.save());
        tag.method_10556("on", on);
        tag.method_10569("brightness", brightness);
        tag.method_10556("dynamicLight", dynamicLight);
    }

    @Override
    protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11007(tag, registries);
        saveVisual(tag);
        tag.method_10569("netId", netId);
        tag.method_10582("label", label);
        tag.method_10582("group", group);
        if (key != null) tag.method_10582("key", key);
        tag.method_10556("remote", remote);
        tag.method_10569("radio", radioFrequency);
    }

    @Override
    protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11014(tag, registries);
        if (tag.method_10545("program")) program = LightProgram.load(tag.method_10562("program"));
        if (tag.method_10545("on")) on = tag.method_10577("on");
        // Clamped because the LIGHT property only accepts 0..15 and targetLightLevel returns
        // brightness unchanged in static mode, e.g. a stored 20 loads as 15 and -3 as 0.
        if (tag.method_10545("brightness")) brightness = Math.max(0, Math.min(15, tag.method_10550("brightness")));
        // Read without a presence check, so a tag lacking the key yields false.
        dynamicLight = tag.method_10577("dynamicLight");
        if (tag.method_10545("netId")) netId = tag.method_10550("netId");
        if (tag.method_10545("label")) label = tag.method_10558("label");
        if (tag.method_10545("group")) group = tag.method_10558("group");
        // Always reassigned, so loading a tag without a key clears any key set before.
        key = tag.method_10545("key") ? tag.method_10558("key") : null;
        if (tag.method_10545("remote")) remote = tag.method_10577("remote");
        if (tag.method_10545("radio")) radioFrequency = tag.method_10550("radio");
    }

    // ===== Client sync =====

    @Override
    public class_2487 method_16887(class_7225.class_7874 registries) {
        // Only visual fields go into this tag; the key and other identity fields are not sent to
        // clients this way.
        class_2487 tag = new class_2487();
        saveVisual(tag);
        return tag;
    }

    @Nullable
    @Override
    public class_2596<class_2602> method_38235() {
        return class_2622.method_38585(this);
    }

    // ===== Item <-> block data components =====

    @Override
    protected void method_57568(class_2586.class_9473 input) {
        super.method_57568(input);
        LightSettings s = input.method_58694(ModContent.LIGHT_SETTINGS);
        if (s != null) {
            // Applied only when the item carries LightSettings; otherwise the fields keep their
            // current values. The key is not part of LightSettings, so it never comes from the
            // item.
            netId = s.id();
            label = s.label();
            group = s.group();
            remote = s.remote();
            // Through the setter, so a light placed from its item tunes its radio at once.
            setRadioFrequency(s.radioFrequency());
        }
    }

    @Override
    protected void method_57567(class_9323.class_9324 builder) {
        super.method_57567(builder);
        // Builds the component from the current identity fields; visual state and the key are left
        // out.
        builder.method_57840(ModContent.LIGHT_SETTINGS,
                new LightSettings(netId, label, group, remote, radioFrequency));
    }

    @Override
    public void method_57569(class_2487 tag) {
        super.method_57569(tag);
        // These values are carried by the LIGHT_SETTINGS component instead.
        for (String k : new String[]{"netId", "label", "group", "remote", "radio"}) tag.method_10551(k);
    }
}
