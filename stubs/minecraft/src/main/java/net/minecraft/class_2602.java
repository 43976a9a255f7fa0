/* Stand-in for Minecraft's ClientPlayPacketListener: what the client does with a block entity update. */
package net.minecraft;

public interface class_2602 {
    void method_11094(class_2622 packet);
}
