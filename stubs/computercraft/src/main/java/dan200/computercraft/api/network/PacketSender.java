/* Stand-in for ComputerCraft's PacketSender: where a packet comes from. */
package dan200.computercraft.api.network;

import net.minecraft.class_1937;
import net.minecraft.class_243;

public interface PacketSender {
    class_1937 getLevel();

    class_243 getPosition();

    String getSenderID();
}
