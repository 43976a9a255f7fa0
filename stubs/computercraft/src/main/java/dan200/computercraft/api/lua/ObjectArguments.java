/* Stand-in for ComputerCraft's ObjectArguments: arguments held in a list. */
package dan200.computercraft.api.lua;

import java.util.Arrays;
import java.util.List;

public final class ObjectArguments implements IArguments {
    private final List<Object> args;

    public ObjectArguments(Object... args) {
        this(Arrays.asList(args));
    }

    public ObjectArguments(List<Object> args) {
        this.args = args;
    }

    @Override
    public int count() {
        return args.size();
    }

    @Override
    public Object get(int index) {
        return index >= 0 && index < args.size() ? args.get(index) : null;
    }
}
