/* Stand-in for Minecraft's server: here only the folder its world is saved in. */
package net.minecraft.server;

import java.nio.file.Path;

public class MinecraftServer {
    private final Path worldFolder;

    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder;
    }

    public Path getSavePath() {
        return worldFolder;
    }
}
