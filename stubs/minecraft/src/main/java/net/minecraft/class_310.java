/* Stand-in for Minecraft's client (MinecraftClient): its model manager and block render manager, set by the host. */
package net.minecraft;

public final class class_310 {
    private static final class_310 INSTANCE = new class_310();
    private class_1092 models;
    private class_776 blocks;

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public void setModels(class_1092 models) {
        this.models = models;
        this.blocks = new class_776(models);
    }

    public class_1092 method_1554() {
        return models;
    }

    public class_776 method_1541() {
        return blocks;
    }
}
