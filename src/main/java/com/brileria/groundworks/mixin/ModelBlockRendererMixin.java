/*
 * In FULL deqube mode, each quad of a smoothable terrain block is bent by WorldDequbeSmoother
 * before the block renderer writes it.
 */
package com.brileria.groundworks.mixin;

import com.brileria.groundworks.client.render.deqube.WorldDequbeSmoother;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * The handler runs once for every quad that tesselateBlock passes to putQuadData.
 */
@Mixin(ModelBlockRenderer.class)
public class ModelBlockRendererMixin {

    /**
     * Index 4 selects the BakedQuad argument, counting from 0: region, state, pos, consumer, quad.
     * The handler receives all five arguments of that call, and the quad it returns replaces the
     * one written.
     */
    @ModifyArg(method = "tesselateBlock", index = 4, at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/block/ModelBlockRenderer;putQuadData"
                    + "(Lnet/minecraft/client/renderer/block/BlockAndTintGetter;Lnet/minecraft/world/level/block/state/BlockState;"
                    + "Lnet/minecraft/core/BlockPos;Lcom/mojang/blaze3d/vertex/VertexConsumer;"
                    + "Lnet/minecraft/client/resources/model/geometry/BakedQuad;)V"))
    private BakedQuad groundworks$smoothQuad(BlockAndTintGetter region, BlockState state, BlockPos pos,
                                             VertexConsumer out, BakedQuad quad) {
        // The original quad passes through unchanged unless the smoother is enabled and this block
        // state is smoothable.
        if (WorldDequbeSmoother.isEnabled() && WorldDequbeSmoother.isSmoothable(state)) {
            return WorldDequbeSmoother.smoothQuad(region, pos, state, quad);
        }
        return quad;
    }
}
