/* Stand-in for ComputerCraft's IArguments: the Lua values of a call, with its type checks. */
package dan200.computercraft.api.lua;

import java.util.Map;

public interface IArguments {
    int count();

    /** The value at the index, null for nil or past the end. */
    Object get(int index);

    default Object[] getAll() {
        Object[] all = new Object[count()];
        for (int i = 0; i < all.length; i++) all[i] = get(i);
        return all;
    }

    default double getDouble(int index) throws LuaException {
        if (get(index) instanceof Number n) return n.doubleValue();
        throw badArgument(index, "number");
    }

    default int getInt(int index) throws LuaException {
        // Unlike ComputerCraft, which rejects NaN and infinity here, this cast lets them through,
        // and NaN becomes 0.
        return (int) getDouble(index);
    }

    default boolean getBoolean(int index) throws LuaException {
        if (get(index) instanceof Boolean b) return b;
        throw badArgument(index, "boolean");
    }

    default String getString(int index) throws LuaException {
        if (get(index) instanceof String s) return s;
        throw badArgument(index, "string");
    }

    default Map<?, ?> getTable(int index) throws LuaException {
        if (get(index) instanceof Map<?, ?> m) return m;
        throw badArgument(index, "table");
    }

    default String optString(int index, String def) throws LuaException {
        return get(index) == null ? def : getString(index);
    }

    default boolean optBoolean(int index, boolean def) throws LuaException {
        return get(index) == null ? def : getBoolean(index);
    }

    default double optDouble(int index, double def) throws LuaException {
        return get(index) == null ? def : getDouble(index);
    }

    private LuaException badArgument(int index, String expected) {
        Object v = get(index);
        String got = v == null ? "nil" : v instanceof Number ? "number" : v instanceof Boolean ? "boolean"
                : v instanceof String ? "string" : v instanceof Map ? "table" : "userdata";
        // ComputerCraft words this as "number expected, got nil"; this stub puts "expected" first.
        return new LuaException("bad argument #" + (index + 1) + " (expected " + expected + ", got " + got + ")");
    }
}
