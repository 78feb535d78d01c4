/*
 * Invisible, non-colliding block that stores a layer count and exposes it as a layered water fluid
 * state. Its fluid state carries the same LAYERS value. It cannot be replaced by a fluid, and it
 * hides its faces against other layered water or vanilla water.
 */
package com.brileria.groundworks.block;

import com.brileria.groundworks.GroundworksMod;
import com.brileria.groundworks.fluid.LayeredWaterFluid;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class LayeredWaterBlock extends Block {
    /**
     * The same property object as the fluid's, so a value read from the block state can be set on
     * the fluid state unchanged.
     */
    public static final IntegerProperty LAYERS = LayeredWaterFluid.LAYERS;

    public LayeredWaterBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(this.stateDefinition.any().setValue(LAYERS, 1));
    }

    public static BlockState of(int layers) {
        // Layer counts are clamped to 1..9, so of(0) gives 1 and of(12) gives 9.
        int clamped = Math.max(1, Math.min(9, layers));
        return GroundworksMod.LAYERED_WATER_BLOCK.defaultBlockState().setValue(LAYERS, clamped);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LAYERS);
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        // The fluid state is rebuilt from the block's layer count on each call, keeping the two in
        // step.
        return GroundworksMod.LAYERED_WATER.defaultFluidState().setValue(LAYERS, state.getValue(LAYERS));
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.empty();
    }

    @Override
    protected boolean canBeReplaced(BlockState state, Fluid fluid) {
        // Returns false for every fluid, so no fluid can replace this block.
        return false;
    }

    @Override
    protected boolean skipRendering(BlockState state, BlockState adjacent, Direction direction) {
        // Faces next to layered water or the vanilla water block are skipped, so touching water
        // volumes do not draw inner walls.
        return adjacent.getFluidState().getType().isSame(GroundworksMod.LAYERED_WATER)
                || adjacent.is(Blocks.WATER);
    }
}
