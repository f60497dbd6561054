// Stand-in for the game (not rebuilt here): the player at this client; its system messages go to chat.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, String name) {
        super(level, name);
    }

    public void sendSystemMessage(Component message) {
        Minecraft.getInstance().gui.getChat().addClientSystemMessage(message);
    }
}
