/*
 * Adds a "DS" button to the options screen, when showMenuButton is set, placed beside the first
 * existing widget that looks like a small icon button; the button opens DeathSoundScreen with the
 * options screen as its parent. If no widget matches, no button is added.
 */
package com.belreto.sound.mixin;

import com.belreto.sound.ModConfig;
import com.belreto.sound.Screen.DeathSoundScreen;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(OptionsScreen.class)
public abstract class OptionsScreenMixin extends Screen {
    protected OptionsScreenMixin(Component title) {
        super(title);
    }

    @Inject(method = "init", at = @At("RETURN"))
    private void addDSButtonToOptions(CallbackInfo ci) {
        if (!ModConfig.showMenuButton) return;
        
        // Widgets are scanned in order, and the first match gets the button.
        for (GuiEventListener element : this.children()) {
            if (element instanceof AbstractWidget widget) {
                // A widget counts as an icon button if it has an empty label or is 20 pixels wide.
                if (widget.getMessage().getString().isEmpty() || widget.getWidth() == 20) {
                    int x = widget.getX() + widget.getWidth() + 4;
                    int y = widget.getY();

                    // If the button would pass the right edge, it moves to the widget's left side:
                    // its 20 pixel width plus a 4 pixel gap gives 24.
                    if (x + 20 > this.width) {
                        x = widget.getX() - 24;
                    }

                    this.addRenderableWidget(Button.builder(Component.literal("DS"), button -> {
                        if (this.minecraft != null) {
                            this.minecraft.setScreenAndShow(new DeathSoundScreen(this));
                        }
                    })
                    .bounds(x, y, 20, 20)
                    .tooltip(Tooltip.create(Component.translatable("deathsound.menu.tooltip")))
                    .build());
                    // Stops at once because addRenderableWidget adds to the same children list
                    // being iterated; without this, the loop would continue over a changed list
                    // and place more buttons.
                    break;
                }
            }
        }
    }
}
