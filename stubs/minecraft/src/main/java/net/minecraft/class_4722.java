/* Stand-in for Minecraft's TexturedRenderLayers: the cutout layer on the block atlas. */
package net.minecraft;

public final class class_4722 {
    private class_4722() {
    }

    public static class_1921 method_24074() {
        return new class_1921("entity_cutout(" + class_1059.field_5275 + ")");
    }
}
