/* Stand-in for ComputerCraft's ILuaTask: work to run on the server thread. */
package dan200.computercraft.api.lua;

@FunctionalInterface
public interface ILuaTask {
    Object[] execute() throws LuaException;
}
