// Stand-in for Minecraft's ServerPlayer (not the real library): a server-side player in a ServerLevel.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    public ServerLevel level() { return (ServerLevel) super.level(); }
}
