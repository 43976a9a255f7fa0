/* Stand-in for Classic Peripherals' RadioNetwork: a channel for each frequency, and its receivers. */
package me.alexdevs.classicPeripherals.core;

import me.alexdevs.classicPeripherals.peripherals.radio.AbstractRadioPeripheral;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import net.minecraft.class_1937;
import net.minecraft.class_243;

public final class RadioNetwork {
    private static final Map<Integer, Channel> CHANNELS = new ConcurrentHashMap<>();

    private RadioNetwork() {
    }

    public static Channel getChannel(int frequency) {
        return CHANNELS.computeIfAbsent(frequency, f -> new Channel());
    }

    public static void addReceiver(AbstractRadioPeripheral receiver) {
        receiver.getChannel().receivers.add(receiver);
    }

    public static void removeReceiver(AbstractRadioPeripheral receiver) {
        if (receiver.getChannel() != null) receiver.getChannel().receivers.remove(receiver);
    }

    /** Sends the text to each receiver on the frequency in the same level within the transmitter's range. */
    public static void transmit(class_1937 level, class_243 position, double range, int frequency, String text) {
        for (AbstractRadioPeripheral r : getChannel(frequency).receivers) {
            double distance = r.getPosition().method_1022(position);
            if (r.getLevel() == level && distance <= range) r.receive(text, distance, range);
        }
    }

    public static final class Channel {
        private final Set<AbstractRadioPeripheral> receivers = new CopyOnWriteArraySet<>();
    }
}
