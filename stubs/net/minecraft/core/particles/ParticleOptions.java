// Stand-in for the game (not rebuilt here): a particle kind with its options.
package net.minecraft.core.particles;

public interface ParticleOptions {
    String type();
}
