// Stand-in for Minecraft's BlockTags (not the real library): vanilla block tag names (membership is set in Blocks).
package net.minecraft.tags;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

/**
 * Tags here are only names; which blocks carry them is decided by Blocks.register.
 */
public final class BlockTags {
    public static final TagKey<Block> LOGS = bind("logs");
    public static final TagKey<Block> LEAVES = bind("leaves");
    public static final TagKey<Block> DIRT = bind("dirt");
    public static final TagKey<Block> SAND = bind("sand");
    public static final TagKey<Block> SNOW = bind("snow");
    public static final TagKey<Block> BASE_STONE_OVERWORLD = bind("base_stone_overworld");
    public static final TagKey<Block> BASE_STONE_NETHER = bind("base_stone_nether");
    public static final TagKey<Block> TERRACOTTA = bind("terracotta");
    public static final TagKey<Block> NYLIUM = bind("nylium");
    public static final TagKey<Block> PLANKS = bind("planks");
    public static final TagKey<Block> WOODEN_SLABS = bind("wooden_slabs");
    public static final TagKey<Block> WOODEN_STAIRS = bind("wooden_stairs");
    public static final TagKey<Block> STONE_BRICKS = bind("stone_bricks");
    public static final TagKey<Block> WALLS = bind("walls");
    public static final TagKey<Block> FENCES = bind("fences");
    public static final TagKey<Block> DOORS = bind("doors");
    public static final TagKey<Block> TRAPDOORS = bind("trapdoors");

    private BlockTags() {}

    private static TagKey<Block> bind(String path) {
        // The key holds only the identifier, unlike Minecraft's TagKey.create, which also binds
        // the block registry key.
        return new TagKey<>(Identifier.withDefaultNamespace(path));
    }
}
