// Stand-in for the game (not rebuilt here): the entity kinds that the mod and the host use.
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;

public final class EntityTypes {
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = new EntityType<>("minecraft:lightning_bolt", LightningBolt::new);
    public static final EntityType<Player> PLAYER = new EntityType<>("minecraft:player", null);

    private EntityTypes() {
    }
}
