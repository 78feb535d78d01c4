// Stand-in for Fabric Loader's ClientModInitializer (not the real library): a mod's client entrypoint.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
