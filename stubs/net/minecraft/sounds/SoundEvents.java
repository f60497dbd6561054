// Stand-in for the game (not rebuilt here): the game's sound events that the mod names.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent WITHER_SPAWN = of("entity.wither.spawn");
    public static final SoundEvent LIGHTNING_BOLT_THUNDER = of("entity.lightning_bolt.thunder");
    public static final SoundEvent SCULK_SHRIEKER_SHRIEK = of("block.sculk_shrieker.shriek");
    public static final SoundEvent WARDEN_HEARTBEAT = of("entity.warden.heartbeat");
    public static final SoundEvent TOTEM_USE = of("item.totem.use");
    public static final SoundEvent ANVIL_LAND = of("block.anvil.land");
    public static final SoundEvent GHAST_SCREAM = of("entity.ghast.scream");
    public static final SoundEvent ENDER_DRAGON_DEATH = of("entity.ender_dragon.death");
    public static final SoundEvent ELDER_GUARDIAN_CURSE = of("entity.elder_guardian.curse");
    public static final SoundEvent AMETHYST_BLOCK_BREAK = of("block.amethyst_block.break");
    public static final SoundEvent VILLAGER_NO = of("entity.villager.no");
    public static final SoundEvent BELL_RESONATE = of("block.bell.resonate");
    public static final SoundEvent CREEPER_PRIMED = of("entity.creeper.primed");
    public static final SoundEvent PLAYER_LEVELUP = of("entity.player.levelup");
    public static final SoundEvent GOAT_SCREAMING_AMBIENT = of("entity.goat.screaming.ambient");
    public static final SoundEvent TRIAL_SPAWNER_OMINOUS_ACTIVATE = of("block.trial_spawner.ominous_activate");
    public static final SoundEvent ENDERMAN_TELEPORT = of("entity.enderman.teleport");
    public static final Holder<SoundEvent> GENERIC_EXPLODE = Holder.direct(of("entity.generic.explode"));

    private SoundEvents() {
    }

    /**
     * Only builds the event. The game's SoundEvents also registers each one in
     * BuiltInRegistries.SOUND_EVENT, but here these ids are never added to that registry.
     */
    private static SoundEvent of(String path) {
        return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace(path));
    }
}
