// Stand-in for Minecraft's DimensionDataStorage (not the real library): keeps one saved data instance per type.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class DimensionDataStorage {
    private final Map<SavedDataType<?>, SavedData> cache = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        // Only the in-memory cache is checked before constructing, whereas Minecraft first tries
        // to load the saved data from disk.
        return (T) cache.computeIfAbsent(type, t -> t.constructor().get());
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedDataType<T> type) {
        return (T) cache.get(type);
    }

    public void set(SavedDataType<?> type, SavedData data) {
        cache.put(type, data);
    }
}
