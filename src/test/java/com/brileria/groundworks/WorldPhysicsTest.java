/*
 * Checks water displacement and spreading through the end-of-world-tick event, the tree helpers,
 * drivable-surface sampling, mode-name parsing and camera zoom easing, each against a new
 * ServerLevel made before the test. The helpers fill boxes of blocks and count layered water
 * inside a 3x3 stone pit, so the water tests build the pit first and then assert on how many
 * LayeredWaterBlock cells sit at y 64 or y 65. Three tests change state reached through static
 * calls (the physics switch, the loaded mod set, the zoom manager) and put it back before they
 * end.
 */
package com.brileria.groundworks;

import static org.junit.jupiter.api.Assertions.*;

import com.brileria.groundworks.api.DrivableSurfaceEntity;
import com.brileria.groundworks.api.deqube.DequbeMode;
import com.brileria.groundworks.api.material.GranularMaterialRegistry;
import com.brileria.groundworks.api.tree.GroundworksTreeApi;
import com.brileria.groundworks.block.GranularBlock;
import com.brileria.groundworks.block.LayeredWaterBlock;
import com.brileria.groundworks.client.camera.CameraZoomManager;
import com.brileria.groundworks.simulation.WaterPhysics;
import com.brileria.groundworks.simulation.WaterVolumeLedger;
import com.brileria.groundworks.terrain.cell.GranularCell;
import com.brileria.groundworks.terrain.storage.GranularWorldStorage;

import java.util.Set;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.StandInLauncher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Water physics and its ledger, the tree API, drivable surfaces and the rules behind them. */
class WorldPhysicsTest {
    /**
     * A new ServerLevel is assigned before every test, so blocks and entities placed by one test
     * are not seen by the next.
     */
    private ServerLevel level;

    @BeforeEach
    void start() throws Exception {
        StandInLauncher.start();
        level = new ServerLevel();
    }

