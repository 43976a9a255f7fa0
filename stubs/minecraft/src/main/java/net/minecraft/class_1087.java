/* Stand-in for Minecraft's BakedModel: its quads, by the face they are culled with (null for none). */
package net.minecraft;

import java.util.List;

@FunctionalInterface
public interface class_1087 {
    List<class_777> method_4707(class_2680 state, class_2350 face, class_5819 random);
}
