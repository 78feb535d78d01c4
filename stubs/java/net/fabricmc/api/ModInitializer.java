// Stand-in for Fabric Loader's ModInitializer (not the real library): the common "main" entrypoint a mod implements.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
