/* Stand-in for ComputerCraft's PacketReceiver: an endpoint on a network. */
package dan200.computercraft.api.network;

import net.minecraft.class_1937;
import net.minecraft.class_243;

public interface PacketReceiver {
    class_1937 getLevel();

    class_243 getPosition();

    double getRange();

    boolean isInterdimensional();

    void receiveSameDimension(Packet packet, double distance);

    void receiveDifferentDimension(Packet packet);
}
