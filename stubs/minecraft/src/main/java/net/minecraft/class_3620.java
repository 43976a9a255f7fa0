/* Stand-in for Minecraft's MapColor: the two colours the mod names. */
package net.minecraft;

public final class class_3620 {
    public static final class_3620 field_16003 = new class_3620();
    public static final class_3620 field_16022 = new class_3620();

    private class_3620() {
    }
}
