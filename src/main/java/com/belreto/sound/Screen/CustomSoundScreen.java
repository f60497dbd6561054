/*
 * Settings screen for picking one of the mirrored .ogg sounds as the custom death sound. Edits go
 * into tempCustomEnabled and selectedFileName, which the constructor seeds from ModConfig. Only
 * Save copies them back, writes sounds.json, reloads resource packs and saves the config; Cancel
 * drops them. init builds the header buttons, the footer buttons and one button per sound;
 * extractRenderState then places the list buttons each frame from scrollAmount, which the wheel
 * and scrollbar-drag handlers change. availableSounds and soundButtons stay index-aligned, which
 * the render loops rely on.
 */
package com.belreto.sound.Screen;

import com.mojang.blaze3d.Blaze3D;
import com.belreto.sound.CustomSoundPack;
import com.belreto.sound.ModConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public class CustomSoundScreen extends Screen {
    private final Screen parent;
    private boolean tempCustomEnabled;
    private String selectedFileName;
    /**
     * Bare names, without .ogg, of the sounds on disk; entry i belongs to soundButtons entry i.
     */
    private final List<String> availableSounds = new ArrayList<>();
    /**
     * Holds only the list buttons, kept apart from the other widgets so they can be removed and
     * repositioned on their own.
     */
    private final List<Button> soundButtons = new ArrayList<>();
    /**
     * Pixels the list is scrolled down; kept between 0 and the content height minus the visible
     * height.
     */
    private double scrollAmount = 0;
    /**
     * Vertical step between rows: a 20-pixel button plus 2 pixels of gap.
     */
    private final int entryHeight = 22;
    private final int itemWidth = 280; // Width of each sound selector
    /**
     * True from a left press on the scrollbar column until the next left release.
     */
    private boolean isDraggingScrollbar = false;

    // Top of the scrolling sound list
    private final int listTop = 60;

    public CustomSoundScreen(Screen parent) {
        super(Component.translatable("deathsound.screen.custom.title"));
        this.parent = parent;
        // Load current settings from ModConfig
        this.tempCustomEnabled = ModConfig.customSoundEnabled;
        // May be null when no sound has been chosen yet; then no row is highlighted until the user
        // picks one.
        this.selectedFileName = ModConfig.customSoundFileName;

       loadSoundFiles();
    }

    /**
     * Reads the pack's sounds folder rather than the config folder, so only files already copied
     * by a sync appear; only names ending in lowercase .ogg are listed.
     */
    private void loadSoundFiles() {
        availableSounds.clear();
        File folder = new File(Minecraft.getInstance().gameDirectory, "resourcepacks/DeathSound-Resources/assets/deathsound/sounds");

        if (folder.exists() && folder.isDirectory()) {
            File[] files = folder.listFiles((dir, name) -> name.endsWith(".ogg"));
            if (files != null) {
                for (File f : files) {
                    availableSounds.add(f.getName().replace(".ogg", ""));
                }
            }
        }
    }

    /**
     * Runs when the screen opens or resizes, and is also called directly by the sync and toggle
     * buttons to rebuild every widget from the current state.
     */
    @Override
    protected void init() {
        // Clear previous widgets to prevent duplicates on resize
        clearWidgets();
        soundButtons.clear();

        int centerX = this.width / 2;


        // The block is centred: it spans centerX-140 to centerX+140, the same span as the list
        // rows and the two 139-pixel footer buttons with their 2-pixel gap.
        int startX = centerX - 140;
        int gap = 2;
        int utilityWidth = 20;
        // 236 wide, so the header row totals 20 + 2 + 236 + 2 + 20 = 280.
        int toggleWidth = 140 + 70 + 26;

        // Utility Button 1: Sync icon
        this.addRenderableWidget(Button.builder(Component.literal("§b\uD83D\uDDD8"), button -> {
            // Copies config files into the pack, then the list is reread and init rebuilds the
            // buttons; resource packs are reloaded only on Save.
            CustomSoundPack.syncSounds();
            this.loadSoundFiles();
            this.init();
        }).bounds(startX, 20, utilityWidth, 20).tooltip(Tooltip.create(Component.literal("Sync Sounds from Config"))).build());

        // Middle Button: Custom sound toggle button
        Component statusText = tempCustomEnabled
                ? Component.translatable("deathsound.status.on").withStyle(ChatFormatting.GREEN)
                : Component.translatable("deathsound.status.off").withStyle(ChatFormatting.RED);

        this.addRenderableWidget(Button.builder(
                Component.translatable("deathsound.screen.custom.toggle").append(statusText),
                button -> {
                    // Flipping the flag and rerunning init refreshes the ON/OFF label and the
                    // active flag of every list button.
                    tempCustomEnabled = !tempCustomEnabled;
                    this.init();
                }).bounds(startX + utilityWidth + gap, 20, toggleWidth, 20).build());

        // Utility Button 2: Open folder icon
        this.addRenderableWidget(Button.builder(Component.literal("§a\uD83D\uDDC1"), button -> {
            // The folder is created if missing, so the open call always has a folder to show.
            File folder = new File(this.minecraft.gameDirectory, "config/deathsound/sounds");
            if (!folder.exists()) folder.mkdirs();
            Blaze3D.openUri(folder.toURI());
        }).bounds(startX + utilityWidth + gap + toggleWidth + gap, 20, utilityWidth, 20).tooltip(Tooltip.create(Component.translatable("deathsound.screen.custom.open_folder"))).build());
        // Action Buttons (Cancel & Save)
        int buttonWidth = 139;
        // Cancel leaves ModConfig untouched, so toggles and selections made here are lost.
        this.addRenderableWidget(Button.builder(Component.translatable("deathsound.screen.settings.cancel"), button -> {
            if (this.minecraft != null) {
                this.minecraft.setScreenAndShow(this.parent);
            }
        }).bounds(startX, this.height - 28, buttonWidth, 20).build());

        this.addRenderableWidget(Button.builder(Component.translatable("deathsound.screen.settings.save"), button -> {
            // Apply changes to the active config
            ModConfig.customSoundEnabled = tempCustomEnabled;
            // A null selection keeps whatever name the config already had.
            if (selectedFileName != null) {
                ModConfig.customSoundFileName = selectedFileName;
            }
            // sounds.json is rewritten and packs reloaded only when custom sound is on and a name
            // is selected; otherwise the existing sounds.json stays as it was.
            if (tempCustomEnabled && selectedFileName != null) {
                saveSoundsJson(this.minecraft, selectedFileName);
                if (this.minecraft != null) {
                    this.minecraft.reloadResourcePacks();
                }
            }
            // The config is saved in every case, after the fields are set, including when custom
            // sound is turned off.
            ModConfig.save();
            if (this.minecraft != null) {
                this.minecraft.setScreenAndShow(this.parent);
            }
        }).bounds(startX + buttonWidth + gap, this.height - 28, buttonWidth, 20).build());

            // List buttons are rebuilt after the others; clampScroll then pulls scrollAmount back
            // if a new height or sound count shrank the scrollable range.
            rebuildSoundList(); 
            clampScroll();
    }

            /**
             * Buttons start at y 0; their real y and visibility are set each frame in
             * extractRenderState. Clicking one only stores its name, and the highlight follows on
             * the next frame.
             */
            private void rebuildSoundList() {
        // Clear old button references
                for (Button btn : soundButtons) removeWidget(btn);
                soundButtons.clear();

        // Generate one button per available sound file
        for (String soundName : availableSounds) {
            Button button = Button.builder(Component.literal(soundName + ".ogg"), b -> {
            selectedFileName = soundName;
        }).bounds(this.width / 2 - 140, 0, itemWidth, 20).build();

                    // Rows are inactive while custom sound is off, so no selection can be made
                    // then.
                    button.active = tempCustomEnabled;
                    button.visible = true;

                soundButtons.add(button);
                addRenderableWidget(button);
        }
            }

            /**
             * Draws in stages whose order matters: buttons are moved and hidden before super draws
             * the widgets, the selection border goes over them under a scissor, and the fades,
             * separators and scrollbar go last, on top.
             */
            @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
                // The list runs from y 60 to 40 pixels above the screen bottom; at a height of 240
                // that is 60..200, a 140-pixel view.
                int dynamicListBottom = this.height - 40;
        // Add dark backing to the full vertical list area for clear visibility
        guiGraphics.fill(0, listTop, this.width, dynamicListBottom, 0x50000000);

        // --- 1. Position, fade and show/hide the sound buttons before they are drawn ---
    int startY = listTop;

        for(int i = 0; i < soundButtons.size(); i++) {
            Button btn = soundButtons.get(i);
            String soundName = availableSounds.get(i);
        // Calculate Y position relative to scroll
        int renderY = (int)(startY + i * entryHeight - scrollAmount);
            // Row i sits at 60 + 22*i - scrollAmount; with no scroll, row 5 is at 170.
            btn.setY(renderY);

                    boolean isSelected = soundName.equals(selectedFileName);

            // Selected buttons stay opaque, hovered ones are slightly faded
            if (isSelected && tempCustomEnabled) {
                // Selected and enabled: fully opaque, highlight border is drawn later
                btn.setAlpha(1.0f);
            } else if (btn.isHovered() && tempCustomEnabled) {
                btn.setAlpha(0.8f); // Standard hover transparency
            } else {
                btn.setAlpha(0.75f); // Standard transparency for non-hovered/disabled
            }

        // Visibility logic
                    if (renderY < listTop || renderY + btn.getHeight() > dynamicListBottom) {
                // Only rows that fit completely are shown: at height 240 with no scroll, row 6 at
                // 192 would end at 212, past 200, so it is hidden rather than drawn partly outside
                // the list.
                btn.visible = false;
            } else {
                btn.visible = true;
            }

    }

            // Draws all widgets, including the list buttons at the positions just set.
            super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);

            // --- 2. Selection Highlight (only when custom sound is enabled) ---

        // Use Scissor to ensure the selection border is clipped by the list boundaries
        guiGraphics.enableScissor(0, listTop, this.width, dynamicListBottom);

            for(int i = 0; i < soundButtons.size(); i++) {
                Button btn = soundButtons.get(i);
            // Only draw border if visible inside the scroll area
                if (btn.visible && availableSounds.get(i).equals(selectedFileName) && tempCustomEnabled) {
                    int color = 0xFFFFFFFF; // White border for selection
                    // Four one-pixel strips trace the button's own edges, so the border follows
                    // its current position.
                    guiGraphics.fill(btn.getX(), btn.getY(), btn.getX() + btn.getWidth(), btn.getY() + 1, color); // Top
                    guiGraphics.fill(btn.getX(), btn.getY() + btn.getHeight() - 1, btn.getX() + btn.getWidth(), btn.getY() + btn.getHeight(), color); // Bottom
                    guiGraphics.fill(btn.getX(), btn.getY(), btn.getX() + 1, btn.getY() + btn.getHeight(), color); // Left
                    guiGraphics.fill(btn.getX() + btn.getWidth() - 1, btn.getY(), btn.getX() + btn.getWidth(), btn.getY() + btn.getHeight(), color); // Right
        }
    }
            guiGraphics.disableScissor(); // Disable scissor immediately after drawing buttons and selection

            // --- 3. Gradient Fading (Drawn last to cover the list ends) ---
        // Top fade (listTop to listTop + 4)
            guiGraphics.fillGradient(0, listTop, this.width, listTop + 4, 0x50000000, 0x00000000);
        // Bottom fade (dynamicListBottom - 4 to dynamicListBottom)
            guiGraphics.fillGradient(0, dynamicListBottom - 4, this.width, dynamicListBottom, 0x00000000, 0x50000000);

        // --- 4. Separator Lines ---
            guiGraphics.fill(0, listTop - 2, this.width, listTop - 1, 0xFF000000);
            guiGraphics.fill(0, listTop - 1, this.width, listTop, 0xFF555555);
            // Each edge gets a black line and then a grey one; the top pair sits just above
            // listTop, the bottom pair just below the list bottom.
            guiGraphics.fill(0, dynamicListBottom, this.width, dynamicListBottom + 1, 0xFF000000);
            guiGraphics.fill(0, dynamicListBottom + 1, this.width, dynamicListBottom + 2, 0xFF555555);

            // Drawn last so it stays above the fades.
            drawScrollbar(guiGraphics, listTop, dynamicListBottom);
    }

            /**
             * Draws nothing when all rows fit. Thumb height is the visible share of the track: 10
             * sounds give 220 pixels of content in a 140-pixel view, so 140/220*140 = 89 pixels,
             * clamped to at least 32.
             */
            private void drawScrollbar(GuiGraphicsExtractor guiGraphics, int top, int bottom) {
                int contentHeight = availableSounds.size() * entryHeight;
                int viewHeight = bottom - top;
            if (contentHeight <= viewHeight) return;

            // The track is 6 pixels wide, starting 4 pixels right of the list's right edge at
            // centerX+140.
            int x = (this.width / 2) + 144;
            int scrollbarHeight = (int) (((float) viewHeight / contentHeight) * viewHeight);

            // Ensure minimum height (call it 32) so it's easy to grab
            scrollbarHeight = Mth.clamp(scrollbarHeight, 32, viewHeight);

            // The offset scales scrollAmount over its range: at the maximum scroll of 220-140 = 80
            // it is 140-89 = 51, so the thumb ends flush with the list bottom.
            int scrollbarPos = (int) (((float) scrollAmount / (contentHeight - viewHeight)) * (viewHeight - scrollbarHeight));

            guiGraphics.fill(x, top, x + 6, bottom, 0xFF000000);
            guiGraphics.fill(x, top + scrollbarPos, x + 6, top + scrollbarPos + scrollbarHeight, 0xFF808080);
    }

            /**
             * Hit-tests the same column and vertical span the scrollbar is drawn in; a left press
             * there starts a drag and moves the thumb to the cursor at once, consuming the click.
             */
            @Override
            public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
                double mouseX = event.x();
                double mouseY = event.y();
                int button = event.button();
                int dynamicListBottom = this.height - 40;
        // --- Scrollbar Drag Start ---
                int scrollbarLeft = (this.width / 2) + 144;
                int scrollbarRight = scrollbarLeft + 6;

                if (mouseX >= scrollbarLeft && mouseX <= scrollbarRight && mouseY >= listTop && mouseY <= dynamicListBottom) {
                    if (button == 0) { // Left-click
                isDraggingScrollbar = true;
                updateScrollFromMouse(mouseY);
                return true;
            }
        }

                return super.mouseClicked(event, doubleClick);
    }

            @Override
            public boolean mouseReleased(MouseButtonEvent event) {
                // Any left release ends a drag, wherever the cursor is.
                if (event.button() == 0) {
            isDraggingScrollbar = false;
        }
                return super.mouseReleased(event);
    }

            @Override
            public boolean mouseDragged(MouseButtonEvent event, double deltaX, double deltaY) {
                // Uses the absolute cursor y rather than deltaY, so the thumb stays centred on the
                // cursor while dragging.
                if (event.button() == 0 && isDraggingScrollbar) {
            updateScrollFromMouse(event.y()); // Use event.y() directly
            return true;
        }
                return super.mouseDragged(event, deltaX, deltaY);
    }
            // Helper method to set scroll position based on Y coordinate
            private void updateScrollFromMouse(double mouseY) {
                int dynamicListBottom = this.height - 40;
                int viewHeight = dynamicListBottom - listTop;
                int contentHeight = availableSounds.size() * entryHeight;


                if (contentHeight <= viewHeight) return;

                int scrollbarHeight = (int)(((float)viewHeight/contentHeight)*viewHeight);
                scrollbarHeight = Mth.clamp(scrollbarHeight, 32, viewHeight);
                double maxScroll = contentHeight - viewHeight;

                // mouseY is the top of the page. listTop is our 0.
                double clickedPos = mouseY - listTop - (scrollbarHeight / 2.0);
                // Subtracting half the thumb centres it on the cursor: with a 140 view, 89 thumb
                // and 80 max scroll, y 120 gives 120-60-44.5 = 15.5, 15.5/51 ≈ 0.30, and
                // scrollAmount ≈ 24.3.
                double scrollPercent = clickedPos / (viewHeight - scrollbarHeight);
                // Clamping pins presses above or below the track to the ends of the list.
                scrollPercent = Mth.clamp(scrollPercent, 0.0, 1.0);

                this.scrollAmount = scrollPercent * maxScroll;
                clampScroll();
    }

            /**
             * Wheel up gives a positive scrollY and lowers scrollAmount by 12 pixels per notch;
             * the result is clamped to 0..maxScroll, and maxScroll is 0 when everything fits.
             */
            @Override
            public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
                int dynamicListBottom = this.height - 40;
                int contentHeight = availableSounds.size() * entryHeight;
                int viewHeight = dynamicListBottom - listTop;

                // Same calculation as above
                double maxScroll = Math.max(0, contentHeight - viewHeight);

                // Multiply scrollY by a constant (12) so it feels faster/smoother
                this.scrollAmount = Mth.clamp(this.scrollAmount - scrollY * 12.0, 0.0, maxScroll);

                return true; // IMPORTANT: Return true so the game knows we handled the scroll
    }

            /**
             * Only the upper bound is enforced; every path that lowers scrollAmount already stops
             * at 0.
             */
            private void clampScroll() {
                int dynamicListBottom = this.height - 40;
                int contentHeight = availableSounds.size() * entryHeight;
                int viewHeight = dynamicListBottom - listTop;

                double maxScroll = Math.max(0, contentHeight - viewHeight);

                if (this.scrollAmount > maxScroll) {
                    this.scrollAmount = maxScroll;
        }
    }

            /**
             * Writes the same single-event sounds.json as CustomSoundPack.saveSoundsJson, with the
             * pack folder name written out in the path; errors are printed and swallowed.
             */
            public static void saveSoundsJson(Minecraft client, String name) {
                try {
                    File assetsDir = new File(client.gameDirectory, "resourcepacks/DeathSound-Resources/assets/deathsound/");

                    if (!assetsDir.exists()) {
                        assetsDir.mkdirs();
                    }

                    File jsonFile = new File(assetsDir, "sounds.json");

                    // Use lowercase so the name is a valid resource location.
                    String fileNameOnly = name.toLowerCase().replace(".ogg", "");


                    // Example: "Boom.ogg" becomes the event target deathsound:boom.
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
            
    }
