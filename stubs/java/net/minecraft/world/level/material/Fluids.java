// Stand-in for Minecraft's Fluids (not the real library): the vanilla fluid instances.
package net.minecraft.world.level.material;

public final class Fluids {
    public static final Fluid EMPTY = new EmptyFluid();
    public static final FlowingFluid WATER = new WaterFluid.Source();
    public static final FlowingFluid FLOWING_WATER = new WaterFluid.Flowing();

    private Fluids() {}
}
