package com.belreto.sound;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * A screen for selecting a death sound from the installed sounds in the mod.
 * <p>
 * Displays a scrollable list of available sounds with selection options. Users can select a sound
 * and save their choice to the mod configuration. The currently selected sound is highlighted
 * with a border.
 */
public class SoundScreen extends Screen {
    /** The parent screen to return to after this screen closes. */
    private final Screen parent;

    /** Current vertical scroll position in the list. */
    private double scrollAmount = 0;

    /** List of available sound names (internal identifiers). */
    private final List<String> installedSounds = List.of(
            "classic_hurt",
            "wither",
            "thunder",
            "explosion",
            "shrieker",
            "warden_heartbeat",
            "totem",
            "anvil",
            "ghast",
            "enderdragon",
            "elder_guardian",
            "amethyst",
            "villager_no",
            "bell",
            "creeper",
            "level_up",
            "goat_scream",
            "plinth",
            "enderman"
    );

    /** List of button widgets for each sound in the installed sounds list. */
    private final List<Button> soundButtons = new ArrayList<>();

    /** The sound that was selected when this screen was opened. */
    private final String selectedSoundKey;

    /** The temporary selected sound during this screen's interaction; applied on save. */
    private String tempSelectedSound;

    /** Height of each sound entry button in pixels. */
    private final int entryHeight = 22;

    /** Width of each sound entry button in pixels. */
    private final int itemWidth = 280;

    /** Flag indicating whether the user is currently dragging the scrollbar. */
    private boolean isDraggingScrollbar = false;

    /**
     * Constructs a new sound selection screen.
     * <p>
     * Initializes the selected sound from the current configuration and sets the window title
     * with a translatable key for localization.
     *
     * @param parent the parent screen to return to after this screen closes
     */
    public SoundScreen(Screen parent) {
        super(Component.translatable("deathsound.screen.sounds.title"));
        this.parent = parent;
        // The selection is copied once; edits go to tempSelectedSound and reach ModConfig only
        // through Save.
        this.selectedSoundKey = ModConfig.selectedSound;
        this.tempSelectedSound = selectedSoundKey;
    }

    /**
     * Initializes the screen by setting up the Cancel and Save buttons and building the sound list.
     * <p>
     * Buttons are positioned at the bottom of the screen. The Cancel button
     * returns to the parent screen without changes, while the Save button applies the selected
     * sound to the configuration.
     */
    @Override
    protected void init() {
        // init() runs again on resize, so old widgets and buttons are dropped before new ones are
        // added.
        this.clearWidgets();
        this.soundButtons.clear();

        int buttonWidth = 139;
        int gap = 2;
        // startX is centre minus 140 so two 139-pixel buttons and a 2-pixel gap span the same 280
        // pixels as the list entries.
        int startX = (this.width / 2) - 140;

        this.addRenderableWidget(Button.builder(Component.translatable("deathsound.screen.manage_list.cancel"), btn -> {
            if (this.minecraft != null) {
                this.minecraft.setScreenAndShow(parent);
            }
        }).bounds(startX, this.height - 28, buttonWidth, 20).build());

        this.addRenderableWidget(Button.builder(Component.translatable("deathsound.screen.manage_list.save"), btn -> {
            // Only Save writes the choice; Cancel returns to the parent and leaves
            // ModConfig.selectedSound as it was.
            ModConfig.selectedSound = tempSelectedSound;
            ModConfig.save();
            if (this.minecraft != null) {
                this.minecraft.setScreenAndShow(parent);
            }
        }).bounds(startX + buttonWidth + gap, this.height - 28, buttonWidth, 20).build());

        buildSoundList();
        // A smaller window after resize can shrink the scroll range, so the kept scroll amount is
        // pulled back into range.
        clampScroll();
    }

    /**
     * Builds the list of sound buttons from the installed sounds list.
     * <p>
     * Converts sound identifiers to display names (with spaces instead of underscores and
     * uppercase formatting) and creates a button for each sound.
     */
    private void buildSoundList() {
        for (Button btn : soundButtons)
            removeWidget(btn);
        soundButtons.clear();

        for (String soundId : installedSounds) {
            String displayName = soundId.replace("_", " ").toUpperCase();
            // Each lambda captures its own soundId, so clicking a button selects that entry; the Y
            // of 0 is replaced every frame by extractRenderState.
            Button button = Button.builder(Component.literal(displayName), btn -> tempSelectedSound = soundId)
                    .bounds(this.width / 2 - 140, 0, itemWidth, 20)
                    .build();
            button.visible = true;
            soundButtons.add(button);
            addRenderableWidget(button);
        }
    }

