// Stand-in for Minecraft's InsideBlockEffectApplier (not the real library): receives effects from blocks an entity is inside.
package net.minecraft.world.entity;

public interface InsideBlockEffectApplier {
    void apply(InsideBlockEffectType type);
}
