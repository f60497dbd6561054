/*
 * Holds the mod's settings as shared static fields and keeps them in deathsound.properties in the
 * Fabric config directory. save writes twenty-three of them as text. load reads them back with
 * per-key defaults and writes a fresh file when none exists, and resetToDefaults restores the
 * initial values and saves. canPlaySound uses spamProtect, cooldownMS and lastPlayedTime as a rate
 * limit; lastPlayedTime and deathHistory are never written to the file.
 */
package com.belreto.sound;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.function.Function;

import net.fabricmc.loader.api.FabricLoader;

public class ModConfig {
    // Basic configuration
    public static boolean enabled = true;
    public static int delayTicks = 0;
    public static String selectedSound = "wither";
    public static float volume = 0.5f;
    public static boolean spamProtect = true;

    // Player tracking
    public static Set<String> trackedPlayers = new HashSet<>();
    public static boolean notifyTrackedDeath = false;

    // Advanced settings
    public static long lastPlayedTime = 0L;
    public static float pitch = 1.0f;
    public static String filterMode = "everyone";
    public static boolean deathEffects = false;
    /**
     * 21 is the value the settings slider shows as unlimited.
     */
    public static int maxDistanceChunks = 21;
    public static boolean monitorDeaths = false;

    // Custom Sound variables
    public static String customSoundFileName = "";
    public static boolean customSoundEnabled = false;
    public static long lastSoundTimestamp = 0;
    public static int cooldownMS = 5000;

    // Formatting and Units
    public static boolean useFeet = false;

    // Others
    public static boolean monitorPops = false;
    public static boolean showMenuButton = true;
    public static boolean useDistance = false;
    public static String selectedEffect = "lightning";
    public static double particleMultiplier = 1.0;
    public static boolean sendStatistics = false;
    public static List<DeathSound.DeathEntry> deathHistory = new ArrayList<>();

    /**
     * Resolved once, when the class initialises.
     */
    private static final Path CONFIG_FILE = FabricLoader.getInstance()
            .getConfigDir()
            .resolve("deathsound.properties");

    /**
     * An allowed call records the time, so each call that returns true counts as a play. With the
     * 5000 ms default and a play at t=10000, a call at 14999 returns false and one at 15000
     * returns true and restarts the window. Refused calls do not extend the window, and with
     * spamProtect off nothing is recorded.
     */
    public static boolean canPlaySound() {
        if (!spamProtect) return true;

        long currentTime = System.currentTimeMillis();
        if (currentTime - lastPlayedTime < cooldownMS) return false;

        lastPlayedTime = currentTime;
        return true;
    }

    public static void save() {
        // Only values set here reach the file; a new setting needs a line here, in load and in
        // resetToDefaults.
        Properties props = new Properties();
        props.setProperty("enabled", String.valueOf(enabled));
        props.setProperty("delayTicks", String.valueOf(delayTicks));
        props.setProperty("selectedSound", selectedSound);
        props.setProperty("volume", String.valueOf(volume));
        props.setProperty("spamProtect", String.valueOf(spamProtect));
        props.setProperty("filterMode", filterMode);
        props.setProperty("trackedPlayers", String.join(",", trackedPlayers));
        props.setProperty("pitch", String.valueOf(pitch));
        props.setProperty("deathEffects", String.valueOf(deathEffects));
        props.setProperty("maxDistanceChunks", String.valueOf(maxDistanceChunks));
        props.setProperty("monitorDeaths", String.valueOf(monitorDeaths));
        props.setProperty("notifyTrackedDeath", String.valueOf(notifyTrackedDeath));
        props.setProperty("customSoundFileName", String.valueOf(customSoundFileName));
        props.setProperty("customSoundEnabled", String.valueOf(customSoundEnabled));
        props.setProperty("lastSoundTimestamp", String.valueOf(lastSoundTimestamp));
        props.setProperty("cooldownMS", String.valueOf(cooldownMS));
        props.setProperty("useFeet", String.valueOf(useFeet));
        props.setProperty("monitorPops", String.valueOf(monitorPops));
        props.setProperty("showMenuButton", String.valueOf(showMenuButton));
        props.setProperty("useDistance", String.valueOf(useDistance));
        props.setProperty("selectedEffect", selectedEffect);
        props.setProperty("particleMultiplier", String.valueOf(particleMultiplier));
        props.setProperty("sendStatistics", String.valueOf(sendStatistics));

        // newOutputStream truncates the existing file, and a failed write is only logged, leaving
        // the in-memory values as they are.
        try (OutputStream out = Files.newOutputStream(CONFIG_FILE)) {
            props.store(out, "DeathSound Config");
        } catch (IOException e) {
            System.out.println("[DeathSound] Error during saving the config file.");
        }
    }

