// Stand-in for the game (not rebuilt here): the chat, printed one line a message.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class ChatComponent {
    public void addClientSystemMessage(Component message) {
        // Printed to standard output; the game shows it in the chat.
        System.out.println("[chat] " + message.getString());
    }
}
