// Stand-in for Minecraft's ValueInput (not the real library): reads save values from a CompoundTag.
package net.minecraft.world.level.storage;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;

public class ValueInput {
    private final CompoundTag tag;

    public ValueInput(CompoundTag tag) { this.tag = tag; }

    public int getIntOr(String key, int fallback) { return tag.getInt(key).orElse(fallback); }
    public long getLongOr(String key, long fallback) { return tag.getLong(key).orElse(fallback); }
    public boolean getBooleanOr(String key, boolean fallback) { return tag.getBoolean(key).orElse(fallback); }
    public String getStringOr(String key, String fallback) { return tag.getString(key).orElse(fallback); }
    public Optional<long[]> getLongArray(String key) { return tag.getLongArray(key); }
}
