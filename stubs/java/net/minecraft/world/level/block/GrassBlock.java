// Stand-in for Minecraft's GrassBlock (not the real library): the vanilla grass block.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class GrassBlock extends SpreadingSnowyBlock {
    public GrassBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
