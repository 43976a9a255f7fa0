/* Stand-in for Minecraft's BlockRenderType: drawn from the block model, or by the block-entity renderer. */
package net.minecraft;

public enum class_2464 {
    field_11458,
    field_11456
}
