/* Stand-in for Fabric API's ServerBlockEntityEvents: a block entity loaded into or unloaded from a server level. */
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2586;
import net.minecraft.class_3218;

public final class ServerBlockEntityEvents {
    public static final Event<Load> BLOCK_ENTITY_LOAD = new Event<>(all -> (be, level) -> all.forEach(l -> l.onLoad(be, level)));
    public static final Event<Unload> BLOCK_ENTITY_UNLOAD = new Event<>(all -> (be, level) -> all.forEach(l -> l.onUnload(be, level)));

    private ServerBlockEntityEvents() {
    }

    public interface Load {
        void onLoad(class_2586 blockEntity, class_3218 level);
    }

    public interface Unload {
        void onUnload(class_2586 blockEntity, class_3218 level);
    }
}
