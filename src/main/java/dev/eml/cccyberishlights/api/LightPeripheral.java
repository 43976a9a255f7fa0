/*
 * Exposes one light block entity to ComputerCraft computers as a dynamic peripheral. Its method
 * names are LightMethods.NAMES. A call's index picks a name, that name picks the entry in
 * LightMethods.METHODS, and the entry's handler runs against the block entity on the main server
 * thread.
 */
package dev.eml.cccyberishlights.api;

import dan200.computercraft.api.lua.IArguments;
import dan200.computercraft.api.lua.ILuaContext;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.MethodResult;
import dan200.computercraft.api.lua.ObjectArguments;
import dan200.computercraft.api.peripheral.IComputerAccess;
import dan200.computercraft.api.peripheral.IDynamicPeripheral;
import dan200.computercraft.api.peripheral.IPeripheral;

import dev.eml.cccyberishlights.block.LightBlockEntity;

import org.jetbrains.annotations.Nullable;

/** Peripheral wrapper for a light block. Methods must run on the server thread, so each call goes
 *  through {@link ILuaContext#executeMainThreadTask}. */
public final class LightPeripheral implements IDynamicPeripheral {
    public static final String TYPE = "cyberish_light";

    private final LightBlockEntity be;

    public LightPeripheral(LightBlockEntity be) {
        this.be = be;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public String[] getMethodNames() {
        return LightMethods.NAMES;
    }

    @Nullable
    @Override
    public Object getTarget() {
        return be;
    }

    @Override
    public MethodResult callMethod(IComputerAccess computer, ILuaContext context, int method,
                                   IArguments arguments) throws LuaException {
        // The index is used directly to look up a name in NAMES, so it must lie within that array.
        LightMethods.Handler h = LightMethods.METHODS.get(LightMethods.NAMES[method]).handler();
        // Copies the call's values into a separate argument object before the task is queued, so
        // the deferred handler reads that copy.
        IArguments args = new ObjectArguments(arguments.getAll());
        return context.executeMainThreadTask(() -> {
            // Checked inside the task, when it runs, because the block may be removed between
            // queuing and execution.
            if (be.method_11015()) throw new LuaException("the light has been removed");
            return h.call(be, args);
        });
    }

    @Override
    public boolean equals(@Nullable IPeripheral other) {
        // Equality depends only on the wrapped block entity's identity, so two wrappers around the
        // same light compare equal.
        return other instanceof LightPeripheral p && p.be == be;
    }
}
