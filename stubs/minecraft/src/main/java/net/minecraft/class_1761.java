/* Stand-in for Minecraft's ItemGroup (creative tab); its entries are built through Fabric's ItemGroupEvents. */
package net.minecraft;

public final class class_1761 {
    private class_1761() {
    }
}
