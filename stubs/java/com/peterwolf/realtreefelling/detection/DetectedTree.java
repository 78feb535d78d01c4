// Stand-in for the tree-felling mod's DetectedTree (not the real library): a tree's base log, height and blocks relative to the base.
package com.peterwolf.realtreefelling.detection;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public record DetectedTree(BlockPos base, int height, List<TreeBlockData> blocks) {
    public record TreeBlockData(BlockPos relative, BlockState state) {}
}
