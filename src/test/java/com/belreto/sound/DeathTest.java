/*
 * Stages deaths and totem pops with "die" and "pop" lines, then checks what follows. That covers
 * the sound event played, the particles or lightning bolt of the chosen effect, chat lines for
 * monitored or tracked players, and the statistics in stats.properties. It also covers the
 * in-memory death history read by the history and locate commands. Sounds are counted after wait 3
 * so that the scheduled sound has played.
 */
package com.belreto.sound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Deaths and totem pops sent by the server, and the commands that try the sound and effect. */
class DeathTest extends GameHost {
    @BeforeEach
    void defaults() throws Exception {
        resetSettings();
    }

    @Test
    void chosenSoundPlaysOnADeath() throws Exception {
        // sound accepts a lower-case key and replies with its display name; setSound sets the same
        // selectedSound property.
        assertTrue(run("/deathsound sound thunder").contains("[chat] Death sound set to Thunder."));
        assertEquals("thunder", config().getProperty("selectedSound"));
        assertTrue(run("die Steve 10 64 0", "wait 3").contains("sound minecraft:entity.lightning_bolt.thunder at 10.0 64.0 0.0"));

        assertTrue(run("/deathsound setSound goat_scream").contains("[chat] Death sound set to GOAT SCREAM."));
        assertEquals("goat_scream", config().getProperty("selectedSound"));
        assertTrue(run("die Steve 10 64 0", "wait 3").contains("sound minecraft:entity.goat.screaming.ambient at 10.0 64.0 0.0"));
    }

    @Test
    void aFilteredDeathIsStillCountedAndATrackedOneIsAnnounced() throws Exception {
        // The counters are read first because earlier tests in the class have already added to
        // them.
        int deaths = StatsManager.totalDeathsObserved;
        int sounds = StatsManager.totalSoundsPlayed;
        run("/deathsound filter list");
        assertEquals(0, count(run("die Zed 4 64 0", "wait 3"), "sound "));
        // A death rejected by the list filter still raises totalDeaths and is recorded in history,
        // but soundsPlayed stays the same.
        assertEquals(String.valueOf(deaths + 1), stats().getProperty("totalDeaths"));
        assertEquals(String.valueOf(sounds), stats().getProperty("soundsPlayed"));
        DeathSound.DeathEntry last = DeathSound.deathHistory.get(DeathSound.deathHistory.size() - 1);
        assertEquals("Zed", last.playerName());
        assertEquals("minecraft:overworld", last.dimension());

        // notifyTrackedDeath is set directly, with no command, so the tracked-player chat line is
        // enabled for this death.
        ModConfig.notifyTrackedDeath = true;
        String out = run("/deathsound list add Zed", "die Zed 4 64 0", "wait 3");
        assertTrue(out.contains("[chat] Tracked player Zed died at 4, 64, 0 (4.0 m away)"), out);
        assertTrue(out.contains("sound minecraft:entity.wither.spawn at 4.0 64.0 0.0"), out);
        assertEquals(String.valueOf(sounds + 1), stats().getProperty("soundsPlayed"));
        // Zed:2 counts both deaths, the filtered one included.
        assertTrue(stats().getProperty("playerStats").contains("Zed:2"));
    }

    @Test
    void effectsAddParticlesScaledByTheMultiplierOrALightningBolt() throws Exception {
        run("/deathsound deathEffects on", "/deathsound selectedEffect smoke", "/deathsound particleMultiplier 2");
        assertEquals("true", config().getProperty("deathEffects"));
        assertEquals("smoke", config().getProperty("selectedEffect"));
        assertEquals("2.0", config().getProperty("particleMultiplier"));
        // smoke at multiplier 2 prints 100 large_smoke particle lines.
        assertEquals(100, count(run("die Steve 10 64 0", "wait 3"), "particle minecraft:large_smoke"));

        assertTrue(run("/deathsound setEffect sonic_boom").contains("[chat] Death effect set to SONIC BOOM."));
        assertEquals("sonic_boom", config().getProperty("selectedEffect"));
        String boom = run("die Steve 10 64 0", "wait 3");
        // sonic_boom is a single particle one block above the death point, at y 65.0 for a death
        // at 64. The count stays at 1 even though the multiplier of 2 is still set.
        assertEquals(1, count(boom, "particle "));
        assertTrue(boom.contains("particle minecraft:sonic_boom at 10.0 65.0 0.0"));

        run("/deathsound setEffect lightning");
        String bolt = run("die Steve 10 64 0", "wait 3");
        // The bolt is added as an entity with a negative id, silent and visual only, at the death
        // position.
        assertTrue(bolt.matches("(?s).*entity added: minecraft:lightning_bolt .* id -\\d+ at 10.0 64.0 0.0 silent visual only.*"), bolt);

        run("/deathsound deathEffects off");
        assertEquals("false", config().getProperty("deathEffects"));
        String plain = run("die Steve 10 64 0", "wait 3");
        // With effects off, only the sound line remains.
        assertEquals(1, count(plain, "sound "));
        assertFalse(plain.contains("lightning_bolt"));
    }

