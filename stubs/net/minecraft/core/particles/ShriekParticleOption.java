// Stand-in for the game (not rebuilt here): the shriek particle with its delay in ticks.
package net.minecraft.core.particles;

public record ShriekParticleOption(int delay) implements ParticleOptions {
    @Override
    public String type() {
        return "minecraft:shriek";
    }
}
