// Stand-in for Minecraft's Registry (not the real library): a two-way map between identifiers and values.
package net.minecraft.core;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class Registry<T> {
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new HashMap<>();

    /**
     * Registering an id a second time quietly replaces its value here, and the old value keeps its
     * reverse entry; the game's registry refuses a duplicate key.
     */
    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        registry.byId.put(id, value);
        registry.byValue.put(value, id);
        return value;
    }

    public T getValue(Identifier id) { return byId.get(id); }

    public Identifier getKey(T value) { return byValue.get(value); }

    public boolean containsKey(Identifier id) { return byId.containsKey(id); }
}
