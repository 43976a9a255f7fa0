/*
 * Connects one light block entity to the computercraft wireless network as both receiver and
 * sender. attach creates a link, registers it and stores it on the entity; detach unregisters it
 * and clears that reference. Incoming packets are filtered where they arrive by channel,
 * recipient, duplicate id and protocol. A dns lookup or a parsed RemoteCommand is then handed to
 * MainThread, and the task checks the light again, runs the command and answers through send.
 */
package dev.eml.cccyberishlights.net;

import dan200.computercraft.api.ComputerCraftAPI;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.network.Packet;
import dan200.computercraft.api.network.PacketNetwork;
import dan200.computercraft.api.network.PacketReceiver;
import dan200.computercraft.api.network.PacketSender;

import dev.eml.cccyberishlights.block.LightBlockEntity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_3218;

/** Network endpoint for one (placed) light: a {@link PacketReceiver} on the computercraft
 *  wireless network, receiving across any range and dimension. */
public final class RednetLink implements PacketReceiver, PacketSender {

  /** The rednet protocol this block speaks. */
  public static final String PROTOCOL = "cyberish_light";

  /**
   * A packet on this channel reaches every light, and later checks treat it as a broadcast.
   */
  static final int CHANNEL_BROADCAST = 65535;
  /**
   * Light ids are folded below this value to get a channel, so ids 65500 apart share a channel.
   */
  static final int MAX_ID_CHANNELS = 65500;

  private final LightBlockEntity be;
  private final PacketNetwork network;
  private final class_243 position;

  /** Remembers recently-seen message ids to drop duplicates. */
  private final Map<Double, Long> seen = new LinkedHashMap<>(16, 0.75f, false) {
    // Eviction follows insertion order, not access order, so once 256 newer ids arrive, an evicted
    // id is accepted again.
    protected boolean removeEldestEntry(Map.Entry<Double, Long> e) { return size() > 256; }
  };

  private RednetLink(LightBlockEntity be, PacketNetwork network) {
    this.be = be;
    this.network = network;
    // Computed once when the link is created and returned unchanged by getPosition.
    this.position = class_243.method_24953(be.method_11016());
  }

  /** Registers the light for receiving rednet messages. No-op if already attached or off the server. */
  public static void attach(LightBlockEntity be) {
    if (be.rednetLink != null) return;
    // Only a server level yields a wireless network, so a light in any other level is never
    // attached.
    if (!(be.method_10997() instanceof class_3218 level)) return;
    RednetLink link = new RednetLink(be, ComputerCraftAPI.getWirelessNetwork(level.method_8503()));
    link.network.addReceiver(link);
    be.rednetLink = link;
  }

  public static void detach(LightBlockEntity be) {
    if (be.rednetLink instanceof RednetLink link) link.network.removeReceiver(link);
    be.rednetLink = null;
  }

  // --- PacketReceiver ---

  @Override
  public class_1937 getLevel() { return be.method_10997(); }

  @Override
  public class_243 getPosition() { return position; }

  /** Irrelevant for interdimensional (always-delivered) messages, but required by the interface. */
  @Override
  public double getRange() { return Double.MAX_VALUE; }

  @Override
  public boolean isInterdimensional() { return true; }

  @Override
  public String getSenderID() { return "cccyberishlights:light_" + be.netId(); }

  @Override
  public void receiveSameDimension(Packet packet, double distance) { receive(packet); }

  @Override
  public void receiveDifferentDimension(Packet packet) { receive(packet); }

