/*
 * Parses a light command from a rednet message map and decides whether it applies to a given
 * light. fromMap accepts a named or positional method and a Lua-style args table; addresses and
 * keyAccepted filter broadcasts; run checks remote access and the key again, then dispatches
 * through LightMethods, so unicast callers get an error back instead of silence.
 */
package dev.eml.cccyberishlights.net;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.ObjectArguments;

import dev.eml.cccyberishlights.api.LightMethods;
import dev.eml.cccyberishlights.block.LightBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** A light method invocation received as a rednet message: the method name, its positional
 *  arguments, an optional target, key and request id. The methods themselves are
 *  dispatched through {@link LightMethods}. */
public record RemoteCommand(String method, List<Object> args, Object target, String key, Object requestId) {

  /** Rebuilds a command from the payload the sender built; null when there is no usable name. */
  public static RemoteCommand fromMap(Map<?, ?> m) {
    // A sender may name the method under "method" or as the first positional entry, stored under
    // key 1.0.
    Object method = m.containsKey("method") ? m.get("method") : m.get(1.0);
    if (!(method instanceof String name)) return null;

    List<Object> args = new ArrayList<>();
    if (m.get("args") instanceof Map<?, ?> a) {
      int n = 0;
      for (Object k : a.keySet()) {
        // Only integral numeric keys count; the largest one sets the argument count.
        if (k instanceof Number num && num.doubleValue() == Math.rint(num.doubleValue())) {
          n = Math.max(n, num.intValue());
        }
      }
      // Arguments are read by Double keys from 1 to at most 64, gaps become null: keys {1.0, 3.0}
      // give [a1, null, a3].
      for (int i = 1; i <= Math.min(n, 64); i++) args.add(a.get((double) i));
    }
    Object key = m.get("key");
    // A key that isn't a string is treated as absent, which only matches unkeyed lights.
    return new RemoteCommand(name, args, m.get("target"), key instanceof String s ? s : null, m.get("id"));
  }

  /** Whether a broadcast command addresses this light. No target or "*" matches every light,
   *  a number or "#<id>" the light's net id, "group:<name>" its group, and any other string
   *  its label or group. */
  public boolean addresses(LightBlockEntity be) {
    if (target == null) return true;
    if (target instanceof Number n) return n.doubleValue() == be.netId();
    if (target instanceof String s) {
      if (s.equals("*")) return true;
      // A light with an empty group never matches a group target, even "group:" with an empty
      // name.
      if (s.startsWith("group:")) return !be.group().isEmpty() && s.substring(6).equals(be.group());
      if (s.startsWith("#")) {
        try {
          return Integer.parseInt(s.substring(1)) == be.netId();
        } catch (NumberFormatException e) {
          return false;
        }
      }
      // A bare string matches a non-empty label or group, so a label and a group with the same
      // name are both hit.
      return (!be.label().isEmpty() && s.equals(be.label())) || (!be.group().isEmpty() && s.equals(be.group()));
    }
    return false;
  }

  /** A light without a key accepts any caller; a keyed light requires the matching key. */
  public boolean keyAccepted(LightBlockEntity be) {
    return be.key() == null || Objects.equals(be.key(), key);
  }

  /** Runs on the server thread; LuaExceptions travel back in the reply. */
  public Object[] run(LightBlockEntity be) throws LuaException {
    // Repeats the broadcast checks so unicast calls fail with a readable message.
    if (!be.remoteEnabled()) throw new LuaException("remote control is disabled on this light");
    if (!keyAccepted(be)) throw new LuaException("wrong key");
    return LightMethods.callRemote(be, method, new ObjectArguments(args));
  }
}
