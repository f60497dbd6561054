/*
 * Drives the /deathsound commands through GameHost.run and checks each setting three ways: the
 * chat reply, the value held in ModConfig, and the property written to
 * config/deathsound.properties. Many tests then stage deaths with "die name x y z" and "wait n"
 * lines, and count the printed "sound " or "[chat]" lines to see the setting take effect. Refused
 * commands are checked to leave both memory and file untouched.
 */
package com.belreto.sound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Properties;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The settings commands: each value saved, and its effect on a death. */
class CommandsTest extends GameHost {
    /**
     * Runs before each test because all tests in the class share one game directory and its config
     * file, so without it a saved value such as the filter mode would carry into the next test.
     */
    @BeforeEach
    void defaults() throws Exception {
        resetSettings();
    }

    @Test
    void volumeIsSavedAndOutOfRangeIsRefused() throws Exception {
        // The percentage is stored as a fraction: 35 becomes 0.35f in ModConfig and "0.35" in the
        // file.
        assertTrue(run("/deathsound volume 35").contains("[chat] Volume set to 35%."));
        assertEquals(0.35f, ModConfig.volume);
        assertEquals("0.35", config().getProperty("volume"));

        // 150 is over the 100 maximum, so the command is refused and the previous 0.35 stays in
        // memory and on disk.
        String refused = run("/deathsound volume 150");
        assertTrue(refused.contains("Integer must not be more than 100, found 150"), refused);
        assertEquals(0.35f, ModConfig.volume);
        assertEquals("0.35", config().getProperty("volume"));
    }

    @Test
    void parserRefusesOutOfRangeValuesAndUnknownWords() throws Exception {
        Properties before = config();
        // Each line breaks one rule: a range bound, a non-numeric or partly numeric integer, an
        // unknown sound word, or a missing monitor subcommand. All are sent in one run, so the
        // printed errors can be matched in any order.
        String out = run("/deathsound pitch 0", "/deathsound distance 101", "/deathsound delay -1",
                "/deathsound spamprotect cooldown 0", "/deathsound particleMultiplier 0.001", "/deathsound volume loud",
                "/deathsound sound trumpet", "/deathsound monitor", "/deathsound volume 5x");
        assertTrue(out.contains("Float must not be less than"), out);
        assertTrue(out.contains("Integer must not be more than 100, found 101"), out);
        assertTrue(out.contains("Integer must not be less than 0, found -1"), out);
        assertTrue(out.contains("Integer must not be less than 1, found 0"), out);
        assertTrue(out.contains("Double must not be less than 0.01, found 0.001"), out);
        assertTrue(out.contains("Invalid integer 'loud'"), out);
        assertTrue(out.contains("Unknown word 'trumpet' after 'sound'"), out);
        assertTrue(out.contains("Incomplete command 'deathsound monitor', expected: deaths | pops"), out);
        assertTrue(out.contains("Invalid integer '5x'"), out);
        // Properties.equals compares every key and value, so this proves that none of the nine
        // refused commands saved anything.
        assertEquals(before, config());
    }

    @Test
    void modOnOffIsSavedAndOffPlaysNothing() throws Exception {
        assertTrue(run("/deathsound off").contains("[chat] DeathSound turned off."));
        assertEquals("false", config().getProperty("enabled"));
        // The second off only reports that the mod is already off. With the mod off, a death
        // followed by wait 3 prints no sound line at all.
        assertTrue(run("/deathsound off").contains("[chat] DeathSound is already off."));
        assertEquals(0, count(run("die Steve 1 64 0", "wait 3"), "sound "));

        assertTrue(run("/deathsound on").contains("[chat] DeathSound turned on."));
        assertEquals("true", config().getProperty("enabled"));
        assertTrue(run("/deathsound on").contains("already on"));
        assertEquals(1, count(run("die Steve 1 64 0", "wait 3"), "sound minecraft:entity.wither.spawn"));
    }

