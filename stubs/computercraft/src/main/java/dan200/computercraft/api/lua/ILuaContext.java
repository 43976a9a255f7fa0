/* Stand-in for ComputerCraft's ILuaContext: the calling computer's way to run a task on the server thread. */
package dan200.computercraft.api.lua;

@FunctionalInterface
public interface ILuaContext {
    MethodResult executeMainThreadTask(ILuaTask task) throws LuaException;
}
