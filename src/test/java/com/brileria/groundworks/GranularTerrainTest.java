/*
 * Drives server cells through GranularSyncHandler into ClientGranularStorage, checks which payload
 * kind the handler picks, draws client cells through the level render event and the block-entity
 * renderer, compares the mesher algorithms, and checks grass spreading onto and dying on granular
 * dirt. Each test gets a fresh server level with one player and a fresh client level. The static
 * client storage and mesh cache are emptied first because they outlive a single test. The active
 * mesher algorithm is static too, so the test that switches it sets it back at its end.
 */
package com.brileria.groundworks;

import static org.junit.jupiter.api.Assertions.*;

import com.brileria.groundworks.api.material.GranularMaterialRegistry;
import com.brileria.groundworks.block.GranularBlock;
import com.brileria.groundworks.block.entity.GranularBlockEntity;
import com.brileria.groundworks.client.render.GranularBlockRenderState;
import com.brileria.groundworks.client.render.GranularMeshCache;
import com.brileria.groundworks.client.render.GranularSurfaceMesher;
import com.brileria.groundworks.client.render.GranularSurfaceMesher.MeshingAlgorithm;
import com.brileria.groundworks.client.render.GranularTerrainRenderer;
import com.brileria.groundworks.networking.GranularCellSyncPayload;
import com.brileria.groundworks.networking.GranularSyncHandler;
import com.brileria.groundworks.simulation.GranularGrassLogic;
import com.brileria.groundworks.terrain.cell.GranularCell;
import com.brileria.groundworks.terrain.storage.ClientGranularStorage;
import com.brileria.groundworks.terrain.storage.GranularWorldStorage;
import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.fabricmc.loader.impl.StandInLauncher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Cell sync to clients, meshing and drawing cells, and grass on granular dirt. */
class GranularTerrainTest {
    private ServerLevel level;
    private final BlockPos pos = new BlockPos(0, 64, 0);

    @BeforeEach
    void start() throws Exception {
        StandInLauncher.start();
        level = new ServerLevel(RandomSource.create(1L));
        level.addFreshEntity(new ServerPlayer(level));
        Minecraft.getInstance().level = new ClientLevel();
        // Both stores are static, so without clearing, cells and meshes from an earlier test would
        // still answer getCell and getOrBuild.
        ClientGranularStorage.clear();
        GranularMeshCache.clear();
    }

    /** A dirt cell filled up to the given number of layers in every column. */
    private static GranularCell dirt(int layers) {
        GranularCell cell = new GranularCell();
        // -1L sets all 64 bits, filling every column of the layer; dirt(4) holds 4 × 64 = 256
        // microvoxels, with its top at y = 3, half way up the block.
        for (int y = 0; y < layers; y++) cell.occupancy()[y] = -1L;
        // occupancy() is the live array, so the unit count must be refreshed after writing it, or
        // isEmpty and isFull would read the old count.
        cell.refreshUnitCount();
        cell.setMaterialId(GranularMaterialRegistry.DIRT.id());
        return cell;
    }

    private GranularCell placeCell(BlockPos at, GranularCell cell) {
        // Both the anchor block and the saved-data entry are set, because the grass tests need the
        // block in the world and the cell in GranularWorldStorage.
        level.setBlock(at, GranularBlock.anchorState(false), 3);
        GranularWorldStorage.get(level).putCell(at, cell);
        return cell;
    }

