/*
 * Feeds deaths and totem pops for several players through the GameHost harness. It then checks the
 * /deathsound stats chat output, tab completion and stored statistics as per-player and global
 * resets remove data. Each step relies on the state the earlier ones left.
 */
package com.belreto.sound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StatsTest extends GameHost {
    @Test
    void statisticsAreShownPerPlayerAndReset() throws Exception {
        resetSettings();
        // Steve dies twice and Bob pops twice, so each leads his list; six different players die
        // in all.
        run("die Steve 1 64 0", "die Steve 1 64 0", "die Alex 1 64 0", "die Bob 1 64 0", "die Cid 1 64 0",
                "die Dan 1 64 0", "die Eve 1 64 0", "pop Alex 1 64 0", "pop Bob 1 64 0", "pop Bob 1 64 0", "wait 3");
        String stats = run("/deathsound stats");
        assertTrue(stats.contains("[chat] Deaths observed: 7") && stats.contains("[chat] Totem pops: 3")
                && stats.contains("[chat] Sounds played: 7"), stats);
        // Six players died, yet exactly five per-player death lines are expected.
        assertEquals(5, stats.lines().filter(l -> l.matches("\\[chat] \\w+: \\d+ deaths")).count());
        assertTrue(stats.indexOf("[chat] Steve: 2 deaths") < stats.indexOf(": 1 deaths"));
        assertTrue(stats.indexOf("[chat] Bob: 2 pops") < stats.indexOf("[chat] Alex: 1 pops"));

        // Lowercase steve still finds Steve.
        String steve = run("/deathsound stats player steve");
        assertTrue(steve.contains("[chat] Deaths: 2") && steve.contains("[chat] Totem pops: 0"), steve);
        assertTrue(run("tab /deathsound stats resetPlayer b").contains("completions: Bob"));

        // Only Bob's pop entry goes; his death entry Bob:1 stays.
        assertTrue(run("/deathsound stats resetPlayer bob pops").contains("[chat] Statistics of Bob deleted: pops"));
        assertEquals("Alex:1", stats().getProperty("playerPops"));
        assertTrue(stats().getProperty("playerStats").contains("Bob:1"));
        run("/deathsound stats resetPlayer steve both");
        assertFalse(stats().getProperty("playerStats").contains("Steve"));

        // Five death entries (Alex, Bob, Cid, Dan, Eve) plus Alex's pop entry make 6.
        assertTrue(run("/deathsound stats resetPlayers").contains("[chat] Player statistics deleted: 6"));
        assertEquals("", stats().getProperty("playerStats"));
        // Totals survive resetPlayers; only resetAll zeroes them.
        assertEquals("7", stats().getProperty("totalDeaths"));
        run("/deathsound stats resetAll");
        assertEquals("0", stats().getProperty("totalDeaths"));
        assertEquals("0", stats().getProperty("totalPops"));
    }
}
