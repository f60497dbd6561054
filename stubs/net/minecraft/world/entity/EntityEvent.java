// Stand-in for the game (not rebuilt here): the entity event ids that the server sends.
package net.minecraft.world.entity;

public final class EntityEvent {
    public static final byte DEATH = 3;
    public static final byte TOTEM_OF_UNDYING = 35;

    private EntityEvent() {
    }
}
