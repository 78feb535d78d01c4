// Stand-in for Minecraft's BlockState (not the real library): one property combination of a block.
package net.minecraft.world.level.block.state;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

public class BlockState extends StateHolder<Block, BlockState> {
    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        super(owner, values);
    }

    public Block getBlock() { return owner; }

    public boolean is(Block block) { return owner == block; }

    public boolean is(TagKey<Block> tag) { return owner.isIn(tag); }

    public boolean isAir() { return owner.properties.isAir; }

    /** Solid means a colliding, non-liquid block that was not forced non-solid. */
    public boolean isSolid() {
        BlockBehaviour.Properties p = owner.properties;
        return !p.isAir && p.hasCollision && !p.liquid && !p.forceSolidOff;
    }

    public boolean canOcclude() { return owner.properties.canOcclude; }

    public FluidState getFluidState() { return owner.getFluidState(this); }

    /** 15 for occluding blocks, 1 for blocks holding fluid, 0 otherwise. */
    public int getLightDampening() {
        if (isAir()) return 0;
        // Every occluding block gives 15 here, while Minecraft gives 15 only when the occluding
        // block's shape is also a full cube.
        if (canOcclude()) return 15;
        return getFluidState().isEmpty() ? 0 : 1;
    }

    public boolean isRandomlyTicking() { return owner.properties.isRandomlyTicking; }

    public RenderShape getRenderShape() { return owner.getRenderShape(this); }

    public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) {
        owner.randomTick(this, level, pos, random);
    }
}
