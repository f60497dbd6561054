/*
 * Adds a "DS" button to the title screen, when showMenuButton is set, that opens DeathSoundScreen
 * with the title screen as its parent. The button goes just right of the multiplayer button when
 * one is found, or at a fixed fallback spot otherwise. The scan only finds a position, and the
 * button is added after the loop, so the children list is not changed while it is iterated.
 */
package com.belreto.sound.mixin;

import com.belreto.sound.ModConfig;
import com.belreto.sound.Screen.DeathSoundScreen;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(TitleScreen.class)
public abstract class TitleScreenMixin extends Screen {
    protected TitleScreenMixin(Component title) {
        super(title);
    }

    @Inject(method = "init", at = @At("RETURN"))
    private void addDSButtonToTitle(CallbackInfo ci) {
        if (!ModConfig.showMenuButton) return;

        // The fallback position is used only if no multiplayer button is found below.
        int x = this.width / 2 + 104 + 24;
        int y = this.height / 4 + 48 + 72 + 12;

        for (GuiEventListener element : this.children()) {
            if (element instanceof AbstractWidget widget) {
                Component msg = widget.getMessage();
                // The button is found by its translation key rather than its shown text, so the
                // match works in any language.
                if (msg != null && msg.getContents() instanceof TranslatableContents c) {
                    if ("menu.multiplayer".equals(c.getKey())) {
                        // Places the button 4 pixels right of the multiplayer button, on the same
                        // row.
                        x = widget.getX() + widget.getWidth() + 4;
                        y = widget.getY();
                        break;
                    }
                }
            }
        }

        this.addRenderableWidget(Button.builder(Component.literal("DS"), button -> {
            if (this.minecraft != null) {
                this.minecraft.setScreenAndShow(new DeathSoundScreen(this));
            }
        })
        .bounds(x, y, 20, 20)
        .tooltip(Tooltip.create(Component.translatable("deathsound.menu.tooltip")))
        .build()); 
    }
}
