// Stand-in for Minecraft's LightEngine (not the real library): light passing from one block into the next.
package net.minecraft.world.level.lighting;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

public final class LightEngine {
    private LightEngine() {}

    /** Blocks are whole cubes or see-through here, so the dampening of the entered block is what counts. */
    public static int getLightDampeningInto(BlockState from, BlockState to, Direction direction, int toDampening) {
        return toDampening;
    }
}
