/* Stand-in for Minecraft's RenderLayer, known by its name. */
package net.minecraft;

public record class_1921(String name) {
    /** The emissive layer, drawn without shading. */
    public static class_1921 method_23026(class_2960 texture) {
        return new class_1921("eyes(" + texture + ")");
    }

    @Override
    public String toString() {
        return name;
    }
}
