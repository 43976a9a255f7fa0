/* Stand-in for Minecraft's MutableText: a lang key, its arguments and a formatting. */
package net.minecraft;

public record class_5250(String key, Object[] args, class_124 formatting) implements class_2561 {
    public class_5250 method_27692(class_124 formatting) {
        return new class_5250(key, args, formatting);
    }
}