    public static void load() {
        // A missing file is created from the current in-memory values, and nothing is read.
        if (!Files.exists(CONFIG_FILE)) {
            save();
            return;
        }
        Properties props = new Properties();
        try (InputStream in = Files.newInputStream(CONFIG_FILE)) {
            props.load(in);

            // parseBoolean never throws: anything but a case-insensitive true reads as false.
            enabled = Boolean.parseBoolean(props.getProperty("enabled", "true"));
            delayTicks = parse(props, "delayTicks", "0", Integer::parseInt);
            selectedSound = props.getProperty("selectedSound", "wither");
            volume = parse(props, "volume", "0.5", Float::parseFloat);
            spamProtect = Boolean.parseBoolean(props.getProperty("spamProtect", "true"));
            filterMode = props.getProperty("filterMode", "everyone");
            pitch = parse(props, "pitch", "1.0", Float::parseFloat);
            deathEffects = Boolean.parseBoolean(props.getProperty("deathEffects", "false"));
            maxDistanceChunks = parse(props, "maxDistanceChunks", "21", Integer::parseInt);
            monitorDeaths = Boolean.parseBoolean(props.getProperty("monitorDeaths", "false"));
            notifyTrackedDeath = Boolean.parseBoolean(props.getProperty("notifyTrackedDeath", "false"));
            customSoundEnabled = Boolean.parseBoolean(props.getProperty("customSoundEnabled", "false"));
            customSoundFileName = props.getProperty("customSoundFileName", "");
            lastSoundTimestamp = parse(props, "lastSoundTimestamp", "0", Long::parseLong);
            cooldownMS = parse(props, "cooldownMS", "5000", Integer::parseInt);
            useFeet = Boolean.parseBoolean(props.getProperty("useFeet", "false"));
            monitorPops = Boolean.parseBoolean(props.getProperty("monitorPops", "false"));
            showMenuButton = Boolean.parseBoolean(props.getProperty("showMenuButton", "true"));
            useDistance = Boolean.parseBoolean(props.getProperty("useDistance", "false"));
            selectedEffect = props.getProperty("selectedEffect", "lightning");
            particleMultiplier = parse(props, "particleMultiplier", "1.0", Double::parseDouble);
            sendStatistics = Boolean.parseBoolean(props.getProperty("sendStatistics", "false"));

            String players = props.getProperty("trackedPlayers", "");
            trackedPlayers.clear();
            if (!players.isEmpty()) {
                // Splits on commas without trimming, so a stored "a, b" yields "a" and " b"; an
                // empty property leaves the set empty.
                Collections.addAll(trackedPlayers, players.split(","));
            }
        } catch (Exception e) {
            // An exception from opening or reading the file is only logged, and the fields keep
            // their previous values.
            System.out.println("[DeathSound] Error during loading process.");
        }
    }

    /** A malformed number loads as its default, so the settings after it still load. */
    private static <T> T parse(Properties props, String key, String def, Function<String, T> parser) {
        try {
            return parser.apply(props.getProperty(key, def));
        } catch (NumberFormatException e) {
            // The default must itself parse, since a second NumberFormatException is not caught;
            // e.g. delayTicks=abc, or 1.5 for an integer key, loads as the default.
            return parser.apply(def);
        }
    }

    /**
     * Sets every field save writes back to its initial value, the tracked set included, then saves
     * at once; lastPlayedTime and deathHistory are left alone.
     */
    public static void resetToDefaults() {
        enabled = true; delayTicks = 0; selectedSound = "wither";
        volume = 0.5f; pitch = 1.0f; spamProtect = true;
        filterMode = "everyone"; trackedPlayers.clear();
        deathEffects = false; maxDistanceChunks = 21;
        monitorDeaths = false; notifyTrackedDeath = false;
        customSoundEnabled = false;

        customSoundFileName = ""; lastSoundTimestamp = 0L; cooldownMS = 5000;
        useFeet = false; monitorPops = false;
        showMenuButton = true; useDistance = false; selectedEffect = "lightning";
        particleMultiplier = 1.0; sendStatistics = false;

        save();
    }
}
