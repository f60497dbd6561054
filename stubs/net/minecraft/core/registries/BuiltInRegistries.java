// Stand-in for the game (not rebuilt here): the game's registries that the mod uses.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;

public final class BuiltInRegistries {
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>();
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>();

    static {
        Registry.register(ENTITY_TYPE, Identifier.withDefaultNamespace("lightning_bolt"), EntityTypes.LIGHTNING_BOLT);
    }

    private BuiltInRegistries() {
    }
}
