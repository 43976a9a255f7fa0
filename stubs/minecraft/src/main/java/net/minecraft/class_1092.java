/*
 * Stand-in for Minecraft's BakedModelManager: reads block-state files and block models from the
 * resources on the classpath and bakes each model face into a quad with its tint index.
 */
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_1092 {
    private final Map<class_2960, class_1087> models = new HashMap<>();

    /** The model the block-state file names for the variant this state matches. */
    public class_1087 forState(class_2680 state) {
        class_2960 id = class_7923.field_41175.method_10221(state.method_26204());
        // Multipart block-state files, which Minecraft supports, fail here.
        JsonObject variants = json(id.namespace(), "blockstates/" + id.path()).getAsJsonObject("variants");
        for (Map.Entry<String, JsonElement> v : variants.entrySet()) {
            if (v.getKey().isEmpty() || state.values().entrySet().stream().map(e -> e.getKey().method_11899() + "=" + e.getValue())
                    .toList().containsAll(List.of(v.getKey().split(",")))) {
                // A variant given as a weighted array of models fails here; Minecraft picks one by
                // weight.
                return bake(class_2960.parse(v.getValue().getAsJsonObject().get("model").getAsString()));
            }
        }
        return null;
    }

    protected class_1087 bake(class_2960 id) {
        return models.computeIfAbsent(id, key -> {
            Map<class_2350, List<class_777>> quads = new HashMap<>();
            // Elements come from this model file only; Minecraft would also inherit them through
            // its parent.
            for (JsonElement element : json(id.namespace(), "models/" + id.path()).getAsJsonArray("elements")) {
                for (Map.Entry<String, JsonElement> f : element.getAsJsonObject().getAsJsonObject("faces").entrySet()) {
                    JsonObject face = f.getValue().getAsJsonObject();
                    class_2350 cull = face.has("cullface") ? class_2350.byName(face.get("cullface").getAsString()) : null;
                    quads.computeIfAbsent(cull, c -> new ArrayList<>()).add(new class_777(id.toString(),
                            class_2350.byName(f.getKey()), face.has("tintindex") ? face.get("tintindex").getAsInt() : -1));
                }
            }
            // The state and random arguments are ignored.
            return (state, face, random) -> quads.getOrDefault(face, List.of());
        });
    }

    private static JsonObject json(String namespace, String path) {
        String name = "assets/" + namespace + "/" + path + ".json";
        InputStream in = class_1092.class.getClassLoader().getResourceAsStream(name);
        if (in == null) throw new UncheckedIOException(new FileNotFoundException(name));
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
