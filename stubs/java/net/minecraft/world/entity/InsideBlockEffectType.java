// Stand-in for Minecraft's InsideBlockEffectType (not the real library): effects a block applies to entities inside it.
package net.minecraft.world.entity;

public enum InsideBlockEffectType {
    EXTINGUISH
}
