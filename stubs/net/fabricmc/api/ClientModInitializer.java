// Stand-in for Fabric Loader (not served by a registry here): the client entrypoint that fabric.mod.json names.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
