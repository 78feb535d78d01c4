// Stand-in for Fabric API's PlayerLookup (not the real library): the stand-in level has no chunk tracking, so every player in it tracks every position.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Collection;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class PlayerLookup {
    private PlayerLookup() {}

    public static Collection<ServerPlayer> tracking(ServerLevel level, BlockPos pos) {
        return List.copyOf(level.players());
    }
}
