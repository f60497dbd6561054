/*
 * Operates the screens with click, slide, scroll and type lines and reads the printed widget
 * listings. Each listing line gives the widget's index, label, position and size, and sometimes
 * active and visible flags. Settings screens edit copies that reach ModConfig and the config file
 * only on Save, while Cancel returns to the parent screen unchanged. Widgets are found by label
 * through GameHost.widget, so a changed label text breaks the lookup.
 */
package com.belreto.sound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The DS button and the settings screens, used with the mouse as a person would. */
class ScreensTest extends GameHost {
    @BeforeEach
    void defaults() throws Exception {
        resetSettings();
    }

    @Test
    void dsButtonOnTitlePauseAndOptionsOpensSettingsWithThatScreenAsParent() throws Exception {
        String title = run("screen title");
        // The DS button is a 20 by 20 widget at 344, 139 on the title screen and at 399, 57 on the
        // options screen.
        assertTrue(title.contains("\"DS\" 344 139 20 20"), title);
        assertTrue(run("screen options").contains("\"DS\" 399 57 20 20"));
        for (String parent : new String[] {"title", "pause", "options"}) {
            String shown = run("screen " + parent);
            String parentTitle = shown.lines().filter(l -> l.startsWith("screen: ")).findFirst().orElseThrow();
            String settings = click(shown, "DS");
            assertTrue(settings.contains("screen: DeathSound Settings"), settings);
            // Cancel returns to whichever screen opened the settings, and that screen still shows
            // its DS button.
            String back = click(settings, "Cancel");
            assertTrue(back.contains(parentTitle) && back.contains("\"DS\""), back);
        }

        run("/deathsound showMenuButton false");
        assertEquals("false", config().getProperty("showMenuButton"));
        // With showMenuButton off, the DS button is left out of the pause and title screens.
        assertFalse(run("screen pause").contains("\"DS\""));
        assertFalse(run("screen title").contains("\"DS\""));
    }

    @Test
    void settingsScreenChangesOnlyItsCopiesUntilSave() throws Exception {
        String settings = openSettings();
        settings = click(settings, "Mod: On");
        settings = click(settings, "Filter: Everyone");
        settings = click(settings, "Menu button: Shown");
        assertTrue(settings.contains("\"Mod: Off\"") && settings.contains("\"Filter: Others\""), settings);
        // The clicks flipped only the screen's copies: ModConfig.enabled stays true both here and
        // after Cancel.
        assertTrue(ModConfig.enabled);
        click(settings, "Cancel");
        assertTrue(ModConfig.enabled);
        assertEquals("everyone", ModConfig.filterMode);
        assertTrue(ModConfig.showMenuButton);

        settings = openSettings();
        settings = click(settings, "Mod: On");
        // The filter button cycles Everyone, Others, List, so two clicks reach list.
        settings = click(settings, "Filter: Everyone");
        settings = click(settings, "Filter: Others");
        settings = click(settings, "Menu button: Shown");
        // Save returns to the pause screen, titled Game Menu, which opened the settings.
        assertTrue(click(settings, "Save").contains("screen: Game Menu"));
        assertFalse(ModConfig.enabled);
        assertEquals("list", ModConfig.filterMode);
        assertFalse(ModConfig.showMenuButton);
        assertEquals("false", config().getProperty("enabled"));
        assertEquals("list", config().getProperty("filterMode"));
        assertEquals("false", config().getProperty("showMenuButton"));

        // Save hid the DS button, so it is turned back on in memory for the pause screen to show
        // it again.
        ModConfig.showMenuButton = true;
        settings = click(run("screen pause"), "DS");
        settings = click(settings, "Reset");
        // Reset on the screen only resets its copies: they show Mod: On and unlimited distance,
        // while ModConfig.enabled stays false.
        assertTrue(settings.contains("\"Mod: On\"") && settings.contains("\"Distance: Unlimited\""), settings);
        assertFalse(ModConfig.enabled);

        assertTrue(click(settings, "Death Effects...").contains("\"Death effects: Off\""));
        assertTrue(click(openSettings(), "Select Sound...").contains("screen: Death Sounds"));
        assertTrue(click(openSettings(), "Custom Sounds...").contains("screen: Custom Sounds"));
        String list = click(openSettings(), "Manage List...");
        assertTrue(list.contains("screen: Tracked Players"));
        assertTrue(click(list, "Cancel").contains("screen: DeathSound Settings"));
    }