  private void receive(Packet packet) {
    if (packet.sender() == this) return; // ignore our own transmissions
    // A removed light unregisters itself on the next packet it sees and ignores that packet.
    if (be.method_11015()) { network.removeReceiver(this); return; }
    int id = be.netId();
    if (id < 0) return;

    int channel = packet.channel();
    boolean broadcast = channel == CHANNEL_BROADCAST;
    // Example: light id 70000 listens on channel 70000 % 65500 = 4500, and the nRecipient check
    // below tells it apart from light 4500.
    if (!broadcast && channel != id % MAX_ID_CHANNELS) return; // not addressed to us at the packet layer

    if (!(packet.payload() instanceof Map<?, ?> wrapper)) return;
    if (!(wrapper.get("nMessageID") instanceof Number msgId)) return;

    if (!broadcast) { // unicast additionally requires the payload recipient to match
      // Compared as doubles, so a recipient of 12.0 matches light 12.
      if (!(wrapper.get("nRecipient") instanceof Number r) || r.doubleValue() != id) return;
    }

    // duplicate suppression
    synchronized (seen) {
      // Ids are recorded before the protocol checks, so a message rejected later still takes one
      // of the 256 slots.
      if (seen.putIfAbsent(msgId.doubleValue(), 0L) != null) return;
    }

    Object sender = wrapper.get("nSender");
    // Without a numeric nSender, replies go to the packet's reply channel instead.
    int senderId = sender instanceof Number n ? n.intValue() : packet.replyChannel();
    Object protocol = wrapper.get("sProtocol");
    Object message = wrapper.get("message");
    if (!(message instanceof Map<?, ?> msg)) return;

    if ("dns".equals(protocol)) {
      if ("lookup".equals(msg.get("sType")) && PROTOCOL.equals(msg.get("sProtocol"))) {
        Object wanted = msg.get("sHostname");
        MainThread.submit(() -> {
          // Checked again on the server thread because the light may be removed or disabled before
          // the queue is emptied.
          if (be.method_11015() || !be.remoteEnabled()) return;
          String host = hostname();
          // A lookup without a hostname is answered by every enabled light; otherwise the name
          // must equal hostname().
          if (wanted == null || wanted.equals(host)) {
            Map<String, Object> reply = new HashMap<>();
            reply.put("sType", "lookup response");
            reply.put("sHostname", host);
            reply.put("sProtocol", PROTOCOL);
            send(senderId, reply, "dns");
          }
        });
      }
      return;
    }

    if (!PROTOCOL.equals(protocol)) return;
    RemoteCommand cmd = RemoteCommand.fromMap(msg);
    if (cmd == null) return;
    // a broadcast is fire-and-forget unless the sender asks for a reply
    boolean wantReply = !broadcast || Boolean.TRUE.equals(msg.get("reply"));
    // all light work happens on the server thread
    MainThread.submit(() -> {
      if (be.method_11015()) return;
      if (broadcast) {
        // Broadcasts that miss this light, or hit a disabled or keyed one, are skipped without a
        // reply; unicast instead relies on run, which throws, so the error goes back in the reply.
        if (!cmd.addresses(be)) return;             // not addressed to this light
        if (!be.remoteEnabled() || !cmd.keyAccepted(be)) return; // broadcasts silently skip disabled or keyed lights
      }
      Map<String, Object> reply = new HashMap<>();
      // The caller's request id is echoed so it can match replies; with no id the field is just
      // true.
      reply.put("reply", cmd.requestId() == null ? Boolean.TRUE : cmd.requestId());
      reply.put("method", cmd.method());
      reply.put("light", be.netId());
      try {
        Object[] result = cmd.run(be);
        reply.put("ok", true);
        Map<Integer, Object> res = new HashMap<>();
        // Results become a 1-based map with nulls left out, and n keeps the full length; {"a",
        // null, 3} gives {1="a", 3=3} with n = 3.
        for (int i = 0; i < result.length; i++) if (result[i] != null) res.put(i + 1, result[i]);
        reply.put("result", res);
        reply.put("n", result.length);
      } catch (LuaException e) {
        reply.put("ok", false);
        reply.put("error", e.getMessage());
      }
      if (wantReply) send(senderId, reply, PROTOCOL);
    });
  }

  /** Label if set, else {@code light_<netId>}. Not unique. */
  public String hostname() {
    // Two lights with the same label both answer a lookup for it.
    return be.label().isEmpty() ? "light_" + be.netId() : be.label();
  }

  /** Sends a rednet message to a given computer/light id. */
  void send(int recipient, Object message, String protocol) {
    Map<String, Object> wrapper = new HashMap<>();
    // The random id is stored as a Double, the same type the seen map uses for duplicate checks.
    wrapper.put("nMessageID", (double) ThreadLocalRandom.current().nextInt(1, Integer.MAX_VALUE));
    wrapper.put("nRecipient", recipient);
    wrapper.put("nSender", be.netId());
    wrapper.put("message", message);
    wrapper.put("sProtocol", protocol);
    // The destination and reply channels use the same folding as incoming packets, and this link
    // is named as sender so receive skips the echo.
    network.transmitInterdimensional(new Packet(recipient % MAX_ID_CHANNELS, be.netId() % MAX_ID_CHANNELS, wrapper, this));
  }
}
