/*
 * Stand-in for Minecraft's BlockEntity: a type, a position, the state of its block, the level it
 * is in and a removed flag; saved and loaded through method_11007/method_11014, sent to clients
 * through its update tag and packet, and carrying implicit data components in and out.
 */
package net.minecraft;

public abstract class class_2586 {
    private final class_2591<?> type;
    protected final class_2338 field_11867;
    protected class_1937 field_11863;
    private class_2680 state;
    private boolean removed;

    public class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
        this.type = type;
        this.field_11867 = pos;
        this.state = state;
    }

    public class_2591<?> method_11017() {
        return type;
    }

    public class_1937 method_10997() {
        return field_11863;
    }

    public void method_31662(class_1937 level) {
        field_11863 = level;
    }

    public class_2338 method_11016() {
        return field_11867;
    }

    public class_2680 method_11010() {
        return state;
    }

    public void method_31664(class_2680 state) {
        this.state = state;
    }

    public boolean method_11015() {
        return removed;
    }

    public void method_11012() {
        removed = true;
    }

    /** Marks the chunk as changed; the stand-in host saves a block entity whenever it reloads it. */
    public void method_5431() {
    }

    protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
    }

    protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
    }

    /** The full save, as the chunk stores it. */
    public final class_2487 method_38242(class_7225.class_7874 registries) {
        class_2487 tag = new class_2487();
        method_11007(tag, registries);
        return tag;
    }

    /** Loads a saved tag, or one sent by the server. */
    public final void method_58690(class_2487 tag, class_7225.class_7874 registries) {
        method_11014(tag, registries);
    }

    public class_2487 method_16887(class_7225.class_7874 registries) {
        return new class_2487();
    }

    public class_2596<class_2602> method_38235() {
        return null;
    }

    protected void method_57568(class_9473 input) {
    }

    protected void method_57567(class_9323.class_9324 builder) {
    }

    public void method_57569(class_2487 tag) {
    }

    /** The components a dropped item can copy from this block entity. */
    public final class_9323 method_57590() {
        class_9323.class_9324 builder = class_9323.method_57827();
        method_57567(builder);
        return builder.method_57838();
    }

    /** Takes the components of the item stack this block was placed from. */
    public final void method_58683(class_1799 stack) {
        method_57568(stack.method_57353());
    }

    public interface class_9473 {
        <T> T method_58694(class_9331<T> type);
    }
}
