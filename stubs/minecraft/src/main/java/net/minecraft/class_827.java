/* Stand-in for Minecraft's BlockEntityRenderer. */
package net.minecraft;

public interface class_827<T extends class_2586> {
    void method_3569(T blockEntity, float partialTick, class_4587 pose, class_4597 buffers, int packedLight, int packedOverlay);

    /**
     * No default here; the game's renderer returns 64.
     */
    int method_33893();
}
