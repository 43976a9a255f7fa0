/* Stand-in for Minecraft's Formatting: the one the mod uses. */
package net.minecraft;

public enum class_124 {
    field_1080
}
