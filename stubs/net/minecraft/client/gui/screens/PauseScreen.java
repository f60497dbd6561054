// Stand-in for the game (not rebuilt here): the pause menu with its buttons.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    public PauseScreen() {
        super(Component.literal("Game Menu"));
    }

    @Override
    protected void init() {
        int x = width / 2 - 102;
        int y = height / 4 + 8;
        // Labels here are fixed English text, where the game takes them from translation keys, and
        // every button but Back to Game does nothing when pressed.
        addRenderableWidget(Button.builder(Component.literal("Back to Game"), b -> minecraft.setScreen(null)).bounds(x, y, 204, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Advancements"), b -> { }).bounds(x, y + 24, 98, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Statistics"), b -> { }).bounds(x + 106, y + 24, 98, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Options..."), b -> { }).bounds(x, y + 72, 98, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Open to LAN"), b -> { }).bounds(x + 106, y + 72, 98, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Save and Quit to Title"), b -> { }).bounds(x, y + 96, 204, 20).build());
    }
}
