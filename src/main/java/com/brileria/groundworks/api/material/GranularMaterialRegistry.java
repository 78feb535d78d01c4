/*
 * The materials a granular cell can be made of, by id, and the vanilla block each one stands for.
 * The ids match the ones GranularBlockEntityRenderer picks textures by.
 */
package com.brileria.groundworks.api.material;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class GranularMaterialRegistry {

    public record GranularMaterial(int id, String name, Block block) {}

    private static final Map<Block, GranularMaterial> BY_BLOCK = new LinkedHashMap<>();

    public static final GranularMaterial DIRT = register(1, "dirt", Blocks.DIRT);
    public static final GranularMaterial SAND = register(2, "sand", Blocks.SAND);
    public static final GranularMaterial GRAVEL = register(3, "gravel", Blocks.GRAVEL);

    private GranularMaterialRegistry() {}

    private static GranularMaterial register(int id, String name, Block block) {
        GranularMaterial material = new GranularMaterial(id, name, block);
        BY_BLOCK.put(block, material);
        return material;
    }

    /** The material a vanilla block state is made of, or null when it is not granular. */
    @Nullable
    public static GranularMaterial forBlockState(BlockState state) {
        return BY_BLOCK.get(state.getBlock());
    }
}
