/*
 * Checks what a first start in an empty game directory creates: the default config file, the
 * config sounds folder, and the DeathSound-Resources pack. The pack holds its metadata, its icon,
 * a sounds folder and a sounds.json declaring custom_ogg. It also checks that both mod sound ids
 * are registered and that command completion answers.
 */
package com.belreto.sound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.registries.BuiltInRegistries;
import org.junit.jupiter.api.Test;

class LoadTest extends GameHost {
    @Test
    void startInAnEmptyGameDirectoryLaysOutConfigAndPack() throws Exception {
        assertEquals("true", config().getProperty("enabled"));
        assertEquals("wither", config().getProperty("selectedSound"));
        assertTrue(Files.isDirectory(gameDir.resolve("config/deathsound/sounds")));

        Path pack = gameDir.resolve("resourcepacks/DeathSound-Resources");
        assertTrue(Files.isRegularFile(pack.resolve("pack.mcmeta")));
        assertTrue(Files.isRegularFile(pack.resolve("pack.png")));
        assertTrue(Files.isDirectory(pack.resolve("assets/deathsound/sounds")));
        assertTrue(Files.readString(pack.resolve("assets/deathsound/sounds.json")).contains("\"custom_ogg\""));

        assertTrue(BuiltInRegistries.SOUND_EVENT.get(DeathSound.CLASSIC_HURT_ID).isPresent());
        assertTrue(BuiltInRegistries.SOUND_EVENT.get(DeathSound.CUSTOM_SOUND_ID).isPresent());
        assertTrue(run("tab /deathsound o").contains("completions: on, off"));
    }
}
