/* Stand-in for Minecraft's VertexConsumer: takes a quad with its colour and light. */
package net.minecraft;

@FunctionalInterface
public interface class_4588 {
    void method_22919(class_4587.class_4665 pose, class_777 quad, float red, float green, float blue, float alpha, int light, int overlay);
}
