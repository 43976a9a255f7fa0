/* Stand-in for Minecraft's MatrixStack; its Entry is the pose quads are drawn with. */
package net.minecraft;

public final class class_4587 {
    private final class_4665 entry = new class_4665();

    public class_4665 method_23760() {
        return entry;
    }

    public static final class class_4665 {
    }
}
