/*
 * Connects a LightBlockEntity to the Classic Peripherals radio network as a listen-only receiver,
 * and turns what it hears into commands run against that light. update always detaches first, so
 * calling it again after a frequency change replaces the old receiver instead of adding a second
 * one. The receiver is kept in the entity's radioLink field, which detach clears. Payloads go
 * through RadioMessages.parse, and the resulting command is queued to MainThread, where it runs
 * only if the light is still valid and the command addresses it.
 */
package dev.eml.cccyberishlights.compat;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.peripheral.IPeripheral;

import dev.eml.cccyberishlights.CCCyberishLights;
import dev.eml.cccyberishlights.block.LightBlockEntity;
import dev.eml.cccyberishlights.net.MainThread;
import dev.eml.cccyberishlights.net.RemoteCommand;

import me.alexdevs.classicPeripherals.core.RadioNetwork;
import me.alexdevs.classicPeripherals.peripherals.radio.AbstractRadioBlockEntity;
import me.alexdevs.classicPeripherals.peripherals.radio.AbstractRadioPeripheral;

import net.minecraft.class_1937;
import net.minecraft.class_243;

/**
 * Optional listener: when Classic Peripherals is present a light can subscribe as a radio
 * receiver on its configured frequency and run the commands it hears.
 */
public final class RadioBridge {
    private RadioBridge() {}

    public static void init() {
        CCCyberishLights.LOG.info("Classic Peripherals found: programmable lights can listen to radio");
    }

    /**
     * (Re)connect the light to the radio network according to its current frequency, or
     * disconnect it.
     */
    public static void update(LightBlockEntity be) {
        detach(be);
        // A negative frequency means no subscription. The receiver is also skipped when
        // method_10997 returns null or its field_9236 flag is set, which leaves radioLink null
        // after the detach above.
        if (be.radioFrequency() < 0 || be.method_10997() == null || be.method_10997().field_9236) {
            return;
        }
        var r = new Receiver(be);
        // The channel is looked up from the frequency only here, so a later frequency change takes
        // effect only through another update call.
        r.setChannel(RadioNetwork.getChannel(be.radioFrequency()));
        RadioNetwork.addReceiver(r);
        be.radioLink = r;
    }

    public static void detach(LightBlockEntity be) {
        // The pattern match is false for a null link, so detach is harmless on a light that was
        // never attached; the field is cleared either way.
        if (be.radioLink instanceof Receiver r) {
            RadioNetwork.removeReceiver(r);
        }
        be.radioLink = null;
    }

    /** The radio subscriber itself. */
    static final class Receiver extends AbstractRadioPeripheral {
        private final LightBlockEntity be;
        private final class_243 position;

        Receiver(LightBlockEntity be) {
            this.be = be;
            // The position is computed once and stored, so getPosition always reports where the
            // block was when the receiver was built.
            this.position = class_243.method_24953(be.method_11016());
        }

        @Override public boolean isValid() { return !be.method_11015(); }
        @Override public class_1937 getLevel() { return be.method_10997(); }
        @Override public class_243 getPosition() { return position; }
        /**
         * A range of zero and canBroadcast returning false make this a receive-only endpoint.
         */
        @Override public double getRange() { return 0; }
        @Override public void ping() { }
        @Override public boolean canBroadcast() { return false; }
        @Override public String getType() { return "cyberish_light_radio"; }

        @Override
        public boolean equals(IPeripheral other) {
            // Two receivers compare equal only when they are the same object, even if they wrap
            // the same light.
            return this == other;
        }

        @Override
        public void receive(String data, double distance, double range) {
            // A receiver whose light has become invalid unsubscribes itself on the next message
            // instead of processing it.
            if (!isValid()) {
                RadioNetwork.removeReceiver(this);
                return;
            }
            // Beyond the safe range the signal arrives scrambled.
            double safe = AbstractRadioBlockEntity.getSafeRange(range);
            if (distance > safe) {
                // The fraction grows with distance past the safe range. For example, with range
                // 100, safe 80 and distance 90, flipString gets (90-80)/(100-80) = 0.5.
                data = flipString(data, (distance - safe) / (range - safe));
            }
            RemoteCommand cmd = RadioMessages.parse(data);
            if (cmd == null) return;
            // run on the server thread, where block entities may be touched safely
            MainThread.submit(() -> {
                // The light is checked again when the task runs, because it may have been
                // invalidated between receipt and execution. Commands addressed to other lights
                // are dropped.
                if (be.method_11015() || !cmd.addresses(be)) return;
                // A LuaException from the command is discarded, and nothing is reported back to
                // the sender.
                try { cmd.run(be); } catch (LuaException ignored) { }
            });
        }
    }
}
