/* Stand-in for Minecraft's ItemStack: an item and its data components. */
package net.minecraft;

public final class class_1799 {
    private final class_1792 item;
    private final class_9323 components;

    /**
     * No count here; Minecraft's ItemStack also carries one.
     */
    public class_1799(class_1792 item, class_9323 components) {
        this.item = item;
        this.components = components;
    }

    public class_1792 method_7909() {
        return item;
    }

    public class_9323 method_57353() {
        return components;
    }

    public <T> T method_57824(class_9331<T> type) {
        return components.method_58694(type);
    }
}
