/* Stand-in for ComputerCraft's PacketNetwork: hands each packet sent on it to every other receiver that it reaches. */
package dan200.computercraft.api.network;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class PacketNetwork {
    private final Set<PacketReceiver> receivers = new CopyOnWriteArraySet<>();

    public void addReceiver(PacketReceiver receiver) {
        receivers.add(receiver);
    }

    public void removeReceiver(PacketReceiver receiver) {
        receivers.remove(receiver);
    }

    /** Receivers in the sender's level get it within their range (any range if interdimensional), interdimensional ones in other levels too. */
    public void transmitInterdimensional(Packet packet) {
        PacketSender sender = packet.sender();
        for (PacketReceiver r : receivers) {
            if (r == sender) continue;
            if (r.getLevel() == sender.getLevel()) {
                double distance = r.getPosition().method_1022(sender.getPosition());
                if (r.isInterdimensional() || distance <= r.getRange()) r.receiveSameDimension(packet, distance);
            } else if (r.isInterdimensional()) {
                r.receiveDifferentDimension(packet);
            }
        }
    }
}
