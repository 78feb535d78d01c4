/*
 * Anchor block of one granular cell. The cell itself lives in GranularWorldStorage and is mirrored
 * into the block's GranularBlockEntity for rendering. WATERLOGGED is set by WaterPhysics when the
 * cell sits below a waterline; the random tick hands to GranularGrassLogic for grass on dirt cells.
 */
package com.brileria.groundworks.block;

import com.brileria.groundworks.GroundworksMod;
import com.brileria.groundworks.block.entity.GranularBlockEntity;
import com.brileria.groundworks.simulation.GranularGrassLogic;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public class GranularBlock extends Block implements EntityBlock {
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    public GranularBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(this.stateDefinition.any().setValue(WATERLOGGED, false));
    }

    public static BlockState anchorState(boolean wet) {
        return GroundworksMod.GRANULAR_BLOCK.defaultBlockState().setValue(WATERLOGGED, wet);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(WATERLOGGED);
    }

    /** Drawn as a smooth mesh by GranularTerrainRenderer and GranularBlockEntityRenderer, not as a model. */
    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new GranularBlockEntity(pos, state);
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        return state.getValue(WATERLOGGED) ? Fluids.WATER.getSource(false) : super.getFluidState(state);
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        GranularGrassLogic.randomTick(state, level, pos, random);
    }
}
