// Stand-in for Fabric API's FluidRenderingRegistry (not the real library): keeps fluid models and transparent fluid blocks.
package net.fabricmc.fabric.api.client.render.fluid.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

public final class FluidRenderingRegistry {
    public static final Map<Fluid, FluidModel.Unbaked> MODELS = new HashMap<>();
    public static final Map<Block, Boolean> TRANSPARENT = new HashMap<>();

    private FluidRenderingRegistry() {}

    public static void register(Fluid fluid, FluidModel.Unbaked model) { MODELS.put(fluid, model); }

    public static void setBlockTransparency(Block block, boolean transparent) { TRANSPARENT.put(block, transparent); }
}
