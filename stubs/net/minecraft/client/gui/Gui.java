// Stand-in for the game (not rebuilt here): the in-game overlay; the mod reaches the chat through gui.hud.
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.ChatComponent;

public class Gui {
    /** The overlay that holds the chat: the same object in the stand-in. */
    public final Gui hud = this;
    private final ChatComponent chat = new ChatComponent();

    public ChatComponent getChat() {
        return chat;
    }
}
