/*
 * Decides where granular dirt cells carry grass, using per-column bit masks. A column is "exposed"
 * when it is occupied and nothing above it blocks it. randomTick trims an existing grass mask to
 * the exposed columns, and then, in enough light, tries to spread to random nearby vanilla dirt
 * and granular cells. spreadToGranularNeighbors performs only the granular spreading for vanilla
 * grass. Every grass mask change on a granular cell goes through syncGrassUpdate, which saves the
 * change, mirrors it into the block entity, and sends it to clients.
 */
package com.brileria.groundworks.simulation;

import com.brileria.groundworks.api.material.GranularMaterialRegistry;
import com.brileria.groundworks.block.GranularBlock;
import com.brileria.groundworks.block.entity.GranularBlockEntity;
import com.brileria.groundworks.networking.GranularSyncHandler;
import com.brileria.groundworks.terrain.cell.GranularCell;
import com.brileria.groundworks.terrain.storage.GranularWorldStorage;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.SnowyBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.lighting.LightEngine;

import org.jetbrains.annotations.Nullable;

public final class GranularGrassLogic {

    /**
     * Number of random targets tried per tick, for both randomTick and spreadToGranularNeighbors.
     */
    private static final int SPREAD_ATTEMPTS = 4;
    private static final int MIN_SPREAD_LIGHT = 9;

    private GranularGrassLogic() {}

    public static void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        GranularWorldStorage storage = GranularWorldStorage.get(level);
        if (storage == null) return;

        GranularCell cell = storage.getCell(pos);
        if (cell == null || cell.isEmpty() || !cell.hasGrass()) return;

        GranularCell aboveCell = storage.getCell(pos.above());
        // The cell passed here already has grass, but computeExposedDirtMask re-checks
        // eligibility, so a cell that is no longer bare dirt yields 0 and loses its grass.
        long exposedMask = computeExposedDirtMask(level, state, pos, aboveCell, cell);
        if (exposedMask == 0L) {
            if (cell.updateGrassMask(0L)) {
                syncGrassUpdate(level, storage, pos, cell);
            }
            return;
        }

        // Grass stays only on columns that are still exposed. For example, grass 0b1011 with
        // exposed 0b0011 leaves 0b0011, and updateGrassMask reports whether anything changed.
        long retainedMask = cell.grassMask() & exposedMask;
        if (retainedMask != cell.grassMask() && cell.updateGrassMask(retainedMask)) {
            syncGrassUpdate(level, storage, pos, cell);
        }
        if (!cell.hasGrass()) return;

        // Spreading needs the same minimum light level as vanilla grass.
        if (level.getMaxLocalRawBrightness(pos.above()) < MIN_SPREAD_LIGHT) return;

