/*
 * Extends vanilla grass spreading to granular dirt. After each random tick of a spreading block,
 * this runs only if the block is a grass block, is still grass afterwards, and has enough light
 * above. It then hands off to GranularGrassLogic, which makes its own random target picks.
 */
package com.brileria.groundworks.mixin;

import com.brileria.groundworks.simulation.GranularGrassLogic;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.GrassBlock;
import net.minecraft.world.level.block.SpreadingSnowyBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets vanilla grass blocks spread grass onto neighbouring granular dirt cells.
 *
 * <p>After a vanilla grass block's random tick, granular cells in the 3x5x3
 * spread box may gain grass, gated by the same minimum light level of 9 that
 * vanilla spreading uses.
 */
@Mixin(SpreadingSnowyBlock.class)
public class SpreadingSnowyBlockMixin {

    /**
     * Injecting at RETURN lets vanilla's tick finish first, including any decay to dirt that the
     * survival check below detects.
     */
    @Inject(method = "randomTick", at = @At("RETURN"))
    private void groundworks$spreadGrassToGranular(BlockState state, ServerLevel level, BlockPos pos,
            RandomSource random, CallbackInfo ci) {
        // Only fire for grass blocks, not other spreading blocks such as mycelium.
        if (!((Object) this instanceof GrassBlock)) return;

        // Skip if the grass block did not survive this tick.
        if (!level.getBlockState(pos).is(Blocks.GRASS_BLOCK)) return;

        // Light is measured at the block above the grass, not at the target cells.
        if (level.getMaxLocalRawBrightness(pos.above()) < 9) return;
        GranularGrassLogic.spreadToGranularNeighbors(level, pos, random);
    }
}
