// Stand-in for the game (not rebuilt here): why an entity is made.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    TRIGGERED
}
