// Stand-in for Minecraft's EmptyFluid (not the real library): the fluid of blocks that hold none.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class EmptyFluid extends Fluid {
    @Override
    protected boolean isEmpty() { return true; }

    @Override
    public boolean isSource(FluidState state) { return false; }

    @Override
    public int getAmount(FluidState state) { return 0; }

    @Override
    public float getOwnHeight(FluidState state) { return 0.0F; }

    @Override
    public float getHeight(FluidState state, BlockGetter level, BlockPos pos) { return 0.0F; }

    @Override
    protected BlockState createLegacyBlock(FluidState state) { return Blocks.AIR.defaultBlockState(); }
}
