// Stand-in for Minecraft's WaterFluid (not the real library): water, as a source and a flowing variant.
package net.minecraft.world.level.material;

import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public abstract class WaterFluid extends FlowingFluid {
    protected WaterFluid() {
        tags.add(FluidTags.WATER);
    }

    @Override
    public Fluid getSource() { return Fluids.WATER; }

    @Override
    public Fluid getFlowing() { return Fluids.FLOWING_WATER; }

    /** Source is block level 0, flowing amount a is level 8 - a, and a full flowing column is level 8. */
    @Override
    protected BlockState createLegacyBlock(FluidState state) {
        int level = state.isSource() ? 0 : state.getAmount() >= 8 ? 8 : 8 - state.getAmount();
        return Blocks.WATER.defaultBlockState().setValue(LiquidBlock.LEVEL, level);
    }

    public static class Source extends WaterFluid {
        @Override
        public boolean isSource(FluidState state) { return true; }

        @Override
        public int getAmount(FluidState state) { return 8; }
    }

    public static class Flowing extends WaterFluid {
        @Override
        protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
            builder.add(LEVEL);
        }

        @Override
        public boolean isSource(FluidState state) { return false; }

        @Override
        public int getAmount(FluidState state) { return state.getValue(LEVEL); }
    }
}
