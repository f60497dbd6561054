// Stand-in for the game (not rebuilt here): the client's handling of the server's packets.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.server.RunningOnDifferentThreadException;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityEvent;

public class ClientPacketListener {
    /**
     * The game's own handling. Called on the network thread, it hands the packet to the client
     * thread and ends there; on the client thread, a totem pop plays the totem animation.
     */
    public void handleEntityEvent(ClientboundEntityEventPacket packet) {
        if (!Minecraft.getInstance().isSameThread()) {
            Minecraft.getInstance().execute(() -> handleEntityEvent(packet));
            throw new RunningOnDifferentThreadException();
        }
        Entity entity = packet.getEntity(Minecraft.getInstance().level);
        // Other event ids do nothing here; the game passes them on to the entity.
        if (entity != null && packet.getEventId() == EntityEvent.TOTEM_OF_UNDYING) {
            System.out.println("totem of undying animation for " + entity.getName().getString());
        }
    }
}
