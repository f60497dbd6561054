/*
 * Starts the game itself, without GameHost's start, in a directory already holding a settings file
 * and a statistics file, then checks that start-up loads them. The second test round-trips values
 * through ModConfig.save and load and through StatsManager. It scrambles the fields in between, so
 * only the files can restore them.
 */
package com.belreto.sound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.main.Main;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A start in a game directory where an earlier start left its settings and statistics. */
class ReloadTest {
    @BeforeAll
    static void startInAPreparedGameDirectory() throws Exception {
        Path gameDir = GameHost.gameDir = Files.createTempDirectory("deathsound");
        Path config = Files.createDirectories(gameDir.resolve("config/deathsound"));
        // The settings file sits at config/deathsound.properties, beside the config/deathsound
        // folder that holds stats.properties.
        Files.writeString(config.resolveSibling("deathsound.properties"), String.join("\n",
                "selectedSound=anvil", "volume=0.2", "trackedPlayers=Steve,Alex", "showMenuButton=false",
                "useDistance=true", "selectedEffect=smoke", "particleMultiplier=2.5", "sendStatistics=true"));
        // playerStats holds name:count pairs separated by semicolons; the malformed entry bad is
        // dropped on load, as the map check below shows.
        Files.writeString(config.resolve("stats.properties"), String.join("\n",
                "totalDeaths=4", "soundsPlayed=3", "totalPops=2", "playerStats=Steve:3;Alex:1;bad", "playerPops=Alex:2"));
        Main.start(gameDir);
    }

    @Test
    void savedSettingsAndStatisticsAreReadBackAtStart() {
        assertEquals("anvil", ModConfig.selectedSound);
        assertEquals(0.2f, ModConfig.volume);
        assertEquals(Set.of("Steve", "Alex"), ModConfig.trackedPlayers);
        assertFalse(ModConfig.showMenuButton);
        assertTrue(ModConfig.useDistance);
        assertEquals("smoke", ModConfig.selectedEffect);
        assertEquals(2.5, ModConfig.particleMultiplier);
        assertTrue(ModConfig.sendStatistics);

        assertEquals(4, StatsManager.totalDeathsObserved);
        assertEquals(3, StatsManager.totalSoundsPlayed);
        assertEquals(Map.of("Steve", 3, "Alex", 1), StatsManager.playerDeathMap);
        assertEquals(Map.of("Alex", 2), StatsManager.playerPopsMap);
    }

    @Test
    void settingsAndStatisticsSurviveASaveAndLoad() {
        // Reset first, so every other field is at its default and only the ones set next differ.
        ModConfig.resetToDefaults();
        ModConfig.showMenuButton = false;
        ModConfig.useDistance = true;
        ModConfig.selectedEffect = "totem";
        ModConfig.particleMultiplier = 0.5;
        ModConfig.sendStatistics = true;
        ModConfig.trackedPlayers.add("Herobrine");
        ModConfig.save();
        // addPop must reach the stats file, because the pop survives the clear and load below.
        StatsManager.addPop("Herobrine");

        ModConfig.showMenuButton = true;
        ModConfig.useDistance = false;
        // Each field is moved away from its saved value, selectedEffect even to null, so the
        // assertions can only pass if load reads the file.
        ModConfig.selectedEffect = null;
        ModConfig.particleMultiplier = 1.0;
        ModConfig.sendStatistics = false;
        ModConfig.trackedPlayers.clear();
        ModConfig.load();
        // The map is cleared before StatsManager.load, so the Alex entry must come back from the
        // file rather than survive in memory.
        StatsManager.playerPopsMap.clear();
        StatsManager.load();

        assertFalse(ModConfig.showMenuButton);
        assertTrue(ModConfig.useDistance);
        assertEquals("totem", ModConfig.selectedEffect);
        assertEquals(0.5, ModConfig.particleMultiplier);
        assertTrue(ModConfig.sendStatistics);
        assertEquals(Set.of("Herobrine"), ModConfig.trackedPlayers);
        assertEquals(Map.of("Alex", 2, "Herobrine", 1), StatsManager.playerPopsMap);
    }
}