    @Test
    void slidersMapTheirPositionToTheSettings() throws Exception {
        String settings = openSettings();
        int delay = widget(settings, "Delay: 0.00s");
        int volume = widget(settings, "Volume: 50%");
        int pitch = widget(settings, "Pitch: 1.0");
        int distance = widget(settings, "Distance: 21 chunks");
        settings = run("slide " + delay + " 0.37", "slide " + volume + " 0.8", "slide " + pitch + " 0.437",
                "slide " + distance + " 1");
        // Delay is held in ticks, and 35 ticks at 20 per second is the 1.75 s shown. A distance
        // slider at 1 shows Unlimited and saves 32 chunks.
        assertTrue(settings.contains("\"Delay: 1.75s\""), settings);
        assertTrue(settings.contains("\"Pitch: 0.9\""), settings);
        assertTrue(settings.contains("\"Distance: Unlimited\""), settings);
        click(settings, "Save");

        assertEquals(35, ModConfig.delayTicks);
        // Volume is compared within 1e-6, while pitch, which the screen shows and saves to one
        // decimal, is compared exactly.
        assertEquals(0.8f, ModConfig.volume, 1e-6);
        assertEquals(0.9f, ModConfig.pitch);
        assertEquals(32, ModConfig.maxDistanceChunks);
        assertEquals("35", config().getProperty("delayTicks"));
        assertEquals("0.9", config().getProperty("pitch"));
        assertEquals("32", config().getProperty("maxDistanceChunks"));

        settings = openSettings();
        settings = run("slide " + distance + " 0.5", "slide " + pitch + " 0.01");
        // Half the distance slider gives 17 chunks, and pitch near zero shows Off.
        assertTrue(settings.contains("\"Distance: 17 chunks\"") && settings.contains("\"Pitch: Off\""), settings);
    }

    @Test
    void soundMenuPicksAScrolledSoundAndSaves() throws Exception {
        String sounds = click(openSettings(), "Select Sound...");
        // ENDERMAN starts at y 456, listed as not visible. Scrolling by -30 moves it up 248 to y
        // 208, where it is visible.
        assertTrue(sounds.contains("\"ENDERMAN\" 100 456 280 20 active=true visible=false"), sounds);
        sounds = run("scroll -30");
        assertTrue(sounds.contains("\"ENDERMAN\" 100 208 280 20 active=true visible=true"), sounds);
        // Picking a sound and then cancelling leaves selectedSound at wither.
        click(click(sounds, "ENDERMAN"), "Cancel");
        assertEquals("wither", ModConfig.selectedSound);

        sounds = click(openSettings(), "Select Sound...");
        sounds = click(run("scroll -30"), "ENDERMAN");
        assertTrue(click(sounds, "Save").contains("screen: DeathSound Settings"));
        assertEquals("enderman", ModConfig.selectedSound);
        assertEquals("enderman", config().getProperty("selectedSound"));
    }

    @Test
    void effectsScreenTogglesAndPicksTheEffect() throws Exception {
        String effects = click(openSettings(), "Death Effects...");
        // With effects at their default of off, SMOKE is listed with active=false, so the test
        // turns effects on before clicking it.
        assertTrue(effects.contains("\"SMOKE\" 100 126 280 20 active=false visible=true"), effects);
        effects = click(effects, "Death effects: Off");
        effects = click(effects, "SMOKE");
        click(effects, "Save");
        assertTrue(ModConfig.deathEffects);
        assertEquals("smoke", ModConfig.selectedEffect);
        assertEquals("true", config().getProperty("deathEffects"));
        assertEquals("smoke", config().getProperty("selectedEffect"));
    }

    @Test
    void manageListAddsTypedNamesAndRemovesClickedOnes() throws Exception {
        String list = click(openSettings(), "Manage List...");
        // The empty name field is listed with the label [].
        int input = widget(list, "[]");
        list = click(list, "Add");
        // Add with an empty field adds no row: no widget with index 4 appears.
        assertFalse(list.contains("  4 "), list);
        list = run("type " + input + " Steve");
        list = click(list, "Add");
        list = run("type " + input + " Alex");
        list = click(list, "Add");
        // After each Add the field shows [] again, so it is cleared for the next name.
        assertTrue(list.contains("\"Steve\"") && list.contains("\"Alex\"") && list.contains("\"[]\""), list);
        // Clicking a listed name removes it from the screen's copy.
        list = click(list, "Steve");
        assertFalse(list.contains("\"Steve\""));
        click(list, "Save");
        assertEquals(Set.of("Alex"), ModConfig.trackedPlayers);
        assertEquals("Alex", config().getProperty("trackedPlayers"));
    }
}
