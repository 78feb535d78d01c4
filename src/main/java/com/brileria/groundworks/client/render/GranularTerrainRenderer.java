/*
 * Draws every granular cell held in ClientGranularStorage during level rendering. Each cell's mesh
 * comes from GranularMeshCache and is submitted per material, translated to the cell's position
 * relative to the camera. While it draws cells it reports itself active, so the block entity
 * renderer does not draw them a second time.
 */
package com.brileria.groundworks.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.brileria.groundworks.terrain.cell.GranularCell;
import com.brileria.groundworks.terrain.storage.ClientGranularStorage;

import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BiomeColors;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * All state here is static, and render is meant to be called once per level render pass.
 */
public final class GranularTerrainRenderer {
    /**
     * The flag is volatile so the block entity renderer sees the value from the latest pass, even
     * if it reads it from another thread.
     */
    private static volatile boolean activelyRendering;

    private GranularTerrainRenderer() {
    }

    public static boolean isActivelyRendering() {
        return activelyRendering;
    }

    public static void render(LevelRenderContext context) {
        Minecraft mc = Minecraft.getInstance();
        Map<Long, GranularCell> cells = ClientGranularStorage.cells();
        // The flag is recomputed every pass. With no level or no cells it becomes false before
        // returning, so the block entity renderer then draws cells itself.
        activelyRendering = mc.level != null && !cells.isEmpty();
        if (!activelyRendering) return;

        PoseStack stack = context.poseStack();
        SubmitNodeCollector collector = context.submitNodeCollector();
        Vec3 camera = context.cameraPosition();

        for (Map.Entry<Long, GranularCell> cellEntry : cells.entrySet()) {
            GranularCell cell = cellEntry.getValue();
            // Empty cells are skipped before the cache is touched, so no entry is built for them.
            if (cell.isEmpty()) continue;
            // The packed position is both the storage key and the cache key, so an unchanged cell
            // reuses its mesh.
            GranularSurfaceMesher.CellMesh mesh = GranularMeshCache.getOrBuild(cellEntry.getKey(), cell);
            if (mesh.isEmpty()) continue;

            BlockPos pos = BlockPos.of(cellEntry.getKey());
            // Light and grass tint are computed once per cell and then applied to every quad of
            // every material in it.
            int packedLight = computePackedLight(mc, pos);
            int grassColor = BiomeColors.getAverageGrassColor(mc.level, pos);

            stack.pushPose();
            // Mesh vertices lie in block-local 0..1 space (eight steps of 0.125), so translating
            // by the cell position minus the camera places them in camera-relative coordinates.
            stack.translate(pos.getX() - camera.x, pos.getY() - camera.y, pos.getZ() - camera.z);
            for (Map.Entry<Integer, List<GranularSurfaceMesher.Quad>> entry : mesh.quadsByMaterial().entrySet()) {
                int mat = entry.getKey();
                List<GranularSurfaceMesher.Quad> quads = entry.getValue();
                // Material -1 marks grass tops and takes the biome grass colour. Every other
                // material gets 0xFFFFFF, a white tint that leaves the texture unchanged.
                int color = mat == -1 ? grassColor : 0xFFFFFF;
                // Each material is submitted separately because the render type is bound to one
                // texture. The lambda captures this material's quads, plus the light and colour
                // for this cell.
                collector.submitCustomGeometry(stack, RenderTypes.entityCutout(texture(mat)), (pose, consumer) -> {
                    for (GranularSurfaceMesher.Quad quad : quads) {
                        emitVertex(consumer, pose, quad.v0(), quad.n0(), packedLight, color);
                        emitVertex(consumer, pose, quad.v1(), quad.n1(), packedLight, color);
                        emitVertex(consumer, pose, quad.v2(), quad.n2(), packedLight, color);
                        emitVertex(consumer, pose, quad.v3(), quad.n3(), packedLight, color);
                    }
                });
            }
            // Balances the pushPose above, so the next cell's translation starts from the original
            // pose.
            stack.popPose();
        }
    }

    /**
     * Light packed like the game's light texture (block << 4 | sky << 20). The cell block itself is
     * opaque, so sky light is read in the block above, where the surface faces; block light is 0.
     */
    public static int computePackedLight(Minecraft mc, BlockPos pos) {
        // With sky light 15, the result is 15 << 20 = 15728640. When there is no level, full sky
        // light 15 is assumed.
        int sky = mc.level == null ? 15 : mc.level.getMaxLocalRawBrightness(pos.above());
        int block = 0;
        return block << 4 | sky << 20;
    }

    /**
     * Material 1 and any id not listed here fall back to dirt. Ids 5 and 6 point at textures in
     * the pw_groundworks_asphalt namespace.
     */
    private static Identifier texture(int mat) {
        return switch (mat) {
            case -1 -> Identifier.withDefaultNamespace("textures/block/grass_block_top.png");
            case 2 -> Identifier.withDefaultNamespace("textures/block/sand.png");
            case 3 -> Identifier.withDefaultNamespace("textures/block/gravel.png");
            case 4 -> Identifier.withDefaultNamespace("textures/block/cobblestone.png");
            case 5 -> Identifier.fromNamespaceAndPath("pw_groundworks_asphalt", "textures/block/fresh_asphalt.png");
            case 6 -> Identifier.fromNamespaceAndPath("pw_groundworks_asphalt", "textures/block/compacted_asphalt.png");
            default -> Identifier.withDefaultNamespace("textures/block/dirt.png");
        };
    }

    /** Same vertex layout as GranularBlockEntityRenderer: UVs projected on the dominant normal axis. */
    private static void emitVertex(VertexConsumer consumer, PoseStack.Pose pose, Vector3f v, Vector3f n,
                                   int packedLight, int color) {
        // For a top face n=(0,1,0), the vertex gives u=x and v=z. For a wall n=(1,0,0), it gives
        // u=z and v=1-y. For n=(0,0,1), it gives u=x and v=1-y. So a wall vertex at y=0.25 samples
        // v=0.75, keeping the texture upright.
        float ax = Math.abs(n.x), ay = Math.abs(n.y), az = Math.abs(n.z);
        float u = ay >= ax && ay >= az || ax <= az ? v.x : v.z;
        float tv = ay >= ax && ay >= az ? v.z : 1.0F - v.y;
        // The colour is unpacked from 0xRRGGBB into three channels, and alpha is always 255.
        consumer.addVertex(pose, v.x, v.y, v.z)
                .setColor(color >> 16 & 0xFF, color >> 8 & 0xFF, color & 0xFF, 255)
                .setUv(u, tv)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(packedLight)
                .setNormal(pose, n.x, n.y, n.z);
    }
}