    @Test
    void changedCellReachesClientAsFullDeltaAndRemoval() {
        GranularCell cell = dirt(4);
        // The first send of a cell with no recorded sync reaches the client as a full copy, so the
        // occupancy matches at once.
        GranularSyncHandler.sendCellUpdate(level, pos, cell);
        assertArrayEquals(cell.occupancy(), ClientGranularStorage.getCell(pos).occupancy());

        BlockPos neighbour = pos.offset(1, 0, 0);
        // The neighbour one block along x is stored and meshed now, so the check below can tell
        // whether updating pos also drops its cached mesh.
        ClientGranularStorage.handlePayload(GranularCellSyncPayload.full(neighbour, dirt(2)));
        var neighbourMesh = GranularMeshCache.getOrBuild(neighbour.asLong(), ClientGranularStorage.getCell(neighbour));
        // 0xFF sets bits 0 to 7 of layer 5, the row z = 0, so only that layer differs from what
        // was sent; grass mask 3 marks columns (0,0) and (1,0).
        cell.occupancy()[5] = 0xFFL;
        cell.refreshUnitCount();
        cell.setGrassMask(3L);
        GranularSyncHandler.sendCellUpdate(level, pos, cell);
        GranularCell client = ClientGranularStorage.getCell(pos);
        assertArrayEquals(cell.occupancy(), client.occupancy());
        assertEquals(3L, client.grassMask());
        // The update at pos must rebuild the neighbour's mesh, not only its own.
        assertNotSame(neighbourMesh, GranularMeshCache.getOrBuild(neighbour.asLong(), ClientGranularStorage.getCell(neighbour)));

        // Emptying every layer turns the next send into a removal, after which the client holds no
        // cell at pos.
        java.util.Arrays.fill(cell.occupancy(), 0L);
        cell.refreshUnitCount();
        GranularSyncHandler.sendCellUpdate(level, pos, cell);
        assertNull(ClientGranularStorage.getCell(pos));
    }

    @Test
    void syncHandlerPicksRemovalFullThenDeltaOfChangedLayers() {
        GranularCell cell = dirt(4);
        // The first payload for a cell is FULL; the DELTA after it shows that the handler recorded
        // the occupancy it sent.
        assertEquals(GranularCellSyncPayload.Kind.FULL, GranularSyncHandler.createPayload(pos, cell).kind());
        cell.occupancy()[6] = 1L;
        cell.refreshUnitCount();
        GranularCellSyncPayload delta = GranularSyncHandler.createPayload(pos, cell);
        assertEquals(GranularCellSyncPayload.Kind.DELTA, delta.kind());
        // Only layer 6 changed, from 0 to 1, so changedLayers is 1 << 6 = 64 and layers holds that
        // single long.
        assertEquals(1 << 6, delta.changedLayers());
        assertArrayEquals(new long[] {1L}, delta.layers());

        java.util.Arrays.fill(cell.occupancy(), 0L);
        cell.refreshUnitCount();
        // An empty cell yields REMOVE, and the recorded occupancy is expected to be cleared with
        // it.
        assertEquals(GranularCellSyncPayload.Kind.REMOVE, GranularSyncHandler.createPayload(pos, cell).kind());
        assertNull(cell.lastSyncedOccupancy());
    }

    @Test
    void rendererDrawsClientCellsWithTheSelectedMesher() {
        ClientGranularStorage.handlePayload(GranularCellSyncPayload.full(pos, dirt(4)));
        SubmitNodeCollector.Recorder recorder = new SubmitNodeCollector.Recorder();
        // Firing the collect-submits event runs the terrain renderer over client storage; at least
        // one drawn consumer must hold vertices.
        LevelRenderEvents.COLLECT_SUBMITS.invoker().collectSubmits(new LevelRenderContext(recorder, new PoseStack(), Vec3.ZERO));
        assertTrue(GranularTerrainRenderer.isActivelyRendering());
        assertFalse(recorder.drawn.isEmpty());
        assertTrue(recorder.drawn.values().iterator().next().vertices.size() > 0);
        // The anchor block's shape is INVISIBLE, so its vanilla model draws nothing and the mesh
        // is the only visible surface.
        assertEquals(RenderShape.INVISIBLE, GranularBlock.anchorState(false).getRenderShape());
    }

