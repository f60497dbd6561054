// Stand-in for the game (not rebuilt here): the loaded language: translation key to text.
package net.minecraft.locale;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public final class Language {
    /** The game's own text that the stand-in's screens use. */
    private static final Map<String, String> TEXTS = new HashMap<>(Map.of("menu.multiplayer", "Multiplayer"));

    private Language() {
    }

    /** Adds a lang/en_us.json file's entries. */
    public static void load(InputStream json) {
        Map<String, String> entries = new Gson().fromJson(new InputStreamReader(json, StandardCharsets.UTF_8),
                new TypeToken<Map<String, String>>() { }.getType());
        TEXTS.putAll(entries);
    }

    public static String getOrDefault(String key) {
        return TEXTS.getOrDefault(key, key);
    }
}
