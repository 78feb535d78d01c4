/*
 * Defines a water fluid whose depth is stored as 1 to 9 layers and which stays where it is placed.
 * It is never a source, its tick does nothing, it reports no flow and no other fluid may replace
 * it. The layer count drives height, amount, shape and the block it maps to through
 * LayeredWaterBlock.of. Bucket, drip particle and extinguishing follow plain water.
 */
package com.brileria.groundworks.fluid;

import com.brileria.groundworks.block.LayeredWaterBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.entity.InsideBlockEffectType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class LayeredWaterFluid extends Fluid {
    /**
     * Nine layers give at most 0.9, so a cell reaches full height only in the stacked case of
     * getHeight.
     */
    public static final IntegerProperty LAYERS = IntegerProperty.create("layers", 1, 9);

    public LayeredWaterFluid() {
        // New states start at one layer; the state definition already holds LAYERS because
        // createFluidStateDefinition adds it.
        this.registerDefaultState(this.getStateDefinition().any().setValue(LAYERS, 1));
    }

    @Override
    protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
        builder.add(LAYERS);
    }

    /**
     * Only meaningful for states of this fluid, which carry LAYERS.
     */
    public static int layersOf(FluidState state) {
        return state.getValue(LAYERS);
    }

    @Override
    public Item getBucket() {
        return Items.WATER_BUCKET;
    }

    @Override
    public int getTickDelay(LevelReader level) {
        // Delay used when a tick is scheduled, but tick is empty, so layers never spread or drain.
        return 5;
    }

    @Override
    protected void tick(ServerLevel level, BlockPos pos, BlockState state, FluidState fluidState) {
    }

    @Override
    public float getOwnHeight(FluidState state) {
        // Each layer is a tenth of a block: 1 layer gives 0.1, 9 give 0.9.
        return layersOf(state) / 10.0F;
    }

    @Override
    public float getHeight(FluidState state, BlockGetter level, BlockPos pos) {
        FluidState above = level.getFluidState(pos.above());
        // A fluid of the same type above fills this cell to 1.0, whatever its own layer count, so
        // stacked water forms one unbroken column.
        if (!above.isEmpty() && above.getType().isSame(this)) {
            return 1.0F;
        }
        return getOwnHeight(state);
    }

    @Override
    public boolean isSource(FluidState state) {
        return false;
    }

    @Override
    public int getAmount(FluidState state) {
        return layersOf(state);
    }

    @Override
    public VoxelShape getShape(FluidState state, BlockGetter level, BlockPos pos) {
        // The shape follows getHeight: a covered cell gives a full cube, an uncovered one stops at
        // its layer height.
        return Shapes.box(0.0, 0.0, 0.0, 1.0, getHeight(state, level, pos), 1.0);
    }

    @Override
    protected boolean canBeReplacedWith(FluidState state, BlockGetter level, BlockPos pos, Fluid fluid, Direction direction) {
        // Refuses replacement by any fluid from any side.
        return false;
    }

    @Override
    protected Vec3 getFlow(BlockGetter level, BlockPos pos, FluidState state) {
        // Zero flow means this water exerts no current.
        return Vec3.ZERO;
    }

    @Override
    protected float getExplosionResistance() {
        return 100.0F;
    }

    @Override
    protected BlockState createLegacyBlock(FluidState state) {
        // The layer count carries over to the matching block state.
        return LayeredWaterBlock.of(layersOf(state));
    }

    @Override
    protected ParticleOptions getDripParticle() {
        return ParticleTypes.DRIPPING_WATER;
    }

    @Override
    protected void entityInside(Level level, BlockPos pos, Entity entity, InsideBlockEffectApplier applier) {
        applier.apply(InsideBlockEffectType.EXTINGUISH);
    }

    @Override
    protected void animateTick(Level level, BlockPos pos, FluidState state, RandomSource random) {
        // Only about one call in 64 goes on to spawn a particle.
        if (random.nextInt(64) != 0) {
            return;
        }
        // The spot is random across the block's width and depth and below its own layer height,
        // which ignores the full height used when water is stacked above.
        level.addParticle(
                ParticleTypes.UNDERWATER,
                pos.getX() + random.nextDouble(),
                pos.getY() + random.nextDouble() * getOwnHeight(state),
                pos.getZ() + random.nextDouble(),
                0.0,
                0.0,
                0.0
        );
    }
}