    @Test
    void soundParametersAreSavedAndCarriedByTheDelayedSound() throws Exception {
        run("/deathsound volume 80", "/deathsound pitch 1.5", "/deathsound distance 10", "/deathsound delay 6",
                "/deathsound useDistance true");
        Properties saved = config();
        assertEquals("0.8", saved.getProperty("volume"));
        assertEquals("1.5", saved.getProperty("pitch"));
        // The distance command is saved under maxDistanceChunks and delay under delayTicks, names
        // that differ from the command words.
        assertEquals("10", saved.getProperty("maxDistanceChunks"));
        assertEquals("6", saved.getProperty("delayTicks"));
        assertEquals("true", saved.getProperty("useDistance"));

        // With delay 6, nothing has played after wait 2. The following wait 10 reaches the due
        // time, and the sound line carries the saved volume 0.80, pitch 1.50 and the useDistance
        // flag as distance true.
        assertEquals(0, count(run("die Steve 5 64 0", "wait 2"), "sound "));
        assertTrue(run("wait 10").contains(
                "sound minecraft:entity.wither.spawn at 5.0 64.0 0.0 source MASTER volume 0.80 pitch 1.50 distance true"));
        run("/deathsound useDistance false");
        assertEquals("false", config().getProperty("useDistance"));
    }

    @Test
    void stopTellsTheSoundManagerToStopEverySound() throws Exception {
        String out = run("/deathsound stop");
        // stop is sent for every sound in the MASTER source, not for the wither event alone.
        assertTrue(out.contains("stop sounds (all) in MASTER"), out);
        assertFalse(out.contains("stop sounds minecraft:entity.wither.spawn"), out);
        assertTrue(out.contains("[chat] Death sounds stopped."), out);
    }

    @Test
    void monitoredDeathsGetAChatLine() throws Exception {
        run("/deathsound monitor deaths on", "/deathsound monitor pops on");
        assertEquals("true", config().getProperty("monitorDeaths"));
        assertEquals("true", config().getProperty("monitorPops"));
        // The monitor line gives the position in whole blocks and the distance from the player
        // with one decimal.
        assertTrue(run("die Steve 10 64 0").contains("[chat] Steve died at 10, 64, 0 (10.0 m away)"));

        run("/deathsound monitor deaths off", "/deathsound monitor pops off");
        assertEquals("false", config().getProperty("monitorDeaths"));
        assertEquals("false", config().getProperty("monitorPops"));
        assertFalse(run("die Steve 10 64 0").contains("[chat] Steve died"));
    }

    @Test
    void feetUnitShowsInTheMonitorLine() throws Exception {
        run("/deathsound monitor deaths on");
        assertTrue(run("/deathsound unit feet").contains("[chat] Distances are now shown in feet."));
        assertEquals("true", config().getProperty("useFeet"));
        // Feet are meters times about 3.28, so 10.0 m prints as 32.8 ft.
        assertTrue(run("die Steve 10 64 0").contains("(32.8 ft away)"));

        run("/deathsound unit meters");
        assertEquals("false", config().getProperty("useFeet"));
        assertTrue(run("die Steve 10 64 0").contains("(10.0 m away)"));
    }

    @Test
    void spamProtectionSilencesASecondDeathWithinTheCooldown() throws Exception {
        run("/deathsound spamprotect on", "/deathsound spamprotect cooldown 50000");
        assertEquals("true", config().getProperty("spamProtect"));
        assertEquals("50000", config().getProperty("cooldownMS"));
        // Clearing lastPlayedTime puts the first death outside the cooldown, whatever earlier
        // tests played. The second death comes a few waits later, far inside the 50000 ms window,
        // so only one sound line prints for two deaths.
        ModConfig.lastPlayedTime = 0;
        assertEquals(1, count(run("die Steve 1 64 0", "wait 3", "die Alex 2 64 0", "wait 3"), "sound "));

        run("/deathsound spamprotect off");
        assertEquals("false", config().getProperty("spamProtect"));
        // With protection off, Alex's death plays even though a sound played moments before.
        assertEquals(1, count(run("die Alex 2 64 0", "wait 3"), "sound "));
    }

