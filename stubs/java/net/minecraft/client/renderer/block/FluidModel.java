// Stand-in for Minecraft's FluidModel (not the real library): a fluid's textures and tint before baking.
package net.minecraft.client.renderer.block;

import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.resources.model.sprite.Material;

public final class FluidModel {
    private FluidModel() {}

    public record Unbaked(Material still, Material flow, Material overlay, BlockTintSource tint) {
    }
}
