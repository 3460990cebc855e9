// Stand-in for Minecraft's Component (intermediary class_2561), used because the game can't be had
// here. A translatable text renders through assets/<namespace>/lang/en_us.json on the class path;
// a missing key shows as the bare key.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public final class class_2561 {
    private static Map<String, String> language;

    private final String literal;
    private final String key;
    private final Object[] arguments;

    private class_2561(String literal, String key, Object[] arguments) {
        this.literal = literal;
        this.key = key;
        this.arguments = arguments;
    }

    public static class_2561 method_43470(String text) {
        return new class_2561(text, null, new Object[0]);
    }

    public static class_2561 method_43471(String key) {
        return new class_2561(null, key, new Object[0]);
    }

    public static class_2561 method_43469(String key, Object... arguments) {
        return new class_2561(null, key, arguments);
    }

    /** The translation key, or null for a literal. */
    public String key() {
        return key;
    }

    public String getString() {
        if (literal != null) return literal;
        String pattern = language().get(key);
        if (pattern == null) return key;
        Object[] rendered = new Object[arguments.length];
        for (int i = 0; i < arguments.length; i++) {
            rendered[i] = arguments[i] instanceof class_2561 text ? text.getString() : String.valueOf(arguments[i]);
        }
        try {
            return String.format(pattern, rendered);
        } catch (IllegalFormatException exception) {
            return pattern;
        }
    }

    /**
     * Gives the rendered text in this stub, unlike Minecraft, whose components' toString gives a
     * debug form naming the contents, style and siblings.
     */
    @Override
    public String toString() {
        return getString();
    }

    private static synchronized Map<String, String> language() {
        if (language != null) return language;
        language = new HashMap<>();
        for (String namespace : FabricLoader.getInstance().modIds()) {
            try {
                for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("assets/" + namespace + "/lang/en_us.json"))) {
                    try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        JsonObject entries = JsonParser.parseReader(reader).getAsJsonObject();
                        entries.entrySet().forEach(entry -> language.put(entry.getKey(), entry.getValue().getAsString()));
                    }
                }
            } catch (IOException exception) {
                throw new IllegalStateException("Could not read the language file of " + namespace, exception);
            }
        }
        return language;
    }
}
