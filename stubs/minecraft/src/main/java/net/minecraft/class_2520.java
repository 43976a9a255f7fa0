/* Stand-in for Minecraft's NbtElement: what a compound tag can hold besides plain values. */
package net.minecraft;

public interface class_2520 {
}
