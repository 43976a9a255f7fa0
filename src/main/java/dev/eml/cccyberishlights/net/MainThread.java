/*
 * Runs rednet work on the server thread. Network callbacks call submit, and a handler registered
 * once by init empties the shared queue at the end of every server tick, in order. A task that
 * throws is logged and the remaining tasks still run.
 */
package dev.eml.cccyberishlights.net;

import dev.eml.cccyberishlights.CCCyberishLights;

import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

/** Funnels all rednet work onto the server thread: a thread-safe queue drained a bounded
 *  number of messages each tick. On overflow new work is dropped instead of blocking the caller. */
public final class MainThread {
  private static final ConcurrentLinkedQueue<Runnable> QUEUE = new ConcurrentLinkedQueue<>();
  private static final int MAX_PER_TICK = 4096;

  private MainThread() {}

  public static void init() {
    ServerTickEvents.END_SERVER_TICK.register(server -> {
      int n = 0;
      Runnable r;
      // The first condition caps a tick at 4096 tasks; anything left over waits for the next tick.
      while (n++ < MAX_PER_TICK && (r = QUEUE.poll()) != null) {
        try {
          r.run();
        } catch (RuntimeException e) {
          CCCyberishLights.LOG.warn("Light message failed", e);
        }
      }
    });
    // Tasks still queued when the server stops are discarded and never run.
    ServerLifecycleEvents.SERVER_STOPPED.register(server -> QUEUE.clear());
  }

  /** Queues work for the server thread. Silently dropped if the queue is full. */
  public static void submit(Runnable r) {
    // Above 65,536 queued tasks, new work is dropped without any signal to the caller.
    if (QUEUE.size() < 65_536) QUEUE.add(r);
  }
}
