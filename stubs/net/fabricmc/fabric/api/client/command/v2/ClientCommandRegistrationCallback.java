// Stand-in for Fabric API (not served by a registry here): where client commands are registered.
package net.fabricmc.fabric.api.client.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.fabric.api.event.Event;

@FunctionalInterface
public interface ClientCommandRegistrationCallback {
    Event<ClientCommandRegistrationCallback> EVENT =
            new Event<>(callbacks -> (dispatcher, registryAccess) -> callbacks.forEach(c -> c.register(dispatcher, registryAccess)));

    /** registryAccess stands for the game's registry access, which the stand-in does not model. */
    void register(CommandDispatcher<FabricClientCommandSource> dispatcher, Object registryAccess);
}
