// Stand-in for the game (not rebuilt here): the server's event for an entity, such as 3 (death) or 35 (totem).
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;

public class ClientboundEntityEventPacket {
    private final int entityId;
    private final byte eventId;

    public ClientboundEntityEventPacket(Entity entity, byte eventId) {
        this.entityId = entity.getId();
        this.eventId = eventId;
    }

    public Entity getEntity(ClientLevel level) {
        return level.getEntity(entityId);
    }

    public byte getEventId() {
        return eventId;
    }
}
