/*
 * Adds a small "DS" button to the pause menu, when showMenuButton is set, that opens
 * DeathSoundScreen with the pause screen as its parent. The mixin extends Screen so it can use
 * width, height, minecraft and addRenderableWidget.
 */
package com.belreto.sound.mixin;

import com.belreto.sound.ModConfig;
import com.belreto.sound.Screen.DeathSoundScreen;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PauseScreen.class)
public abstract class GameMenuMixin extends Screen {
    protected GameMenuMixin(Component title) {
        super(title);
    }

    /**
     * Runs after init, so the vanilla pause buttons are already in place.
     */
    @Inject(method = "init", at = @At("RETURN"))
    private void addDeathSoundButtons(CallbackInfo ci) {
        if (!ModConfig.showMenuButton) return;

        // The position is a fixed offset right of the screen center and is not taken from other
        // buttons.
        int x = this.width / 2 + 104; 
        int y = this.height / 4 + 56 + 24; 

        this.addRenderableWidget(Button.builder(Component.literal("DS"), button -> {
            if (this.minecraft != null) {
                this.minecraft.setScreenAndShow(new DeathSoundScreen(this));
            }
        })
        .bounds(x, y, 20, 20)
        .tooltip(Tooltip.create(Component.literal("Deathsound Settings"))) 
        .build()); 
    }
}
