/*
 * Edits the tracked player names on a working copy of ModConfig.trackedPlayers. Add and the X
 * buttons change only the copy and rebuild the widgets. Save replaces the config set's contents
 * with the copy and writes the file, while Cancel drops the copy. Every change and every scroll
 * step reruns updateWidgets, which recreates the rows for the current scroll offset.
 */
package com.belreto.sound;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public class ManageListScreen extends Screen {
    private final Screen parent;
    private EditBox nameInput;
    /**
     * Copied from the set, so rows follow the set's iteration order; names stay unique because the
     * set is the source and Add refuses duplicates.
     */
    private final List<String> tempPlayers;

    // Settings for scrolling
    private double scrollAmount = 0;
    private static final int ENTRY_HEIGHT = 22;
    private static final int VISIBLE_AREA_TOP = 50;
    private int visibleAreaBottom;

    public ManageListScreen(Screen parent) {
        super(Component.translatable("deathsound.screen.manage_list.title"));
        this.parent = parent;
        this.tempPlayers = new ArrayList<>(ModConfig.trackedPlayers);
    }

    @Override
    protected void init() {
        this.visibleAreaBottom = this.height - 50;
        updateWidgets();
    }

    private void updateWidgets() {
        this.clearWidgets();
        int centerX = this.width / 2;

        // The input box is made once and kept through rebuilds, so scrolling or removing a row
        // keeps the typed text and focus; only its position follows the width.
        if (this.nameInput == null) this.nameInput = new EditBox(this.font, centerX - 100, 20, 150, 20, Component.translatable("deathsound.screen.manage_list.input_label"));
        this.nameInput.setX(centerX - 100);
        this.addRenderableWidget(this.nameInput);

        this.addRenderableWidget(Button.builder(Component.translatable("deathsound.screen.manage_list.add"), button -> {
            String name = nameInput.getValue().trim();
            // Trims first, then ignores empty input and exact, case-sensitive duplicates; a
            // refused name stays in the box.
            if (!name.isEmpty() && !tempPlayers.contains(name)) {
                tempPlayers.add(name);
                nameInput.setValue("");
                updateWidgets();
            }
        }).bounds(centerX + 55, 20, 45, 20).build());

        int startY = VISIBLE_AREA_TOP - (int) scrollAmount;

        for (int i = 0; i < tempPlayers.size(); i++) {
            String playerName = tempPlayers.get(i);
            // Row i sits at 50 + 22i minus the scroll offset; on a 240-high screen the band bottom
            // is 190, so rows 0 to 5 show when unscrolled.
            int currentY = startY + (i * ENTRY_HEIGHT);

            // Rows outside the visible band get no widgets at all, which is how the list is
            // clipped while scrolling; a row must end by the band's bottom, clear of Cancel/Save.
            if (currentY < VISIBLE_AREA_TOP - 10 || currentY + 20 > visibleAreaBottom) continue;

            Button nameBtn = Button.builder(Component.literal(playerName), b -> {}).bounds(centerX - 100, currentY, 170, 20).build();
            nameBtn.active = false;
            this.addRenderableWidget(nameBtn);

            this.addRenderableWidget(Button.builder(Component.literal("§cX"), b -> {
                // Removes by name, which is unique in the list, then rebuilds so the rows below
                // move up.
                tempPlayers.remove(playerName);
                updateWidgets();
            }).bounds(centerX + 75, currentY, 25, 20).build());
        }

        int bottomY = this.height - 35;
        this.addRenderableWidget(Button.builder(Component.translatable("deathsound.screen.manage_list.cancel"), b -> this.minecraft.setScreen(parent))
                .bounds(centerX - 105, bottomY, 100, 20).build());

        this.addRenderableWidget(Button.builder(Component.translatable("deathsound.screen.manage_list.save"), b -> {
            // Clears and refills the shared set rather than replacing it, then writes the whole
            // config file.
            ModConfig.trackedPlayers.clear();
            ModConfig.trackedPlayers.addAll(tempPlayers);
            ModConfig.save();
            this.minecraft.setScreen(parent);
        }).bounds(centerX + 5, bottomY, 100, 20).build());
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int totalContentHeight = tempPlayers.size() * ENTRY_HEIGHT;
        // The limit is the content height beyond the band, e.g. 10 names are 220 high against a
        // 140-high band on a 240-high screen, giving 80.
        int maxScroll = Math.max(0, totalContentHeight - (visibleAreaBottom - VISIBLE_AREA_TOP));

        // A positive scrollY lowers the offset by 10 per unit, moving the list back toward its
        // top.
        scrollAmount = Mth.clamp(scrollAmount - (scrollY * 10), 0, maxScroll);
        updateWidgets();
        return true;
    }
}
