/*
 * Registers the mod's client sound events and builds the /deathsound client command tree. Each
 * handler reads or writes static fields in ModConfig and the counters and per-player maps in
 * StatsManager. Most setting handlers follow one pattern: change a ModConfig field, call
 * ModConfig.save, then send a translatable feedback message. Deaths recorded through
 * addDeathToHistory go into a shared, capped, oldest-first list that the history and locate
 * commands read. onTotemPop posts a chat line when pop monitoring is on. onInitializeClient loads
 * config, prepares the config folder and custom sound pack, and loads stats before registering the
 * commands.
 */
package com.belreto.sound;

import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.belreto.sound.Screen.CustomSoundScreen;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.ShriekParticleOption;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * Client entry point run by Fabric. All state it touches is static, so the commands, the history
 * list and the pop hook all share one copy.
 */
public class DeathSound implements ClientModInitializer {
  public static final Identifier CLASSIC_HURT_ID = Identifier.fromNamespaceAndPath("deathsound", "classic_hurt");
  /**
   * Registered in the static initializer, so the classic hurt event enters the sound registry as
   * soon as this class is loaded, before onInitializeClient runs.
   */
  public static final SoundEvent CLASSIC_HURT = Registry.register(
      BuiltInRegistries.SOUND_EVENT,
      CLASSIC_HURT_ID,
      SoundEvent.createVariableRangeEvent(CLASSIC_HURT_ID));

  public static final Identifier CUSTOM_SOUND_ID = Identifier.fromNamespaceAndPath("deathsound", "custom_ogg");
  /**
   * Created here but only registered at the start of onInitializeClient. Its id is also what the
   * stop command halts and what the test command plays when custom sounds are on.
   */
  public static final SoundEvent CUSTOM_SOUND_EVENT = SoundEvent.createVariableRangeEvent(CUSTOM_SOUND_ID);

  /**
   * One recorded death. time is wall-clock milliseconds from System.currentTimeMillis at the
   * moment of recording, which the history command subtracts from the current time to show an age.
   * Coordinates are kept as doubles and only truncated to int for display.
   */
  public record DeathEntry(String playerName, double x, double y, double z, long time, String dimension) {
    }

    /**
     * Shared by addDeathToHistory, history, locate and locate's suggestions. Entries are appended
     * at the end, so index 0 is the oldest and the last index the newest. addDeathToHistory evicts
     * the oldest before adding once the list holds 100.
     */
    public static final List<DeathEntry> deathHistory = new ArrayList<>();

