/*
 * Mod entry point: on initialization it hands all registration to ModContent, and it supplies the
 * shared logger and a helper that builds a class_2960 from MOD_ID and a path.
 */
package dev.eml.cccyberishlights;

import com.mojang.logging.LogUtils;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_2960;

import org.slf4j.Logger;

public class CCCyberishLights implements ModInitializer {

    public static final String MOD_ID = "cccyberishlights";
    public static final Logger LOG = LogUtils.getLogger();

    /**
     * Every registry key in this mod goes through here, so blocks, items and the component all
     * share the MOD_ID namespace.
     */
    public static class_2960 id(String path) {
        return class_2960.method_60655(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        ModContent.init();
    }
}
