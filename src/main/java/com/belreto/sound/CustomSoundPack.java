/*
 * Builds and keeps up a resource pack folder named DeathSound-Resources in the game's
 * resourcepacks directory, mirroring .ogg files from the deathsound/sounds folder in the loader's
 * config directory into the pack's sounds folder. init first creates the pack skeleton (sounds
 * folder, pack.png, pack.mcmeta). It then runs syncSounds and finally writes sounds.json, so the
 * files are in place before the sound event points at one of them. The config folder is what users
 * edit; the pack folder is pruned and overwritten to match it on each sync. Failures are printed
 * rather than thrown, so a failed step leaves earlier work on disk.
 */
package com.belreto.sound;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;

public class CustomSoundPack {
    /**
     * Folder name under resourcepacks; every path in this class is built from it.
     */
    private static final String PACK_NAME = "DeathSound-Resources";

    // Ensures the resource pack folders and files exist
    public static void init() {

        // Paths are resolved against the running client's game directory, so this needs the client
        // instance to exist.
        File mcDir = Minecraft.getInstance().gameDirectory;

        File resourcePacksDir = new File(mcDir, "resourcepacks");
        File baseFolder = new File(resourcePacksDir, PACK_NAME);

        File soundsFolder = new File(baseFolder, "assets/deathsound/sounds");

        File iconFile = new File(baseFolder, "pack.png");

        // Create parent folder structure if it doesn't exist, so pack.png below has a folder to go in
        if (!soundsFolder.exists()) {
            // mkdirs creates every missing parent, including assets/deathsound; its boolean result
            // is ignored, so a failure only shows when later writes fail.
            soundsFolder.mkdirs();
        }

        if (!iconFile.exists()) {
            // The icon is copied from the mod's own classpath resources; if that resource is
            // absent the stream is null and no pack.png is written, with no message.
            try (InputStream inputStream = CustomSoundPack.class.getResourceAsStream("/assets/deathsound/icon.png")) {
                if (inputStream != null) {
                    Files.copy(inputStream, iconFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            } catch (IOException e) {
                System.err.println("[DeathSound] Could not create pack.png: " + e.getMessage());
            }
        }

        // Create pack.mcmeta if it doesn't exist
        File mcmeta = new File(baseFolder, "pack.mcmeta");
        if (!mcmeta.exists()) {
            // Written only when missing, so changes a user makes to pack.mcmeta survive later
            // startups.
            String content = "{\n" +
                    "  \"pack\": {\n" +
                    "    \"pack_format\": 15,\n" +
                    "    \"supported_formats\": [1,100],\n" +
                    "    \"min_format\": 1.0,\n" +
                    "    \"max_format\": 100.0,\n" +
                    "    \"description\": \"DeathSound-Resources\"\n" +
                    "  }\n" +
                    "}";
            writeFile(mcmeta, content);
        }

        // Create assets/deathsound folder if it doesn't exist
        File assetsFolder = new File(baseFolder, "assets/deathsound");
        if (!assetsFolder.exists()) {
            assetsFolder.mkdirs();
        }

        // Sync runs before sounds.json is written, so renamed files already sit in the pack under
        // their lowercase, underscored names.
        syncSounds();

        // Now update sounds.json so the game registers it
        if (ModConfig.customSoundFileName != null) {
            saveSoundsJson(Minecraft.getInstance(),  ModConfig.customSoundFileName);
        } else {
            // With no configured name the event target becomes deathsound:custom.
            saveSoundsJson(Minecraft.getInstance(), "custom"); // Default fallback
        }
    }

    /**
     * Overwrites sounds.json with a single event, custom_ogg, whose one streamed entry names
     * deathsound:<name>; any exception, including a null name, is printed and swallowed.
     */
    public static void saveSoundsJson(Minecraft client, String name) {
        try {
            File assetsDir = new File(client.gameDirectory, "resourcepacks/" + PACK_NAME + "/assets/deathsound/");
            if (!assetsDir.exists()) {
                assetsDir.mkdirs();
            }
            File jsonFile = new File(assetsDir, "sounds.json");

            // Lowercases, then removes every ".ogg": "Boom.OGG" becomes "boom.ogg" and then
            // "boom", giving deathsound:boom, which the game resolves to sounds/boom.ogg in this
            // pack.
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

            Files.writeString(jsonFile.toPath(), json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the bare names of the .ogg files in the pack's sounds folder; the list is empty when
     * the folder is missing or can't be listed, and its order follows listFiles, which is
     * unspecified.
     */
    public static List<String> getFiles(){
        File mcDir = Minecraft.getInstance().gameDirectory;
        File soundsFolder = new File(mcDir, "resourcepacks/" + PACK_NAME + "/assets/deathsound/sounds");
        List<String> sounds = new ArrayList<>();

        if(soundsFolder.exists()){
            // Only .ogg files
            File[] files = soundsFolder.listFiles((dir, name) -> name.toLowerCase().endsWith(".ogg"));
            if (files != null) {
                for(File f: files){
                    // Strip the extension explicitly
                    sounds.add(f.getName().replace(".ogg", ""));
                }
            }
        }

        return sounds;
    }

    /**
     * Makes the pack sounds folder mirror the config sounds folder after normalising config names
     * to lowercase with spaces turned into underscores. Both folders are created if missing. An
     * IOException at any step stops the rest, leaving the folders partly synced until the next
     * call.
     */
    public static void syncSounds() {
        Path configSoundsDir = FabricLoader.getInstance()
                .getConfigDir().resolve("deathsound/sounds");

        Path packSoundsDir = Minecraft.getInstance().gameDirectory.toPath()
                .resolve("resourcepacks").resolve(PACK_NAME).resolve("assets/deathsound/sounds");

        try {
            if (!Files.exists(configSoundsDir)) {
                Files.createDirectories(configSoundsDir);
            }
            if (!Files.exists(packSoundsDir)) {
                Files.createDirectories(packSoundsDir);
            }

            // Step 1: Collect mismatched files
            List<Path> filesToRename = new ArrayList<>();
            // Names are gathered first and renamed in a second pass, so the directory is not
            // changed while this stream is iterating it.
            try (DirectoryStream<Path> configStream = Files.newDirectoryStream(configSoundsDir, "*.ogg")) {
                for (Path configFile : configStream) {
                    String originalName = configFile.getFileName().toString();
                    // Example: "Song One.ogg" cleans to "song_one.ogg"; names that are already
                    // clean are skipped.
                    String cleanedName = originalName.replace(" ", "_").toLowerCase();

                    if (!originalName.equals(cleanedName)) {
                        filesToRename.add(configFile);
                    }
                }
            }

            // Step 2: Process renames
            for (Path configFile : filesToRename) {
                String originalName = configFile.getFileName().toString();
                String cleanedName = originalName.replace(" ", "_").toLowerCase();
                // The target sits beside the original in the config folder.
                Path targetPath = configFile.resolveSibling(cleanedName);

                // If the only difference is just capitalization (e.g., Name.ogg -> name.ogg)
                if (originalName.equalsIgnoreCase(cleanedName)) {
                    Path tempPath = configFile.resolveSibling(cleanedName + ".tmp");

                    // Move to a temp name first so a case-only rename works on case-insensitive file systems
                    Files.move(configFile, tempPath, StandardCopyOption.REPLACE_EXISTING);
                    // Move from temp to final lowercase name
                    Files.move(tempPath, targetPath, StandardCopyOption.REPLACE_EXISTING);

                } else if (Files.exists(targetPath)) {
                    // If a cleaned duplicate exists (e.g., "Song One.ogg" and "song_one.ogg"), just delete the original one
                    Files.delete(configFile);
                } else {
                    // Safe to rename
                    Files.move(configFile, targetPath);
                }
            }

            // Step 3: Delete files in pack folder that no longer exist in config
            try (DirectoryStream<Path> packStream = Files.newDirectoryStream(packSoundsDir, "*.ogg")) {
                for (Path packFile : packStream) {
                    // Pack files are matched by exact name against the config folder after
                    // renaming, so an old "Song One.ogg" copy in the pack is deleted, and step 4
                    // supplies song_one.ogg.
                    Path correspondingConfigFile = configSoundsDir.resolve(packFile.getFileName());
                    if (!Files.exists(correspondingConfigFile)) {
                        Files.delete(packFile);
                    }
                }
            }

            // Step 4: Copy files from config to pack
            try (DirectoryStream<Path> configStream = Files.newDirectoryStream(configSoundsDir, "*.ogg")) {
                for (Path configFile : configStream) {
                    // Every config file is copied again over its pack copy, so changed contents
                    // under an existing name are picked up too.
                    Files.copy(configFile, packSoundsDir.resolve(configFile.getFileName()),
                            StandardCopyOption.REPLACE_EXISTING);
                }
            }

            System.out.println("[DeathSound] Sync complete.");

        } catch (IOException e) {
            System.err.println("[DeathSound] Sync error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the file using the platform default charset; failures are printed and the caller
     * is not told.
     */
    private static void writeFile(File file, String content) {
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
