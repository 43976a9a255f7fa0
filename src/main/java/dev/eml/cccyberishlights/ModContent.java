/*
 * Registers two light blocks, their block items, a LightSettings data component and one block
 * entity type shared by both blocks, all as static fields that run when the class is first loaded.
 * init() then wires the runtime hooks: it adds the items to a creative tab, exposes each light's
 * block entity as a ComputerCraft peripheral, and attaches or detaches lights as server block
 * entities load and unload. Whether Classic Peripherals is present is checked once into RADIO, and
 * RadioBridge is only called when that flag is set.
 */
package dev.eml.cccyberishlights;

import dan200.computercraft.api.ComputerCraftAPI;
import dan200.computercraft.api.peripheral.PeripheralLookup;

import dev.eml.cccyberishlights.api.LightPeripheral;
import dev.eml.cccyberishlights.block.LightBlockEntity;
import dev.eml.cccyberishlights.block.ProgrammableLampBlock;
import dev.eml.cccyberishlights.block.ProgrammableLanternBlock;
import dev.eml.cccyberishlights.block.ProgrammableLight;
import dev.eml.cccyberishlights.compat.RadioBridge;
import dev.eml.cccyberishlights.net.MainThread;
import dev.eml.cccyberishlights.net.RednetLink;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerBlockEntityEvents;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1747;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3620;
import net.minecraft.class_4970;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9331;

public final class ModContent {

    /**
     * The luminance lambda reads ProgrammableLight.LIGHT from each state, so the light this block
     * gives off follows that state property.
     */
    public static final class_2248 LAMP = class_2378.method_10230(class_7923.field_41175,
            CCCyberishLights.id("programmable_neon_lamp"), new ProgrammableLampBlock(
            class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16003)
                    .method_9632(2.5F)
                    .method_29292()
                    .method_9626(class_2498.field_17734)
                    .method_9631(s -> s.method_11654(ProgrammableLight.LIGHT))
    ));
        
    /**
     * Built like LAMP with the same LIGHT lambda, but with a higher strength value (3.5 against
     * 2.5), a different colour constant and two extra builder calls.
     */
    public static final class_2248 LANTERN = class_2378.method_10230(class_7923.field_41175,
            CCCyberishLights.id("programmable_neon_lantern"), new ProgrammableLanternBlock(
            class_4970.class_2251.method_9637()
                    .method_31710(class_3620.field_16022)
                    .method_9632(3.5F)
                    .method_29292()
                    .method_9626(class_2498.field_17734)
                    .method_9631(s -> s.method_11654(ProgrammableLight.LIGHT))
                    .method_22488()
                    .method_51369()));

    /**
     * Carries LightSettings on item stacks, using the record's CODEC for saved data and
     * STREAM_CODEC for the byte form.
     */
    public static final class_9331<LightSettings> LIGHT_SETTINGS = class_2378.method_10230(
            class_7923.field_49658,
            CCCyberishLights.id("light_settings"),
            class_9331.<LightSettings>method_57873()
                    .method_57881(LightSettings.CODEC)
                    .method_57882(LightSettings.STREAM_CODEC)
                    .method_57880()
    );
            
    /**
     * Uses the same id as its block, and static field order ensures LAMP is already registered
     * when this item is built.
     */
    public static final class_1792 LAMP_ITEM = class_2378.method_10230(class_7923.field_41178,
            CCCyberishLights.id("programmable_neon_lamp"),
            new class_1747(LAMP, new class_1792.class_1793()));
            
    public static final class_1792 LANTERN_ITEM = class_2378.method_10230(class_7923.field_41178,
            CCCyberishLights.id("programmable_neon_lantern"),
            new class_1747(LANTERN, new class_1792.class_1793()));

    /**
     * One type serves both blocks, so LightBlockEntity must work for either; it is declared after
     * LAMP and LANTERN because the builder needs them.
     */
    public static final class_2591<LightBlockEntity> LIGHT_BE = class_2378.method_10230(
            class_7923.field_41181,
            CCCyberishLights.id("programmable_light"),
            FabricBlockEntityTypeBuilder.create(LightBlockEntity::new, LAMP, LANTERN).build());
    /**
     * Read once when the class loads; everything in this class relies on this flag instead of
     * asking the loader again.
     */
    private static final boolean RADIO = FabricLoader.getInstance().isModLoaded("classicperipherals");

    private ModContent() {
    }

    public static void init() {
        // The tab key lives in the "cyberishlights" namespace, not MOD_ID, so the two items are
        // only added when that tab's entries are built.
        class_5321<class_1761> tab = class_5321.method_29179(
                class_7924.field_44688, class_2960.method_60655("cyberishlights", "cyberishlights_tab"));
        ItemGroupEvents.modifyEntriesEvent(tab).register(e -> {
            e.method_45421(LAMP_ITEM);
            e.method_45421(LANTERN_ITEM);
        });

        // The side argument is ignored: every side yields a new LightPeripheral wrapping the same
        // block entity.
        PeripheralLookup.get().registerForBlockEntity((light, side) -> new LightPeripheral(light), LIGHT_BE);

        // These are server-side events, so ids, rednet attachment and radio tuning are only
        // handled for server block entities.
        ServerBlockEntityEvents.BLOCK_ENTITY_LOAD.register((be, level) -> {
            if (be instanceof LightBlockEntity light) onLoad(light, level);
        });
        ServerBlockEntityEvents.BLOCK_ENTITY_UNLOAD.register((be, level) -> {
            if (be instanceof LightBlockEntity light) onUnload(light);
        });

        MainThread.init();
        // MainThread is always initialized; RadioBridge only when RADIO is true.
        if (RADIO) RadioBridge.init();
    }

    private static void onLoad(LightBlockEntity light, class_3218 level) {
        // A negative id means unassigned, as in DEFAULT; the first load draws a number from the
        // same numbered "computer" save directories that ComputerCraft uses, and later loads keep
        // the stored id.
        if (light.netId() < 0) light.setNetId(ComputerCraftAPI.createUniqueNumberedSaveDir(level.method_8503(), "computer"));
        // Runs after the id is settled, so the light being attached already carries its final
        // netId.
        RednetLink.attach(light);
        if (RADIO) RadioBridge.update(light);
    }

    /**
     * Mirrors onLoad: it detaches from rednet and, with RADIO, from the radio bridge, but leaves
     * the assigned net id alone.
     */
    private static void onUnload(LightBlockEntity light) {
        RednetLink.detach(light);
        if (RADIO) RadioBridge.detach(light);
    }

    /** Re-tunes the radio of a loaded server-side light, if Classic Peripherals is installed. */
    public static void onRadioChanged(LightBlockEntity light) {
        // The three checks on the level and the block entity decide whether this light is in a
        // level, on the server side and still loaded; if any fails, the bridge is not called.
        if (RADIO && light.method_10997() != null && !light.method_10997().field_9236 && !light.method_11015()) {
            RadioBridge.update(light);
        }
    }
}
