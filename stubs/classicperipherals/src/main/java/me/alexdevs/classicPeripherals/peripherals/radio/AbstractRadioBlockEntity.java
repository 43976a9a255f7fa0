/* Stand-in for Classic Peripherals' radio block entity: the range within which a signal arrives clean. */
package me.alexdevs.classicPeripherals.peripherals.radio;

public abstract class AbstractRadioBlockEntity {
    private AbstractRadioBlockEntity() {
    }

    /** 80% of the range. */
    public static double getSafeRange(double range) {
        return range * 0.8;
    }
}
