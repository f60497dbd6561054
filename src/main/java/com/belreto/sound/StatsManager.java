/*
 * Keeps running counts of observed deaths, sounds played and totem pops, both overall and per
 * player name, in static fields that every caller shares, and persists them to a properties file
 * in the game directory. load fills the fields from that file. addDeath and addPop bump the
 * counters and then write the whole state back through save. The per-player maps are flattened
 * into single strings of name:count pairs joined by semicolons.
 */
package com.belreto.sound;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;

public class StatsManager {

    /**
     * Creates the config/deathsound directory on every call if it is absent, so save can always
     * open the file for writing.
     */
    private static File getStatsFile() {
        File dir = new File(Minecraft.getInstance().gameDirectory, "config/deathsound");
        if (!dir.exists()) dir.mkdirs();
        return new File(dir, "stats.properties");
    }

    public static int totalDeathsObserved = 0;
    public static int totalSoundsPlayed = 0;
    public static int totalPops = 0;

    public static Map<String, Integer> playerDeathMap = new HashMap<>();
    public static Map<String, Integer> playerPopsMap = new HashMap<>();

    public static void load() {
        File file = getStatsFile();
        // With no file yet, the counters and maps keep their current values.
        if (!file.exists()) return;

        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            Properties props = new Properties();
            props.load(reader);

            // Missing keys default to "0". A non-numeric value throws, and that skips every
            // assignment after it.
            totalDeathsObserved = Integer.parseInt(props.getProperty("totalDeaths", "0"));
            totalSoundsPlayed = Integer.parseInt(props.getProperty("soundsPlayed", "0"));
            totalPops = Integer.parseInt(props.getProperty("totalPops", "0"));

            // Stored as "name:count;name:count"
            String playerStats = props.getProperty("playerStats", "");
            // An empty value leaves the map untouched; the map is cleared only when stored data
            // replaces it.
            if (!playerStats.isEmpty()) {
                playerDeathMap.clear();
                for (String entry : playerStats.split(";")) {
                    String[] parts = entry.split(":");
                    // Entries without exactly one colon are skipped, so a name containing ':' is
                    // dropped; "Alex:2;Bob:5" loads as {Alex=2, Bob=5}.
                    if (parts.length == 2) {
                        playerDeathMap.put(parts[0], Integer.parseInt(parts[1]));
                    }
                }
            }

            String popStats = props.getProperty("playerPops", "");
            if (!popStats.isEmpty()) {
                playerPopsMap.clear();
                for (String entry : popStats.split(";")) {
                    String[] parts = entry.split(":");
                    if (parts.length == 2) {
                        playerPopsMap.put(parts[0], Integer.parseInt(parts[1]));
                    }
                }
            }
        } catch (Exception e) {
            // Any read or parse failure is only printed, and the fields keep whatever was assigned
            // before it.
            e.printStackTrace();
        }
    }

    public static void save() {
        try {
            File file = getStatsFile();
            Properties props = new Properties();

            props.setProperty("totalDeaths", String.valueOf(totalDeathsObserved));
            props.setProperty("soundsPlayed", String.valueOf(totalSoundsPlayed));
            props.setProperty("totalPops", String.valueOf(totalPops));

            // HashMap order is unspecified, so {Alex=2, Bob=5} may be written as "Alex:2;Bob:5" or
            // "Bob:5;Alex:2".
            String playerStats = playerDeathMap.entrySet().stream()
                    .map(entry -> entry.getKey() + ":" + entry.getValue())
                    .collect(Collectors.joining(";"));
            props.setProperty("playerStats", playerStats);

            String popStats = playerPopsMap.entrySet().stream()
                    .map(entry -> entry.getKey() + ":" + entry.getValue())
                    .collect(Collectors.joining(";"));
            props.setProperty("playerPops", popStats);

            // FileWriter truncates the file, so every save rewrites all the keys.
            try (FileWriter writer = new FileWriter(file)) {
                props.store(writer, "DeathSound Global Statistics");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getOrDefault starts an unseen name at 0, so the first death stores 1. Each call writes to
     * disk immediately.
     */
    public static void addDeath(String name, boolean soundPlayed) {
        totalDeathsObserved++;
        if (soundPlayed) totalSoundsPlayed++;
        playerDeathMap.put(name, playerDeathMap.getOrDefault(name, 0) + 1);
        save();
    }

    /**
     * As with deaths, an unseen name's first pop stores 1, and the file is rewritten at once.
     */
    public static void addPop(String name) {
        totalPops++;
        playerPopsMap.put(name, playerPopsMap.getOrDefault(name, 0) + 1);
        save();
    }
}
