/*
 * The example host: a stand-in for Minecraft with Fabric, ComputerCraft and (when its jar is on the
 * classpath) Classic Peripherals. It loads the mods that the fabric.mod.json files on the classpath
 * name, runs their main then client entrypoints, and does the host's part for them on one server
 * level and the client's copy of it: it places, breaks, reloads and ticks blocks, plays the
 * computers and radio transmitters, and draws the client's copy. It reads one action a line from
 * standard input (see README) and prints what comes back.
 */
package example.host;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import dan200.computercraft.api.ComputerCraftAPI;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.MethodResult;
import dan200.computercraft.api.lua.ObjectArguments;
import dan200.computercraft.api.network.Packet;
import dan200.computercraft.api.network.PacketNetwork;
import dan200.computercraft.api.network.PacketReceiver;
import dan200.computercraft.api.network.PacketSender;
import dan200.computercraft.api.peripheral.IComputerAccess;
import dan200.computercraft.api.peripheral.IDynamicPeripheral;
import dan200.computercraft.api.peripheral.PeripheralLookup;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import me.alexdevs.classicPeripherals.core.RadioNetwork;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.model.loading.v1.FabricBakedModelManager;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerBlockEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1087;
import net.minecraft.class_1092;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_4587;
import net.minecraft.class_4608;
import net.minecraft.class_5250;
import net.minecraft.class_5321;
import net.minecraft.class_5558;
import net.minecraft.class_5614;
import net.minecraft.class_5616;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_827;
import net.minecraft.class_9323;
import net.minecraft.class_9331;
import net.minecraft.server.MinecraftServer;

public final class ExampleHost {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static Map<class_2591<?>, class_827<?>> renderers;

    public final MinecraftServer server;
    public final class_1937 client = new class_1937(true);
    public final class_3218 level;
    private final Map<Integer, Computer> computers = new HashMap<>();
    private final Map<String, JsonObject> lang = new HashMap<>();
    /** The stack the last broken block dropped. */
    private class_1799 dropped;

    public ExampleHost(Path world) {
        boot();
        server = new MinecraftServer(world);
        level = new class_3218(server, client);
    }

    /** Loads the mods once, as Fabric does: every main entrypoint, then every client one. */
    private static synchronized void boot() {
        if (renderers != null) return;
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        class_310.method_1551().setModels(new Models());
        renderers = class_5616.method_32143(new class_5614.class_5615());
    }

    public static void main(String[] args) throws IOException {
        ExampleHost host = new ExampleHost(args.length > 0 ? Path.of(args[0]) : Files.createTempDirectory("world"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank() || line.startsWith("#")) continue;
            try {
                System.out.println(host.run(line));
            } catch (Exception | LinkageError e) {
                System.out.println("error: " + e);
            }
        }
        host.stop();
    }

    /** Runs one action line and returns what it prints. */
    public String run(String line) throws Exception {
        String[] w = line.trim().split("\\s+");
        switch (w[0]) {
            case "place" -> place(pos(w, 2), block(w[1]));
            case "placeitem" -> placeItem(pos(w, 1));
            case "break" -> {
                breakBlock(pos(w, 1));
                return describe(dropped);
            }
            case "reload" -> {
                return reload(pos(w, 1)).toString();
            }
            case "call" -> {
                String[] c = line.trim().split("\\s+", 6);
                List<Object> args = new ArrayList<>();
                if (c.length > 5) JsonParser.parseString(c[5]).getAsJsonArray().forEach(a -> args.add(lua(a)));
                try {
                    return GSON.toJson(call(pos(w, 1), c[4], args.toArray()));
                } catch (LuaException e) {
                    return "lua error: " + e.getMessage();
                }
            }
            case "rednet" -> {
                String[] c = line.trim().split("\\s+", 5);
                return GSON.toJson(rednet(Integer.parseInt(c[1]), c[2].equals("*") ? null : Integer.parseInt(c[2]), c[3],
                        lua(JsonParser.parseString(c[4]))));
            }
            case "radio" -> radio(pos(w, 1), Double.parseDouble(w[4]), Integer.parseInt(w[5]), line.trim().split("\\s+", 7)[6]);
            case "tick" -> tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
            case "show" -> {
                class_2680 s = level.method_8320(pos(w, 1));
                return "server " + s + " light " + (s == null ? 0 : s.method_26213()) + "; client " + client.method_8320(pos(w, 1));
            }
            case "render" -> {
                return String.join("\n", render(pos(w, 1), w.length > 4 ? Float.parseFloat(w[4]) : 0));
            }
            case "tab" -> {
                return tab().stream().map(i -> String.valueOf(class_7923.field_41178.method_10221(i))).toList().toString();
            }
            default -> throw new IllegalArgumentException("unknown action: " + w[0]);
        }
        return "ok";
    }