    @Test
    void meshersFollowTheActiveAlgorithm() {
        GranularCell flat = dirt(4);
        GranularCell overhang = dirt(0);
        // overhang fills only layer 5 over empty layers, a shape that one height per column cannot
        // describe, unlike flat.
        overhang.occupancy()[5] = -1L;
        overhang.refreshUnitCount();
        GranularSurfaceMesher.setActiveAlgorithm(MeshingAlgorithm.HEIGHTFIELD);
        var heightfield = GranularSurfaceMesher.generateMesh(pos, flat, p -> null);
        // The top of dirt(4) is at 4/8 = 0.5: no quad may start above it, and at least one
        // up-facing quad must lie exactly on it.
        assertTrue(heightfield.quads().stream().allMatch(q -> q.v0().y <= 0.5f + 1e-6f));
        assertTrue(heightfield.quads().stream().anyMatch(q -> q.n0().y > 0.99f && Math.abs(q.v0().y - 0.5f) < 1e-6f));
        GranularSurfaceMesher.setActiveAlgorithm(MeshingAlgorithm.SURFACE_NETS);
        var nets = GranularSurfaceMesher.generateMesh(pos, overhang, p -> null);
        assertFalse(nets.isEmpty());
        // HYBRID_AUTO must match the heightfield quad count on flat and the surface-nets count on
        // overhang.
        GranularSurfaceMesher.setActiveAlgorithm(MeshingAlgorithm.HYBRID_AUTO);
        assertEquals(heightfield.quads().size(), GranularSurfaceMesher.generateMesh(pos, flat, p -> null).quads().size());
        assertEquals(nets.quads().size(), GranularSurfaceMesher.generateMesh(pos, overhang, p -> null).quads().size());
        GranularCell grassy = dirt(3);
        grassy.setGrassMask(-1L);
        GranularSurfaceMesher.setActiveAlgorithm(MeshingAlgorithm.SURFACE_NETS);
        var grassNets = GranularSurfaceMesher.generateMesh(pos, grassy, p -> null).quads();
        // Grassy tops are expected as up-facing quads with material -1.
        assertTrue(grassNets.stream().anyMatch(q -> q.material() == -1 && q.n0().y > 0.99f));
        // The cross product of v1 - v0 and v2 - v0 is the face normal given by the winding; a
        // positive y means the up-facing quads are wound to face up.
        assertTrue(grassNets.stream().filter(q -> q.n0().y > 0.99f)
                .allMatch(q -> new Vector3f(q.v1()).sub(q.v0()).cross(new Vector3f(q.v2()).sub(q.v0())).y > 0));
        // dirt(3) tops out at 3/8 = 0.375; quads starting below 0.25 lie under the grassy top and
        // must keep the dirt material.
        assertTrue(grassNets.stream().filter(q -> q.v0().y < 0.25f).allMatch(q -> q.material() == GranularMaterialRegistry.DIRT.id()));
        GranularSurfaceMesher.setActiveAlgorithm(MeshingAlgorithm.HEIGHTFIELD);
    }

    @Test
    void blockEntityRendererRebuildsTheMeshOnlyWhenTheCellChanged() {
        LevelRenderEvents.COLLECT_SUBMITS.invoker().collectSubmits(new LevelRenderContext(new SubmitNodeCollector.Recorder(), new PoseStack(), Vec3.ZERO));
        @SuppressWarnings("unchecked")
        var renderer = (BlockEntityRenderer<GranularBlockEntity, GranularBlockRenderState>) BlockEntityRendererRegistry.PROVIDERS
                .get(GroundworksMod.GRANULAR_BLOCK_ENTITY).create(new BlockEntityRendererProvider.Context());
        GranularBlockEntity entity = new GranularBlockEntity(pos, GranularBlock.anchorState(false));
        entity.setCell(dirt(2));
        // dirt(2) tops out at 2/8 = 0.25 and dirt(6) at 0.75; getting the taller top after setCell
        // shows the mesh was rebuilt for the new cell.
        assertEquals(0.25f, drawnTop(renderer, entity), 1e-6f);
        entity.setCell(dirt(6));
        assertEquals(0.75f, drawnTop(renderer, entity), 1e-6f);
        // Two separate dirt(6) cells have equal contents and both end at revision 2, one bump from
        // refreshUnitCount and one from setMaterialId; the cache is expected to return the same
        // mesh for both.
        assertSame(GranularMeshCache.getOrBuild(pos.asLong(), dirt(6)), GranularMeshCache.getOrBuild(pos.asLong(), dirt(6)));
    }

    private static float drawnTop(BlockEntityRenderer<GranularBlockEntity, GranularBlockRenderState> renderer, GranularBlockEntity entity) {
        // Runs the extract-then-submit order and returns the highest vertex y over every drawn
        // consumer; orElseThrow fails the test if nothing was drawn.
        GranularBlockRenderState state = renderer.createRenderState();
        renderer.extractRenderState(entity, state, 0.0f, Vec3.ZERO, null);
        SubmitNodeCollector.Recorder recorder = new SubmitNodeCollector.Recorder();
        renderer.submit(state, new PoseStack(), recorder, new CameraRenderState());
        return (float) recorder.drawn.values().stream().flatMap(c -> c.vertices.stream()).mapToDouble(v -> v.pos.y).max().orElseThrow();
    }

