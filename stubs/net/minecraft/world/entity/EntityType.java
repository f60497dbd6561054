// Stand-in for the game (not rebuilt here): an entity kind that makes its entities.
package net.minecraft.world.entity;

import net.minecraft.client.multiplayer.ClientLevel;

public class EntityType<T extends Entity> {
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, ClientLevel level);
    }

    private final String id;
    private final EntityFactory<T> factory;

    public EntityType(String id, EntityFactory<T> factory) {
        this.id = id;
        this.factory = factory;
    }

    public T create(ClientLevel level, EntitySpawnReason reason) {
        // Ignores the reason and never gives null here, unlike the game.
        return factory.create(this, level);
    }

    @Override
    public String toString() {
        return id;
    }
}
