// Stand-in for the game (not rebuilt here): the options screen, with an icon button 20 wide beside its first row.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class OptionsScreen extends Screen {
    public OptionsScreen() {
        super(Component.literal("Options"));
    }

    @Override
    protected void init() {
        int x = width / 2 - 155;
        int y = height / 6 + 12;
        // Labels are fixed English text here, and these buttons do nothing when pressed, where the
        // game opens each submenu.
        addRenderableWidget(Button.builder(Component.literal("FOV: Normal"), b -> { }).bounds(x, y, 150, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Online..."), b -> { }).bounds(x + 160, y, 130, 20).build());
        addRenderableWidget(Button.builder(Component.empty(), b -> { }).bounds(x + 290, y, 20, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Music & Sounds..."), b -> { }).bounds(x, y + 48, 150, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Video Settings..."), b -> { }).bounds(x + 160, y + 48, 150, 20).build());
        // Done leaves no screen shown here; the game returns to the screen that opened the
        // options.
        addRenderableWidget(Button.builder(Component.literal("Done"), b -> minecraft.setScreen(null)).bounds(width / 2 - 100, height - 27, 200, 20).build());
    }
}
