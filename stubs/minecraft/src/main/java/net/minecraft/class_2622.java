/* Stand-in for Minecraft's BlockEntityUpdateS2CPacket: a block entity's update tag on its way to the client. */
package net.minecraft;

public record class_2622(class_2338 pos, class_2487 tag) implements class_2596<class_2602> {
    public static class_2622 method_38585(class_2586 blockEntity) {
        return new class_2622(blockEntity.method_11016(), blockEntity.method_16887(null));
    }

    @Override
    public void method_11054(class_2602 listener) {
        listener.method_11094(this);
    }
}
