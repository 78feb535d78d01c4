/*
 * Decides whether a block is natural terrain that may be rounded off or a built shape that must
 * stay square, and bends a block's baked quads to match. For each quad vertex, smoothQuad calls
 * smoothVertex, which snaps the vertex to its nearest block-grid corner in world space.
 * computeCornerOffset then sets the shift from the eight blocks that meet at that corner.
 * isEnabled reports true only while the local flag is set and the shared mode in DequbeState is
 * FULL.
 */
package com.brileria.groundworks.client.render.deqube;

import com.brileria.groundworks.deqube.DequbeState;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FarmlandBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.GrassBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.MudBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;
import org.joml.Vector3fc;

public final class WorldDequbeSmoother {

    /**
     * Volatile, so a value written on one thread is seen by threads that later call isEnabled.
     */
    private static volatile boolean enabled = false;
    /**
     * Returned by computeCornerOffset for every no-shift case, so callers must only read the
     * result and never modify it.
     */
    private static final Vector3f ZERO = new Vector3f(0f, 0f, 0f);

    private WorldDequbeSmoother() {}

    public static boolean isEnabled() {
        // Both conditions must hold: in PART or OFF mode this is false even when the flag is set.
        return enabled && DequbeState.isFull();
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean isSmoothable(BlockState state) {
        // Null, air and any liquid are never terrain, so they never pull a corner.
        if (state == null || state.isAir()) return false;
        Block block = state.getBlock();

        if (block instanceof LiquidBlock) return false;

        if (state.is(BlockTags.DIRT) || state.is(BlockTags.SAND)
                || state.is(BlockTags.BASE_STONE_OVERWORLD)
                || state.is(BlockTags.BASE_STONE_NETHER)
                || state.is(BlockTags.TERRACOTTA)
                || state.is(BlockTags.NYLIUM) || state.is(BlockTags.SNOW)) {
            return true;
        }

        return  block instanceof GrassBlock || block instanceof FarmlandBlock
                || block instanceof MudBlock || block == Blocks.GRAVEL
                || block == Blocks.CLAY || block == Blocks.SUSPICIOUS_GRAVEL
                || block == Blocks.SUSPICIOUS_SAND;
    }

    /**
     * Any one of these among the eight blocks at a corner pins that corner in place, however much
     * terrain surrounds it.
     */
    public static boolean isRigid(BlockState state) {
        if (state == null || state.isAir()) return false;
        Block block = state.getBlock();
        if (state.is(BlockTags.PLANKS) || state.is(BlockTags.WOODEN_SLABS)
                || state.is(BlockTags.WOODEN_STAIRS) || state.is(BlockTags.STONE_BRICKS)
                || state.is(BlockTags.WALLS) || state.is(BlockTags.FENCES)
                || state.is(BlockTags.DOORS) || state.is(BlockTags.TRAPDOORS)) {
            return true;
        }
        return block instanceof SlabBlock || block instanceof StairBlock
                || block instanceof WallBlock || block instanceof FenceBlock
                || block instanceof DoorBlock || block instanceof TrapDoorBlock;
    }

    /**
     * UVs, facing and material info are copied unchanged, so only the geometry moves and the
     * texture mapping stays the same.
     */
    public static BakedQuad smoothQuad(BlockAndTintGetter region, BlockPos pos,
                                       BlockState state, BakedQuad quad) {
        Vector3fc p0 = quad.position0();
        Vector3fc p1 = quad.position1();
        Vector3fc p2 = quad.position2();
        Vector3fc p3 = quad.position3();
        Vector3f s0 = smoothVertex(region, pos, p0);
        Vector3f s1 = smoothVertex(region, pos, p1);
        Vector3f s2 = smoothVertex(region, pos, p2);
        Vector3f s3 = smoothVertex(region, pos, p3);

        return new BakedQuad(s0, s1, s2, s3,
                quad.packedUV0(), quad.packedUV1(),
                quad.packedUV2(), quad.packedUV3(),
                quad.direction(), quad.materialInfo());
    }

    private static Vector3f smoothVertex(BlockAndTintGetter region, BlockPos pos, Vector3fc v) {
        // Math.round rounds halves up, so a coordinate of 0.5 maps to corner 1. Vertices of a full
        // cube already sit on integers and map to themselves.
        int roundX = Math.round(v.x());
        int roundY = Math.round(v.y());
        int roundZ = Math.round(v.z());
        int wx = pos.getX() + roundX;
        int wy = pos.getY() + roundY;
        int wz = pos.getZ() + roundZ;
        // The offset depends only on the world corner, so vertices sharing that corner in
        // neighbouring blocks move by the same amount and the surfaces stay joined.
        Vector3f offset = computeCornerOffset(region, wx, wy, wz);
        return new Vector3f(v.x() + offset.x, v.y() + offset.y, v.z() + offset.z);
    }

    public static Vector3f computeCornerOffset(BlockAndTintGetter region, int wx, int wy, int wz) {
        int count = 0;
        float sumX = 0f, sumY = 0f, sumZ = 0f;
        boolean hasRigid = false;
        BlockPos.MutableBlockPos mpos = new BlockPos.MutableBlockPos();

        // These are the eight cells touching the corner. Each cell centre lies at dx+0.5, that is
        // ±0.5 from the corner on each axis.
        for (int dz = -1; dz <= 0; dz++) {
            for (int dy = -1; dy <= 0; dy++) {
                for (int dx = -1; dx <= 0; dx++) {
                    mpos.set(wx + dx, wy + dy, wz + dz);
                    BlockState state = region.getBlockState(mpos);
                    if (isRigid(state)) {
                        hasRigid = true;
                    }
                    if (isSmoothable(state)) {
                        count++;
                        sumX += dx + 0.5f;
                        sumY += dy + 0.5f;
                        sumZ += dz + 0.5f;
                    }
                }
            }
        }

        // No shift when a rigid block touches the corner, when no terrain does, or when the corner
        // is buried in terrain on all eight sides.
        if (hasRigid || count == 0 || count == 8) return ZERO;
        // Four cells with sumY of -2 all lie in the lower layer, a flat ground surface, which is
        // left level.
        if (count == 4 && sumY == -2f && sumX == 0f && sumZ == 0f) return ZERO;

        // Centroid of the terrain cells relative to the corner; the corner moves 35% of the way
        // toward it horizontally.
        float cx = sumX / count;
        float cy = sumY / count;
        float cz = sumZ / count;

        float offX = cx * 0.35f;
        // When most terrain is below the corner, cy is raised by 0.5 before scaling. For one cell
        // below at (-1,-1,-1): c = (-0.5,-0.5,-0.5), so the offset is (-0.175, 0, -0.175). For
        // four lower cells plus two upper cells at dz=-1: sum = (0,-1,-1), count 6, cy ≈ -0.167,
        // so offY = (0.333)(0.45) ≈ 0.15.
        float offY = (cy - (sumY < 0f ? -0.5f : 0f)) * 0.45f;
        float offZ = cz * 0.35f;
        return new Vector3f(offX, offY, offZ);
    }
}
