// Stand-in for Fabric Loader's FabricLoader (not the real library): the one loader instance and the set of loaded mod ids.
package net.fabricmc.loader.api;

import java.util.HashSet;
import java.util.Set;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private final Set<String> loadedMods = new HashSet<>();

    private FabricLoader() {}

    public static FabricLoader getInstance() { return INSTANCE; }

    public boolean isModLoaded(String id) { return loadedMods.contains(id); }

    /** Mutable: the host adds the ids of the mods it loads. */
    public Set<String> loadedMods() { return loadedMods; }
}
