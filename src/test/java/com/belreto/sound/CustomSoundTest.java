/*
 * Exercises custom .ogg sounds from both the Custom Sounds screen and the commands. Files put in
 * config/deathsound/sounds are copied into the resource pack under cleaned names. Choosing one
 * writes its name into the pack's sounds.json and reloads resource packs. Deaths then play the
 * fixed event deathsound:custom_ogg, which sounds.json points at the chosen file. The tests share
 * one game directory, so files written by one test remain for the next.
 */
package com.belreto.sound;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Custom .ogg files: mirrored into the resource pack, chosen, and played as deathsound:custom_ogg. */
class CustomSoundTest extends GameHost {
    private Path configSounds;
    private Path packSounds;

    @BeforeEach
    void defaults() throws Exception {
        resetSettings();
        // configSounds is the folder where sound files are dropped; packSounds is their copy
        // inside the DeathSound-Resources pack.
        configSounds = gameDir.resolve("config/deathsound/sounds");
        packSounds = gameDir.resolve("resourcepacks/DeathSound-Resources/assets/deathsound/sounds");
    }

    @Test
    void customSoundScreenSyncsPicksAndSavesTheFile() throws Exception {
        String custom = click(openSettings(), "Custom Sounds...");
        // The first icon button asks to open the config sounds folder, printed as its file URI.
        assertTrue(click(custom, "§a\uD83D\uDDC1").contains("open " + configSounds.toFile().toURI()));
        Files.write(configSounds.resolve("My Song.ogg"), new byte[] {1, 2, 3});
        // The second icon button syncs the folders. My Song.ogg reaches the pack as my_song.ogg,
        // lower case with the space turned into an underscore. It is listed with active=false at a
        // row position the pattern leaves open.
        custom = click(custom, "§b\uD83D\uDDD8");
        assertTrue(Files.exists(packSounds.resolve("my_song.ogg")));
        assertTrue(custom.matches("(?s).*\"my_song.ogg\" 100 \\d+ 280 20 active=false.*"), custom);

        custom = click(custom, "Custom sound: Off");
        custom = click(custom, "my_song.ogg");
        // Save writes the choice, reloads resource packs and returns to the settings screen.
        String saved = click(custom, "Save");
        assertTrue(saved.contains("resource packs reloaded") && saved.contains("screen: DeathSound Settings"), saved);
        assertTrue(ModConfig.customSoundEnabled);
        assertEquals("my_song", config().getProperty("customSoundFileName"));
        assertEquals("true", config().getProperty("customSoundEnabled"));
        assertTrue(Files.readString(packSounds.resolveSibling("sounds.json")).contains("\"name\": \"deathsound:my_song\""));

        // The played event id is custom_ogg, not my_song; the file choice lives only in
        // sounds.json.
        assertTrue(run("die Steve 3 64 0", "wait 3").contains("sound deathsound:custom_ogg at 3.0 64.0 0.0"));
        String test = run("/deathsound test");
        // test plays at the player, printed at 0.0 65.6 0.0, and names the chosen file.
        assertTrue(test.contains("sound deathsound:custom_ogg at 0.0 65.6 0.0") && test.contains("[chat] Playing custom sound my_song."), test);
    }

    @Test
    void customSoundCommandsChooseAPackFileAndPlayIt() throws Exception {
        Files.write(configSounds.resolve("boom.ogg"), new byte[] {4});
        // Sync is called directly so that boom.ogg is in the pack before the commands look for it.
        CustomSoundPack.syncSounds();
        assertTrue(run("/deathsound customDeathsounds on").contains("[chat] Custom death sounds turned on."));
        assertEquals("true", config().getProperty("customSoundEnabled"));
        assertTrue(run("/deathsound customDeathsounds on").contains("already on"));
        assertTrue(run("tab /deathsound setCustomSound b").contains("completions: boom"));

        // setCustomSound takes the name without .ogg and replies with the extension added.
        String set = run("/deathsound setCustomSound boom");
        assertTrue(set.contains("[chat] Death sound set to boom.ogg.") && set.contains("resource packs reloaded"), set);
        assertEquals("boom", config().getProperty("customSoundFileName"));
        assertTrue(Files.readString(packSounds.resolveSibling("sounds.json")).contains("\"name\": \"deathsound:boom\""));
        assertTrue(run("die Steve 3 64 0", "wait 3").contains("sound deathsound:custom_ogg at 3.0 64.0 0.0"));

        run("/deathsound customDeathsounds off");
        assertEquals("false", config().getProperty("customSoundEnabled"));
        assertTrue(run("die Steve 3 64 0", "wait 3").contains("sound minecraft:entity.wither.spawn"));
    }

    @Test
    void syncCleansNamesDropsCleanedDuplicatesAndDeletesStalePackFiles() throws Exception {
        // Files left by earlier tests in this class are removed first, so the name sets below are
        // exact.
        try (Stream<Path> old = Files.list(configSounds)) {
            for (Path file : old.collect(Collectors.toList())) Files.delete(file);
        }
        Files.write(configSounds.resolve("Song One.ogg"), new byte[] {1});
        // Song One.ogg and song_one.ogg both clean to song_one.ogg. The check on bytes {2} shows
        // that the file already carrying the clean name is the one kept.
        Files.write(configSounds.resolve("song_one.ogg"), new byte[] {2});
        Files.write(configSounds.resolve("LOUD.ogg"), new byte[] {3});
        Files.write(configSounds.resolve("Mixed Case.ogg"), new byte[] {4});
        // stale.ogg exists only in the pack, with no source in configSounds, and sync deletes it.
        Files.write(packSounds.resolve("stale.ogg"), new byte[] {5});

        CustomSoundPack.syncSounds();

        Set<String> expected = Set.of("song_one.ogg", "loud.ogg", "mixed_case.ogg");
        // The config folder is renamed to the clean names too, so both folders end with the same
        // three files.
        assertEquals(expected, names(configSounds));
        assertEquals(expected, names(packSounds));
        assertArrayEquals(new byte[] {2}, Files.readAllBytes(packSounds.resolve("song_one.ogg")));
        assertArrayEquals(new byte[] {3}, Files.readAllBytes(packSounds.resolve("loud.ogg")));
        assertFalse(Files.exists(packSounds.resolve("stale.ogg")));
    }

    private static Set<String> names(Path dir) throws Exception {
        try (Stream<Path> files = Files.list(dir)) {
            return files.map(f -> f.getFileName().toString()).collect(Collectors.toSet());
        }
    }
}
