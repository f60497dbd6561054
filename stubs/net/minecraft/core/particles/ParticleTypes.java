// Stand-in for the game (not rebuilt here): the game's particles that the mod names.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleOptions EXPLOSION = () -> "minecraft:explosion";
    public static final ParticleOptions TRIAL_OMEN = () -> "minecraft:trial_omen";
    public static final ParticleOptions LARGE_SMOKE = () -> "minecraft:large_smoke";
    public static final ParticleOptions SONIC_BOOM = () -> "minecraft:sonic_boom";
    public static final ParticleOptions TOTEM_OF_UNDYING = () -> "minecraft:totem_of_undying";
    public static final ParticleOptions FIREWORK = () -> "minecraft:firework";

    private ParticleTypes() {
    }
}
