/* Stand-in for Cyberish Lights' neon lantern: a plain block on the properties it is given. */
package net.din37r.cyberishlights.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.class_2248;
import net.minecraft.class_4970;

public class NeonLantern extends class_2248 {
    public static final MapCodec<NeonLantern> CODEC = method_54094(NeonLantern::new);

    public NeonLantern(class_4970.class_2251 properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends class_2248> method_53969() {
        return CODEC;
    }
}
