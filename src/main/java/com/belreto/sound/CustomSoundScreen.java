/*
 * Lets the player switch a custom death sound on or off and pick one .ogg from the resource pack's
 * sounds folder, keeping edits in temporary fields until Save. Every button click rebuilds all
 * widgets through updateWidgets, so labels and highlighting always reflect the current temporary
 * state. Save copies that state into ModConfig, rewrites the pack's sounds.json, reloads resource
 * packs and persists the config. Cancel returns to the parent without touching ModConfig.
 */
package com.belreto.sound;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

public class CustomSoundScreen extends Screen {
    private final Screen parent;
    /**
     * Working copy of the enabled flag; only the Save button writes it back to ModConfig, so
     * Cancel discards it.
     */
    private boolean tempCustomEnabled;
    /**
     * Holds a sound name without its extension and may be null when the config has none; Save
     * leaves the stored name alone in that case.
     */
    private String selectedFileName;
    private final List<String> availableSounds = new ArrayList<>();

    public CustomSoundScreen(Screen parent) {
        super(Component.translatable("deathsound.screen.custom.title"));
        this.parent = parent;
        this.tempCustomEnabled = ModConfig.customSoundEnabled;
        this.selectedFileName = ModConfig.customSoundFileName;

        loadSoundFiles();
    }

    /**
     * Rescans the pack's sounds folder; called from the constructor and again after a sync so the
     * list matches the disk.
     */
    private void loadSoundFiles() {
        availableSounds.clear();
        File folder = new File(Minecraft.getInstance().gameDirectory,
                "resourcepacks/DeathSound-Resources/assets/deathsound/sounds");
        if (folder.exists() && folder.isDirectory()) {
            // The filter is case-sensitive, so a file named "BOOM.OGG" is not listed.
            File[] files = folder.listFiles((dir, name) -> name.endsWith(".ogg"));
            // listFiles returns null on an I/O error, which leaves the list empty instead of
            // throwing.
            if (files != null) {
                for (File f : files)
                    availableSounds.add(f.getName().replace(".ogg", ""));
            }
        }
    }

    @Override
    protected void init() {
        updateWidgets();
    }

    private void updateWidgets() {
        int x = this.width / 2 - 100;
        int y = this.height / 2 - 120;
        // Removing the old widgets first keeps repeated rebuilds from stacking duplicate buttons.
        this.clearWidgets();

        Button header = this.addRenderableWidget(
                Button.builder(Component.translatable("deathsound.screen.custom.header"), b -> {
                })
                        .bounds(x, y - 40, 200, 20).build());
        // Disabled so it acts as a caption rather than a clickable button.
        header.active = false;

        Component statusText = tempCustomEnabled
                ? Component.translatable("deathsound.status.on").withStyle(ChatFormatting.GREEN)
                : Component.translatable("deathsound.status.off").withStyle(ChatFormatting.RED);

        this.addRenderableWidget(
                Button.builder(
                        Component.translatable("deathsound.screen.custom.toggle").append(": ").append(statusText),
                        b -> {
                            tempCustomEnabled = !tempCustomEnabled;
                            updateWidgets();
                        }).bounds(x + 22, y - 15, 156, 20).build());

        this.addRenderableWidget(Button.builder(Component.literal("§a🗁"), b -> {
            // Opens the config folder, not the pack folder; files dropped here reach the list only
            // after the sync button runs.
            File folder = new File(this.minecraft.gameDirectory, "config/deathsound/sounds");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            Util.getPlatform().openFile(folder);
        }).bounds(x + 180, y - 15, 20, 20)
                .tooltip(Tooltip.create(Component.translatable("deathsound.screen.custom.open_folder")))
                .build());

        this.addRenderableWidget(Button.builder(Component.literal("§b🗘"), b -> {
            // Sync config/deathsound/sounds to resourcepack immediately
            CustomSoundPack.syncSounds();
            // Reload list and update GUI
            loadSoundFiles();
            updateWidgets();
        }).bounds(x, y - 15, 20, 20)
                .tooltip(Tooltip.create(Component.literal("Sync Sounds from Config")))
                .build());

        int listStartY = y + 10;
        // Only the first 8 sounds are shown, stacked 22 pixels apart, so the last row starts at y
        // + 10 + 7 * 22 = y + 164.
        for (int i = 0; i < Math.min(availableSounds.size(), 8); i++) {
            String soundName = availableSounds.get(i);
            // Compares against the extension-free name, matching how names are stored in
            // availableSounds and ModConfig.
            boolean isSelected = soundName.equals(selectedFileName);

            Button sBtn = this.addRenderableWidget(Button
                    .builder(Component.literal((isSelected ? "§a> " : "") + soundName + ".ogg"),
                            b -> {
                                selectedFileName = soundName;
                                updateWidgets();
                            })
                    .bounds(x, listStartY + (i * 22), 200, 20).build());
            // Rows stay visible but unclickable while the custom sound is off, so the previous
            // choice is still highlighted.
            sBtn.active = tempCustomEnabled;
        }

        this.addRenderableWidget(
                Button.builder(Component.translatable("deathsound.screen.settings.cancel").withStyle(ChatFormatting.RED),
                        b -> {
                            if (this.minecraft != null) {
                                this.minecraft.setScreen(this.parent);
                            }
                        })
                        .bounds(x, this.height - 40, 98, 20).build());

        this.addRenderableWidget(
                Button.builder(
                        Component.translatable("deathsound.screen.settings.save").withStyle(ChatFormatting.GREEN),
                        b -> {
                            // The order matters: sounds.json must be written before
                            // reloadResourcePacks so the reload picks up the new entry.
                            ModConfig.customSoundEnabled = tempCustomEnabled;
                            if (selectedFileName != null)
                                ModConfig.customSoundFileName = selectedFileName;
                            // sounds.json is only regenerated when the feature is on and a sound
                            // is chosen; otherwise the existing file is left as it is.
                            if (tempCustomEnabled && selectedFileName != null) {
                                saveSoundsJson(this.minecraft, selectedFileName);
                                if (this.minecraft != null) {
                                    this.minecraft.reloadResourcePacks();
                                }
                            }
                            ModConfig.save();
                            if (this.minecraft != null) {
                                this.minecraft.setScreen(this.parent);
                            }
                        })
                        .bounds(x + 102, this.height - 40, 98, 20).build());
    }

    /**
     * Writes a sounds.json with a single "custom_ogg" event pointing at one sound file, replacing
     * the whole file each time. For example, "Boom.ogg" becomes "deathsound:boom".
     */
    public static void saveSoundsJson(Minecraft client, String name) {
        try {
            File assetsDir = new File(client.gameDirectory, "resourcepacks/DeathSound-Resources/assets/deathsound/");
            if (!assetsDir.exists())
                assetsDir.mkdirs();
            File jsonFile = new File(assetsDir, "sounds.json");

            // Lowercases the name and trims the .ogg extension
            String fileNameOnly = name.toLowerCase().replace(".ogg", "");

            String json = "{\n" +
                    "  \"custom_ogg\": {\n" +
                    "    \"sounds\": [\n" +
                    "      {\n" +
                    "        \"name\": \"deathsound:" + fileNameOnly + "\",\n" +
                    "        \"stream\": true\n" +
                    "      }\n" +
                    "    ]\n" +
                    "  }\n" +
                    "}";
            // Any failure, including directory creation, is only printed, so the Save button still
            // saves the config and closes the screen.
            Files.writeString(jsonFile.toPath(), json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