    /**
     * Fills the inclusive box from (x0,y0,z0) to (x1,y1,z1) with flag 3, which notifies neighbours
     * and clients. Bounds must go low to high, because a start above its end makes that loop run
     * zero times. For example, fill(-1,64,-1,1,64,1) sets 9 blocks.
     */
    private void fill(int x0, int y0, int z0, int x1, int y1, int z1, BlockState state) {
        for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++) {
            level.setBlock(new BlockPos(x, y, z), state, 3);
        }
    }

    /** A walled 3x3 pit on a stone floor at y 63, filled with water sources at y 64; returns its middle. */
    private BlockPos pitWithWater() {
        // Starts with a solid 5x5 stone block from y 63 to 66, then carves it. Stone goes first so
        // that the two later fills overwrite it rather than the other way round.
        fill(-2, 63, -2, 2, 66, 2, Blocks.STONE.defaultBlockState());
        // Clears y 65 and 66 inside the walls, leaving headroom for the water to rise into. The
        // next fill then turns y 64 into the 3x3 water floor.
        fill(-1, 65, -1, 1, 66, 1, Blocks.AIR.defaultBlockState());
        fill(-1, 64, -1, 1, 64, 1, Blocks.WATER.defaultBlockState());
        return new BlockPos(0, 64, 0);
    }

    /**
     * Checks the 9 interior columns at height y, so the count runs from 0 to 9.
     */
    private int layeredCells(int y) {
        int count = 0;
        for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++) {
            if (level.getBlockState(new BlockPos(x, y, z)).getBlock() instanceof LayeredWaterBlock) count++;
        }
        return count;
    }

    @Test
    void fallingSandDisplacesWaterIntoLayeredSheetsKeptByTheLedger() {
        BlockPos water = pitWithWater();
        // The sand starts three blocks above the middle source, at y 67. It is ticked at most 10
        // times and stops early once it lands and is removed.
        FallingBlockEntity sand = FallingBlockEntity.fall(level, water.above(3), Blocks.SAND.defaultBlockState());
        for (int i = 0; i < 10 && !sand.isRemoved(); i++) sand.tick();
        assertTrue(level.getBlockState(water).is(Blocks.SAND));
        // The count is eight rather than nine because the middle column now holds sand.
        assertEquals(8, layeredCells(65), "the displaced source raised the water around the sand by a sheet");

        level.setBlock(water, Blocks.AIR.defaultBlockState(), 3);
        // A single end-of-world-tick pass is the only step between clearing the sand and the
        // check, so the spread must finish within that one pass.
        ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(level);
        assertEquals(9, layeredCells(64), "the released hold spreads the source volume over the whole floor again");
    }

    @Test
    void equalizeWaterlogsPartialGranularCellsBelowTheWaterline() {
        BlockPos water = pitWithWater();
        BlockPos cellPos = water.offset(1, 0, 0);
        GranularCell cell = new GranularCell();
        // Writing -1L sets all 64 bits of the first occupancy word and leaves the rest of the
        // array as constructed. refreshUnitCount must come after this write so that it recounts
        // from the changed bits.
        cell.occupancy()[0] = -1L;
        cell.refreshUnitCount();
        level.setBlock(cellPos, GranularBlock.anchorState(false), 3);
        GranularWorldStorage.get(level).putCell(cellPos, cell);
        // Only queued here. The end-of-world-tick event on the next line is what the test relies
        // on to process the queue.
        WaterPhysics.enqueue(level, cellPos);
        ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(level);
        assertTrue(level.getBlockState(cellPos).getValue(GranularBlock.WATERLOGGED));
        assertEquals(WaterPhysics.GRANULAR, WaterPhysics.kindOf(level.getBlockState(cellPos)));
    }

    @Test
    void waterKindsVolumesAndLayerConversion() {
        assertEquals(WaterPhysics.WATER, WaterPhysics.kindOf(Blocks.WATER.defaultBlockState()));
        assertEquals(WaterPhysics.SHEET, WaterPhysics.kindOf(LayeredWaterBlock.of(3)));
        assertEquals(WaterPhysics.BLOCKING, WaterPhysics.kindOf(Blocks.STONE.defaultBlockState()));
        assertEquals(WaterPhysics.AIR, WaterPhysics.kindOf(Blocks.AIR.defaultBlockState()));
        assertTrue(WaterPhysics.displacesWater(Blocks.GRAVEL.defaultBlockState()));
        assertFalse(WaterPhysics.displacesWater(Blocks.STONE.defaultBlockState()));
        // From these cases: a positive amount below a full layer still gives one layer, 960 gives
        // 9, a full 1000 gives 10, and zero gives zero. milliForLayers(3) = 300 means 100 per
        // layer.
        assertEquals(1, WaterVolumeLedger.layersFor(40));
        assertEquals(9, WaterVolumeLedger.layersFor(960));
        assertEquals(10, WaterVolumeLedger.layersFor(1000));
        assertEquals(0, WaterVolumeLedger.layersFor(0));
        assertEquals(300, WaterVolumeLedger.milliForLayers(3));
        // 2500 / 3 rounded down is 833, which matches this result. A layer count of 0 gives 0
        // rather than failing.
        assertEquals(833, WaterVolumeLedger.heightMilli(2500, 3));
        assertEquals(0, WaterVolumeLedger.heightMilli(100, 0));
    }

    @Test
    void disabledPhysicsLeavesWaterAlone() {
        BlockPos water = pitWithWater();
        WaterPhysics.setEnabled(false);
        try {
            // With physics off, both calls report 0. The check after the finally block confirms
            // that no sheet appeared at y 65.
            assertEquals(0, WaterPhysics.displace(level, water, 1000));
            assertEquals(0, WaterPhysics.equalize(level, water));
        } finally {
            // The switch is set through a static call, so it would stay off for later tests if an
            // assertion threw before this line.
            WaterPhysics.setEnabled(true);
        }
        assertEquals(0, layeredCells(65));
    }

    @Test
    void treeIsDetectedFelledAndThresholdGrowsWithHeight() {
        BlockPos base = new BlockPos(5, 64, 5);
        level.setBlock(base.below(), Blocks.DIRT.defaultBlockState(), 3);
        // Five oak logs from y 64 to 68 stand on dirt, and a 3x3 layer of leaves at y 69 caps the
        // trunk.
        fill(5, 64, 5, 5, 68, 5, Blocks.OAK_LOG.defaultBlockState());
        fill(4, 69, 4, 6, 69, 6, Blocks.OAK_LEAVES.defaultBlockState());
        // Detection starts mid-trunk at y 66 and is still expected to reach the top log at y 68.
        var tree = GroundworksTreeApi.detectTree(level, base.above(2));
        assertNotNull(tree);
        assertTrue(tree.allBlocks().contains(base.above(4)));
        // Falling UP is rejected with false, and the same tree is then felled toward NORTH.
        assertFalse(GroundworksTreeApi.fellTree(level, null, tree, Direction.UP));
        assertTrue(GroundworksTreeApi.fellTree(level, null, tree, Direction.NORTH));
        assertFalse(level.getBlockState(base.above(4)).is(Blocks.OAK_LOG));

        // Height 4 gives 5, 12 gives 7 and 40 gives 10. Going from 12 to 40 adds only 3, so the
        // growth slows at greater heights.
        assertEquals(5.0f, GroundworksTreeApi.calculateBreakThreshold(4));
        assertEquals(7.0f, GroundworksTreeApi.calculateBreakThreshold(12));
        assertEquals(10.0f, GroundworksTreeApi.calculateBreakThreshold(40));
        // The dirt under the trunk gives null, so a start below the logs finds no tree.
        assertNull(GroundworksTreeApi.detectTree(level, base.below()));
    }

    @Test
    void fallenLogsArePushedOneStepWhenTheWayIsFree() {
        // Three logs in a row along x at y 64, z 0.
        fill(0, 64, 0, 2, 64, 0, Blocks.OAK_LOG.defaultBlockState());
        BlockPos contact = new BlockPos(0, 64, 0);
        assertTrue(GroundworksTreeApi.isFallenLog(level, contact));
        // Starting from one end, the search finds all three touching logs.
        assertEquals(3, GroundworksTreeApi.findFallenLogCluster(level, contact, 64).size());
        // Pushing SOUTH moves the row from z 0 to z 1, shown by the far-end log at x 2.
        assertTrue(GroundworksTreeApi.pushFallenLog(level, contact, Direction.SOUTH, null));
        assertTrue(level.getBlockState(new BlockPos(2, 64, 1)).is(Blocks.OAK_LOG));
        assertTrue(level.getBlockState(new BlockPos(2, 64, 0)).isAir());

        // The stone sits at (1,64,2), directly south of the moved row's middle log, so a second
        // SOUTH push is blocked.
        level.setBlock(new BlockPos(1, 64, 2), Blocks.STONE.defaultBlockState(), 3);
        Set<BlockPos> cluster = GroundworksTreeApi.findFallenLogCluster(level, new BlockPos(0, 64, 1), 64);
        // The blocked cluster push returns false, and the middle log is checked to have stayed at
        // (1,64,1).
        assertFalse(GroundworksTreeApi.pushFallenLogCluster(level, cluster, Direction.SOUTH, null));
        assertTrue(level.getBlockState(new BlockPos(1, 64, 1)).is(Blocks.OAK_LOG));
    }

    @Test
    void treeCallsAnswerEmptyWhenTreeModIsMissing() {
        // The id is removed from the loader's shared mod set, so it is re-added in finally to keep
        // the tree mod present for other tests.
        FabricLoader.getInstance().loadedMods().remove(GroundworksTreeApi.RTF_MOD_ID);
        try {
            assertFalse(GroundworksTreeApi.isRealisticTreeFellingLoaded());
        } finally {
            FabricLoader.getInstance().loadedMods().add(GroundworksTreeApi.RTF_MOD_ID);
        }
    }

    /** A drivable deck at a fixed height, locking every rider while locked is set. */
    static class Deck extends Entity implements DrivableSurfaceEntity {
        final double y;
        boolean locked;

        Deck(ServerLevel level, double y) {
            super(level);
            this.y = y;
            setPos(0, y, 0);
            level.addFreshEntity(this);
        }

        @Override
        public double sampleDrivableSurfaceY(double worldX, double referenceY, double worldZ) {
            // Returns the deck height only where |worldX| < 2 and NaN elsewhere. referenceY and
            // worldZ are ignored.
            return Math.abs(worldX) < 2 ? y : Double.NaN;
        }

        @Override
        public boolean isCarryingLocked(Entity rider) {
            return locked;
        }
    }

    @Test
    void drivableSurfacesSampleHighestAndReportLock() {
        Deck low = new Deck(level, 64.0);
        Deck high = new Deck(level, 65.5);
        // Both decks cover x 0, and the higher value, 65.5, is returned.
        assertEquals(65.5, DrivableSurfaceEntity.sampleEntitySurfaceY(level, 0, 65, 0));
        // At x 5 neither deck covers the point, so the result is NaN.
        assertTrue(Double.isNaN(DrivableSurfaceEntity.sampleEntitySurfaceY(level, 5, 65, 0)));
        Entity rider = new Entity(level);
        rider.setPos(0, 66, 0);
        // The rider at y 66 sits above both decks. It counts as locked once the lower deck locks,
        // even while the higher one is unlocked.
        assertFalse(DrivableSurfaceEntity.isCarriedLocked(level, rider));
        low.locked = true;
        assertTrue(DrivableSurfaceEntity.isCarriedLocked(level, rider));
        // After the higher deck is discarded, sampling falls back to 64.0, so a discarded entity
        // is no longer sampled.
        high.discard();
        assertEquals(64.0, DrivableSurfaceEntity.sampleEntitySurfaceY(level, 0, 65, 0));
    }

    @Test
    void dequbeModeAliasesFallBackToOff() {
        // Judging by this case, parsing trims spaces and ignores case, and it maps world to FULL.
        // Unknown words and null give OFF.
        assertEquals(DequbeMode.FULL, DequbeMode.fromString(" World "));
        assertEquals(DequbeMode.PART, DequbeMode.fromString("groundworks"));
        assertEquals(DequbeMode.OFF, DequbeMode.fromString("vanilla"));
        assertEquals(DequbeMode.OFF, DequbeMode.fromString("nonsense"));
        assertEquals(DequbeMode.OFF, DequbeMode.fromString(null));
    }

    @Test
    void cameraZoomEasesTowardTargetAndClamps() {
        // The loop that follows keeps calling modifyDistance until the current distance equals
        // DEFAULT_DISTANCE, so easing has settled before the checks.
        CameraZoomManager.reset();
        while (CameraZoomManager.getCurrentDistance() != CameraZoomManager.DEFAULT_DISTANCE) CameraZoomManager.modifyDistance(4.0f);
        // Once the zoom has settled, modifyDistance returns its argument unchanged.
        assertEquals(4.0f, CameraZoomManager.modifyDistance(4.0f));
        // A large scroll either way clamps the target: -100 gives MAX_DISTANCE and +100 gives
        // MIN_DISTANCE, so negative scroll zooms out.
        CameraZoomManager.onScroll(-100);
        assertEquals(CameraZoomManager.MAX_DISTANCE, CameraZoomManager.getTargetDistance());
        CameraZoomManager.onScroll(100);
        assertEquals(CameraZoomManager.MIN_DISTANCE, CameraZoomManager.getTargetDistance());
        CameraZoomManager.reset();
        // After one step of scroll out, the first call adds 0.45 to the 4.0 passed in, within a
        // tolerance of 1e-4.
        CameraZoomManager.onScroll(-1);
        float first = CameraZoomManager.modifyDistance(4.0f);
        assertEquals(4.0f + 0.45f, first, 1e-4);
        // Reset again so that the static zoom state does not carry into later tests.
        CameraZoomManager.reset();
    }
}