    private static class_2338 pos(String[] w, int from) {
        return new class_2338(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
    }

    private static class_2248 block(String id) {
        class_2248 block = class_7923.field_41175.method_10223(class_2960.parse(id));
        if (block == null) throw new IllegalArgumentException("no block " + id);
        return block;
    }

    /** A JSON value as ComputerCraft hands Lua values: numbers as Double, tables as Maps, lists keyed 1.0, 2.0, ... */
    static Object lua(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e instanceof JsonPrimitive p) return p.isNumber() ? (Object) p.getAsDouble() : p.isBoolean() ? (Object) p.getAsBoolean() : p.getAsString();
        Map<Object, Object> table = new HashMap<>();
        if (e.isJsonArray()) {
            for (int i = 0; i < e.getAsJsonArray().size(); i++) {
                Object v = lua(e.getAsJsonArray().get(i));
                if (v != null) table.put((double) (i + 1), v);
            }
        } else {
            e.getAsJsonObject().entrySet().forEach(en -> {
                Object v = lua(en.getValue());
                if (v != null) table.put(en.getKey(), v);
            });
        }
        return table;
    }

    // -- blocks ---------------------------------------------------------------------------------

    /** Sets the block's default state; an entity block gets its block entity, loaded on the server, copied on the client. */
    public class_2586 place(class_2338 pos, class_2248 block) {
        class_2680 state = block.method_9564();
        level.method_8652(pos, state, 3);
        if (!(block instanceof class_2343 provider)) return null;
        class_2586 be = provider.method_10123(pos, state);
        level.method_8438(be);
        client.method_8438(provider.method_10123(pos, state));
        ServerBlockEntityEvents.BLOCK_ENTITY_LOAD.invoker().onLoad(be, level);
        class_2622.method_38585(be).method_11054(client);
        return be;
    }

    /** Places the last dropped stack: the block as place does, then the stack's components on the new entity. */
    public class_2586 placeItem(class_2338 pos) {
        if (!(dropped.method_7909() instanceof class_1747 item)) throw new IllegalStateException("nothing to place");
        class_2586 be = place(pos, item.method_7711());
        if (be != null) be.method_58683(dropped);
        return be;
    }

    /** Unloads and removes the block entity, removes the block and drops what its loot table names. */
    public class_1799 breakBlock(class_2338 pos) {
        class_2680 state = level.method_8320(pos);
        class_2586 be = level.method_8321(pos);
        if (be != null) {
            ServerBlockEntityEvents.BLOCK_ENTITY_UNLOAD.invoker().onUnload(be, level);
            be.method_11012();
        }
        level.method_8650(pos, false);
        class_2960 id = class_7923.field_41175.method_10221(state.method_26204());
        JsonObject table = json("data/" + id.namespace() + "/loot_table/blocks/" + id.path() + ".json");
        // Pools are read without rolls or conditions, and each entry's stack overwrites the one
        // before, so only the last entry drops; Minecraft rolls every pool, checks conditions and
        // drops each stack.
        for (JsonElement pool : table.getAsJsonArray("pools")) {
            for (JsonElement entry : pool.getAsJsonObject().getAsJsonArray("entries")) {
                class_1792 item = class_7923.field_41178.method_10223(class_2960.parse(entry.getAsJsonObject().get("name").getAsString()));
                class_9323.class_9324 components = class_9323.method_57827();
                JsonElement functions = entry.getAsJsonObject().get("functions");
                for (JsonElement f : functions == null ? List.<JsonElement>of() : functions.getAsJsonArray()) {
                    JsonObject fn = f.getAsJsonObject();
                    // Only minecraft:copy_components is applied and other loot functions are
                    // skipped, unlike Minecraft, which runs them all.
                    if (be == null || !fn.get("function").getAsString().equals("minecraft:copy_components")) continue;
                    class_9323 from = be.method_57590();
                    for (JsonElement type : fn.getAsJsonArray("include")) copy(class_7923.field_49658.method_10223(class_2960.parse(type.getAsString())), from, components);
                }
                dropped = new class_1799(item, components.method_57838());
            }
        }
        return dropped;
    }

    private static <T> void copy(class_9331<T> type, class_9323 from, class_9323.class_9324 to) {
        if (from.method_58694(type) != null) to.method_57840(type, from.method_58694(type));
    }

