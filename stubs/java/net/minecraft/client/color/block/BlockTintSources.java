// Stand-in for Minecraft's BlockTintSources (not the real library): the stock tint sources.
package net.minecraft.client.color.block;

public final class BlockTintSources {
    private BlockTintSources() {}

    /** Default biome water colour. */
    public static BlockTintSource water() { return (level, pos) -> 0x3F76E4; }
}
