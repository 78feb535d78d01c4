// Stand-in for the tree-felling mod's TreeDetector (not the real library): flood fill of the logs and leaves joined to a trunk.
package com.peterwolf.realtreefelling.detection;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;

public final class TreeDetector {
    private static final int MAX_BLOCKS = 512;

    private TreeDetector() {}

    /** The base is the lowest log under pos; the tree is every face-joined log or leaves block not below it. */
    public static Optional<DetectedTree> detect(ServerLevel level, BlockPos pos) {
        if (!level.getBlockState(pos).is(BlockTags.LOGS)) return Optional.empty();
        BlockPos base = pos;
        while (level.getBlockState(base.below()).is(BlockTags.LOGS)) base = base.below();
        Set<BlockPos> seen = new HashSet<>(List.of(base));
        ArrayDeque<BlockPos> queue = new ArrayDeque<>(List.of(base));
        List<DetectedTree.TreeBlockData> blocks = new ArrayList<>();
        int top = base.getY();
        while (!queue.isEmpty() && blocks.size() < MAX_BLOCKS) {
            BlockPos p = queue.poll();
            BlockState state = level.getBlockState(p);
            blocks.add(new DetectedTree.TreeBlockData(p.offset(-base.getX(), -base.getY(), -base.getZ()), state));
            if (state.is(BlockTags.LOGS)) top = Math.max(top, p.getY());
            for (Direction d : Direction.values()) {
                BlockPos next = p.relative(d);
                BlockState s = level.getBlockState(next);
                if (next.getY() >= base.getY() && (s.is(BlockTags.LOGS) || s.is(BlockTags.LEAVES)) && seen.add(next)) queue.add(next);
            }
        }
        return Optional.of(new DetectedTree(base, top - base.getY() + 1, blocks));
    }
}
