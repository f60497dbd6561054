/*
 * A settings screen that toggles death effects and picks one effect from a fixed, scrollable list
 * of buttons. Choices live in the temp fields until Save copies them into ModConfig and calls
 * save; Cancel returns to the parent without writing anything. init builds the toggle, the Cancel
 * and Save buttons, and one button per effect id. Each frame, extractRenderState places the effect
 * buttons from scrollAmount, hides any that do not fit fully inside the list area, and outlines
 * the selected one. The mouse wheel and scrollbar dragging both write scrollAmount, kept between 0
 * and content height minus view height.
 */
package com.belreto.sound.Screen;

import com.belreto.sound.ModConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public class DeathEffectsScreen extends Screen {
    private final Screen parent;
    private double scrollAmount = 0;
    /**
     * Order matters: entry i pairs with effectButtons.get(i) when positioning and highlighting, so
     * both lists must stay the same length and order.
     */
    private final List<String> availableEffects = List.of(
        "lightning", "explosion", "bad_omen", "smoke", 
        "shriek", "sonic_boom", "totem", "firework"
    );
    private final List<Button> effectButtons = new ArrayList<>();
    
    // Separate temp variables, only written to the config on Save
    private boolean tempDeathEffects;
    private String tempSelectedEffect;

    /**
     * Each row is a 20-pixel button plus a 2-pixel gap, so the eight entries give a content height
     * of 8 * 22 = 176.
     */
    private final int entryHeight = 22; 
    private final int itemWidth = 280;
    private boolean isDraggingScrollbar = false;
    
    // Define top boundary
    private final int listTop = 60;

    public DeathEffectsScreen(Screen parent) {
        super(Component.empty());
        this.parent = parent;
        
        // Initialize temp variables from Config
        this.tempDeathEffects = ModConfig.deathEffects;
        // Null or empty falls back to "lightning". A stored id that is not in availableEffects
        // matches no button, so nothing gets an outline.
        this.tempSelectedEffect = (ModConfig.selectedEffect != null && !ModConfig.selectedEffect.isEmpty()) 
                                  ? ModConfig.selectedEffect : "lightning";
    }

    @Override
    protected void init() {
        // init runs again when the window is resized, so both the widgets and the tracked effect
        // buttons are cleared to avoid duplicates.
        this.clearWidgets();
        this.effectButtons.clear();

        int centerX = this.width / 2;
        int startX = centerX - 140; 
        int gap = 2; 

        // 1. Toggle Button (Top)
        this.addRenderableWidget(Button.builder(getDeathEffectsText(), b -> {
            this.tempDeathEffects = !this.tempDeathEffects;
            b.setMessage(getDeathEffectsText());
            // The effect buttons are enabled or disabled as soon as the toggle flips, not only on
            // the next rebuild.
            updateButtonActivity(); 
        }).bounds(startX, 20, 280, 20).build());

        // 2. Bottom Buttons
        int buttonWidth = 139; 
        
        // --- CANCEL ---
        this.addRenderableWidget(Button.builder(Component.translatable("deathsound.screen.manage_list.cancel"), button -> {
            if (this.minecraft != null) this.minecraft.setScreenAndShow(parent);
        }).bounds(startX, this.height - 28, buttonWidth, 20).build());

        // --- SAVE ---
        this.addRenderableWidget(Button.builder(Component.translatable("deathsound.screen.manage_list.save"), button -> {
            // Apply temp values to the config and save it
            ModConfig.deathEffects = this.tempDeathEffects;
            // Only the Save path writes the temp values, so selecting an effect and then
            // cancelling leaves the config untouched.
            ModConfig.selectedEffect = this.tempSelectedEffect;
            ModConfig.save(); 
            
            if (this.minecraft != null) this.minecraft.setScreenAndShow(parent);
        }).bounds(startX + buttonWidth + gap, this.height - 28, buttonWidth, 20).build());

        // 3. Build Effects List
        buildEffectList();
        // A taller window shrinks the maximum scroll, which could leave the old scrollAmount past
        // the end of the list.
        clampScroll();
    }

    private Component getDeathEffectsText() {
        return Component.translatable("deathsound.screen.settings.effects.toggle", this.tempDeathEffects ? Component.translatable("deathsound.status.on").withStyle(ChatFormatting.GREEN) : Component.translatable("deathsound.status.off").withStyle(ChatFormatting.RED));
    }

    private void buildEffectList() {
        for (Button btn : effectButtons) {
            this.removeWidget(btn);
        }
        this.effectButtons.clear();

        for (String effectId : availableEffects) {
            // For example "sonic_boom" becomes "SONIC BOOM". The label is literal text, not a
            // translation key.
            String displayName = effectId.replace("_", " ").toUpperCase();
            
            Button button = Button.builder(Component.literal(displayName), b -> {
                // Update the TEMPORARY selection
                this.tempSelectedEffect = effectId;
            })
            // Center the list relative to the screen
            .bounds(this.width / 2 - 140, 0, itemWidth, 20) 
            .build();

            button.visible = true;
            effectButtons.add(button);
            this.addRenderableWidget(button);
        }
        
        updateButtonActivity();
    }

    private void updateButtonActivity() {
        for (Button btn : effectButtons) {
            btn.active = this.tempDeathEffects; 
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Dynamic bottom boundary (Screen Height - Padding)
        int dynamicListBottom = this.height - 40;

        // Background box for list
        guiGraphics.fill(0, listTop, this.width, dynamicListBottom, 0x50000000);

        int startY = listTop;
        
        // Position buttons
        for (int i = 0; i < effectButtons.size(); i++) {
            Button btn = effectButtons.get(i);
            String effectId = availableEffects.get(i);
            
            // Example: i = 3 and scrollAmount = 10 give 60 + 66 - 10 = 116.
            int renderY = (int) (startY + (i * entryHeight) - scrollAmount);
            btn.setY(renderY);

            boolean isSelected = effectId.equals(this.tempSelectedEffect);

            // Alpha/State logic
            if (isSelected && this.tempDeathEffects) {
                btn.setAlpha(1.0f); // Selected
            } else if (btn.isHovered() && this.tempDeathEffects) {
                btn.setAlpha(0.9f); // Hover
            } else {
                btn.setAlpha(0.8f); // Normal
            }
            
            // Visibility Check within dynamic bounds
            if (renderY >= listTop && (renderY + btn.getHeight()) <= dynamicListBottom) {
                btn.visible = true;
            } else {
                btn.visible = false;
            }
        }

        // Runs after positions and visibility are updated, so the widgets are drawn where they are
        // this frame.
        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);

        // 4. Draw Borders
        guiGraphics.enableScissor(0, listTop, this.width, dynamicListBottom);
        
        for (int i = 0; i < effectButtons.size(); i++) {
            Button btn = effectButtons.get(i);
            if (btn.visible && availableEffects.get(i).equals(this.tempSelectedEffect) && this.tempDeathEffects) {
                int border = 0xFFFFFFFF;
                // Four 1-pixel fills trace an outline just inside the button's bounds.
                guiGraphics.fill(btn.getX(), btn.getY(), btn.getX() + btn.getWidth(), btn.getY() + 1, border); // Top
                guiGraphics.fill(btn.getX(), btn.getY() + btn.getHeight() - 1, btn.getX() + btn.getWidth(), btn.getY() + btn.getHeight(), border); // Bottom
                guiGraphics.fill(btn.getX(), btn.getY(), btn.getX() + 1, btn.getY() + btn.getHeight(), border); // Left
                guiGraphics.fill(btn.getX() + btn.getWidth() - 1, btn.getY(), btn.getX() + btn.getWidth(), btn.getY() + btn.getHeight(), border); // Right
            }
        }
        
        guiGraphics.disableScissor();
        
        // Shadows at the top and the dynamic bottom of the list
        guiGraphics.fillGradient(0, listTop, this.width, listTop + 4, 0x50000000, 0x00000000);
        guiGraphics.fillGradient(0, dynamicListBottom - 4, this.width, dynamicListBottom, 0x00000000, 0x50000000);

        // Header/Footer lines
        guiGraphics.fill(0, listTop - 2, this.width, listTop - 1, 0xFF000000);
        guiGraphics.fill(0, listTop - 1, this.width, listTop, 0xFF555555);
        guiGraphics.fill(0, dynamicListBottom, this.width, dynamicListBottom + 1, 0xFF000000);
        guiGraphics.fill(0, dynamicListBottom + 1, this.width, dynamicListBottom + 2, 0xFF555555);

        drawScrollbar(guiGraphics, listTop, dynamicListBottom);
    }

    private void drawScrollbar(GuiGraphicsExtractor guiGraphics, int top, int bottom) {
        int contentHeight = availableEffects.size() * entryHeight;
        int viewHeight = bottom - top;
        // With a height of 240 the view is 200 - 60 = 140, which is under 176, so a bar is drawn.
        // With a height of 300 the view is 200 and no bar is drawn.
        if (contentHeight <= viewHeight) return;

        // This x and the 6-pixel width must match the hit area that mouseClicked checks.
        int x = (this.width / 2) + 144; // Just right of the list
        // The thumb size is proportional to the visible fraction: 140 / 176 * 140 = 111.36, which
        // truncates to 111, clamped to a minimum of 32 and a maximum of the whole view.
        int scrollbarHeight = (int) ((float) viewHeight / contentHeight * viewHeight);
        scrollbarHeight = Mth.clamp(scrollbarHeight, 32, viewHeight);
        // Maps scrollAmount onto the thumb's free travel. With a maximum scroll of 36 and
        // scrollAmount 18: 18 / 36 * (140 - 111) = 14.5, which becomes 14.
        int scrollbarPos = (int) ((float) scrollAmount / (contentHeight - viewHeight) * (viewHeight - scrollbarHeight));

        guiGraphics.fill(x, top, x + 6, bottom, 0xFF000000);
        guiGraphics.fill(x, top + scrollbarPos, x + 6, top + scrollbarPos + scrollbarHeight, 0xFF808080);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        int button = event.button();
        int dynamicListBottom = this.height - 40;
        
        int scrollbarLeft = (this.width / 2) + 144;
        int scrollbarRight = scrollbarLeft + 6;

        // A left click anywhere in the bar column starts a drag and moves the thumb under the
        // cursor immediately, without waiting for a drag event.
        if (mouseX >= scrollbarLeft && mouseX <= scrollbarRight && mouseY >= listTop && mouseY <= dynamicListBottom) {
            if (button == 0) {
                isDraggingScrollbar = true;
                updateScrollFromMouse(mouseY);
                return true;
            }
        }

        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (event.button() == 0) {
            // The drag ends on any left release, wherever the cursor is.
            isDraggingScrollbar = false;
        }
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double deltaX, double deltaY) {
        if (event.button() == 0 && isDraggingScrollbar) {
            updateScrollFromMouse(event.y());
            return true;
        }
        return super.mouseDragged(event, deltaX, deltaY);
    }

    private void updateScrollFromMouse(double mouseY) {
        int dynamicListBottom = this.height - 40;
        int viewHeight = dynamicListBottom - listTop;
        int contentHeight = availableEffects.size() * entryHeight;

        // Same early exit as drawScrollbar, which also avoids dividing by a zero or negative
        // range.
        if (contentHeight <= viewHeight) return;

        int scrollbarHeight = (int) ((float) viewHeight / contentHeight * viewHeight);
        scrollbarHeight = Mth.clamp(scrollbarHeight, 32, viewHeight);

        double maxScroll = contentHeight - viewHeight;
        // Centres the thumb on the cursor. Example: mouseY 130 gives 130 - 60 - 55.5 = 14.5, and
        // 14.5 / 29 = 0.5, so scrollAmount becomes 0.5 * 36 = 18.
        double clickedPos = mouseY - listTop - (scrollbarHeight / 2.0);
        double scrollPercent = clickedPos / (viewHeight - scrollbarHeight);
        
        // Clamping to 0..1 keeps drags above or below the bar pinned at the ends.
        scrollPercent = Mth.clamp(scrollPercent, 0, 1);
        this.scrollAmount = scrollPercent * maxScroll;
        clampScroll();
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int dynamicListBottom = this.height - 40;
        int contentHeight = availableEffects.size() * entryHeight;
        int viewHeight = dynamicListBottom - listTop;
        double maxScroll = Math.max(0, contentHeight - viewHeight);

        // Each wheel step moves 12 pixels, and a positive scrollY moves toward the top of the
        // list.
        scrollAmount -= scrollY * 12;
        this.scrollAmount = Mth.clamp(scrollAmount, 0, maxScroll);
        // Always reports the scroll as handled, even when the list fits and maxScroll is 0.
        return true;
    }

    private void clampScroll() {
        int dynamicListBottom = this.height - 40;
        int contentHeight = availableEffects.size() * entryHeight;
        int viewHeight = dynamicListBottom - listTop;
        double maxScroll = Math.max(0, contentHeight - viewHeight);
        
        // Only the upper bound is checked. The lower bound holds because every writer of
        // scrollAmount already keeps it at or above 0.
        if (scrollAmount > maxScroll) {
            scrollAmount = maxScroll;
        }
    }
}
