/* Stand-in for Minecraft's BlockRenderManager: the model of a block state. */
package net.minecraft;

public final class class_776 {
    private final class_1092 models;

    public class_776(class_1092 models) {
        this.models = models;
    }

    public class_1087 method_3349(class_2680 state) {
        return models.forState(state);
    }
}
