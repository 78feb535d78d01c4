// Stand-in for Minecraft's FarmlandBlock (not the real library): a plain block subclass, told apart by its type.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class FarmlandBlock extends Block {
    public FarmlandBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
