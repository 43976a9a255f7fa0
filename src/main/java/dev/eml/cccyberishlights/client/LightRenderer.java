/*
 * Draws each light block entity every frame from a baked model, tinted by the program sampled at
 * the world tick plus partial tick, so animation moves smoothly between ticks. The shown intensity
 * decides whether the light counts as lit, and that choice picks the model, the tint scale and the
 * light value used. Quads are then split by tint index between a glow buffer and the colored
 * buffer.
 */
package dev.eml.cccyberishlights.client;

import dev.eml.cccyberishlights.CCCyberishLights;
import dev.eml.cccyberishlights.ModContent;
import dev.eml.cccyberishlights.block.LightBlockEntity;
import dev.eml.cccyberishlights.light.LightProgram;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.model.loading.v1.FabricBakedModelManager;
import net.minecraft.class_1059;
import net.minecraft.class_1087;
import net.minecraft.class_1921;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_4722;
import net.minecraft.class_5614;
import net.minecraft.class_5819;
import net.minecraft.class_777;
import net.minecraft.class_827;

/** Renders each programmable light's model tinted by its program color. Quads with tint index 1
 *  are drawn as a fullbright glow; all other quads take the program color. While dark, the lamp
 *  uses its dedicated unlit model instead of the block model. */
@Environment(EnvType.CLIENT)
public class LightRenderer implements class_827<LightBlockEntity> {
    /** Extra model drawn for the lamp while it is dark. */
    public static final class_2960 LAMP_OFF = CCCyberishLights.id("block/programmable_neon_lamp_off");

    /**
     * The trailing null also fetches quads that are not tied to any face.
     */
    private static final class_2350[] FACES = {
            class_2350.field_11033, class_2350.field_11036, class_2350.field_11043,
            class_2350.field_11035, class_2350.field_11039, class_2350.field_11034, null};

    private final class_5819 random = class_5819.method_43047();

    public LightRenderer(class_5614.class_5615 ctx) {
    }

    @Override
    public void method_3569(LightBlockEntity be, float partialTick, class_4587 pose, class_4597 buffers,
                       int packedLight, int packedOverlay) {
        // With no level there is no clock to sample, so nothing is drawn.
        if (be.method_10997() == null) {
            return;
        }
        class_2680 state = be.method_11010();
        LightProgram.Sample s = be.program().sample((double) be.method_10997().method_8510() + partialTick);
        float intensity = be.shownIntensity(s); // 0..1, accounts for the brightness setting
        // Intensities at or below 0.004 count as dark, which switches the model, tint and lighting
        // below.
        boolean lit = intensity > 0.004F;
        boolean lamp = state.method_27852(ModContent.LAMP); // we are the programmable-neon lamp
        class_310 mc = class_310.method_1551();
        // The lamp shows its dedicated unlit model while dark.
        class_1087 model = lamp && !lit
                ? ((FabricBakedModelManager) mc.method_1554()).getModel(LAMP_OFF)
                : mc.method_1541().method_3349(state);
        // If the model lookup yields nothing, the light is skipped rather than drawn partly.
        if (model == null) {
            return;
        }
        // Unpacks 0xRRGGBB into 0..1 channels, e.g. 0xFF8000 gives r 1, g 128/255 ≈ 0.502, b 0.
        float r = ((s.rgb() >> 16) & 0xFF) / 255f;
        float g = ((s.rgb() >> 8) & 0xFF) / 255f;
        float b = (s.rgb() & 0xFF) / 255f;
        // When lit the color is scaled by intensity, e.g. intensity 0.5 halves each channel. A
        // dark non-lamp keeps 35% of its color so it still shows; a dark lamp uses full color on
        // its unlit model.
        float baseTint = lit ? intensity : (lamp ? 1f : 0.35f); // scale for program-colored quads
        // A dark non-lamp gets 0, so its glow quads are skipped and the glow buffer is never
        // requested.
        float emitScale = lit ? intensity : (lamp ? 1f : 0f); // tintindex 1: glow quads
        // Lit lights ignore world lighting and use full packed light; dark ones take the light
        // level at their position.
        int light = lit ? 0xF000F0 : packedLight;

        class_4588 mask = buffers.getBuffer(class_4722.method_24074());
        class_4588 glow = emitScale > 0 ? buffers.getBuffer(class_1921.method_23026(class_1059.field_5275)) : null;

        class_4587.class_4665 p = pose.method_23760();
        for (class_2350 d : FACES) {
            // Reseeding with a constant before each face keeps random model choices the same every
            // frame, so the quads don't flicker.
            random.method_43052(42L);
            for (class_777 q : model.method_4707(state, d, random)) {
                if (q.method_3359() == 1) {
                    if (glow != null) {
                        // Glow quads ignore the program color and use a grey level set by
                        // emitScale.
                        glow.method_22919(p, q, emitScale, emitScale, emitScale, 1f, 0xF000F0,
                                class_4608.field_21444);
                    }
                } else {
                    mask.method_22919(p, q, r * baseTint, g * baseTint, b * baseTint, 1f, light,
                            class_4608.field_21444);
                }
            }
        }
    }

    @Override
    public int method_33893() {
        return 256;
    }
}