    @Test
    void filterModeDecidesWhoseDeathPlays() throws Exception {
        run("/deathsound filter others");
        assertEquals("others", config().getProperty("filterMode"));
        // Under others, a death by Player prints no sound while Steve's does; under all, further
        // down, Player's death plays again.
        assertEquals(0, count(run("die Player 0 64 0", "wait 3"), "sound "));
        assertEquals(1, count(run("die Steve 3 64 0", "wait 3"), "sound "));

        run("/deathsound filter list");
        assertEquals("list", config().getProperty("filterMode"));
        // In list mode only tracked names play, so Steve is silent until list add puts him on the
        // list.
        assertEquals(0, count(run("die Steve 3 64 0", "wait 3"), "sound "));
        assertEquals(1, count(run("/deathsound list add Steve", "die Steve 3 64 0", "wait 3"), "sound "));

        run("/deathsound filter all");
        // The command word all is saved as everyone.
        assertEquals("everyone", config().getProperty("filterMode"));
        assertEquals(1, count(run("die Player 0 64 0", "wait 3"), "sound "));
    }

    @Test
    void distanceLimitIsInChunksAndAbove32Unlimited() throws Exception {
        // A chunk is 16 blocks, so 4 chunks is 64. A death 65 blocks along x is silent and one at
        // exactly 64 plays, which makes the bound inclusive. At 33, one over 32, the limit no
        // longer applies and a death 5000 blocks away plays.
        run("/deathsound distance 4");
        assertEquals(0, count(run("die Steve 65 64 0", "wait 3"), "sound "));
        assertEquals(1, count(run("die Steve 64 64 0", "wait 3"), "sound "));
        run("/deathsound distance 33");
        assertEquals(1, count(run("die Steve 5000 64 0", "wait 3"), "sound "));
    }

    @Test
    void trackedPlayersListIsSavedAndCompleted() throws Exception {
        assertTrue(run("/deathsound list").contains("[chat] Player name"));
        // A quoted argument keeps its space, so "Alex Two" is one name.
        run("/deathsound list add Steve", "/deathsound list add \"Alex Two\"");
        // The saved order follows a set whose order is not fixed, so the replace folds the other
        // order into the expected string.
        assertEquals("Steve,Alex Two", config().getProperty("trackedPlayers").replace("Alex Two,Steve", "Steve,Alex Two"));
        // Completion matches the typed prefix regardless of case: st offers Steve.
        assertTrue(run("tab /deathsound list remove st").contains("completions: Steve"));

        assertTrue(run("/deathsound list remove Steve").contains("[chat] Steve removed from the tracked list."));
        assertEquals("Alex Two", config().getProperty("trackedPlayers"));
        run("/deathsound list clear");
        // An emptied list is saved as an empty string, not removed from the file.
        assertEquals("", config().getProperty("trackedPlayers"));
    }

    @Test
    void resetPutsEverySettingBack() throws Exception {
        run("/deathsound volume 80", "/deathsound filter list", "/deathsound unit feet", "/deathsound sendStatistics true",
                "/deathsound selectedEffect smoke", "/deathsound particleMultiplier 3", "/deathsound showMenuButton false",
                "/deathsound useDistance true", "/deathsound sound bell");
        // Each value set above differs from its default, so every assertion below proves that
        // reset changed it back and saved it.
        assertTrue(run("/deathsound reset").contains("[chat] All DeathSound settings reset to their defaults."));
        Properties saved = config();
        assertEquals("0.5", saved.getProperty("volume"));
        assertEquals("everyone", saved.getProperty("filterMode"));
        assertEquals("false", saved.getProperty("useFeet"));
        assertEquals("false", saved.getProperty("sendStatistics"));
        assertEquals("lightning", saved.getProperty("selectedEffect"));
        assertEquals("1.0", saved.getProperty("particleMultiplier"));
        assertEquals("true", saved.getProperty("showMenuButton"));
        assertEquals("false", saved.getProperty("useDistance"));
        assertEquals("wither", saved.getProperty("selectedSound"));
    }

    @Test
    void sendStatisticsFlagIsSaved() throws Exception {
        assertTrue(run("/deathsound sendStatistics true").contains("[chat] [DeathSound] Send statistics: True"));
        assertEquals("true", config().getProperty("sendStatistics"));
        run("/deathsound sendStatistics false");
        assertEquals("false", config().getProperty("sendStatistics"));
    }
}
