/*
 * Sets up the client side. It registers the unlit lamp model so LightRenderer can fetch it, and
 * attaches LightRenderer to every light block entity. It also adds tooltip lines that show a
 * stack's LightSettings.
 */
package dev.eml.cccyberishlights.client;

import dev.eml.cccyberishlights.CCCyberishLights;
import dev.eml.cccyberishlights.LightSettings;
import dev.eml.cccyberishlights.ModContent;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_5616;

@Environment(EnvType.CLIENT)
public class CCCyberishLightsClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // LAMP_OFF is not tied to any block state, so this registration is what lets LightRenderer
        // load it by id.
        ModelLoadingPlugin.register(ctx -> ctx.addModels(LightRenderer.LAMP_OFF));

        class_5616.method_32144(ModContent.LIGHT_BE, LightRenderer::new);

        ItemTooltipCallback.EVENT.register((stack, context, type, lines) -> {
            LightSettings s = stack.method_57824(ModContent.LIGHT_SETTINGS);
            // Stacks without settings, or with a negative (unassigned) id, get no extra lines at
            // all.
            if (s == null || s.id() < 0) return;
            lines.add(class_2561.method_43469("tooltip.cccyberishlights.id", s.id()).method_27692(class_124.field_1080));
            if (!s.label().isEmpty()) {
                lines.add(class_2561.method_43469("tooltip.cccyberishlights.label", s.label())
                        .method_27692(class_124.field_1080));
            }
            if (!s.group().isEmpty()) {
                lines.add(class_2561.method_43469("tooltip.cccyberishlights.group", s.group())
                        .method_27692(class_124.field_1080));
            }
            // Only a frequency of 0 or more is shown, so the -1 "radio disabled" value produces no
            // line.
            if (s.radioFrequency() >= 0) {
                lines.add(class_2561.method_43469("tooltip.cccyberishlights.radio", s.radioFrequency())
                        .method_27692(class_124.field_1080));
            }
        });

        CCCyberishLights.LOG.debug("client ready");
    }
}
