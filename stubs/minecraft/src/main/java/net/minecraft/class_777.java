/* Stand-in for Minecraft's BakedQuad: the model face it was baked from and its tint index. */
package net.minecraft;

public record class_777(String model, class_2350 face, int tintIndex) {
    public int method_3359() {
        return tintIndex;
    }

    @Override
    public String toString() {
        return model + " " + face + " tint " + tintIndex;
    }
}
