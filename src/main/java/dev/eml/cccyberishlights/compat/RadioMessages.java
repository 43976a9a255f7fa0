/*
 * Turns one received radio line into a RemoteCommand, or null when it cannot. Input starting with
 * a brace is parsed with Gson, converted by toLua into the nested Map shape of a Lua table, and
 * handed to RemoteCommand.fromMap. Anything else is split by tokenize, typed by value and
 * assembled by parseText. Any RuntimeException on either path becomes null, so callers only need a
 * null check.
 */
package dev.eml.cccyberishlights.compat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import dev.eml.cccyberishlights.net.RemoteCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parsing of the line a light receives over Classic Peripherals radio. Two forms are accepted:
 *
 * <ul>
 *   <li>a JSON object, read as a Lua-style table;</li>
 *   <li>a terse text command: {@code target method arg...}.</li>
 * </ul>
 *
 * Both reduce to the same {@link RemoteCommand}.
 */
public final class RadioMessages {
    private RadioMessages() {}

    /** Parse one radio payload, or {@code null} if it is not a command we understand. */
    public static RemoteCommand parse(String data) {
        String s = data.trim();
        // Whitespace-only payloads are rejected before either parser sees them.
        if (s.isEmpty()) return null;
        try {
            if (s.startsWith("{")) {
                JsonElement el = JsonParser.parseString(s);
                // Top-level arrays and primitives are valid JSON but are not commands, so they are
                // rejected here.
                if (!el.isJsonObject()) return null;
                Object lua = toLua(el);
                return lua instanceof Map<?, ?> m ? RemoteCommand.fromMap(m) : null;
            }
            return parseText(s);
        } catch (RuntimeException e) {
            return null; // malformed JSON or anything else — ignore silently
        }
    }

    /** {@code target method arg...} with double-quote quoting, numbers and {@code *} broadcast. */
    static RemoteCommand parseText(String s) {
        List<String> tokens = tokenize(s);
        // At least a target and a method are required. For example, "3 setColor red" yields target
        // 3.0, method setColor and args ["red"].
        if (tokens.size() < 2) return null;
        String target = tokens.get(0);
        String method = tokens.get(1);
        if (!method.matches("[A-Za-z]+")) return null; // a method is a bare identifier
        List<Object> args = new ArrayList<>();
        for (int i = 2; i < tokens.size(); i++) args.add(value(tokens.get(i)));
        // A quoted target is a plain string (a label with spaces, say); otherwise "*" means
        // broadcast and a bare number is a numeric address.
        Object t = target.startsWith("\0") ? target.substring(1)
                : target.equals("*") ? null : target.matches("\\d+") ? Double.parseDouble(target) : target;
        return new RemoteCommand(method, args, t, null, null);
    }

    /**
     * Types one token by checking in a fixed order: quote marker, booleans, nil, number, then raw
     * string. For example, 5 gives 5.0, but a quoted "5" stays the string "5". A nil token adds a
     * null entry to args rather than being skipped.
     */
    private static Object value(String tok) {
        if (tok.startsWith("\0")) return tok.substring(1); // quoted string keeps its digits
        if (tok.equals("true")) return Boolean.TRUE;
        if (tok.equals("false")) return Boolean.FALSE;
        if (tok.equals("nil")) return null;
        try {
            return Double.parseDouble(tok); // Lua numbers are doubles
        } catch (NumberFormatException ignored) {
            return tok;
        }
    }

    /** Whitespace-separated tokens; a double-quoted run keeps spaces and is prefixed with a NUL
     *  marker so {@link #value} reads it back as a string (digits and all). */
    private static List<String> tokenize(String s) {
        List<String> out = new ArrayList<>();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) { i++; continue; }
            if (c == '"') {
                // An unterminated quote runs to the end of the input. For a b "c d, the last token
                // is the marker plus "c d", and i becomes length + 1, which ends the loop.
                int j = s.indexOf('"', i + 1);
                if (j < 0) j = s.length();
                // An empty quoted pair yields just the marker, which value turns into an empty
                // string.
                out.add("\0" + s.substring(i + 1, j));
                i = j + 1;
            } else {
                int j = i;
                while (j < s.length() && !Character.isWhitespace(s.charAt(j))) j++;
                out.add(s.substring(i, j));
                i = j;
            }
        }
        return out;
    }

    /** Gson -> the {@code Map} shape of a Lua table (arrays get 1-based numeric keys). */
    static Object toLua(JsonElement e) {
        // JSON null converts to null, and the callers below drop null results, so such entries are
        // absent from the map, as a nil is absent from a Lua table.
        if (e == null || e.isJsonNull()) return null;
        if (e instanceof JsonPrimitive p) {
            if (p.isBoolean()) return p.getAsBoolean();
            // Every JSON number becomes a double, so 3 arrives as 3.0, just like a Lua number.
            if (p.isNumber()) return p.getAsDouble();
            return p.getAsString();
        }
        Map<Object, Object> m = new HashMap<>();
        if (e instanceof JsonArray arr) {
            for (int i = 0; i < arr.size(); i++) {
                Object v = toLua(arr.get(i));
                // Keys are the doubles 1.0, 2.0, and so on, so ["a", null, "b"] becomes {1.0=a,
                // 3.0=b}, with a gap where the null was.
                if (v != null) m.put((double) (i + 1), v);
            }
        } else if (e instanceof JsonObject o) {
            for (Map.Entry<String, JsonElement> en : o.entrySet()) {
                Object v = toLua(en.getValue());
                if (v != null) m.put(en.getKey(), v);
            }
        }
        return m;
    }
}
