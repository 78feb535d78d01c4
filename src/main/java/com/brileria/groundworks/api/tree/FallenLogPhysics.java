/*
 * Fallen logs: log blocks with no log directly above or below, so not part of a standing trunk.
 * A push moves the whole face-connected log cluster one block when every target is free.
 */
package com.brileria.groundworks.api.tree;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public final class FallenLogPhysics {

    /** Largest cluster a single push drags along. */
    public static final int MAX_PUSH_CLUSTER = 64;

    private FallenLogPhysics() {}

    public static boolean isFallenLog(Level level, BlockPos pos) {
        return level.getBlockState(pos).is(BlockTags.LOGS)
                && !level.getBlockState(pos.above()).is(BlockTags.LOGS)
                && !level.getBlockState(pos.below()).is(BlockTags.LOGS);
    }

    /** Breadth-first over face-adjacent logs from startPos, stopping at maxBlocks. */
    public static Set<BlockPos> findLogCluster(Level level, BlockPos startPos, int maxBlocks) {
        Set<BlockPos> cluster = new LinkedHashSet<>();
        if (!level.getBlockState(startPos).is(BlockTags.LOGS)) return cluster;
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        cluster.add(startPos.immutable());
        queue.add(startPos.immutable());
        while (!queue.isEmpty() && cluster.size() < maxBlocks) {
            BlockPos pos = queue.poll();
            for (Direction d : Direction.values()) {
                BlockPos next = pos.relative(d);
                if (cluster.size() >= maxBlocks) break;
                if (!cluster.contains(next) && level.getBlockState(next).is(BlockTags.LOGS)) {
                    cluster.add(next);
                    queue.add(next);
                }
            }
        }
        return cluster;
    }

    /** Pushes the fallen log touched at contactPos together with the logs joined to it. */
    public static boolean pushFallenLog(ServerLevel level, BlockPos contactPos, Direction direction, @Nullable Entity pusher) {
        if (!isFallenLog(level, contactPos)) return false;
        return pushCluster(level, findLogCluster(level, contactPos, MAX_PUSH_CLUSTER), direction, pusher);
    }

    /**
     * Moves every block of the cluster one step, keeping its state. Each target must be in the cluster
     * or be air / a non-solid block, with no entity other than the pusher in it.
     */
    public static boolean pushCluster(ServerLevel level, Set<BlockPos> cluster, Direction direction, @Nullable Entity pusher) {
        if (cluster.isEmpty()) return false;
        for (BlockPos pos : cluster) {
            BlockPos target = pos.relative(direction);
            if (cluster.contains(target)) continue;
            BlockState there = level.getBlockState(target);
            if (!there.isAir() && there.isSolid()) return false;
            AABB box = new AABB(target.getX(), target.getY(), target.getZ(), target.getX() + 1, target.getY() + 1, target.getZ() + 1);
            if (!level.getEntities(pusher, box, Entity::isAlive).isEmpty()) return false;
        }
        Map<BlockPos, BlockState> moved = new HashMap<>();
        for (BlockPos pos : cluster) {
            moved.put(pos.relative(direction), level.getBlockState(pos));
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
        moved.forEach((pos, state) -> level.setBlock(pos, state, Block.UPDATE_ALL));
        return true;
    }
}
