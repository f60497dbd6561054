// Stand-in for the game (not rebuilt here): a player by name, with its eyes 1.62 above its feet.
package net.minecraft.world.entity.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;

public class Player extends Entity {
    private final String name;

    public Player(ClientLevel level, String name) {
        super(EntityTypes.PLAYER, level);
        this.name = name;
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    @Override
    public double getEyeY() {
        // Always the standing height here; the game lowers it when crouching or swimming.
        return getY() + 1.62;
    }
}
