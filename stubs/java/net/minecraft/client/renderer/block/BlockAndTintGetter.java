// Stand-in for Minecraft's BlockAndTintGetter (not the real library): block reads plus the biome grass colour at a position.
package net.minecraft.client.renderer.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockAndTintGetter {
    BlockState getBlockState(BlockPos pos);

    /** Plains grass colour everywhere unless a level overrides it. */
    default int getGrassColor(BlockPos pos) { return 0x91BD59; }
}
