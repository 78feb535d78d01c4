// Stand-in for Minecraft's BlockEntityRendererProvider (not the real library): makes a renderer for a block entity type.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity, S extends BlockEntityRenderState> {
    BlockEntityRenderer<T, S> create(Context context);

    /** What renderers get at creation; the stand-in carries nothing. */
    class Context {
    }
}
