// Stand-in for Minecraft's LevelReader (not the real library): block reads plus light.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelReader extends BlockGetter {
    int getMaxLocalRawBrightness(BlockPos pos);
}
