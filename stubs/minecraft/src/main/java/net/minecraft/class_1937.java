/*
 * Stand-in for Minecraft's World: block states and block entities by position and the game time.
 * A client level applies the block entity updates the server sends it.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_1937 implements class_2602 {
    public final boolean field_9236;
    private final Map<class_2338, class_2680> states = new HashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new LinkedHashMap<>();
    private long time;

    public class_1937(boolean client) {
        this.field_9236 = client;
    }

    public long method_8510() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /** The block state there, or null for air. */
    public class_2680 method_8320(class_2338 pos) {
        return states.get(pos);
    }

    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    public List<class_2586> blockEntities() {
        return new ArrayList<>(blockEntities.values());
    }

    public void method_8438(class_2586 blockEntity) {
        blockEntity.method_31662(this);
        blockEntities.put(blockEntity.method_11016(), blockEntity);
    }

    /** Sets the state; a block entity of the same block stays and is handed the new state. */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        class_2680 old = states.put(pos, state);
        class_2586 be = blockEntities.get(pos);
        if (be != null && old != null && old.method_26204() == state.method_26204()) be.method_31664(state);
        else if (be != null) blockEntities.remove(pos).method_11012();
        return true;
    }

    /** Removes the block and its block entity. */
    public boolean method_8650(class_2338 pos, boolean move) {
        states.remove(pos);
        blockEntities.remove(pos);
        return true;
    }

    /** Tells the clients that the block changed; a client level has no one to tell. */
    public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
    }

    @Override
    public void method_11094(class_2622 packet) {
        class_2586 be = blockEntities.get(packet.pos());
        if (be != null) be.method_58690(packet.tag(), null);
    }
}
