/* Stand-in for Minecraft's Text: a translatable text is a lang key and its arguments. */
package net.minecraft;

public interface class_2561 {
    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(key, args, null);
    }
}
