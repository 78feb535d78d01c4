// Stand-in for Minecraft's FallingBlockEntity (not the real library): drops one block per tick and places its block on a solid floor.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class FallingBlockEntity extends Entity {
    private BlockState blockState;

    public FallingBlockEntity(Level level, double x, double y, double z, BlockState blockState) {
        super(level);
        this.blockState = blockState;
        this.width = 0.98F;
        this.height = 0.98F;
        setPos(x, y, z);
    }

    /** Replaces the block at pos with the fluid it held and spawns a falling entity for it. */
    public static FallingBlockEntity fall(Level level, BlockPos pos, BlockState state) {
        FallingBlockEntity entity = new FallingBlockEntity(level, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, state);
        level.setBlock(pos, state.getFluidState().createLegacyBlock(), 3);
        level.addFreshEntity(entity);
        return entity;
    }

    public BlockState getBlockState() { return blockState; }

    /** Falls through non-solid blocks; over a solid block (or the level floor) it places itself and is discarded. */
    @Override
    public void tick() {
        if (isRemoved()) return;
        BlockPos pos = blockPosition();
        BlockState below = level().getBlockState(pos.below());
        if (below.isSolid() || pos.getY() <= -64) {
            level().setBlockAndUpdate(pos, blockState);
            discard();
        } else {
            setPos(getX(), getY() - 1.0, getZ());
        }
    }
}