    @Test
    void vanillaGrassSpreadsOntoGranularDirtAndDiesWhenCovered() {
        GranularCell cell = placeCell(pos, dirt(4));
        // The grass block sits one along x and one up, over vanilla dirt, so the cell at pos lies
        // diagonally below it, within spread range.
        BlockPos grass = pos.offset(1, 0, 0).above();
        level.setBlock(grass, Blocks.GRASS_BLOCK.defaultBlockState(), 3);
        level.setBlock(grass.below(), Blocks.DIRT.defaultBlockState(), 3);
        // Ticks repeat up to 500 times and stop as soon as the cell has any grass.
        for (int i = 0; i < 500 && !cell.hasGrass(); i++) {
            level.getBlockState(grass).randomTick(level, grass, level.random);
        }
        // Every column is exposed, so the whole mask turns grassy, and the client copy must
        // already carry the same mask.
        assertEquals(-1L, cell.grassMask());
        assertEquals(-1L, ClientGranularStorage.getCell(pos).grassMask());

        // Stone over the cell covers every column; the anchor must tick randomly, and one tick
        // must strip the grass.
        level.setBlock(pos.above(), Blocks.STONE.defaultBlockState(), 3);
        BlockState anchor = level.getBlockState(pos);
        assertTrue(anchor.isRandomlyTicking());
        anchor.randomTick(level, pos, level.random);
        assertFalse(cell.hasGrass());
    }

    @Test
    void exposedMaskRules() {
        GranularCell cell = dirt(4);
        GranularCell above = dirt(1);
        // 0b0101 fills columns (0,0) and (2,0) in the bottom layer above, so only those two
        // columns of the cell count as covered.
        above.occupancy()[0] = 0b0101L;
        above.refreshUnitCount();
        BlockState dry = GranularBlock.anchorState(false);
        level.setBlock(pos.above(), GranularBlock.anchorState(false), 3);
        assertEquals(~0b0101L, GranularGrassLogic.computeExposedDirtMask(level, dry, pos, above, cell));
        // The anchor state built with true gives no exposed columns at all.
        assertEquals(0L, GranularGrassLogic.computeExposedDirtMask(level, GranularBlock.anchorState(true), pos, above, cell));
        level.setBlock(pos.above(), Blocks.SNOW.defaultBlockState(), 3);
        // Snow above leaves every column exposed, and water above leaves none.
        assertEquals(-1L, GranularGrassLogic.computeExposedDirtMask(level, dry, pos, null, cell));
        level.setBlock(pos.above(), Blocks.WATER.defaultBlockState(), 3);
        assertEquals(0L, GranularGrassLogic.computeExposedDirtMask(level, dry, pos, null, cell));
        // With one column capped and air above, the expected mask is empty.
        cell.setSurfaceCap(1L, 2);
        level.setBlock(pos.above(), Blocks.AIR.defaultBlockState(), 3);
        assertEquals(0L, GranularGrassLogic.computeExposedDirtMask(level, dry, pos, null, cell));
    }

    @Test
    void grassDoesNotSpreadInTheDark() {
        GranularCell cell = placeCell(pos, dirt(4));
        BlockPos grass = pos.offset(1, 0, 0).above();
        level.setBlock(grass, Blocks.GRASS_BLOCK.defaultBlockState(), 3);
        // Stone from two to twenty-one blocks above both the grass and the cell leaves each under
        // a dark roof, so 200 ticks must bring no grass.
        for (int y = 1; y <= 20; y++) level.setBlock(grass.above(y + 1), Blocks.STONE.defaultBlockState(), 3);
        for (int y = 1; y <= 20; y++) level.setBlock(pos.above(y + 1), Blocks.STONE.defaultBlockState(), 3);
        for (int i = 0; i < 200; i++) level.getBlockState(grass).randomTick(level, grass, level.random);
        assertFalse(cell.hasGrass());
    }
}
