/* Stand-in for the ComputerCraft API's entry point: numbered save folders and the wireless network of a server. */
package dan200.computercraft.api;

import dan200.computercraft.api.network.PacketNetwork;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;

public final class ComputerCraftAPI {
    private static final Map<MinecraftServer, PacketNetwork> NETWORKS = new WeakHashMap<>();

    private ComputerCraftAPI() {
    }

    /** Makes the next numbered folder under computercraft/{path} in the world folder and returns its number. */
    public static synchronized int createUniqueNumberedSaveDir(MinecraftServer server, String path) {
        Path dir = server.getSavePath().resolve("computercraft").resolve(path);
        try (Stream<Path> taken = Files.exists(dir) ? Files.list(dir) : Stream.empty()) {
            int next = taken.map(p -> p.getFileName().toString()).filter(n -> n.matches("\\d+"))
                    .mapToInt(Integer::parseInt).max().orElse(-1) + 1;
            Files.createDirectories(dir.resolve(Integer.toString(next)));
            return next;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized PacketNetwork getWirelessNetwork(MinecraftServer server) {
        return NETWORKS.computeIfAbsent(server, s -> new PacketNetwork());
    }
}
