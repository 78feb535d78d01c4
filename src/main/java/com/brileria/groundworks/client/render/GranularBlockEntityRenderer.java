/*
 * Draws one granular block's surface mesh through the block-entity path, but only while
 * GranularTerrainRenderer reports it is not actively rendering. extractRenderState snapshots the
 * cell's occupancy, surface cap, grass mask and biome grass colour into a
 * GranularBlockRenderState. submit rebuilds a GranularCell from that snapshot, or reads
 * ClientGranularStorage when no occupancy was captured, and fetches its mesh from
 * GranularMeshCache. It then submits one cutout geometry batch per material, and emitVertex
 * derives texture coordinates by projecting each vertex onto a face plane.
 */
package com.brileria.groundworks.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.brileria.groundworks.block.entity.GranularBlockEntity;
import com.brileria.groundworks.terrain.cell.GranularCell;
import com.brileria.groundworks.terrain.storage.ClientGranularStorage;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Renders the smoothed granular surface of a single cell through the block entity
 * pipeline while the granular terrain renderer is not active.
 */
public class GranularBlockEntityRenderer implements BlockEntityRenderer<GranularBlockEntity, GranularBlockRenderState> {

    /**
     * Material ids matched in submit to choose a texture; any other id except the grass layer -1
     * is drawn with dirt.
     */
    private static final int DIRT_ID = 1;
    private static final int SAND_ID = 2;
    private static final int GRAVEL_ID = 3;
    private static final int COBBLESTONE_ID = 4;
    private static final int ASPHALT_ID = 5;
    private static final int COMPACTED_ASPHALT_ID = 6;

    private static final Identifier DIRT_TEXTURE = Identifier.withDefaultNamespace("textures/block/dirt.png");
    private static final Identifier GRASS_TOP_TEXTURE = Identifier.withDefaultNamespace("textures/block/grass_block_top.png");
    private static final Identifier SAND_TEXTURE = Identifier.withDefaultNamespace("textures/block/sand.png");
    private static final Identifier GRAVEL_TEXTURE = Identifier.withDefaultNamespace("textures/block/gravel.png");
    private static final Identifier COBBLESTONE_TEXTURE = Identifier.withDefaultNamespace("textures/block/cobblestone.png");
    private static final Identifier ASPHALT_TEXTURE = Identifier.fromNamespaceAndPath("pw_groundworks_asphalt", "textures/block/fresh_asphalt.png");
    private static final Identifier COMPACTED_ASPHALT_TEXTURE = Identifier.fromNamespaceAndPath("pw_groundworks_asphalt", "textures/block/compacted_asphalt.png");

    /**
     * The context is not used and the renderer keeps no state of its own.
     */
    public GranularBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public GranularBlockRenderState createRenderState() {
        return new GranularBlockRenderState();
    }

    @Override
    public void extractRenderState(GranularBlockEntity blockEntity, GranularBlockRenderState state, float partialTicks, Vec3 cameraPosition, @Nullable ModelFeatureRenderer.CrumblingOverlay breakProgress) {
        // The base fields are filled first, then the granular-specific ones below.
        BlockEntityRenderer.super.extractRenderState(blockEntity, state, partialTicks, cameraPosition, breakProgress);

        state.pos = blockEntity.getBlockPos();
        state.materialId = blockEntity.getMaterialId();

        GranularCell cell = blockEntity.getCell();
        if (cell != null) {
            // Cloning gives the render state its own occupancy array, so later edits to the cell
            // do not change this frame's snapshot.
            state.occupancy = cell.occupancy().clone();
            state.surfaceCapMask = cell.surfaceCapMask();
            state.surfaceCapMaterialId = cell.surfaceCapMaterialId();
            state.grassMask = cell.grassMask();
        } else {
            // A null occupancy tells submit to fall back to ClientGranularStorage for this
            // position.
            state.occupancy = null;
            state.surfaceCapMask = 0L;
            state.surfaceCapMaterialId = 0;
            state.grassMask = 0L;
        }
        
        // Fallback colour used when the level cannot supply biome tints; it matches the field
        // default in GranularBlockRenderState.
        state.grassColor = 0x7CBD6B;
        if (blockEntity.getLevel() instanceof BlockAndTintGetter tinted) {
            state.grassColor = BiomeColors.getAverageGrassColor(tinted, blockEntity.getBlockPos());
        }
    }

