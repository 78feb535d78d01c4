// Stand-in for the tree-felling mod's TreeCutManager (not the real library): fells a detected tree at once, laying its logs along the ground.
package com.peterwolf.realtreefelling.cutting;

import com.peterwolf.realtreefelling.detection.DetectedTree;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class TreeCutManager {
    private TreeCutManager() {}

    /**
     * Removes every tree block, then puts each log back rotated about the base so that height above the
     * base becomes distance along direction. Leaves are dropped; logs whose spot is taken are lost.
     */
    public static void startFallWithDirection(ServerLevel level, @Nullable ServerPlayer player, DetectedTree tree, Direction direction) {
        for (DetectedTree.TreeBlockData b : tree.blocks()) {
            level.setBlock(tree.base().offset(b.relative()), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
        for (DetectedTree.TreeBlockData b : tree.blocks()) {
            if (!b.state().is(BlockTags.LOGS)) continue;
            BlockPos r = b.relative();
            BlockPos target = tree.base().offset(r.getX(), 0, r.getZ()).relative(direction, r.getY());
            if (level.getBlockState(target).isAir()) level.setBlock(target, b.state(), Block.UPDATE_ALL);
        }
    }
}
