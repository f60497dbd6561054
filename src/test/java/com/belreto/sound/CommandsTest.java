package com.belreto.sound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CommandsTest extends GameHost {
    @Test
    void volumeIsSavedAndOutOfRangeIsRefused() throws Exception {
        assertTrue(run("/deathsound volume 35").contains("[chat] Volume set to 35%."));
        assertEquals(0.35f, ModConfig.volume);
        assertEquals("0.35", config().getProperty("volume"));

        String refused = run("/deathsound volume 150");
        assertTrue(refused.contains("Integer must not be more than 100, found 150"), refused);
        assertEquals(0.35f, ModConfig.volume);
        assertEquals("0.35", config().getProperty("volume"));
    }
}
