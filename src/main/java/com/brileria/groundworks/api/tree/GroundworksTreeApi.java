/*
 * Bridges Groundworks fallen-log handling and the RTF tree-felling library behind static calls.
 * Log queries and pushes are passed straight to FallenLogPhysics. Tree detection wraps RTF's
 * detector result in a GroundworksTreeInfo whose block set is in world coordinates. That record's
 * DetectedTree is what fellTree later hands back to RTF's cut manager. calculateBreakThreshold
 * scales an axe threshold with tree height.
 */
package com.brileria.groundworks.api.tree;

import com.peterwolf.realtreefelling.cutting.TreeCutManager;
import com.peterwolf.realtreefelling.detection.DetectedTree;
import com.peterwolf.realtreefelling.detection.TreeDetector;

import java.util.HashSet;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Compatibility helper between Groundworks fallen-log physics and RTF tree
 * detection/cutting.
 */
public final class GroundworksTreeApi {

    /**
     * Mod id passed to Fabric's loader to check whether RTF is present.
     */
    public static final String RTF_MOD_ID = "peterwolfs_realistic_tree_felling";

    /** Baseline axe break threshold. */
    public static final float BASE_BREAK_THRESHOLD = 5.0f;

    /**
     * allBlocks holds absolute world positions, so contains can be tested directly against a hit
     * position. detectedTree is kept so the same detection can be passed to fellTree.
     */
    public record GroundworksTreeInfo(
            BlockPos base,
            int height,
            Set<BlockPos> allBlocks,
            @Nullable DetectedTree detectedTree
    ) {
        public boolean contains(BlockPos pos) { return allBlocks.contains(pos); }
        @Nullable public DetectedTree detectedTree() { return detectedTree; }
    }

    private GroundworksTreeApi() {}

    public static boolean isRealisticTreeFellingLoaded() {
        return FabricLoader.getInstance().isModLoaded(RTF_MOD_ID);
    }

    /** Delegates to Groundworks fallen-cluster logic. */
    public static boolean isFallenLog(Level level, BlockPos pos) {
        return FallenLogPhysics.isFallenLog(level, pos);
    }

    /** Delegates to Groundworks fallen-cluster logic. */
    public static Set<BlockPos> findFallenLogCluster(Level level, BlockPos startPos, int maxBlocks) {
        return FallenLogPhysics.findLogCluster(level, startPos, maxBlocks);
    }

    /** Groundworks fallen-log push. */
    public static boolean pushFallenLog(ServerLevel level, BlockPos contactPos, Direction direction, @Nullable Entity pusher) {
        return FallenLogPhysics.pushFallenLog(level, contactPos, direction, pusher);
    }

    public static boolean pushFallenLogCluster(ServerLevel level, Set<BlockPos> cluster, Direction direction, @Nullable Entity pusher) {
        return FallenLogPhysics.pushCluster(level, cluster, direction, pusher);
    }

    /**
     * Detect an RTF tree at the given log position using its TreeDetector.
     * Returns null if the position is not a log, no tree is detected, or
     * detection fails.
     */
    @Nullable
    public static GroundworksTreeInfo detectTree(ServerLevel level, BlockPos hitPos) {
        // Non-log positions are rejected before any RTF call is made.
        if (!level.getBlockState(hitPos).is(BlockTags.LOGS)) return null;
        // Throwable is caught, not just Exception, so errors raised during detection also end as a
        // null result instead of propagating.
        try {
            var detected = TreeDetector.detect(level, hitPos);
            if (detected.isEmpty()) return null;
            DetectedTree tree = detected.get();
            Set<BlockPos> worldBlocks = new HashSet<>();
            for (DetectedTree.TreeBlockData block : tree.blocks()) {
                // RTF stores tree blocks relative to the base, and each is shifted by the base to
                // get its world position.
                worldBlocks.add(tree.base().offset(block.relative()));
            }
            return new GroundworksTreeInfo(tree.base(), tree.height(), worldBlocks, tree);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Start a tree fall via RTF's cutting manager. Vertical directions are rejected.
     *
     * @return true if RTF initiated the fall
     */
    public static boolean fellTree(ServerLevel level, @Nullable ServerPlayer player,
                                   GroundworksTreeInfo tree, Direction direction) {
        // Only horizontal directions are accepted, so UP and DOWN return false without reaching
        // RTF.
        if (direction.getAxis().isVertical()) return false;
        // A tree record with no DetectedTree cannot be felled through RTF and yields false.
        if (tree.detectedTree() != null) {
            try {
                TreeCutManager.startFallWithDirection(level, player, tree.detectedTree(), direction);
                return true;
            } catch (Throwable t) {
                // Any failure inside RTF's fall start is reported as false rather than thrown.
                return false;
            }
        }
        return false;
    }

    /**
     * Adds a quarter per block of height above 4, capped at 5. Height 4 or less gives 5.0, height
     * 12 gives 5 + 8 × 0.25 = 7.0, and height 24 or more reaches the cap of 10.0.
     */
    public static float calculateBreakThreshold(int treeHeight) {
        return BASE_BREAK_THRESHOLD + Math.min(5.0f, Math.max(0, treeHeight - 4) * 0.25f);
    }
}