    /**
     * Handles mouse click events, particularly for scrollbar dragging.
     * <p>
     * If the user left-clicks within the scrollbar area, dragging is initiated.
     *
     * @param event the mouse click event containing coordinates and button info
     * @param doubled whether this is a double-click
     * @return true if the click was handled, false otherwise
     */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubled) {
        double mouseX = event.x();
        double mouseY = event.y();
        int button = event.button();

        // These bounds must match the list area in extractRenderState and the scrollbar x in
        // drawScrollbar, or clicks miss the drawn bar.
        int listTop = 60;
        int listBottom = this.height - 40;
        int scrollbarLeft = this.width / 2 + 144;
        int scrollbarRight = scrollbarLeft + 6;

        if (mouseX >= scrollbarLeft && mouseX <= scrollbarRight && mouseY >= listTop && mouseY <= listBottom) {
            // Only the left button starts a drag; other buttons fall through to the normal widget
            // handling.
            if (button == 0) {
                isDraggingScrollbar = true;
                updateScrollFromMouse(mouseY);
                return true;
            }
        }
        return super.mouseClicked(event, doubled);
    }

    /**
     * Handles mouse release events, stopping scrollbar dragging.
     *
     * @param event the mouse release event
     * @return true if the release was handled, false otherwise
     */
    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (event.button() == 0) {
            // Dragging stops on any left release, even outside the bar.
            isDraggingScrollbar = false;
        }
        return super.mouseReleased(event);
    }

    /**
     * Handles mouse drag events, updating scroll position while dragging the scrollbar.
     *
     * @param event the mouse event containing button info
     * @param deltaX the horizontal drag distance
     * @param deltaY the vertical drag distance
     * @return true if the drag was handled, false otherwise
     */
    @Override
    public boolean mouseDragged(MouseButtonEvent event, double deltaX, double deltaY) {
        if (event.button() == 0 && isDraggingScrollbar) {
            double mouseY = event.y();
            updateScrollFromMouse(mouseY);
            return true;
        }
        return super.mouseDragged(event, deltaX, deltaY);
    }

    /**
     * Updates the scroll amount based on a mouse Y position.
     * <p>
     * Calculates the appropriate scroll position based on where the user clicked or dragged
     * on the scrollbar, clamping the result to valid ranges.
     *
     * @param mouseY the mouse Y coordinate
     */
    private void updateScrollFromMouse(double mouseY) {
        int listTop = 60;
        int listBottom = this.height - 40;
        int viewHeight = listBottom - listTop;
        int contentHeight = installedSounds.size() * entryHeight;

        // With everything visible there is nothing to scroll, which also avoids dividing by a zero
        // or negative travel below.
        if (contentHeight <= viewHeight) return;

        // The thumb scales with the visible share; with a 200-pixel view and 19 entries of 22
        // pixels (418), it is about 95 pixels.
        int scrollbarHeight = (int) ((float) viewHeight / contentHeight * viewHeight);
        scrollbarHeight = Mth.clamp(scrollbarHeight, 32, viewHeight);

        double maxScroll = contentHeight - viewHeight;

        // The cursor is taken as the thumb's centre, so clicking on the bar centres the thumb
        // there.
        double clickedPos = mouseY - listTop - scrollbarHeight / 2.0;
        // Thumb travel is view height minus thumb height; in the example, 200 - 95 = 105 pixels
        // maps onto the full scroll range.
        double scrollPercent = clickedPos / (viewHeight - scrollbarHeight);
        scrollPercent = Mth.clamp(scrollPercent, 0.0, 1.0);

        this.scrollAmount = scrollPercent * maxScroll;

        clampScroll();
    }

    /**
     * Renders the sound selection screen with list, header, and scrollbar.
     * <p>
     * Applies visual feedback for hovering and selection: selected sounds have brighter
     * alpha values, and hovered sounds have medium alpha values. A white border highlights
     * the currently selected sound. The entire list area has a dark background overlay.
     *
     * @param guiGraphics the graphics context for rendering
     * @param mouseX the mouse X coordinate
     * @param mouseY the mouse Y coordinate
     * @param deltaTicks the frame delta time in ticks
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float deltaTicks) {
        int listTop = 60;
        int listBottom = this.height - 40;

        // Semi-transparent dark backdrop for the list area, drawn before widgets so buttons appear
        // on top.
        guiGraphics.fill(0, listTop, this.width, listBottom, 0x50000000);

        int startY = listTop;
        for (int i = 0; i < soundButtons.size(); i++) {
            Button btn = soundButtons.get(i);
            String soundId = installedSounds.get(i);
            // Button positions are recomputed each frame from scrollAmount, so scrolling needs no
            // rebuild.
            int renderY = (int) (startY + (i * entryHeight) - scrollAmount);
            btn.setY(renderY);

            boolean isSelected = soundId.equals(tempSelectedSound);

            if (isSelected) {
                btn.setAlpha(1.0f);
            } else if (btn.isHovered()) {
                btn.setAlpha(0.8f);
            } else {
                btn.setAlpha(0.75f);
            }

            // Only fully contained buttons are shown; a partly scrolled-out entry is hidden and
            // cannot be clicked.
            if (renderY >= listTop && renderY + btn.getHeight() <= listBottom) {
                btn.visible = true;
            } else {
                btn.visible = false;
            }
        }

        // Widgets are drawn after their position, alpha and visibility are set for this frame.
        super.extractRenderState(guiGraphics, mouseX, mouseY, deltaTicks);

        // The scissor keeps the selection border within the list area.
        guiGraphics.enableScissor(0, listTop, this.width, listBottom);
        for (int i = 0; i < soundButtons.size(); i++) {
            Button btn = soundButtons.get(i);
            if (btn.visible) {
                String soundId = installedSounds.get(i);
                boolean isSelected = soundId.equals(tempSelectedSound);

                // The border is four 1-pixel fills along the button's edges.
                if (isSelected) {
                    int border = 0xFFFFFFFF;
                    guiGraphics.fill(btn.getX(), btn.getY(), btn.getX() + btn.getWidth(), btn.getY() + 1, border);
                    guiGraphics.fill(btn.getX(), btn.getY() + btn.getHeight() - 1, btn.getX() + btn.getWidth(), btn.getY() + btn.getHeight(), border);
                    guiGraphics.fill(btn.getX(), btn.getY(), btn.getX() + 1, btn.getY() + btn.getHeight(), border);
                    guiGraphics.fill(btn.getX() + btn.getWidth() - 1, btn.getY(), btn.getX() + btn.getWidth(), btn.getY() + btn.getHeight(), border);
                }
            }
        }
        guiGraphics.disableScissor();

        guiGraphics.fillGradient(0, listTop, this.width, listTop + 4, 0x50000000, 0x00000000);
        guiGraphics.fillGradient(0, listBottom - 4, this.width, listBottom, 0x00000000, 0x50000000);

        guiGraphics.fill(0, listTop - 2, this.width, listTop - 1, 0xFF000000);
        guiGraphics.fill(0, listTop - 1, this.width, listTop, 0xFF555555);
        guiGraphics.fill(0, listBottom, this.width, listBottom + 1, 0xFF000000);
        guiGraphics.fill(0, listBottom + 1, this.width, listBottom + 2, 0xFF555555);

        drawScrollbar(guiGraphics, listTop, listBottom);

        Component headerText = Component.translatable("deathsound.screen.sounds.select_below");
        guiGraphics.text(this.font, headerText, this.width / 2 - this.font.width(headerText) / 2, 25, 0xFFAAAAAA, true);
    }

    /**
     * Draws the scrollbar indicator when the list content exceeds the visible area.
     * <p>
     * The scrollbar is positioned on the right side of the list and only displays when
     * scrolling is necessary.
     *
     * @param guiGraphics the graphics context
     * @param top the top Y coordinate of the list
     * @param bottom the bottom Y coordinate of the list
     */
    private void drawScrollbar(GuiGraphicsExtractor guiGraphics, int top, int bottom) {
        int contentHeight = installedSounds.size() * entryHeight;
        int viewHeight = bottom - top;

        if (contentHeight <= viewHeight) return;

        int x = this.width / 2 + 144;
        int scrollbarHeight = (int) ((float) viewHeight / contentHeight * viewHeight);
        scrollbarHeight = Mth.clamp(scrollbarHeight, 32, viewHeight);

        // Maps scroll distance to thumb offset, the inverse of updateScrollFromMouse;
        // contentHeight exceeds viewHeight here, so the divisor is positive.
        int scrollbarPos = (int) (((float) scrollAmount / (contentHeight - viewHeight)) * (viewHeight - scrollbarHeight));

        guiGraphics.fill(x, top, x + 6, bottom, 0xFF000000);
        guiGraphics.fill(x, top + scrollbarPos, x + 6, top + scrollbarPos + scrollbarHeight, 0xFF808080);
    }

    /**
     * Handles mouse wheel scroll events.
     * <p>
     * Updates the scroll position in response to mouse wheel movement (12 pixels per
     * scroll notch). The scroll is clamped to valid bounds.
     *
     * @param mouseX the mouse X coordinate
     * @param mouseY the mouse Y coordinate
     * @param horizontalAmount the horizontal scroll amount (unused)
     * @param verticalAmount the vertical scroll amount
     * @return true indicating the scroll was handled
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        int contentHeight = installedSounds.size() * entryHeight;
        // height - 100 equals listBottom - listTop ((height - 40) - 60) used elsewhere; the two
        // must stay in step.
        int viewHeight = this.height - 100;
        double maxScroll = Math.max(0, contentHeight - viewHeight);
        // Each wheel notch moves 12 pixels; positive verticalAmount scrolls toward the top.
        this.scrollAmount = Mth.clamp(this.scrollAmount - (verticalAmount * 12), 0.0, maxScroll);
        return true;
    }

    /**
     * Clamps the scroll amount to valid bounds based on the current content height.
     * <p>
     * Ensures the scroll position doesn't exceed the maximum scrollable distance.
     */
    private void clampScroll() {
        int contentHeight = installedSounds.size() * entryHeight;
        int viewHeight = this.height - 100;
        double maxScroll = Math.max(0, contentHeight - viewHeight);
        // Only the upper bound is checked; scrollAmount never goes negative through the other
        // paths.
        if (this.scrollAmount > maxScroll) {
            this.scrollAmount = maxScroll;
        }
    }
}
