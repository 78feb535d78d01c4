// Stand-in for Minecraft's ModelBlockRenderer (not the real library): writes each baked quad of a block as four vertices at the block's position.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3fc;

public class ModelBlockRenderer {
    private final PoseStack poseStack = new PoseStack();

    public void tesselateBlock(BlockAndTintGetter region, List<BakedQuad> quads, BlockState state, BlockPos pos, VertexConsumer out) {
        for (BakedQuad quad : quads) putQuadData(region, state, pos, out, quad);
    }

    public void putQuadData(BlockAndTintGetter region, BlockState state, BlockPos pos, VertexConsumer out, BakedQuad quad) {
        for (Vector3fc p : List.of(quad.position0(), quad.position1(), quad.position2(), quad.position3())) {
            out.addVertex(poseStack.last(), pos.getX() + p.x(), pos.getY() + p.y(), pos.getZ() + p.z());
        }
    }
}
