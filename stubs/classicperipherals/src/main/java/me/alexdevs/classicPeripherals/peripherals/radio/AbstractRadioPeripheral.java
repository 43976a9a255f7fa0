/* Stand-in for Classic Peripherals' radio peripheral base: a tuned channel, and the garbling of weak signals. */
package me.alexdevs.classicPeripherals.peripherals.radio;

import dan200.computercraft.api.peripheral.IPeripheral;

import java.util.concurrent.ThreadLocalRandom;

import me.alexdevs.classicPeripherals.core.RadioNetwork;

import net.minecraft.class_1937;
import net.minecraft.class_243;

public abstract class AbstractRadioPeripheral implements IPeripheral {
    private RadioNetwork.Channel channel;

    public RadioNetwork.Channel getChannel() {
        return channel;
    }

    public void setChannel(RadioNetwork.Channel channel) {
        this.channel = channel;
    }

    public abstract boolean isValid();

    public abstract class_1937 getLevel();

    public abstract class_243 getPosition();

    public abstract double getRange();

    public abstract void ping();

    public abstract boolean canBroadcast();

    public abstract void receive(String data, double distance, double range);

    /** Each character is changed to another with the given chance (0 none, 1 all). */
    protected static String flipString(String data, double fraction) {
        StringBuilder out = new StringBuilder(data);
        for (int i = 0; i < out.length(); i++) {
            if (ThreadLocalRandom.current().nextDouble() < fraction) {
                out.setCharAt(i, (char) (out.charAt(i) ^ (1 + ThreadLocalRandom.current().nextInt(127))));
            }
        }
        return out.toString();
    }
}
