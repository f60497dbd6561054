/*
 * Plays a chosen sound and an optional visual effect where a player dies, and forwards totem pops
 * to DeathSound, by hooking the client's entity-event packet handling. On a death, handleDeath
 * checks the death against the config filters, records it in stats and history, posts a chat line,
 * and then schedules the sound and effect after the configured delay. The delayed work waits on
 * the shared scheduler thread and then moves back onto the client thread before it touches the
 * level. All settings come from static ModConfig fields, read at the time each step runs.
 */
package com.belreto.sound.mixin;

import com.belreto.sound.DeathSound;
import com.belreto.sound.ModConfig;
import com.belreto.sound.StatsManager;

import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.ShriekParticleOption;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityEvent;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientPacketListener.class)
public class DeathSoundMixin {

    /**
     * One daemon scheduler thread shared by every listener instance, so reconnecting adds no thread
     * and none keeps the game running. Delayed work is handed back to the client thread via
     * client.execute before it touches the level.
     */
    @Unique
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "DeathSound scheduler");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Injected at RETURN, so the vanilla handling of the packet has already run before this reacts
     * to it.
     */
    @Inject(method = "handleEntityEvent", at = @At("RETURN"))
    private void onEntityEvent(ClientboundEntityEventPacket packet, CallbackInfo ci) {
        Minecraft client = Minecraft.getInstance();
        // Does nothing outside a world or when the mod is disabled; later steps depend on both
        // level and player.
        if (client.level == null || client.player == null || !ModConfig.enabled) return;

        // If the entity is unknown to the client level, the instanceof test below fails and the
        // event is dropped.
        Entity entity = packet.getEntity(client.level);
        if (!(entity instanceof Player player)) return;

        int eventId = packet.getEventId();
        // Only deaths and totem pops are handled. Any other id is ignored.
        if (eventId == EntityEvent.DEATH) {
            handleDeath(player, client);
        } else if (eventId == EntityEvent.TOTEM_OF_UNDYING) {
            if (ModConfig.monitorPops) {
                // The distance from the local player is measured now and passed on, so the pop
                // handler does not need the client itself.
                double dist = client.player.distanceTo(player);
                DeathSound.onTotemPop(player, dist);
            }
        }
    }

    @Unique
    private void handleDeath(Player player, Minecraft client) {
        // The time, name and position are captured now because the delayed task runs later, when
        // the dead player may have moved or been removed; the lambda uses only these copies.
        long currentTime = System.currentTimeMillis();
        String name = player.getName().getString();
        boolean isMe = player.equals(client.player);
        double px = player.getX(), py = player.getY(), pz = player.getZ();
        double dist = client.player.distanceTo(player);
        boolean isOnList = ModConfig.trackedPlayers.contains(name);
        // The match ignores case. "list" passes only tracked names, "others" passes everyone but
        // the local player, and any other mode passes all deaths.
        boolean filterPass = switch (ModConfig.filterMode.toLowerCase()) {
            case "list"   -> isOnList;
            case "others" -> !isMe;
            default       -> true;
        };
        // A limit above 32 chunks means no distance limit. For example, 8 chunks allows 128
        // blocks, so a death 150 blocks away fails the filter.
        if (ModConfig.maxDistanceChunks <= 32 && dist > ModConfig.maxDistanceChunks * 16.0) filterPass = false;
        // When spam protection is on, a death within cooldownMS of ModConfig.lastPlayedTime is
        // filtered out.
        if (ModConfig.spamProtect && currentTime - ModConfig.lastPlayedTime < ModConfig.cooldownMS) filterPass = false;

        // Every death is counted and saved, even a filtered one; the filter result is passed along
        // with it.
        StatsManager.addDeath(name, filterPass);
        StatsManager.save();
        DeathSound.addDeathToHistory(name, px, py, pz, client.level.dimension().toString());
        // The tracked-death message takes precedence, so at most one of the two chat lines is sent
        // per death.
        if (ModConfig.notifyTrackedDeath && isOnList) {
            if (client.player != null)
                client.player.sendSystemMessage(
                    Component.translatable("deathsound.chat.tracked_death", name,
                        (int)px, (int)py, (int)pz, formatDistance(dist)));
        } else if (ModConfig.monitorDeaths && client.player != null) {
            client.player.sendSystemMessage(
                Component.translatable("deathsound.chat.debug_msg", name,
                    (int)px, (int)py, (int)pz, formatDistance(dist)));
        }
        // Everything above also runs for filtered deaths; only the sound and the effects are
        // skipped.
        if (!filterPass) return;
        ModConfig.lastSoundTimestamp = currentTime;
        SoundEvent finalSoundToPlay;
        // The custom-sound flag overrides the selected sound name.
        if (ModConfig.customSoundEnabled) {
            finalSoundToPlay = SoundEvent.createVariableRangeEvent(DeathSound.CUSTOM_SOUND_ID);
        } else {
            finalSoundToPlay = getSelectedSound();
        }
        // The delay is given in ticks and converted at 50 ms per tick, so 10 ticks gives 500 ms.
        scheduler.schedule(() -> {
            client.execute(() -> {
                // Level and player are checked again because the client may have left the world
                // during the delay.
                if (client.level != null && client.player != null && ModConfig.canPlaySound()) {
                    client.level.playLocalSound(px, py, pz, 
                            finalSoundToPlay, 
                            SoundSource.MASTER, 
                            ModConfig.volume, 
                            ModConfig.pitch, 
                            ModConfig.useDistance);
                    
                    if (ModConfig.deathEffects) {
                        // A null effect name falls back to lightning.
                        String effect = (ModConfig.selectedEffect == null) ? "lightning" : ModConfig.selectedEffect.toLowerCase();
                        if (effect.equals("lightning")) {
                            // The bolt is created only in the client level, so only this client
                            // sees it.
                            BuiltInRegistries.ENTITY_TYPE.get(Identifier.parse("lightning_bolt")).ifPresent(holder -> {
                                @SuppressWarnings("unchecked") EntityType<LightningBolt> lightningType = (EntityType<LightningBolt>) holder.value();
                                LightningBolt lightning = lightningType.create(client.level, EntitySpawnReason.TRIGGERED);
                                if (lightning != null) {
                                    // Gives the bolt a random id between -100000 and -1.
                                    lightning.setId(-RandomSource.create().nextInt(100000) - 1);
                                    lightning.setPos(px, py, pz);
                                    // The bolt is made silent and visual-only, so the sound chosen
                                    // above is the only audio.
                                    lightning.setSilent(true);
                                    lightning.setVisualOnly(true);
                                    client.level.addEntity(lightning);
                                }
                            });
                        } else {
                            // Unknown effect names fall back to the explosion particle.
                            ParticleOptions particle = switch (effect) {
                                case "explosion"   -> ParticleTypes.EXPLOSION;
                                case "bad_omen" -> ParticleTypes.TRIAL_OMEN;
                                case "smoke" -> ParticleTypes.LARGE_SMOKE;
                                case "sonic_boom"  -> ParticleTypes.SONIC_BOOM;
                                case "totem"     -> ParticleTypes.TOTEM_OF_UNDYING;
                                case "firework"    -> ParticleTypes.FIREWORK;
                                case "shriek"      -> new ShriekParticleOption(0);
                                default -> ParticleTypes.EXPLOSION;
                            };
                            // Sonic boom and shriek are spawned as a single particle one block
                            // above the death spot, moving upward.
                            if (effect.equals("sonic_boom") || effect.equals("shriek")) {
                                client.level.addParticle(particle, px, py + 1.0, pz, 0.0, 1.0, 0.0);
                            } else {
                                Random random = new Random();
                                // The count scales with the multiplier: smoke at 1.5 gives
                                // round(50 × 1.5) = 75, and other effects at 2.0 give 140. A
                                // multiplier of 0 spawns nothing.
                                int baseCount = effect.equals("smoke") ? 50 : 70;
                                int count = (int) Math.round(baseCount * ModConfig.particleMultiplier);
                                if (ModConfig.particleMultiplier >= 10.0) {
                                    System.out.println("[Death Sound] Warning: High particle multiplier might cause lag.");
                                }
                                for (int i = 0; i < count; i++) {
                                    // Particles spread within ±0.75 blocks horizontally and 0 to 2
                                    // blocks up, each with a random speed of up to ±0.1 on every
                                    // axis.
                                    double offX = (random.nextDouble() - 0.5) * 1.5;
                                    double offY = random.nextDouble() * 2.0;
                                    double offZ = (random.nextDouble() - 0.5) * 1.5;
                                    double spdX = (random.nextDouble() - 0.5) * 0.2;
                                    double spdY = (random.nextDouble() - 0.5) * 0.2;
                                    double spdZ = (random.nextDouble() - 0.5) * 0.2;
                                    client.level.addParticle(particle, px + offX, py + offY, pz + offZ, spdX, spdY, spdZ);
                                }
                            }
                        }
                    }
                }
            });
        }, (long) ModConfig.delayTicks * 50, TimeUnit.MILLISECONDS);
    }

    @Unique
    private String formatDistance(double meters) {
        // Converts meters to feet when useFeet is set and shows one decimal through the unit's
        // translation, so 10 m becomes "32.8" with the feet unit.
        String unitKey = ModConfig.useFeet ? "deathsound.unit.feet" : "deathsound.unit.meters";
        double val = ModConfig.useFeet ? meters * 3.28084 : meters;
        return Component.translatable(unitKey, String.format("%.1f", val)).getString();
    }

    @Unique
    private SoundEvent getSelectedSound() {
        // Maps the sound name to a sound, ignoring case; an unknown name gives the wither spawn
        // sound. GENERIC_EXPLODE needs value() to yield the SoundEvent itself.
        return switch (ModConfig.selectedSound.toLowerCase()) {
            case "custom_ogg" -> SoundEvent.createVariableRangeEvent(DeathSound.CUSTOM_SOUND_ID);
            case "classic_hurt"  -> DeathSound.CLASSIC_HURT;
            case "wither"        -> SoundEvents.WITHER_SPAWN;
            case "totem"         -> SoundEvents.TOTEM_USE;
            case "warden_heartbeat" -> SoundEvents.WARDEN_HEARTBEAT;
            case "thunder"       -> SoundEvents.LIGHTNING_BOLT_THUNDER;
            case "level_up"     -> SoundEvents.PLAYER_LEVELUP;
            case "shrieker"      -> SoundEvents.SCULK_SHRIEKER_SHRIEK;
            case "villager_no"    -> SoundEvents.VILLAGER_NO;
            case "enderman"     -> SoundEvents.ENDERMAN_TELEPORT;
            case "amethyst"      -> SoundEvents.AMETHYST_BLOCK_BREAK;
            case "explosion"       -> SoundEvents.GENERIC_EXPLODE.value();
            case "plinth"       -> SoundEvents.TRIAL_SPAWNER_OMINOUS_ACTIVATE;
            case "goat_scream"        -> SoundEvents.GOAT_SCREAMING_AMBIENT; 
            case "anvil"         -> SoundEvents.ANVIL_LAND;
            case "bell"        -> SoundEvents.BELL_RESONATE;
            case "creeper"        -> SoundEvents.CREEPER_PRIMED;
            case "ghast"         -> SoundEvents.GHAST_SCREAM;
            case "enderdragon"   -> SoundEvents.ENDER_DRAGON_DEATH;
            case "elder_guardian" -> SoundEvents.ELDER_GUARDIAN_CURSE;
            default              -> SoundEvents.WITHER_SPAWN;
        };
    }
}
