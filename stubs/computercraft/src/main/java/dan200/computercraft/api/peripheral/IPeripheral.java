/* Stand-in for ComputerCraft's IPeripheral. */
package dan200.computercraft.api.peripheral;

public interface IPeripheral {
    String getType();

    default Object getTarget() {
        return null;
    }

    boolean equals(IPeripheral other);
}
