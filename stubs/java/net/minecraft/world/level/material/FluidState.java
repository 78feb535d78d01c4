// Stand-in for Minecraft's FluidState (not the real library): one property combination of a fluid.
package net.minecraft.world.level.material;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateHolder;
import net.minecraft.world.level.block.state.properties.Property;

public class FluidState extends StateHolder<Fluid, FluidState> {
    public FluidState(Fluid owner, Map<Property<?>, Comparable<?>> values) {
        super(owner, values);
    }

    public Fluid getType() { return owner; }

    public boolean isEmpty() { return owner.isEmpty(); }

    public boolean isSource() { return owner.isSource(this); }

    public int getAmount() { return owner.getAmount(this); }

    /** A full fluid state holds eight units. */
    public boolean isFull() { return getAmount() == 8; }

    public float getOwnHeight() { return owner.getOwnHeight(this); }

    public float getHeight(BlockGetter level, BlockPos pos) { return owner.getHeight(this, level, pos); }

    public boolean is(Fluid fluid) { return owner == fluid; }

    /**
     * Tags come from the fluid's own tags set here, not from Minecraft's tag registry.
     */
    public boolean is(TagKey<Fluid> tag) { return owner.tags.contains(tag); }

    public BlockState createLegacyBlock() { return owner.createLegacyBlock(this); }
}
