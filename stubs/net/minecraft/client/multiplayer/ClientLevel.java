// Stand-in for the game (not rebuilt here): the world at the client; its entities by id, and each sound, particle and entity it is given, printed.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;

public class ClientLevel {
    private final Identifier dimension;
    private final Map<Integer, Entity> entities = new HashMap<>();

    public ClientLevel(Identifier dimension) {
        this.dimension = dimension;
    }

    public Identifier dimension() {
        return dimension;
    }

    public Entity getEntity(int id) {
        return entities.get(id);
    }

    public void addEntity(Entity entity) {
        entities.put(entity.getId(), entity);
        System.out.println("entity added: " + entity);
    }

    /**
     * Only prints here, where the game's ClientLevel plays the sound; addParticle below likewise
     * only prints instead of spawning the particle.
     */
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch,
            boolean distanceDelay) {
        System.out.println(String.format(Locale.ROOT, "sound %s at %.1f %.1f %.1f source %s volume %.2f pitch %.2f distance %b",
                sound.location(), x, y, z, source, volume, pitch, distanceDelay));
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        System.out.println(String.format(Locale.ROOT, "particle %s at %.1f %.1f %.1f", particle.type(), x, y, z));
    }
}
