/* Stand-in for ComputerCraft's network Packet. */
package dan200.computercraft.api.network;

public record Packet(int channel, int replyChannel, Object payload, PacketSender sender) {
}
