// Stand-in for Minecraft's block tint source (not the real library): the colour a block or fluid is tinted with at a position.
package net.minecraft.client.color.block;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;

@FunctionalInterface
public interface BlockTintSource {
    int color(BlockAndTintGetter level, BlockPos pos);
}