    @Override
    public void submit(GranularBlockRenderState state, PoseStack stack, SubmitNodeCollector collector, CameraRenderState camera) {
        if (GranularTerrainRenderer.isActivelyRendering()) {
            // The terrain renderer draws the cells while it is active.
            return; 
        }

        BlockPos pos = state.pos;
        if (pos == null) return;

        GranularCell cell = null;
        if (state.occupancy != null) {
            cell = new GranularCell();
            cell.setMaterialId(state.materialId);
            // Copies exactly 8 longs, so the captured array must hold at least 8; refreshUnitCount
            // then recomputes the count because the array was written directly rather than through
            // the cell's setters.
            System.arraycopy(state.occupancy, 0, cell.occupancy(), 0, GranularCell.R);
            cell.refreshUnitCount();
            cell.setSurfaceCap(state.surfaceCapMask, state.surfaceCapMaterialId);
            cell.setGrassMask(state.grassMask);
        } else {
            cell = ClientGranularStorage.getCell(pos);
        }
        if (cell == null || cell.isEmpty()) return;

        // The mesh is looked up by packed block position, with the rebuilt or stored cell supplied
        // for building.
        GranularSurfaceMesher.CellMesh mesh = GranularMeshCache.getOrBuild(pos.asLong(), cell);
        if (mesh.isEmpty()) return;
        
        Minecraft mc = Minecraft.getInstance();
        // Light is computed once per block, and every vertex of every material shares it.
        int packedLight = GranularTerrainRenderer.computePackedLight(mc, pos);

        for (Map.Entry<Integer, List<GranularSurfaceMesher.Quad>> entry : mesh.quadsByMaterial().entrySet()) {
            int mat = entry.getKey();
            List<GranularSurfaceMesher.Quad> quads = entry.getValue();
            // Empty lists are skipped so no geometry is submitted for them.
            if (quads.isEmpty()) continue;

            // Material id -1 marks the grass layer.
            Identifier texture = switch (mat) {
                case -1 -> GRASS_TOP_TEXTURE;
                case DIRT_ID -> DIRT_TEXTURE;
                case SAND_ID -> SAND_TEXTURE;
                case GRAVEL_ID -> GRAVEL_TEXTURE;
                case COBBLESTONE_ID -> COBBLESTONE_TEXTURE;
                case ASPHALT_ID -> ASPHALT_TEXTURE;
                case COMPACTED_ASPHALT_ID -> COMPACTED_ASPHALT_TEXTURE;
                default -> DIRT_TEXTURE;
            };

            // Only the grass layer takes the biome tint; white leaves the other textures
            // unchanged.
            int color = (mat == -1) ? state.grassColor : 0xFFFFFF;

            // Each quad emits its four vertices in v0 to v3 order with the matching normals, all
            // with the light and colour captured above.
            collector.submitCustomGeometry(stack, RenderTypes.entityCutout(texture), (pose, consumer) -> {
                for (GranularSurfaceMesher.Quad quad : quads) {
                    emitVertex(consumer, pose, quad.v0(), quad.n0(), packedLight, color);
                    emitVertex(consumer, pose, quad.v1(), quad.n1(), packedLight, color);
                    emitVertex(consumer, pose, quad.v2(), quad.n2(), packedLight, color);
                    emitVertex(consumer, pose, quad.v3(), quad.n3(), packedLight, color);
                }
            });
        }
    }

    private static void emitVertex(
            VertexConsumer consumer,
            PoseStack.Pose pose,
            Vector3f vertex,
            Vector3f normal,
            int packedLight,
            int color
    ) {
        float u;
        float v;
        // Texture coordinates follow the dominant normal axis: Y uses (x, z), X uses (z, 1 - y), Z
        // uses (x, 1 - y). A tie involving Y picks Y, and an X–Z tie picks the Z branch; for
        // example, normal (0.7, 0.1, 0.7) gives u = x.
        if (Math.abs(normal.y) >= Math.abs(normal.x) && Math.abs(normal.y) >= Math.abs(normal.z)) {
            u = vertex.x;
            v = vertex.z;
        } else if (Math.abs(normal.x) > Math.abs(normal.z)) {
            u = vertex.z;
            v = 1.0f - vertex.y;
        } else {
            u = vertex.x;
            v = 1.0f - vertex.y;
        }

        // Unpacks 0xRRGGBB into channels; 0xFFFFFF gives 255, 255, 255, and alpha is always 255.
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;

        consumer.addVertex(pose, vertex.x, vertex.y, vertex.z)
                .setColor(r, g, b, 255)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(packedLight)
                .setNormal(pose, normal.x, normal.y, normal.z);
    }

}