    /** The chunk unloads and loads again: the entity is saved and a new one is loaded from that tag. */
    public class_2487 reload(class_2338 pos) {
        class_2586 old = level.method_8321(pos);
        ServerBlockEntityEvents.BLOCK_ENTITY_UNLOAD.invoker().onUnload(old, level);
        old.method_11012();
        class_2487 tag = old.method_38242(null);
        class_2586 be = old.method_11017().method_11032(pos, old.method_11010());
        be.method_58690(tag, null);
        level.method_8438(be);
        ServerBlockEntityEvents.BLOCK_ENTITY_LOAD.invoker().onLoad(be, level);
        return tag;
    }

    /** Game time + 1, each block entity's ticker, then the end of the server tick; n times. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            // Blocks with random or scheduled ticks are not run here, unlike a Minecraft server
            // tick.
            level.setTime(level.method_8510() + 1);
            client.setTime(level.method_8510());
            for (class_2586 be : level.blockEntities()) tick(be);
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends class_2586> void tick(T be) {
        class_2680 state = be.method_11010();
        if (be.method_11015() || !(state.method_26204() instanceof class_2343 provider)) return;
        class_5558<T> ticker = provider.method_31645(level, state, (class_2591<T>) be.method_11017());
        if (ticker != null) ticker.tick(level, be.method_11016(), state, be);
    }

    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
    }

    // -- computers and radio --------------------------------------------------------------------

    /** A computer attached to the block calls a peripheral method by its index, as ComputerCraft does. */
    public Object[] call(class_2338 pos, String method, Object... args) throws LuaException {
        // The peripheral is always looked up on one fixed side of the block, while a ComputerCraft
        // computer finds it from whichever face it touches.
        if (!(PeripheralLookup.get().find(level, pos, class_2350.field_11036) instanceof IDynamicPeripheral p)) {
            throw new LuaException("no peripheral there");
        }
        int index = Arrays.asList(p.getMethodNames()).indexOf(method);
        if (index < 0) throw new LuaException("no such method " + method);
        // The main-thread task runs at once on the calling thread, where ComputerCraft queues it
        // for the server thread and the Lua caller waits for its result.
        return p.callMethod(new IComputerAccess() { }, task -> MethodResult.of(task.execute()), index, new ObjectArguments(args)).getResult();
    }

    /** The computer sends a rednet message (recipient null for all), the server ticks once, and what it received comes back. */
    public List<Object> rednet(int computer, Integer recipient, String protocol, Object message) {
        Computer c = computers.computeIfAbsent(computer, Computer::new);
        c.received.clear();
        Map<String, Object> payload = new HashMap<>();
        payload.put("nMessageID", (double) ThreadLocalRandom.current().nextInt(1, Integer.MAX_VALUE));
        payload.put("nRecipient", recipient == null ? 65535.0 : (double) recipient);
        payload.put("nSender", (double) computer);
        payload.put("message", message);
        payload.put("sProtocol", protocol);
        // The packet is sent once, on the recipient's channel; rednet.send in ComputerCraft also
        // transmits a copy on rednet's repeat channel.
        c.network.transmitInterdimensional(new Packet(recipient == null ? 65535 : recipient % 65500, computer % 65500, payload, c));
        tick(1);
        return new ArrayList<>(c.received);
    }

    /** A transmitter at the position sends the text on the frequency. */
    public void radio(class_2338 pos, double range, int frequency, String text) {
        if (!FabricLoader.getInstance().isModLoaded("classicperipherals")) throw new IllegalStateException("Classic Peripherals is not installed");
        RadioNetwork.transmit(level, class_243.method_24953(pos), range, frequency, text);
    }

    /** A computer with a rednet modem that reaches every level; it keeps what arrives on its own and the broadcast channel. */
    private final class Computer implements PacketReceiver, PacketSender {
        final int id;
        final PacketNetwork network = ComputerCraftAPI.getWirelessNetwork(server);
        final List<Object> received = new ArrayList<>();

        Computer(int id) {
            this.id = id;
            network.addReceiver(this);
        }

        @Override public class_1937 getLevel() { return level; }
        @Override public class_243 getPosition() { return new class_243(0, 0, 0); }
        @Override public double getRange() { return 0; }
        @Override public boolean isInterdimensional() { return true; }
        @Override public String getSenderID() { return "computer_" + id; }
        @Override public void receiveDifferentDimension(Packet packet) { receiveSameDimension(packet, 0); }

