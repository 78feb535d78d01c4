// Stand-in for Minecraft's CompoundTag (not the real library): a string-keyed map of values.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class CompoundTag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putInt(String key, int value) { values.put(key, value); }
    public void putLong(String key, long value) { values.put(key, value); }
    public void putBoolean(String key, boolean value) { values.put(key, value); }
    public void putString(String key, String value) { values.put(key, value); }
    public void putLongArray(String key, long[] value) { values.put(key, value.clone()); }

    /**
     * Each getter here needs the exact stored type, so an int read with getLong, or a boolean read
     * with getInt, gives empty; the game's tag converts between any numeric values.
     */
    public Optional<Integer> getInt(String key) { return values.get(key) instanceof Integer i ? Optional.of(i) : Optional.empty(); }
    public Optional<Long> getLong(String key) { return values.get(key) instanceof Long l ? Optional.of(l) : Optional.empty(); }
    public Optional<Boolean> getBoolean(String key) { return values.get(key) instanceof Boolean b ? Optional.of(b) : Optional.empty(); }
    public Optional<String> getString(String key) { return values.get(key) instanceof String s ? Optional.of(s) : Optional.empty(); }
    public Optional<long[]> getLongArray(String key) { return values.get(key) instanceof long[] a ? Optional.of(a.clone()) : Optional.empty(); }

    public int getIntOr(String key, int fallback) { return getInt(key).orElse(fallback); }

    public boolean contains(String key) { return values.containsKey(key); }
    public Set<String> keySet() { return values.keySet(); }

    @Override
    public String toString() { return values.toString(); }
}
