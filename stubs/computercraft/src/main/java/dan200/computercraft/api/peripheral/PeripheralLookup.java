/* Stand-in for ComputerCraft's PeripheralLookup: the peripheral a block entity type provides, found by position. */
package dan200.computercraft.api.peripheral;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2586;
import net.minecraft.class_2591;

public final class PeripheralLookup {
    private static final PeripheralLookup INSTANCE = new PeripheralLookup();
    private final Map<class_2591<?>, BiFunction<class_2586, class_2350, IPeripheral>> providers = new HashMap<>();

    public static PeripheralLookup get() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T extends class_2586> void registerForBlockEntity(BiFunction<? super T, class_2350, IPeripheral> provider, class_2591<T> type) {
        providers.put(type, (be, side) -> provider.apply((T) be, side));
    }

    /** The peripheral on that side of the block, or null. */
    public IPeripheral find(class_1937 level, class_2338 pos, class_2350 side) {
        class_2586 be = level.method_8321(pos);
        // Only block entity providers are consulted, unlike a Fabric BlockApiLookup, which also
        // tries block and fallback providers.
        BiFunction<class_2586, class_2350, IPeripheral> provider = be == null ? null : providers.get(be.method_11017());
        return provider == null ? null : provider.apply(be, side);
    }
}
