/*
 * Hooks the start of the client's entity-event packet handler to detect any player using a totem
 * of undying. Each pop is recorded in StatsManager. When monitoring is on, it queues a chat line
 * on the client thread giving the player's name, rounded coordinates and distance, and cancels the
 * handler's own processing of that packet.
 */
package com.belreto.sound.mixin;

import com.belreto.sound.ModConfig;
import com.belreto.sound.StatsManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityEvent;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ClientPacketListener.class)
public class TotemPopMixin {

    @Inject(method = "handleEntityEvent", at = @At("HEAD"), cancellable = true)
    private void onTotemPop(ClientboundEntityEventPacket packet, CallbackInfo ci) {
        Minecraft minecraft = Minecraft.getInstance();
        // The game calls this first on the network thread, then again on the client thread once it
        // has handed the packet over; only the client thread's call is handled, so a pop counts once.
        if (!minecraft.isSameThread() || minecraft.level == null || minecraft.player == null || !ModConfig.enabled) return;

        // Other event ids fall through to the game's normal handling.
        if (packet.getEventId() == EntityEvent.TOTEM_OF_UNDYING) {
            Entity entity = packet.getEntity(minecraft.level);
            // A lookup result that is not a Player, including null, is ignored.
            if (entity instanceof Player target) {
                String playerName = target.getName().getString();

                StatsManager.addPop(playerName);
                StatsManager.save();

                if (ModConfig.monitorPops) {
                    // distanceTo measures in blocks; with feet selected, 10 blocks shows as "32.8
                    // ft".
                    double distance = minecraft.player.distanceTo(target);
                    // %.0f rounds each coordinate, so an X of 12.6 prints as 13.
                    String posStr = String.format("%.0f, %.0f, %.0f", target.getX(), target.getY(), target.getZ());
                    String distStr = ModConfig.useFeet
                            ? String.format("%.1f ft", distance * 3.28084)
                            : String.format("%.1f m", distance);

                    minecraft.execute(() -> {
                        // The player is checked again because the task runs later and the player
                        // may have left the world by then.
                        if (minecraft.player != null) {
                            minecraft.player.sendSystemMessage(
                                    Component.translatable("deathsound.monitor.pop",
                                            playerName, posStr, distStr)
                            );
                        }
                    });

                    // The game's own handling of this packet is skipped only when monitoring is
                    // on; otherwise the packet proceeds normally.
                    ci.cancel();
                }
            }
        }
    }
}
