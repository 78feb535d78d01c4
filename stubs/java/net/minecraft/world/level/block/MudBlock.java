// Stand-in for Minecraft's MudBlock (not the real library): a plain block subclass, told apart by its type.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class MudBlock extends Block {
    public MudBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
