// Stand-in for Minecraft's Blocks (not the real library): the vanilla block instances and their tags.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;

public final class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().air()));
    public static final Block STONE = register("stone", new Block(Properties.of()), BlockTags.BASE_STONE_OVERWORLD);
    public static final Block GRASS_BLOCK = register("grass_block", new GrassBlock(Properties.of()), BlockTags.DIRT);
    public static final Block DIRT = register("dirt", new Block(Properties.of()), BlockTags.DIRT);
    /**
     * A plain Block here, whereas Minecraft's sand is a falling block, so no falling behaviour
     * comes with it.
     */
    public static final Block SAND = register("sand", new Block(Properties.of()), BlockTags.SAND);
    public static final Block SUSPICIOUS_SAND = register("suspicious_sand", new Block(Properties.of()));
    public static final Block GRAVEL = register("gravel", new Block(Properties.of()));
    public static final Block SUSPICIOUS_GRAVEL = register("suspicious_gravel", new Block(Properties.of()));
    public static final Block CLAY = register("clay", new Block(Properties.of()));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Properties.of().liquid().replaceable()));
    public static final Block BUBBLE_COLUMN = register("bubble_column", new BubbleColumnBlock(Properties.of().liquid().replaceable()));
    public static final Block SNOW = register("snow", new SnowLayerBlock(Properties.of().noOcclusion().replaceable().forceSolidOff()), BlockTags.SNOW);
    public static final Block OAK_LOG = register("oak_log", new Block(Properties.of()), BlockTags.LOGS);
    public static final Block OAK_LEAVES = register("oak_leaves", new Block(Properties.of().noOcclusion()), BlockTags.LEAVES);

    private Blocks() {}

    @SafeVarargs
    private static Block register(String name, Block block, TagKey<Block>... tags) {
        // Tags are attached in code here, whereas Minecraft fills block tags from data-pack files
        // when resources load.
        for (TagKey<Block> tag : tags) block.tags.add(tag);
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(name), block);
    }
}
