// Stand-in for Minecraft's ClientLevel (not the real library): the client-side level, readable for tints.
package net.minecraft.client.multiplayer;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level implements BlockAndTintGetter {
    public ClientLevel() {
        super(RandomSource.create());
    }

    @Override
    public boolean isClientSide() { return true; }
}
