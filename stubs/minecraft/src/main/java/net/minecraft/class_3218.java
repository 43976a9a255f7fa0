/* Stand-in for Minecraft's ServerWorld: a level of a server, which sends its block changes to the client's copy. */
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final class_1937 client;

    public class_3218(MinecraftServer server, class_1937 client) {
        super(false);
        this.server = server;
        this.client = client;
    }

    public MinecraftServer method_8503() {
        return server;
    }

    @Override
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        client.method_8652(pos, state, flags);
        return super.method_8652(pos, state, flags);
    }

    @Override
    public boolean method_8650(class_2338 pos, boolean move) {
        client.method_8650(pos, move);
        return super.method_8650(pos, move);
    }

    @Override
    public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
        // Applies the block entity's update packet to the client level at once, where the game
        // marks the block and sends it later to watching players.
        class_2586 be = method_8321(pos);
        class_2596<class_2602> packet = be == null ? null : be.method_38235();
        if (packet != null) packet.method_11054(client);
    }
}
