/*
 * Invisible block backed by a ShallowWaterBlockEntity, which supplies the water height. Entities
 * pass through it since collision is empty. Its outline shape is a slab whose top follows the
 * entity's height.
 */
package com.brileria.groundworks.block;

import com.brileria.groundworks.block.entity.ShallowWaterBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class ShallowWaterBlock extends Block implements EntityBlock {
    public ShallowWaterBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ShallowWaterBlockEntity(pos, state);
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
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Fallback height of one sixth of a block, used when no ShallowWaterBlockEntity is found
        // at this position.
        float height = 1.0f / 6.0f;
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (blockEntity instanceof ShallowWaterBlockEntity shallowWater) {
            height = shallowWater.height();
        }
        // Keeps the slab between 1/16 and a full block. An entity height of 0 gives 0.0625, and
        // 2.0 gives 1.0.
        height = Math.max(1.0f / 16.0f, Math.min(1.0f, height));
        return Shapes.box(0.0, 0.0, 0.0, 1.0, height, 1.0);
    }
}
