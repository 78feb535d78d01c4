// Stand-in for Minecraft's BiomeColors (not the real library): biome tints averaged over neighbouring columns.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;

public final class BiomeColors {
    private BiomeColors() {}

    /** Per-channel mean of the grass colour over the 3x3 columns around pos. */
    public static int getAverageGrassColor(BlockAndTintGetter level, BlockPos pos) {
        int r = 0, g = 0, b = 0;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                int c = level.getGrassColor(pos.offset(dx, 0, dz));
                r += c >> 16 & 0xFF;
                g += c >> 8 & 0xFF;
                b += c & 0xFF;
            }
        }
        return (r / 9) << 16 | (g / 9) << 8 | b / 9;
    }
}