        @Override
        public void receiveSameDimension(Packet packet, double distance) {
            // Any payload on its own channel or on 65535 is kept, while ComputerCraft's rednet
            // also drops messages whose nRecipient is another computer or whose message id it has
            // already seen.
            if (packet.channel() == id % 65500 || packet.channel() == 65535) received.add(packet.payload());
        }
    }

    // -- client ---------------------------------------------------------------------------------

    /** The dropped stack, its components as their codecs save them, and its tooltip as the client shows it. */
    public String describe(class_1799 stack) {
        JsonObject saved = new JsonObject();
        class_9323.class_9324 received = class_9323.method_57827();
        for (class_9331<?> type : stack.method_57353().method_57831()) {
            saved.add(String.valueOf(class_7923.field_49658.method_10221(type)), save(type, stack.method_57353()));
            send(type, stack.method_57353(), received);
        }
        StringBuilder out = new StringBuilder("dropped " + class_7923.field_41178.method_10221(stack.method_7909()) + " " + saved);
        tooltip(new class_1799(stack.method_7909(), received.method_57838())).forEach(l -> out.append("\n  ").append(l));
        return out.toString();
    }

    private static <T> JsonElement save(class_9331<T> type, class_9323 components) {
        return type.codec().encode(components.method_58694(type));
    }

    /** The component through its byte codec, as the client receives it. */
    private static <T> void send(class_9331<T> type, class_9323 components, class_9323.class_9324 to) {
        ByteBuf buf = Unpooled.buffer();
        type.packetCodec().encode(buf, components.method_58694(type));
        to.method_57840(type, type.packetCodec().decode(buf));
    }

    /** The item's name and the lines ItemTooltipCallback adds, in the lang files' text. */
    public List<String> tooltip(class_1799 stack) {
        List<class_2561> lines = new ArrayList<>();
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        // The name line is always the block translation key for the item's id, where Minecraft
        // takes the stack's name, which a custom name component can change.
        lines.add(class_2561.method_43469("block." + id.namespace() + "." + id.path()));
        ItemTooltipCallback.EVENT.invoker().getTooltip(stack, null, null, lines);
        return lines.stream().map(l -> translate((class_5250) l)).toList();
    }

    private String translate(class_5250 text) {
        String ns = text.key().split("\\.")[1];
        JsonObject texts = lang.computeIfAbsent(ns, n -> json("assets/" + n + "/lang/en_us.json"));
        return texts.has(text.key()) ? String.format(texts.get(text.key()).getAsString(), text.args()) : text.key();
    }

    /** Draws the client's copy through its renderer; each quad drawn is a line: its buffer, colour and light. */
    @SuppressWarnings("unchecked")
    public List<String> render(class_2338 pos, float partialTick) {
        class_2586 be = client.method_8321(pos);
        class_827<class_2586> renderer = (class_827<class_2586>) renderers.get(be.method_11017());
        List<String> out = new ArrayList<>();
        // The block's own luminance is packed as block light with sky light 0, where Minecraft's
        // renderer gets both from the level's light at that position.
        int packedLight = client.method_8320(pos).method_26213() << 4;
        renderer.method_3569(be, partialTick, new class_4587(), layer -> (pose, quad, r, g, b, a, light, overlay) ->
                out.add(String.format("%s %s colour %.3f %.3f %.3f light %X", layer, quad, r, g, b, light)), packedLight, class_4608.field_21444);
        return out;
    }

    /** The entries of the creative tab cyberishlights:cyberishlights_tab. */
    public List<class_1792> tab() {
        FabricItemGroupEntries entries = new FabricItemGroupEntries();
        ItemGroupEvents.modifyEntriesEvent(class_5321.method_29179(class_7924.field_44688,
                class_2960.method_60655("cyberishlights", "cyberishlights_tab"))).invoker().modifyEntries(entries);
        return entries.items();
    }

    private static JsonObject json(String resource) {
        InputStream in = ExampleHost.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) throw new IllegalArgumentException("no resource " + resource);
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The client's model manager, with Fabric's extra models: those a ModelLoadingPlugin added. */
    private static final class Models extends class_1092 implements FabricBakedModelManager {
        private final Set<class_2960> extra = new HashSet<>();

        Models() {
            ModelLoadingPlugin.PLUGINS.forEach(p -> p.onInitializeModelLoader(ids -> extra.addAll(List.of(ids))));
        }

        @Override
        public class_1087 getModel(class_2960 id) {
            return extra.contains(id) ? bake(id) : null;
        }
    }
}