  @Override
  public void onInitializeClient() {
    // The custom event is registered first, before the config is loaded and before the custom pack
    // is set up.
    Registry.register(BuiltInRegistries.SOUND_EVENT, CUSTOM_SOUND_ID, CUSTOM_SOUND_EVENT);

    // Config is loaded before the folder and custom pack are prepared, and before any command can
    // read ModConfig fields.
    ModConfig.load();
    // Makes sure config/deathsound exists under the game directory before CustomSoundPack.init
    // runs.
    createCustomFolder();
    CustomSoundPack.init();

    StatsManager.load();

    // The lambda builds one literal root, deathsound, with every subcommand as a child, and
    // registers it on the dispatcher Fabric hands in. It runs whenever Fabric fires this event,
    // not once at this call.
    ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
      // Each .then adds a child under the node it is chained on, so nesting follows the call
      // chain. For example, monitor, then deaths, then on forms /deathsound monitor deaths on.
      LiteralArgumentBuilder<FabricClientCommandSource> node = ClientCommands.literal("deathsound")
    .then(ClientCommands.literal("on")
    .executes(context -> {
      // On/off handlers like this one report an already-set state without touching the config, and
      // save only when the flag actually flips.
      if (ModConfig.enabled) {
        context.getSource().sendFeedback(Component.translatable("deathsound.command.main.already_on"));
      } else {
        ModConfig.enabled = true;
        ModConfig.save();
        context.getSource().sendFeedback(Component.translatable("deathsound.command.main.set_on"));
      }
      // Returning 1 reports one successful execution to Brigadier. Handlers here return 1 even
      // when they only report an already-set state.
      return 1;
    }))
    .then(ClientCommands.literal("stop")
        .executes(context -> {
          // Stops three things in order: the custom event, the sound currently selected in config,
          // and a fixed list of four vanilla sounds. Each call passes the id with a null category.
          Minecraft client = Minecraft.getInstance();
          if (client != null && client.getSoundManager() != null) {
            client.getSoundManager().stop(CUSTOM_SOUND_ID, null);
            // Normalised the same way as in the test command, so a stored value such as " Wither "
            // still matches the wither case. A name with no case below leaves selectedId null, and
            // only the custom and fixed-list stops happen.
            String selected = ModConfig.selectedSound.toLowerCase().trim();
            Identifier selectedId = null;

            switch (selected) {
                  case "wither" -> selectedId = Identifier.fromNamespaceAndPath("minecraft", "entity.wither.spawn");
                  case "thunder" ->
                selectedId = Identifier.fromNamespaceAndPath("minecraft", "entity.lightning_bolt.thunder");
                  case "explosion" -> selectedId = Identifier.fromNamespaceAndPath("minecraft", "entity.generic.explode");
                  case "shrieker" ->
                        selectedId = Identifier.fromNamespaceAndPath("minecraft", "block.sculk_shrieker.shriek");
                case "classic_hurt" -> selectedId = CLASSIC_HURT_ID;
                case "warden_heartbeat" ->
                    selectedId = Identifier.fromNamespaceAndPath("minecraft", "entity.warden.heartbeat");
                case "totem" -> selectedId = Identifier.fromNamespaceAndPath("minecraft", "item.totem.use");
                  case "anvil" -> selectedId = Identifier.fromNamespaceAndPath("minecraft", "block.anvil.land");
                  case "ghast" -> selectedId = Identifier.fromNamespaceAndPath("minecraft", "entity.ghast.scream");
                case "enderdragon" ->
                      selectedId = Identifier.fromNamespaceAndPath("minecraft", "entity.ender_dragon.death");
                    case "elder_guardian" ->
                        selectedId = Identifier.fromNamespaceAndPath("minecraft", "entity.elder_guardian.curse");
                case "amethyst" -> selectedId = Identifier.fromNamespaceAndPath("minecraft", "block.amethyst_block.break");
                case "villager_no" -> selectedId = Identifier.fromNamespaceAndPath("minecraft", "entity.villager.no");
                case "bell" -> selectedId = Identifier.fromNamespaceAndPath("minecraft", "block.bell.use");
                case "creeper" -> selectedId = Identifier.fromNamespaceAndPath("minecraft", "entity.creeper.primed");
                case "level_up" -> selectedId = Identifier.fromNamespaceAndPath("minecraft", "entity.player.levelup");
                case "goat_scream" ->
                    selectedId = Identifier.fromNamespaceAndPath("minecraft", "entity.goat.screaming.ambient");
                case "plinth" ->
                    selectedId = Identifier.fromNamespaceAndPath("minecraft", "block.trial_spawner.ominous_activate");
                case "enderman" -> selectedId = Identifier.fromNamespaceAndPath("minecraft", "entity.enderman.teleport");
                }

            // Skips the extra stop for names the switch does not know.
            if (selectedId != null) {
                  client.getSoundManager().stop(selectedId, null);
            }

            // These four are stopped whatever sound is configured, so they are halted even if the
            // selection changed after one of them started playing.
            Identifier[] panicStopList = {
                Identifier.fromNamespaceAndPath("minecraft", "entity.wither.spawn"),
                Identifier.fromNamespaceAndPath("minecraft", "entity.lightning_bolt.thunder"),
                Identifier.fromNamespaceAndPath("minecraft", "entity.ender_dragon.death"),
                Identifier.fromNamespaceAndPath("minecraft", "block.sculk_shrieker.shriek")
            };

            for (Identifier id : panicStopList) {
                client.getSoundManager().stop(id, null);
            }
                // Feedback is sent only inside the null check. When the client or sound manager is
                // missing, the command returns 1 silently.
                context.getSource().sendFeedback(Component.translatable("deathsound.command.stop.success"));
          }
          return 1;
        }))
    .then(ClientCommands.literal("off")
      .executes(context -> {
        if (!ModConfig.enabled) {
          context.getSource().sendFeedback(Component.translatable("deathsound.command.main.already_off"));
        } else {
          ModConfig.enabled = false;
          ModConfig.save();
          context.getSource().sendFeedback(Component.translatable("deathsound.command.main.set_off"));
        }
        return 1;
      }))
    .then(ClientCommands.literal("useDistance")
      .then(ClientCommands.literal("true")
        .executes(context -> {
          // No already-set check here: every call saves and reports, even when the value does not
          // change.
          ModConfig.useDistance = true;
          ModConfig.save();
          context.getSource().sendFeedback(Component.translatable("deathsound.chat.use_distance.on"));
          return 1;
        }))
      .then(ClientCommands.literal("false")
        .executes(context -> {
          ModConfig.useDistance = false;
          ModConfig.save();
          context.getSource().sendFeedback(Component.translatable("deathsound.chat.use_distance.off"));
          return 1;
        })))
    .then(ClientCommands.literal("showMenuButton")
      .then(ClientCommands.literal("true")
        .executes(context -> {
          ModConfig.showMenuButton = true;
          ModConfig.save();
          // The title key takes the shown or hidden text as its argument, so both branches share
          // one message shape.
          Component feedback = Component.translatable("deathsound.screen.menu_button.title",
              Component.translatable("deathsound.screen.menu_button.shown"));
          context.getSource().sendFeedback(feedback);
          return 1;
        }))
      .then(ClientCommands.literal("false")
        .executes(context -> {
          ModConfig.showMenuButton = false;
          ModConfig.save();
          Component feedback = Component.translatable("deathsound.screen.menu_button.title",
              Component.translatable("deathsound.screen.menu_button.hidden"));
          context.getSource().sendFeedback(feedback);
          return 1;
        })))

    .then(ClientCommands.literal("volume")
      .then(ClientCommands.argument("value", IntegerArgumentType.integer(0, 100))
        .executes(context -> {
          // The integer from 0 to 100 is stored as a fraction, so 50 becomes 0.5f. Both the stored
          // and the new value go through the same division, so repeating a value compares equal
          // and reports already_set.
          int vol = IntegerArgumentType.getInteger(context, "value");
          float volFloat = vol / 100.0f;
          if (ModConfig.volume == volFloat) {
            context.getSource().sendFeedback(Component.translatable("deathsound.command.volume.already_set", vol));
            return 1;
          }
          ModConfig.volume = volFloat;
          ModConfig.save();
          context.getSource().sendFeedback(Component.translatable("deathsound.command.volume.set", vol));
          return 1;
        })))
    .then(ClientCommands.literal("pitch")
      .then(ClientCommands.argument("value", FloatArgumentType.floatArg(0.0001f, 2.0f))
        .executes(context -> {
          // The argument type limits pitch to 0.0001 through 2.0, which excludes zero. The
          // equality test is an exact float comparison, so only an identical parsed value counts
          // as already set.
          float pitch = FloatArgumentType.getFloat(context, "value");
          if (ModConfig.pitch == pitch) {
            context.getSource().sendFeedback(Component.translatable("deathsound.command.pitch.already_set", pitch));
            return 1;
          }

          ModConfig.pitch = pitch;
          ModConfig.save();
          context.getSource().sendFeedback(Component.translatable("deathsound.command.pitch.set", pitch));
          return 1;
        })))
    .then(ClientCommands.literal("distance")
      .then(ClientCommands.argument("chunks", IntegerArgumentType.integer(1, 100))
        .executes(context -> {
          // The range is 1 to 100 chunks. Since 100 is the top of the range, the dist >= 100
          // branch fires only for exactly 100, which gets the unlimited message instead of a chunk
          // count.
          int dist = IntegerArgumentType.getInteger(context, "chunks");
          if (ModConfig.maxDistanceChunks == dist) {
            context.getSource().sendFeedback(Component.translatable("deathsound.command.distance.already_set", dist));
            return 1;
          }
          ModConfig.maxDistanceChunks = dist;
          ModConfig.save();
          if (dist >= 100) {
            context.getSource().sendFeedback(Component.translatable("deathsound.command.distance.unlimited"));
          } else {
            context.getSource().sendFeedback(Component.translatable("deathsound.command.distance.set", dist));
          }
          return 1;
        })))
    .then(ClientCommands.literal("delay")
      .then(ClientCommands.argument("ticks", IntegerArgumentType.integer(0, 100))
        .executes(context -> {
          // Ticks from 0 to 100 are stored directly, with no already-set check, so every call
          // saves.
          int ticks = IntegerArgumentType.getInteger(context, "ticks");
          ModConfig.delayTicks = ticks;
          ModConfig.save();
          context.getSource().sendFeedback(Component.translatable("deathsound.command.delay.set", ticks));
          return 1;
        })))
    .then(ClientCommands.literal("selectedEffect")
      .then(ClientCommands.literal("lightning")
        .executes(context -> {
          // These handlers store and echo the raw key, so feedback shows sonic_boom. setEffect
          // below goes through setDeathEffect and shows SONIC BOOM, but stores the same key.
          ModConfig.selectedEffect = "lightning";
          ModConfig.save();
          context.getSource().sendFeedback(Component.translatable("deathsound.command.effect.set.success", "lightning"));
          return 1;
        }))
      .then(ClientCommands.literal("explosion")
        .executes(context -> {
          ModConfig.selectedEffect = "explosion";
          ModConfig.save();
          context.getSource().sendFeedback(Component.translatable("deathsound.command.effect.set.success", "explosion"));
          return 1;
        }))
      .then(ClientCommands.literal("bad_omen")
        .executes(context -> {
          ModConfig.selectedEffect = "bad_omen";
          ModConfig.save();
          context.getSource().sendFeedback(Component.translatable("deathsound.command.effect.set.success", "bad_omen"));
          return 1;
        }))
      .then(ClientCommands.literal("smoke")
        .executes(context -> {
          ModConfig.selectedEffect = "smoke";
          ModConfig.save();
          context.getSource().sendFeedback(Component.translatable("deathsound.command.effect.set.success", "smoke"));
          return 1;
        }))
      .then(ClientCommands.literal("shriek")
        .executes(context -> {
          ModConfig.selectedEffect = "shriek";
          ModConfig.save();
          context.getSource().sendFeedback(Component.translatable("deathsound.command.effect.set.success", "shriek"));
          return 1;
        }))
      .then(ClientCommands.literal("sonic_boom")
        .executes(context -> {
          ModConfig.selectedEffect = "sonic_boom";
          ModConfig.save();
          context.getSource().sendFeedback(Component.translatable("deathsound.command.effect.set.success", "sonic_boom"));
          return 1;
        }))
      .then(ClientCommands.literal("totem")
        .executes(context -> {
          ModConfig.selectedEffect = "totem";
          ModConfig.save();
          context.getSource().sendFeedback(Component.translatable("deathsound.command.effect.set.success", "totem"));
          return 1;
        }))
      .then(ClientCommands.literal("firework")
        .executes(context -> {
          ModConfig.selectedEffect = "firework";
          ModConfig.save();
          context.getSource().sendFeedback(Component.translatable("deathsound.command.effect.set.success", "firework"));
          return 1;
        })))

    .then(ClientCommands.literal("sound")
      .then(ClientCommands.literal("classic_hurt")
        .executes(context -> {
          // These handlers pass a fixed display name such as Classic Hurt to the feedback, while
          // setSound passes the upper-cased name built in setDeathSound. Both store the same
          // lowercase key that the test and stop handlers switch on.
          ModConfig.selectedSound = "classic_hurt";
          ModConfig.save();
          context.getSource().sendFeedback(Component.translatable("deathsound.command.set_sound.success", "Classic Hurt"));
          return 1;
        }))
      .then(ClientCommands.literal("wither")
        .executes(context -> {
          ModConfig.selectedSound = "wither";
          ModConfig.save();
          context.getSource().sendFeedback(Component.translatable("deathsound.command.set_sound.success", "Wither"));
          return 1;
        }))
      .then(ClientCommands.literal("thunder")
        .executes(context -> {
          ModConfig.selectedSound = "thunder";
          ModConfig.save();
          context.getSource().sendFeedback(Component.translatable("deathsound.command.set_sound.success", "Thunder"));
          return 1;
        }))
      .then(ClientCommands.literal("explosion")
        .executes(context -> {
          ModConfig.selectedSound = "explosion";
          ModConfig.save();
          context.getSource().sendFeedback(Component.translatable("deathsound.command.set_sound.success", "Explosion"));
          return 1;
        }))
      .then(ClientCommands.literal("shrieker")
        .executes(context -> {
          ModConfig.selectedSound = "shrieker";
          ModConfig.save();
          context.getSource().sendFeedback(Component.translatable("deathsound.command.set_sound.success", "Shrieker"));
          return 1;
        }))
      .then(ClientCommands.literal("warden_heartbeat")
        .executes(context -> {
          ModConfig.selectedSound = "warden_heartbeat";
          ModConfig.save();
          context.getSource().sendFeedback(Component.translatable("deathsound.command.set_sound.success", "Warden Heartbeat"));
          return 1;
        }))
      .then(ClientCommands.literal("totem")
        .executes(context -> {
          ModConfig.selectedSound = "totem";
          ModConfig.save();
          context.getSource().sendFeedback(Component.translatable("deathsound.command.set_sound.success", "Totem"));
          return 1;
        }))
      .then(ClientCommands.literal("anvil")
        .executes(context -> {
          ModConfig.selectedSound = "anvil";
          ModConfig.save();
          context.getSource().sendFeedback(Component.translatable("deathsound.command.set_sound.success", "Anvil"));
          return 1;
        }))
      .then(ClientCommands.literal("ghast")
        .executes(context -> {
          ModConfig.selectedSound = "ghast";
          ModConfig.save();
          context.getSource().sendFeedback(Component.translatable("deathsound.command.set_sound.success", "Ghast"));
          return 1;
        }))
      .then(ClientCommands.literal("enderdragon")
        .executes(context -> {
          ModConfig.selectedSound = "enderdragon";
          ModConfig.save();
          context.getSource().sendFeedback(Component.translatable("deathsound.command.set_sound.success", "Enderdragon"));
          return 1;
        }))
      .then(ClientCommands.literal("elder_guardian")
        .executes(context -> {
          ModConfig.selectedSound = "elder_guardian";
          ModConfig.save();
          context.getSource().sendFeedback(Component.translatable("deathsound.command.set_sound.success", "Elder Guardian"));
          return 1;
        }))
      .then(ClientCommands.literal("amethyst")
        .executes(context -> {
          ModConfig.selectedSound = "amethyst";
          ModConfig.save();
          context.getSource().sendFeedback(Component.translatable("deathsound.command.set_sound.success", "Amethyst"));
          return 1;
        }))
      .then(ClientCommands.literal("villager_no")
        .executes(context -> {
          ModConfig.selectedSound = "villager_no";
          ModConfig.save();
          context.getSource().sendFeedback(Component.translatable("deathsound.command.set_sound.success", "Villager No"));
          return 1;
        }))
      .then(ClientCommands.literal("bell")
        .executes(context -> {
          ModConfig.selectedSound = "bell";
          ModConfig.save();
          context.getSource().sendFeedback(Component.translatable("deathsound.command.set_sound.success", "Bell"));
          return 1;
        }))
      .then(ClientCommands.literal("creeper")
        .executes(context -> {
          ModConfig.selectedSound = "creeper";
          ModConfig.save();
          context.getSource().sendFeedback(Component.translatable("deathsound.command.set_sound.success", "Creeper"));
          return 1;
        }))
      .then(ClientCommands.literal("level_up")
        .executes(context -> {
          ModConfig.selectedSound = "level_up";
          ModConfig.save();
          context.getSource().sendFeedback(Component.translatable("deathsound.command.set_sound.success", "Level Up"));
          return 1;
        }))
      .then(ClientCommands.literal("goat_scream")
        .executes(context -> {
          ModConfig.selectedSound = "goat_scream";
          ModConfig.save();
          context.getSource().sendFeedback(Component.translatable("deathsound.command.set_sound.success", "Goat Scream"));
          return 1;
        }))
      .then(ClientCommands.literal("plinth")
        .executes(context -> {
          ModConfig.selectedSound = "plinth";
          ModConfig.save();
          context.getSource().sendFeedback(Component.translatable("deathsound.command.set_sound.success", "Plinth"));
          return 1;
        }))
      .then(ClientCommands.literal("enderman")
        .executes(context -> {
          ModConfig.selectedSound = "enderman";
          ModConfig.save();
          context.getSource().sendFeedback(Component.translatable("deathsound.command.set_sound.success", "Enderman"));
          return 1;
        })))

    .then(ClientCommands.literal("monitor")
      .then(ClientCommands.literal("deaths")
        .then(ClientCommands.literal("on")
        .executes(context -> {
          // The deaths and pops toggles always save and report, with no already-set check.
          ModConfig.monitorDeaths = true;
          ModConfig.save();
          context.getSource().sendFeedback(Component.translatable("deathsound.command.monitor.on"));
          return 1;
        }))
        .then(ClientCommands.literal("off")
        .executes(context -> {
          ModConfig.monitorDeaths = false;
          ModConfig.save();
          context.getSource().sendFeedback(Component.translatable("deathsound.command.monitor.off"));
          return 1;
        })))
      .then(ClientCommands.literal("pops")
        .then(ClientCommands.literal("on")
      .executes(context -> {
        // monitorPops is the flag onTotemPop checks before posting any chat line.
        ModConfig.monitorPops = true;
        ModConfig.save();
        context.getSource().sendFeedback(Component.translatable("deathsound.command.monitor.pops.on"));
        return 1;
      }))
  .then(ClientCommands.literal("off")
      .executes(context -> {
        ModConfig.monitorPops = false;
        ModConfig.save();
        context.getSource().sendFeedback(Component.translatable("deathsound.command.monitor.pops.off"));
        return 1;
      }))))

    .then(ClientCommands.literal("spamprotect")
      .then(ClientCommands.literal("on")
      .executes(context -> {
        // Same pattern as on/off: already-set messages skip the save.
        if (ModConfig.spamProtect) {
          context.getSource()
              .sendFeedback(Component.translatable("deathsound.command.spamprotect.already_on"));
        } else {
          ModConfig.spamProtect = true;
          ModConfig.save();
          context.getSource()
              .sendFeedback(Component.translatable("deathsound.command.spamprotect.set_on"));
        }
        return 1;
      }))
      .then(ClientCommands.literal("off")
      .executes(context -> {
        if (!ModConfig.spamProtect) {
          context.getSource()
              .sendFeedback(Component.translatable("deathsound.command.spamprotect.already_off"));
        } else {
          ModConfig.spamProtect = false;
          ModConfig.save();
          context.getSource()
              .sendFeedback(Component.translatable("deathsound.command.spamprotect.set_off"));
        }
        return 1;
      }))
      .then(ClientCommands.literal("cooldown")
        .then(ClientCommands.argument("ms", IntegerArgumentType.integer(1, 50000))
        .executes(context -> {
          // Accepts 1 to 50000 ms. The second feedback argument is whole seconds by integer
          // division, so 1500 ms shows as 1 and 999 ms as 0.
          int ms = IntegerArgumentType.getInteger(context, "ms");
          ModConfig.cooldownMS = ms;
          ModConfig.save();
          context.getSource().sendFeedback(Component.translatable("deathsound.command.cooldown.set", ms, ms / 1000));
          return 1;
        }))))

    .then(ClientCommands.literal("filter")
      .then(ClientCommands.literal("all")
      .executes(context -> {
        // The all literal stores the mode string everyone, so this check compares against
        // everyone, not against all.
        if (ModConfig.filterMode.equals("everyone")) {
          context.getSource().sendFeedback(Component.translatable("deathsound.command.filter.already_all"));
          return 1;
        }
        ModConfig.filterMode = "everyone";
        ModConfig.save();
        context.getSource().sendFeedback(Component.translatable("deathsound.command.filter.set_all"));
        return 1;
      }))
      .then(ClientCommands.literal("others")
      .executes(context -> {
        // The others and list literals store the same string as their literal name.
        if (ModConfig.filterMode.equals("others")) {
          context.getSource().sendFeedback(Component.translatable("deathsound.command.filter.already_others"));
          return 1;
        }
        ModConfig.filterMode = "others";
        ModConfig.save();
        context.getSource().sendFeedback(Component.translatable("deathsound.command.filter.set_others"));
        return 1;
      }))
      .then(ClientCommands.literal("list")
      .executes(context -> {
        if (ModConfig.filterMode.equals("list")) {
          context.getSource()
              .sendFeedback(Component.translatable("deathsound.command.filter.already_list"));
          return 1;
        }
        ModConfig.filterMode = "list";
        ModConfig.save();
        context.getSource().sendFeedback(Component.translatable("deathsound.command.filter.set_list"));
        return 1;
      })))

    .then(ClientCommands.literal("unit")
      .then(ClientCommands.literal("meters")
      .executes(context -> {
        // useFeet is also read by the test command, where it chooses feet height instead of eye
        // height for the sound position.
        if (!ModConfig.useFeet) {
          context.getSource().sendFeedback(Component.translatable("deathsound.command.unit.already_meters"));
        } else {
          ModConfig.useFeet = false;
          ModConfig.save();
          context.getSource().sendFeedback(Component.translatable("deathsound.command.unit.set_meters"));
        }
        return 1;
      }))
      .then(ClientCommands.literal("feet")
      .executes(context -> {
        if (ModConfig.useFeet) {
          context.getSource().sendFeedback(Component.translatable("deathsound.command.unit.already_feet"));
        } else {
          ModConfig.useFeet = true;
          ModConfig.save();
          context.getSource().sendFeedback(Component.translatable("deathsound.command.unit.set_feet"));
        }
        return 1;
      })))

    .then(ClientCommands.literal("deathEffects")
      .then(ClientCommands.literal("off")
        .executes(context -> {
          // No already-set check: both deathEffects handlers always save.
          ModConfig.deathEffects = false;
          context.getSource().sendFeedback(Component.translatable("deathsound.chat.effects_off"));
          ModConfig.save();
          return 1;
        }))
      .then(ClientCommands.literal("on")
        .executes(context -> {
          ModConfig.deathEffects = true;
          context.getSource().sendFeedback(Component.translatable("deathsound.chat.effects_on"));
          ModConfig.save();
          return 1;
        })))

    .then(ClientCommands.literal("setEffect")
      .then(ClientCommands.literal("lightning")
      .executes(context -> setDeathEffect(context, "lightning")))
      .then(ClientCommands.literal("explosion")
      .executes(context -> setDeathEffect(context, "explosion")))
      .then(ClientCommands.literal("bad_omen")
      .executes(context -> setDeathEffect(context, "bad_omen")))
      .then(ClientCommands.literal("smoke")
      .executes(context -> setDeathEffect(context, "smoke")))
      .then(ClientCommands.literal("shriek")
      .executes(context -> setDeathEffect(context, "shriek")))
      .then(ClientCommands.literal("sonic_boom")
      .executes(context -> setDeathEffect(context, "sonic_boom")))
      .then(ClientCommands.literal("totem")
      .executes(context -> setDeathEffect(context, "totem")))
      .then(ClientCommands.literal("firework")
      .executes(context -> setDeathEffect(context, "firework"))))

    .then(ClientCommands.literal("history")
      .executes(context -> {
        // An empty list gets a single message, with no header or footer.
        if (deathHistory.isEmpty()) {
          context.getSource().sendFeedback(Component.translatable("deathsound.command.history.empty"));
          return 1;
        }
        context.getSource().sendFeedback(Component.translatable("deathsound.command.history.header"));
        for (DeathEntry entry : deathHistory) {
          // Age in whole seconds. An entry recorded 135000 ms ago gives 135, shown as 2 minutes
          // and 15 seconds through 135 / 60 and 135 % 60. Under 60 seconds only the seconds form
          // is used.
          long totalSeconds = (System.currentTimeMillis() - entry.time()) / 1000;
          Component timeStr = totalSeconds < 60
            ? Component.translatable("deathsound.command.history.time.seconds", totalSeconds)
            : Component.translatable("deathsound.command.history.time.minutes", totalSeconds / 60, totalSeconds % 60);

          // Coordinates are cast to int, which truncates toward zero, so x = -3.7 prints as -3 and
          // 12.9 as 12.
          context.getSource().sendFeedback(
            Component.translatable("deathsound.command.history.entry",
              entry.playerName(), timeStr, (int) entry.x(), (int) entry.y(), (int) entry.z()));
        }
        context.getSource().sendFeedback(Component.translatable("deathsound.command.history.footer"));
        return 1;
      }))

    .then(ClientCommands.literal("stop")
      .executes(context -> {
        // Here the id is null and only the MASTER category is given, the reverse of the id-based
        // stops in the first stop handler.
        Minecraft.getInstance().getSoundManager().stop(null, SoundSource.MASTER);
        context.getSource().sendFeedback(Component.translatable("deathsound.command.stop.success"));
        return 1;
      }))

    .then(ClientCommands.literal("list")
      .executes(context -> {
        // With no tracked players, the reply reuses the manage-list input label key.
        if (ModConfig.trackedPlayers.isEmpty()) {
          context.getSource().sendFeedback(Component.translatable("deathsound.screen.manage_list.input_label"));
        } else {
          context.getSource().sendFeedback(Component.translatable("deathsound.screen.manage_list.header"));

          // §b is Minecraft's legacy formatting code that colours the following text aqua. Names
          // are joined with a comma and a space.
          context.getSource().sendFeedback(
              Component.literal("§b" + String.join(", ", ModConfig.trackedPlayers)));
        }
        return 1;
      })

    .then(ClientCommands.literal("add")
      .then(ClientCommands.argument("name", StringArgumentType.string())
      .executes(context -> {
        // string() accepts a single word or a quoted phrase. contains is case-sensitive, so Steve
        // and steve are stored as two entries. An exact duplicate is ignored, with no save and no
        // feedback.
        String name = StringArgumentType.getString(context, "name");
        if (!ModConfig.trackedPlayers.contains(name)) {
          ModConfig.trackedPlayers.add(name);
          ModConfig.save();
          context.getSource().sendFeedback(Component.translatable("deathsound.command.player_added", name));
        }
        return 1;
      })))

    .then(ClientCommands.literal("remove")
      .then(ClientCommands.argument("name", StringArgumentType.string())
      .suggests((context, builder) -> {
        // Suggestions keep names whose lowercase form starts with the lowercase text typed so far,
        // while the removal below needs an exact, case-sensitive match.
        for (String name : ModConfig.trackedPlayers) {
          if (name.toLowerCase().startsWith(builder.getRemaining().toLowerCase())) {
        builder.suggest(name);
          }
        }
        return builder.buildFuture();
      })
      .executes(context -> {
        String name = StringArgumentType.getString(context, "name");
        // List.remove(Object) returns false when nothing matched. In that case nothing is saved
        // and no message is sent.
        if (ModConfig.trackedPlayers.remove(name)) {
          ModConfig.save();
          context.getSource().sendFeedback(Component.translatable("deathsound.command.player_removed", name));
        }
        return 1;
      })))

    .then(ClientCommands.literal("clear")
      .executes(context -> {
        // Clears, saves and reports even when the list is already empty.
        ModConfig.trackedPlayers.clear();
        ModConfig.save();
        context.getSource().sendFeedback(Component.translatable("deathsound.screen.manage_list.clear"));
        return 1;
      })))

    .then(ClientCommands.literal("setSound")
      .then(ClientCommands.literal("classic_hurt")
        .executes(context -> setDeathSound(context, "classic_hurt")))
      .then(ClientCommands.literal("wither")
        .executes(context -> setDeathSound(context, "wither")))
      .then(ClientCommands.literal("thunder")
        .executes(context -> setDeathSound(context, "thunder")))
      .then(ClientCommands.literal("explosion")
        .executes(context -> setDeathSound(context, "explosion")))
      .then(ClientCommands.literal("shrieker")
        .executes(context -> setDeathSound(context, "shrieker")))
      .then(ClientCommands.literal("warden_heartbeat")
        .executes(context -> setDeathSound(context, "warden_heartbeat")))
      .then(ClientCommands.literal("totem")
        .executes(context -> setDeathSound(context, "totem")))
      .then(ClientCommands.literal("anvil")
        .executes(context -> setDeathSound(context, "anvil")))
      .then(ClientCommands.literal("ghast")
        .executes(context -> setDeathSound(context, "ghast")))
      .then(ClientCommands.literal("enderdragon")
        .executes(context -> setDeathSound(context, "enderdragon")))
      .then(ClientCommands.literal("elder_guardian")
        .executes(context -> setDeathSound(context, "elder_guardian")))
      .then(ClientCommands.literal("amethyst")
        .executes(context -> setDeathSound(context, "amethyst")))
      .then(ClientCommands.literal("villager_no")
        .executes(context -> setDeathSound(context, "villager_no")))
      .then(ClientCommands.literal("bell")
        .executes(context -> setDeathSound(context, "bell")))
      .then(ClientCommands.literal("creeper")
        .executes(context -> setDeathSound(context, "creeper")))
      .then(ClientCommands.literal("level_up")
        .executes(context -> setDeathSound(context, "level_up")))
      .then(ClientCommands.literal("goat_scream")
        .executes(context -> setDeathSound(context, "goat_scream")))
      .then(ClientCommands.literal("plinth")
        .executes(context -> setDeathSound(context, "plinth")))
      .then(ClientCommands.literal("enderman")
        .executes(context -> setDeathSound(context, "enderman"))))

    .then(ClientCommands.literal("test")
      .executes(context -> {
        // Plays the configured sound once through the client level at the player's position. If
        // either the player or the level is null, it does nothing and still returns 1.
        Minecraft client = Minecraft.getInstance();
        if (client.player != null && client.level != null) {
          // customSoundEnabled overrides the selection: with it on, the switch always takes the
          // custom_ogg branch, whatever selectedSound holds.
          String selected = ModConfig.customSoundEnabled ? "custom_ogg" : ModConfig.selectedSound.toLowerCase().trim();

          SoundEvent event = switch (selected) {
            // A new SoundEvent is built around CUSTOM_SOUND_ID, with an empty Optional as its
            // second argument, instead of reusing CUSTOM_SOUND_EVENT.
            case "custom_ogg" -> new SoundEvent(CUSTOM_SOUND_ID, java.util.Optional.empty());
            case "wither" -> SoundEvents.WITHER_SPAWN;
            case "thunder" -> SoundEvents.LIGHTNING_BOLT_THUNDER;
            // GENERIC_EXPLODE is a registry holder rather than a plain SoundEvent, so .value()
            // unwraps it. The other constants are used directly.
            case "explosion" -> SoundEvents.GENERIC_EXPLODE.value();
            case "shrieker" -> SoundEvents.SCULK_SHRIEKER_SHRIEK;
            case "warden_heartbeat" -> SoundEvents.WARDEN_HEARTBEAT;
            case "totem" -> SoundEvents.TOTEM_USE;
            case "anvil" -> SoundEvents.ANVIL_LAND;
            case "ghast" -> SoundEvents.GHAST_SCREAM;
            case "enderdragon" -> SoundEvents.ENDER_DRAGON_DEATH;
            case "elder_guardian" -> SoundEvents.ELDER_GUARDIAN_CURSE;
            case "amethyst" -> SoundEvents.AMETHYST_BLOCK_BREAK;
            case "classic_hurt" -> CLASSIC_HURT;
            case "villager_no" -> SoundEvents.VILLAGER_NO;
            case "bell" -> SoundEvents.BELL_RESONATE;
            case "creeper" -> SoundEvents.CREEPER_PRIMED;
            case "level_up" -> SoundEvents.PLAYER_LEVELUP;
            case "goat_scream" -> SoundEvents.GOAT_SCREAMING_AMBIENT;
            case "plinth" -> SoundEvents.TRIAL_SPAWNER_OMINOUS_ACTIVATE;
            case "enderman" -> SoundEvents.ENDERMAN_TELEPORT;
            // Any name without a case falls back to the wither spawn sound.
            default -> SoundEvents.WITHER_SPAWN;
          };

          double posX = client.player.getX();
          // With useFeet set, the sound is placed at the feet height from getY; otherwise at eye
          // height.
          double posY = ModConfig.useFeet ? client.player.getY() : client.player.getEyeY();
          double posZ = client.player.getZ();

          // Volume and pitch come straight from config, on the MASTER category. useDistance is
          // passed as playLocalSound's final boolean, the flag vanilla uses to delay a sound by
          // its distance from the listener.
          client.level.playLocalSound(
              posX,
              posY,
              posZ,
              event,
              SoundSource.MASTER,
              ModConfig.volume,
              ModConfig.pitch,
              ModConfig.useDistance);
          if (ModConfig.customSoundEnabled) {
            // replace removes every .ogg occurrence, so song.ogg is shown as song.
            String displayName = ModConfig.customSoundFileName.replace(".ogg", "");
            context.getSource().sendFeedback(Component.translatable("deathsound.command.test.custom", displayName));
          } else {
            // Only upper-cased here, so level_up shows as LEVEL_UP with its underscore kept.
            String displayName = selected.toUpperCase();
            context.getSource().sendFeedback(Component.translatable("deathsound.command.test.default", displayName));
          }
        }
        return 1;
      }))

    .then(ClientCommands.literal("testEffect")
      .executes(context -> {
        Minecraft client = Minecraft.getInstance();
        if (client.player != null && client.level != null) {
          // The target point lies 5 blocks along the unit look vector from the player's feet
          // position. Looking straight along +x from (10, 64, 0) gives (15, 64, 0).
          net.minecraft.world.phys.Vec3 look = client.player.getLookAngle();
          double px = client.player.getX() + look.x * 5;
          double py = client.player.getY() + look.y * 5;
          double pz = client.player.getZ() + look.z * 5;
          // A null effect is treated as lightning; any other value is lower-cased before matching.
          String effect = ModConfig.selectedEffect == null ? "lightning" : ModConfig.selectedEffect.toLowerCase();

          if (effect.equals("lightning")) {
            // The bolt is created on the client level, marked visual-only and silent, and added
            // there as an entity. This branch sends no feedback but still returns 1.
            net.minecraft.world.entity.LightningBolt lightning = new net.minecraft.world.entity.LightningBolt(
            net.minecraft.world.entity.EntityTypes.LIGHTNING_BOLT, client.level);
            lightning.setPos(px, py, pz);
            lightning.setVisualOnly(true);
            lightning.setSilent(true);
            client.level.addEntity(lightning);
          } else {
            ParticleOptions particle = switch (effect) {
              case "explosion" -> ParticleTypes.EXPLOSION;
              case "bad_omen" -> ParticleTypes.TRIAL_OMEN;
              case "smoke" -> ParticleTypes.LARGE_SMOKE;
              case "sonic_boom" -> ParticleTypes.SONIC_BOOM;
              case "totem" -> ParticleTypes.TOTEM_OF_UNDYING;
              case "firework" -> ParticleTypes.FIREWORK;
              case "shriek" -> new ShriekParticleOption(0);
              default -> ParticleTypes.EXPLOSION;
            };

            // Sonic boom and shriek spawn one particle 1 block above the target, with a velocity
            // of 1 straight up. Every other effect spawns a randomised cloud.
            if (effect.equals("sonic_boom") || effect.equals("shriek")) {
              client.level.addParticle(particle, px, py + 1.0, pz, 0, 1, 0);
            } else {
              java.util.Random random = new java.util.Random();
              // The base count is 50 for smoke and 70 otherwise, scaled by particleMultiplier and
              // rounded. So 70 × 1.5 gives 105, and 50 × 0.01 gives 0.5, which Math.round turns
              // into 1.
              int count = effect.equals("smoke") ? 50 : 70;
              count = (int) Math.round(count * ModConfig.particleMultiplier);

              // Only prints a console warning at 1000 or more. The spawn still runs with the full
              // count.
              if (ModConfig.particleMultiplier >= 1000.0) {
                System.out.println("[Death Sound] Warning: High particle multiplier might cause lag.");
              }

              // Each particle gets a random offset of up to ±0.75 on x and z and 0 to 2 upward,
              // plus a velocity of up to ±0.1 per axis, since nextDouble returns values in [0, 1).
              for (int i = 0; i < count; i++) {
                double offsetX = (random.nextDouble() - 0.5) * 1.5;
                double offsetY = random.nextDouble() * 2.0;
                double offsetZ = (random.nextDouble() - 0.5) * 1.5;

                double speedX = (random.nextDouble() - 0.5) * 0.2;
                double speedY = (random.nextDouble() - 0.5) * 0.2;
                double speedZ = (random.nextDouble() - 0.5) * 0.2;

                client.level.addParticle(particle, px + offsetX, py + offsetY, pz + offsetZ, speedX, speedY, speedZ);
              }
            }
            // Success feedback is sent only for particle effects, inside the non-lightning branch.
            context.getSource().sendFeedback(Component.translatable("deathsound.command.test_effect.success"));
          }
          return 1;
        }
        // Returning 0 tells Brigadier nothing ran, for the case with no player or level.
        return 0;
      }))

    .then(ClientCommands.literal("sendStatistics")
      .then(ClientCommands.literal("true")
        .executes(context -> {
          // Feedback for this setting is plain literal text, not a translation key.
          ModConfig.sendStatistics = true;
          ModConfig.save();
          context.getSource().sendFeedback(
            Component.literal("[DeathSound] Send statistics: True"));
          return 1;
        }))
      .then(ClientCommands.literal("false")
        .executes(context -> {
          ModConfig.sendStatistics = false;
          ModConfig.save();
          context.getSource().sendFeedback(
            Component.literal("[DeathSound] Send statistics: False"));
          return 1;
        })))

    .then(ClientCommands.literal("particleMultiplier")
      .then(ClientCommands.argument("value", DoubleArgumentType.doubleArg(0.01, 3e7))
        .executes(context -> {
          // The argument type bounds the multiplier to 0.01 through 3e7. At the top, 70 × 3e7 =
          // 2.1e9 particles, which still fits in an int after the cast in testEffect.
          double particleMultiplier = DoubleArgumentType.getDouble(context, "value");
          ModConfig.particleMultiplier = particleMultiplier;
          ModConfig.save();
          context.getSource().sendFeedback(Component.translatable("deathsound.command.particle_multiplier.set", particleMultiplier));
          return 1;
        })))

    .then(ClientCommands.literal("locate")
      .then(ClientCommands.argument("player", StringArgumentType.string())
        .suggests((context, builder) -> {
          // Suggestions are history names whose lowercase form starts with the lowercase text
          // typed so far.
          for (DeathEntry entry : deathHistory) {
            if (entry.playerName().toLowerCase().startsWith(builder.getRemaining().toLowerCase())) {
              builder.suggest(entry.playerName());
            }
          }
          return builder.buildFuture();
      })
      .executes(context -> {
      String target = StringArgumentType.getString(context, "player");
      DeathEntry latest = null;
      // Walks backwards from the newest end, so the first case-insensitive match is that player's
      // most recent recorded death.
      for (int i = deathHistory.size() - 1; i >= 0; i--) {
        if (deathHistory.get(i).playerName().equalsIgnoreCase(target)) {
          latest = deathHistory.get(i);
          break;
        }
      }
      if (latest == null) {
        context.getSource().sendFeedback(Component.translatable("deathsound.command.locate.not_found"));
        // Returns 0 when the name has no entry in the history.
        return 0;
      }
      context.getSource().sendFeedback(
        Component.translatable("deathsound.command.locate.success",
        latest.playerName(), (int) latest.x(), (int) latest.y(), (int) latest.z()));
      return 1;
      })))

    .then(ClientCommands.literal("customDeathsounds")
      .then(ClientCommands.literal("on")
      .executes(context -> {
        // customSoundEnabled is what the test command checks to play the custom event instead of
        // the selected vanilla sound.
        if (ModConfig.customSoundEnabled) {
          context.getSource()
            .sendFeedback(Component.translatable("deathsound.command.custom_sound.already_on"));
        } else {
          ModConfig.customSoundEnabled = true;
          ModConfig.save();
          context.getSource()
            .sendFeedback(Component.translatable("deathsound.command.custom_sound.set_on"));
        }
        return 1;
      }))
      .then(ClientCommands.literal("off")
      .executes(context -> {
        if (!ModConfig.customSoundEnabled) {
          context.getSource()
            .sendFeedback(Component.translatable("deathsound.command.custom_sound.already_off"));
        } else {
          ModConfig.customSoundEnabled = false;
          ModConfig.save();
          context.getSource()
            .sendFeedback(Component.translatable("deathsound.command.custom_sound.set_off"));
        }
        return 1;
      })))

    .then(ClientCommands.literal("setCustomSound")
      .then(ClientCommands.argument("soundfile", StringArgumentType.word())
        .suggests((context, builder) ->
          SharedSuggestionProvider.suggest(CustomSoundPack.getFiles(), builder))
        .executes(context -> {
        // word() limits the name to characters Brigadier accepts unquoted. The feedback below
        // appends .ogg to the typed name.
        String realSoundName = StringArgumentType.getString(context, "soundfile");
        ModConfig.customSoundFileName = realSoundName;
        ModConfig.save();
        // The sounds json is written before reloadResourcePacks is called, so the reload starts
        // with the new file already in place.
        CustomSoundScreen.saveSoundsJson(Minecraft.getInstance(), realSoundName);

        context.getSource().sendFeedback(Component.translatable("deathsound.command.set_sound.success", realSoundName + ".ogg"));

        Minecraft.getInstance().reloadResourcePacks();

        return 1;
      })))

    .then(ClientCommands.literal("stats")
      .executes(context -> {
        var source = context.getSource();

        source.sendFeedback(Component.translatable("deathsound.stats.header"));
        source.sendFeedback(Component.translatable("deathsound.stats.total", StatsManager.totalDeathsObserved));
        source.sendFeedback(Component.translatable("deathsound.stats.total_pops", StatsManager.totalPops));
        source.sendFeedback(Component.translatable("deathsound.stats.sounds", StatsManager.totalSoundsPlayed));

        source.sendFeedback(Component.translatable("deathsound.stats.top_victims"));
        // Sorts entries by count, highest first, and shows at most five. Stream sorting is stable,
        // so equal counts keep the map's iteration order.
        StatsManager.playerDeathMap.entrySet().stream()
          .sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
          .limit(5)
          .forEach(e -> source.sendFeedback(Component.translatable("deathsound.stats.entry", e.getKey(), e.getValue())));

        source.sendFeedback(Component.translatable("deathsound.stats.top_poppers"));
        StatsManager.playerPopsMap.entrySet().stream()
          .sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
          .limit(5)
          .forEach(e -> source.sendFeedback(Component.translatable("deathsound.stats.entry_pops", e.getKey(), e.getValue())));

        source.sendFeedback(Component.translatable("deathsound.stats.footer"));
        return 1;
      })
      .then(ClientCommands.literal("player")
      .then(ClientCommands.argument("targetName", StringArgumentType.word())
        .suggests((context, builder) -> {
        // Names from both maps go into one HashSet, so a player found in both is suggested once.
        var allPlayers = new java.util.HashSet<>(StatsManager.playerDeathMap.keySet());
        allPlayers.addAll(StatsManager.playerPopsMap.keySet());
        return SharedSuggestionProvider.suggest(allPlayers, builder);
        })
        .executes(context -> {
        String target = StringArgumentType.getString(context, "targetName");

        // The lookup is case-insensitive and takes the first matching key. A name in neither map
        // shows 0 for both values, and the header echoes the name as typed.
        int deaths = StatsManager.playerDeathMap.entrySet().stream()
          .filter(e -> e.getKey().equalsIgnoreCase(target))
          .map(Map.Entry::getValue)
          .findFirst().orElse(0);

        int pops = StatsManager.playerPopsMap.entrySet().stream()
          .filter(e -> e.getKey().equalsIgnoreCase(target))
          .map(Map.Entry::getValue)
          .findFirst().orElse(0);

        context.getSource().sendFeedback(Component.translatable("deathsound.stats.player_header", target));
        context.getSource().sendFeedback(Component.translatable("deathsound.stats.player_deaths",
          Component.literal(String.valueOf(deaths)).withStyle(ChatFormatting.YELLOW)));
        context.getSource().sendFeedback(Component.translatable("deathsound.stats.player_pops",
          Component.literal(String.valueOf(pops)).withStyle(ChatFormatting.AQUA)));
        return 1;
        })
      )
      )

    .then(ClientCommands.literal("resetPlayers")
      .executes(context -> {
        // The count is the sum of both map sizes, taken before clearing, so a player with both
        // deaths and pops counts twice. For example, 3 death names and 2 pop names, one of them
        // shared, reports 5.
        int size = StatsManager.playerDeathMap.size() + StatsManager.playerPopsMap.size();
        StatsManager.playerDeathMap.clear();
        StatsManager.playerPopsMap.clear();
        StatsManager.save();
        context.getSource().sendFeedback(Component.translatable("deathsound.stats.deleted_players", size));
        return 1;
      })
    )

    .then(ClientCommands.literal("resetAll")
      .executes(context -> {
        // Clears both maps and zeroes all three totals, then saves. deathHistory and ModConfig are
        // not touched.
        StatsManager.playerDeathMap.clear();
        StatsManager.playerPopsMap.clear();
        StatsManager.totalDeathsObserved = 0;
        StatsManager.totalPops = 0;
        StatsManager.totalSoundsPlayed = 0;
        StatsManager.save();
        context.getSource().sendFeedback(Component.translatable("deathsound.stats.deleted_all"));
        return 1;
      })
    )

.then(ClientCommands.literal("resetPlayer")
  .then(ClientCommands.argument("targetName", StringArgumentType.word())
    .suggests((context, builder) -> {
      // Same merged suggestion set as stats player. The name node has no executes of its own, so a
      // deaths, pops or both literal must follow.
      var allPlayers = new java.util.HashSet<>(StatsManager.playerDeathMap.keySet());
      allPlayers.addAll(StatsManager.playerPopsMap.keySet());
      return SharedSuggestionProvider.suggest(allPlayers, builder);
    })

        .then(ClientCommands.literal("deaths")
          .executes(context -> resetPlayerStats(context, "deaths")))
        .then(ClientCommands.literal("pops")
          .executes(context -> resetPlayerStats(context, "pops")))
        .then(ClientCommands.literal("both")
          .executes(context -> resetPlayerStats(context, "both"))))))

    .then(ClientCommands.literal("reset")
      .executes(context -> {
        // Restores config defaults and saves them. StatsManager data is not affected.
        ModConfig.resetToDefaults();
        ModConfig.save();
        context.getSource().sendFeedback(Component.translatable("deathsound.command.reset"));
        return 1;
      }));

    // Registering this single root is what makes every subcommand above reachable under
    // /deathsound.
    dispatcher.register(node);
    });
  }

  private void createCustomFolder() {
    // The path is relative to the game directory. mkdirs also creates a missing config parent
    // folder.
    File configDir = new File(Minecraft.getInstance().gameDirectory, "config/deathsound");
    if (!configDir.exists()) {
      configDir.mkdirs();
    }
  }

  private static SoundEvent getSelectedSound(String soundName) {
    // Maps the name case-insensitively to one of four specific events. Any other name, including
    // ones the test command knows such as bell, resolves to the wither spawn.
    return switch (soundName.toLowerCase()) {
      case "thunder" -> SoundEvents.LIGHTNING_BOLT_THUNDER;
      case "explosion" -> SoundEvents.GENERIC_EXPLODE.value();
      case "shrieker" -> SoundEvents.SCULK_SHRIEKER_SHRIEK;
      case "classic_hurt" -> CLASSIC_HURT;
      default -> SoundEvents.WITHER_SPAWN;
    };
  }

  public static void addDeathToHistory(String name, double x, double y, double z, String dimension) {
    // Removes index 0, the oldest entry, once the list holds 100. So a list of 100 stays at 100
    // after the add, and the timestamp is taken here rather than passed in.
    if (deathHistory.size() >= 100) {
      deathHistory.remove(0);
    }
    deathHistory.add(new DeathEntry(name, x, y, z, System.currentTimeMillis(), dimension));
  }

  /**
   * Resolves the typed name to a stored key case-insensitively, then removes that key from the
   * maps that mode selects.
   */
  private static int resetPlayerStats(CommandContext<FabricClientCommandSource> context, String mode) {
    String target = StringArgumentType.getString(context, "targetName");

    // The death map is searched first, then the pops map, falling back to the text as typed. If
    // the death map holds Steve and the user typed steve, the key used for both maps is Steve.
    String actualKey = StatsManager.playerDeathMap.keySet().stream()
      .filter(k -> k.equalsIgnoreCase(target)).findFirst()
      .orElse(StatsManager.playerPopsMap.keySet().stream()
        .filter(k -> k.equalsIgnoreCase(target)).findFirst().orElse(target));

    // deaths and pops each select one map; both sets both flags.
    boolean resetDeaths = mode.equals("deaths") || mode.equals("both");
    boolean resetPops = mode.equals("pops") || mode.equals("both");

    if (resetDeaths) {
      StatsManager.playerDeathMap.remove(actualKey);
    }
    if (resetPops) {
      StatsManager.playerPopsMap.remove(actualKey);
    }

    // Saves even when no key was removed.
    StatsManager.save();

    // Reports the mode and the player name; resetPlayers has its own key for a count.
    context.getSource().sendFeedback(
      Component.translatable("deathsound.stats.deleted_player", mode, actualKey));
    return 1;
  }

  public static void onTotemPop(net.minecraft.world.entity.player.Player player, double distance) {
    // Does nothing unless monitorPops is on. The message goes only to this client's chat, as a
    // client system message.
    if (ModConfig.monitorPops) {
      String name = player.getName().getString();
      // Coordinates are truncated toward zero before formatting, so -3.7 becomes -3.
      int x = (int) player.getX();
      int y = (int) player.getY();
      int z = (int) player.getZ();

      // 0xFF5555 and 0x55FF55 are the RGB colours given to the name and the distance.
      net.minecraft.network.chat.MutableComponent formattedName = Component.literal(name).withColor(0xFF5555);

      String coords = String.format("%d, %d, %d", x, y, z);

      // Locale.US forces a dot as the decimal separator, so 12.345 becomes 12.3m whatever the
      // system locale is.
      String distStr = String.format(java.util.Locale.US, "%.1f", distance) + "m";
      net.minecraft.network.chat.MutableComponent formattedDist = Component.literal(distStr).withColor(0x55FF55);

      Minecraft client = Minecraft.getInstance();
      // If the gui or its chat is null, the message is dropped instead of being posted.
      if (client.gui != null && client.gui.hud.getChat() != null) {
        client.gui.hud.getChat().addClientSystemMessage(
          Component.translatable("deathsound.monitor.pop", formattedName, coords, formattedDist));
      }
    }
  }

  /**
   * Shared by the setEffect literals. It stores the raw key and shows a readable form, so
   * sonic_boom is shown as SONIC BOOM.
   */
  private static int setDeathEffect(CommandContext<FabricClientCommandSource> context, String effectName) {
    ModConfig.selectedEffect = effectName;
    ModConfig.save();
    String formattedName = effectName.replace("_", " ").toUpperCase();
    context.getSource().sendFeedback(Component.translatable("deathsound.command.effect.set.success", formattedName));
    return 1;
  }

  /**
   * Shared by the setSound literals. warden_heartbeat is shown as WARDEN HEARTBEAT, while the
   * stored key keeps its lowercase-and-underscore form for the test and stop switches.
   */
  private static int setDeathSound(CommandContext<FabricClientCommandSource> context, String soundName) {
    ModConfig.selectedSound = soundName;
    ModConfig.save();
    String formattedName = soundName.replace("_", " ").toUpperCase();
    context.getSource().sendFeedback(Component.translatable("deathsound.command.set_sound.success", formattedName));
    return 1;
  }
}
