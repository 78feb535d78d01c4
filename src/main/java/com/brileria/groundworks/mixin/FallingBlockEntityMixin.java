/*
 * Captures which liquid tile a falling block is about to land in, and how much water that tile
 * held, just before the block's tick places it. Right after placement it passes that tile and
 * volume to WaterPhysics.displace. The two hooks share state through two per-entity fields: the
 * first hook resets and fills them, and the second reads and consumes the position. Both hooks
 * target the same setBlockAndUpdate call, one before it and one after it, which fixes their order.
 * Work happens only when WaterPhysics is enabled, on a server level, and for block states that
 * WaterPhysics counts as displacing water.
 */
package com.brileria.groundworks.mixin;

import com.brileria.groundworks.simulation.WaterPhysics;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets a landing falling block displace the water it lands in.
 *
 * <p>This mixin snapshots the liquid tile and its volume just before vanilla
 * places the block, and hands that volume to {@link WaterPhysics#displace}
 * right after placement.
 */
@Mixin(FallingBlockEntity.class)
public class FallingBlockEntityMixin {

    /**
     * Vanilla's state for the block being placed, read only to decide whether this landing
     * displaces water.
     */
    @Shadow
    private BlockState blockState;

    /** The water tile this fall will overwrite, snapshotted before placement. */
    @Unique
    private BlockPos groundworks$displacedWater;

    /** Water volume (milli-tiles) captured from {@link #groundworks$displacedWater}. */
    @Unique
    private int groundworks$displacedMilli;

    /**
     * Run immediately before vanilla places the block.
     */
    @Inject(
            method = "tick",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;setBlockAndUpdate"
                            + "(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;)Z"))
    private void groundworks$rememberWater(CallbackInfo ci) {
        // Both fields are reset on every call, so a snapshot from an earlier attempt is never
        // reused. If any guard below returns early, the after-hook finds null and does nothing.
        groundworks$displacedWater = null;
        groundworks$displacedMilli = 0;

        if (!WaterPhysics.isEnabled()) {
            return;
        }
        FallingBlockEntity self = (FallingBlockEntity) (Object) this;
        if (!(self.level() instanceof ServerLevel level)) {
            return;
        }
        // Only blocks that displace water are tracked.
        if (!WaterPhysics.displacesWater(blockState)) {
            return;
        }
        BlockPos pos = self.blockPosition();
        // Look for liquid at the entity's position first, then just below it.
        BlockPos waterPos = groundworks$liquidAt(level, pos);
        if (waterPos == null) {
            waterPos = groundworks$liquidAt(level, pos.below());
        }
        // The stored position is made immutable so it cannot change before the after-hook reads
        // it.
        if (waterPos != null) {
            groundworks$displacedWater = waterPos.immutable();
            // The volume is read now, before vanilla's placement call can replace the liquid with
            // the falling block.
            groundworks$displacedMilli = WaterPhysics.volumeMilli(level, waterPos);
        }
    }

    /**
     * Returns pos when its state counts as a liquid surface, and null otherwise, so the caller can
     * chain fallbacks with plain null checks.
     */
    @Unique
    private static BlockPos groundworks$liquidAt(ServerLevel level, BlockPos pos) {
        return WaterPhysics.isLiquidSurface(level.getBlockState(pos)) ? pos : null;
    }

    /**
     * Run right after vanilla places the block. {@code shift = AFTER} keeps this
     * strictly downstream of {@link #groundworks$rememberWater}.
     */
    @Inject(
            method = "tick",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;setBlockAndUpdate"
                            + "(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;)Z",
                    shift = At.Shift.AFTER))
    private void groundworks$spillDisplacedWater(CallbackInfo ci) {
        BlockPos waterPos = groundworks$displacedWater;
        groundworks$displacedWater = null; // consumed — one landing event only
        // With no captured tile there is nothing to spill. Checking the enabled flag again means
        // turning physics off also stops the spill itself.
        if (waterPos == null || !WaterPhysics.isEnabled()) {
            return;
        }
        FallingBlockEntity self = (FallingBlockEntity) (Object) this;
        if (!(self.level() instanceof ServerLevel level)) {
            return;
        }
        // The volume field is not cleared here; it is only meaningful together with a non-null
        // position, and the before-hook zeroes it on each call.
        WaterPhysics.displace(level, waterPos, groundworks$displacedMilli);
    }
}