    @Test
    void testAndTestEffectPlayAtThePlayer() throws Exception {
        String sound = run("/deathsound sound bell", "/deathsound test");
        // test plays at the player instead of a death point, with the default volume 0.50 and
        // pitch 1.00.
        assertTrue(sound.contains("sound minecraft:block.bell.resonate at 0.0 65.6 0.0 source MASTER volume 0.50 pitch 1.00"), sound);
        assertTrue(sound.contains("[chat] Playing sound BELL."));

        assertTrue(run("/deathsound testEffect").contains("entity added: minecraft:lightning_bolt"));
        String fireworks = run("/deathsound setEffect firework", "/deathsound particleMultiplier 0.5", "/deathsound testEffect");
        // firework at multiplier 0.5 gives 35 particles. As the pattern allows, x lies between
        // -0.9 and 0.9, y between 64.0 and 66.9, and z between 4.0 and 5.9.
        assertEquals(35, count(fireworks, "particle minecraft:firework"));
        assertTrue(fireworks.lines().filter(l -> l.startsWith("particle ")).allMatch(l -> l.matches(".* at -?0\\.\\d 6[4-6]\\.\\d [45]\\.\\d")));
        assertTrue(fireworks.contains("[chat] Death effect shown."));
    }

    @Test
    void totemPopIsCountedAndMonitoredInPlaceOfTheVanillaHandling() throws Exception {
        // With pops unmonitored, the vanilla totem animation runs and no chat line prints, yet the
        // pop is still counted.
        String vanilla = run("pop Alex 3 64 4");
        assertTrue(vanilla.contains("totem of undying animation for Alex"));
        assertFalse(vanilla.contains("[chat]"));
        assertTrue(stats().getProperty("playerPops").contains("Alex:1"));

        run("/deathsound monitor pops on");
        String monitored = run("pop Alex 3 64 4");
        // 5.0 m is the 3-4-5 hypotenuse of the x and z offsets.
        assertTrue(monitored.contains("[chat] Alex popped a totem at 3, 64, 4 (5.0 m away)"), monitored);
        // Monitoring replaces the vanilla animation rather than adding to it.
        assertFalse(monitored.contains("totem of undying animation"));
        assertTrue(stats().getProperty("playerPops").contains("Alex:2"));
        // totalPops of 2 holds only if no other test in this class pops a totem, since the
        // statistics are not reset between tests.
        assertEquals("2", stats().getProperty("totalPops"));
    }

    @Test
    void historyListsDeathsOldestFirstAndLocateFindsTheNewest() throws Exception {
        DeathSound.deathHistory.clear();
        assertTrue(run("/deathsound history").contains("[chat] No deaths recorded yet."));
        // -3.7 is shown as -3 below, so coordinates are truncated toward zero rather than floored.
        run("die Steve 10 64 0", "die Alex -3.7 64 2", "die Steve 20 70 -5");
        String history = run("/deathsound history");
        int first = history.indexOf("[chat] Steve died 0 s ago at 10, 64, 0");
        int second = history.indexOf("[chat] Alex died 0 s ago at -3, 64, 2");
        int third = history.indexOf("[chat] Steve died 0 s ago at 20, 70, -5");
        assertTrue(first >= 0 && first < second && second < third, history);

        // locate ignores case, finds Steve's newer death at 20, 70, -5 and prints the stored
        // spelling.
        assertTrue(run("/deathsound locate steve").contains("[chat] Steve last died at 20, 70, -5"));
        assertTrue(run("/deathsound locate Bob").contains("[chat] No recorded death for that player."));
        assertTrue(run("tab /deathsound locate A").contains("completions: Alex"));
    }

    @Test
    void historyKeepsTheNewestHundred() {
        DeathSound.deathHistory.clear();
        // After 105 additions the five oldest, P0 to P4, have been dropped, which leaves P5 first
        // and P104 last.
        for (int i = 0; i < 105; i++) DeathSound.addDeathToHistory("P" + i, i, 64, 0, "minecraft:overworld");
        assertEquals(100, DeathSound.deathHistory.size());
        assertEquals("P5", DeathSound.deathHistory.get(0).playerName());
        assertEquals("P104", DeathSound.deathHistory.get(99).playerName());
    }
}
