// Stand-in for Minecraft's SpreadingSnowyBlock (not the real library): grass-like block that dies when covered and spreads to lit dirt.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public abstract class SpreadingSnowyBlock extends SnowyBlock {
    protected SpreadingSnowyBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** Turns to dirt under a light-blocking block or full fluid; otherwise, lit, tries four random dirt targets. */
    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (!canStay(level, pos)) {
            level.setBlockAndUpdate(pos, Blocks.DIRT.defaultBlockState());
            return;
        }
        if (level.getMaxLocalRawBrightness(pos.above()) < 9) {
            return;
        }
        for (int i = 0; i < 4; i++) {
            BlockPos target = pos.offset(random.nextInt(3) - 1, random.nextInt(5) - 3, random.nextInt(3) - 1);
            if (level.getBlockState(target).is(Blocks.DIRT) && canStay(level, target)
                    && !level.getFluidState(target.above()).is(FluidTags.WATER)) {
                boolean snowy = level.getBlockState(target.above()).is(BlockTags.SNOW);
                level.setBlockAndUpdate(target, defaultBlockState().setValue(SNOWY, snowy));
            }
        }
    }

    private static boolean canStay(LevelReader level, BlockPos pos) {
        BlockState above = level.getBlockState(pos.above());
        if (above.is(Blocks.SNOW) && above.getValue(SnowLayerBlock.LAYERS) == 1) {
            return true;
        }
        // A dampening threshold replaces Minecraft's light-propagation test, so only a block above
        // dampening 15 or more kills the block.
        return !above.getFluidState().isFull() && above.getLightDampening() < 15;
    }
}