        // Each attempt picks one target and tries both kinds of dirt, so one target can be either
        // a vanilla block or a granular cell.
        for (int i = 0; i < SPREAD_ATTEMPTS; i++) {
            BlockPos targetPos = randomSpreadTarget(pos, random);
            trySpreadToVanillaDirt(level, targetPos);
            trySpreadToGranular(level, storage, targetPos);
        }
    }

    public static void spreadToGranularNeighbors(ServerLevel level, BlockPos pos, RandomSource random) {
        GranularWorldStorage storage = GranularWorldStorage.get(level);
        if (storage == null) return;

        for (int i = 0; i < SPREAD_ATTEMPTS; i++) {
            BlockPos targetPos = randomSpreadTarget(pos, random);
            trySpreadToGranular(level, storage, targetPos);
        }
    }

    /**
     * x and z offsets fall in -1..1 and the y offset in -3..1, because nextInt(5) - 3 maps 0..4 to
     * -3..1. That gives a 3x5x3 box reaching three blocks down and one up.
     */
    static BlockPos randomSpreadTarget(BlockPos origin, RandomSource random) {
        return origin.offset(
                random.nextInt(3) - 1,
                random.nextInt(5) - 3,
                random.nextInt(3) - 1
        );
    }

    /**
     * Only plain DIRT converts. SNOWY is set when a snow-tagged block sits above, matching how
     * vanilla grass looks under snow.
     */
    public static boolean trySpreadToVanillaDirt(ServerLevel level, BlockPos targetPos) {
        BlockState targetState = level.getBlockState(targetPos);
        if (!targetState.is(Blocks.DIRT) || !canVanillaGrassPropagate(level, targetPos)) {
            return false;
        }
        boolean snowy = level.getBlockState(targetPos.above()).is(BlockTags.SNOW);
        return level.setBlockAndUpdate(
                targetPos,
                Blocks.GRASS_BLOCK.defaultBlockState().setValue(SnowyBlock.SNOWY, snowy));
    }

    public static boolean trySpreadToGranular(ServerLevel level, GranularWorldStorage storage, BlockPos targetPos) {
        BlockState targetState = level.getBlockState(targetPos);
        if (!(targetState.getBlock() instanceof GranularBlock)) return false;

        GranularCell targetCell = storage.getCell(targetPos);
        if (!isEligibleDirtCell(targetCell)) return false;
        // Water above the target stops spreading, even though computeExposedDirtMask only rejects
        // full fluid or a liquid surface.
        if (level.getFluidState(targetPos.above()).is(FluidTags.WATER)) return false;

        GranularCell aboveCell = storage.getCell(targetPos.above());
        long exposedMask = computeExposedDirtMask(level, targetState, targetPos, aboveCell, targetCell);
        if (exposedMask == 0L) return false;
        // Spreading only adds columns: existing grass bits are kept and all exposed columns are
        // added. Grass is never removed here.
        long desiredMask = targetCell.grassMask() | exposedMask;

        if (targetCell.updateGrassMask(desiredMask)) {
            syncGrassUpdate(level, storage, targetPos, targetCell);
            return true;
        }
        return false;
    }

    /**
     * A cell qualifies only if it is non-empty dirt with no surface cap bits set. If the DIRT
     * material is unregistered, no cell qualifies.
     */
    public static boolean isEligibleDirtCell(@Nullable GranularCell cell) {
        return cell != null
                && !cell.isEmpty()
                && GranularMaterialRegistry.DIRT != null
                && cell.materialId() == GranularMaterialRegistry.DIRT.id()
                && cell.surfaceCapMask() == 0L;
    }

    public static long computeExposedDirtMask(LevelReader level, BlockState state, BlockPos pos,
                                              @Nullable GranularCell aboveCell, GranularCell cell) {
        boolean waterlogged = state.hasProperty(GranularBlock.WATERLOGGED)
                && state.getValue(GranularBlock.WATERLOGGED);
        BlockState aboveState = level.getBlockState(pos.above());
        return computeExposedDirtMask(
                waterlogged,
                aboveState,
                aboveState.getBlock() instanceof GranularBlock,
                aboveCell,
                cell);
    }

    /**
     * Waterlogged cells or cells with liquid above get 0. With a granular block above, only
     * columns not filled by the upper cell count. With any other block above, it is all columns or
     * none.
     */
    static long computeExposedDirtMask(boolean waterlogged, BlockState aboveState,
                                       boolean aboveIsGranular, @Nullable GranularCell aboveCell,
                                       GranularCell cell) {
        if (!isEligibleDirtCell(cell) || waterlogged) return 0L;

        // A standing-water touch makes the top face submerged rather than exposed.
        if (WaterPhysics.isLiquidSurface(aboveState) || aboveState.getFluidState().isFull()) return 0L;

        // For example, a cell occupying 0b1111 under a granular cell occupying 0b0101 exposes
        // 0b1010.
        long exposed = cell.occupiedColumnMask();
        if (aboveIsGranular) {
            if (aboveCell != null && !aboveCell.isEmpty()) {
                exposed &= ~aboveCell.occupiedColumnMask();
            }
            return exposed;
        }
        return canSupportGrassUnder(aboveState) ? exposed : 0L;
    }

    public static boolean canVanillaGrassStayAlive(LevelReader level, BlockPos pos) {
        BlockState aboveState = level.getBlockState(pos.above());
        return canSupportGrassUnder(aboveState);
    }

    /**
     * This is stricter than staying alive: water above blocks spreading, even when it would not
     * kill existing grass.
     */
    public static boolean canVanillaGrassPropagate(LevelReader level, BlockPos pos) {
        return canVanillaGrassStayAlive(level, pos)
                && !level.getFluidState(pos.above()).is(FluidTags.WATER);
    }

    /**
     * A single snow layer always supports grass. Full fluid or a liquid surface never does.
     * Otherwise, light dampening from the state above into a grass block must stay below 15.
     */
    static boolean canSupportGrassUnder(BlockState aboveState) {
        if (aboveState.is(Blocks.SNOW) && aboveState.getValue(SnowLayerBlock.LAYERS) == 1) {
            return true;
        }
        if (aboveState.getFluidState().isFull() || WaterPhysics.isLiquidSurface(aboveState)) {
            return false;
        }
        int lightDampening = LightEngine.getLightDampeningInto(
                Blocks.GRASS_BLOCK.defaultBlockState(),
                aboveState,
                Direction.UP,
                aboveState.getLightDampening());
        return lightDampening < 15;
    }

    private static void syncGrassUpdate(ServerLevel level, GranularWorldStorage storage,
                                        BlockPos pos, GranularCell cell) {
        // Marks storage dirty and copies the cell into the block entity before sending.
        // GranularSyncHandler.sendCellUpdate also advances the cell's synced-occupancy record. The
        // block entity branch is skipped when none is present, but the cell payload is still sent.
        storage.setDirty();
        BlockEntity be = level.getBlockEntity(pos);
        if (be instanceof GranularBlockEntity granularBe) {
            granularBe.setMaterialId(cell.materialId());
            granularBe.setCell(cell);
            granularBe.setChanged();
            level.sendBlockUpdated(pos, be.getBlockState(), be.getBlockState(), 11);
        }
        GranularSyncHandler.sendCellUpdate(level, pos, cell);
        cell.clearDirtyFlag(GranularCell.DIRTY_MATERIAL | GranularCell.DIRTY_GRASS | GranularCell.DIRTY_SYNC);
    }
}
