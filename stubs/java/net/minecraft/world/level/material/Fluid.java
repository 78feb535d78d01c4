// Stand-in for Minecraft's Fluid (not the real library): a fluid type with its own state definition and hooks.
package net.minecraft.world.level.material;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class Fluid {
    protected final StateDefinition<Fluid, FluidState> stateDefinition;
    private FluidState defaultFluidState;
    final Set<TagKey<Fluid>> tags = new HashSet<>();

    protected Fluid() {
        StateDefinition.Builder<Fluid, FluidState> builder = new StateDefinition.Builder<>(this);
        createFluidStateDefinition(builder);
        this.stateDefinition = builder.create(FluidState::new);
        registerDefaultState(this.stateDefinition.any());
    }

    protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
    }

    protected final void registerDefaultState(FluidState state) {
        this.defaultFluidState = state;
    }

    public final FluidState defaultFluidState() { return defaultFluidState; }

    public StateDefinition<Fluid, FluidState> getStateDefinition() { return stateDefinition; }

    public boolean isSame(Fluid fluid) { return fluid == this; }

    protected boolean isEmpty() { return false; }

    public abstract boolean isSource(FluidState state);

    public abstract int getAmount(FluidState state);

    public abstract float getOwnHeight(FluidState state);

    public abstract float getHeight(FluidState state, BlockGetter level, BlockPos pos);

    protected abstract BlockState createLegacyBlock(FluidState state);

    /**
     * Abstract in Minecraft, so each fluid names its bucket; this stub falls back to air.
     */
    public Item getBucket() { return Items.AIR; }

    /**
     * Abstract in Minecraft; this stub gives a fixed delay of zero.
     */
    public int getTickDelay(LevelReader level) { return 0; }

    protected void tick(ServerLevel level, BlockPos pos, BlockState state, FluidState fluidState) {
    }

    /**
     * Abstract in Minecraft; here one box up to getHeight, and the empty shape at zero height.
     */
    public VoxelShape getShape(FluidState state, BlockGetter level, BlockPos pos) {
        return Shapes.box(0.0, 0.0, 0.0, 1.0, getHeight(state, level, pos), 1.0);
    }

    /**
     * Abstract in Minecraft; this stub allows every replacement.
     */
    protected boolean canBeReplacedWith(FluidState state, BlockGetter level, BlockPos pos, Fluid fluid, Direction direction) {
        return true;
    }

    /**
     * Abstract in Minecraft; this stub reports no flow.
     */
    protected Vec3 getFlow(BlockGetter level, BlockPos pos, FluidState state) { return Vec3.ZERO; }

    /**
     * Abstract in Minecraft; this stub gives zero resistance.
     */
    protected float getExplosionResistance() { return 0.0F; }

    protected ParticleOptions getDripParticle() { return null; }

    protected void entityInside(Level level, BlockPos pos, Entity entity, InsideBlockEffectApplier applier) {
    }

    protected void animateTick(Level level, BlockPos pos, FluidState state, RandomSource random) {
    }
}
