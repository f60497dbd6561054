package com.belreto.sound;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.minecraft.client.main.Main;
import org.junit.jupiter.api.BeforeAll;

/**
 * Starts the stand-in game with the mod, as the example does, once per test class in a new game
 * directory (each test class runs in its own JVM), and types lines into it as a person would.
 */
abstract class GameHost {
    static Path gameDir;

    @BeforeAll
    static void startGame() throws Exception {
        gameDir = Files.createTempDirectory("deathsound");
        Main.start(gameDir);
    }

    /** Runs the lines and returns what the game printed. */
    static String run(String... lines) throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            for (String line : lines) Main.handle(line);
        } finally {
            System.setOut(console);
        }
        console.print(printed);
        return printed.toString();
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
