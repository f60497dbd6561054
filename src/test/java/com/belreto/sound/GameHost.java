package com.belreto.sound;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.main.Main;
import org.junit.jupiter.api.BeforeAll;

/**
 * Starts the stand-in game with the mod, as the example does, once per test class in a new game
 * directory (each test class runs in its own JVM), and types lines into it as a person would.
 */
abstract class GameHost {
    /**
     * Shared by every helper in the class; ReloadTest sets it itself.
     */
    static Path gameDir;

    @BeforeAll
    static void startGame() throws Exception {
        // A fresh temporary directory, so no settings from another run are read.
        gameDir = Files.createTempDirectory("deathsound");
        Main.start(gameDir);
    }

    /** Runs the lines and returns what the game printed. */
    static String run(String... lines) throws Exception {
        // Output is captured only while the lines run, and System.out is restored even if a line
        // throws.
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            for (String line : lines) Main.handle(line);
        } finally {
            System.setOut(console);
        }
        // The captured output is echoed, so it still shows in the test log.
        console.print(printed);
        return printed.toString();
    }

    /** The printed lines that start with the prefix, such as "sound " or "particle ". */
    static long count(String printed, String prefix) {
        // Only lines that start with the prefix count, not lines that merely contain it.
        return printed.lines().filter(line -> line.startsWith(prefix)).count();
    }

    /** Sounds still due from an earlier test played, default settings, and no spam protection. */
    static void resetSettings() throws Exception {
        // "wait 5" lets sounds still scheduled by an earlier test play into discarded output. Spam
        // protection is turned off so that several deaths in one test each play.
        run("wait 5", "/deathsound reset", "/deathsound spamprotect off");
    }

    /** The index of the widget showing this text in the last screen listing printed. */
    static int widget(String printed, String text) {
        // Widget lines are two spaces, an index, then the quoted text. The last match wins, so the
        // newest screen listing in the output is used.
        Matcher m = Pattern.compile("(?m)^  (\\d+) \"" + Pattern.quote(text) + "\"").matcher(printed);
        int index = -1;
        while (m.find()) index = Integer.parseInt(m.group(1));
        assertTrue(index >= 0, "no widget '" + text + "' in:\n" + printed);
        return index;
    }

    /** Clicks the widget showing this text on the screen shown last. */
    static String click(String printed, String text) throws Exception {
        // The click goes to the index found on that listing.
        return run("click " + widget(printed, text));
    }

    /** The settings screen, opened from the pause menu's DS button. */
    static String openSettings() throws Exception {
        return click(run("screen pause"), "DS");
    }

    static Properties config() throws IOException {
        return properties(gameDir.resolve("config/deathsound.properties"));
    }

    static Properties stats() throws IOException {
        return properties(gameDir.resolve("config/deathsound/stats.properties"));
    }

    static Properties properties(Path file) throws IOException {
        Properties props = new Properties();
        try (InputStream in = Files.newInputStream(file)) {
            props.load(in);
        }
        return props;
    }
}
