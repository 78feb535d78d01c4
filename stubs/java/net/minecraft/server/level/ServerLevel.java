// Stand-in for Minecraft's ServerLevel (not the real library): a server-side Level with players and saved data.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();

    public ServerLevel() {
        this(RandomSource.create());
    }

    public ServerLevel(RandomSource random) {
        super(random);
    }

    @Override
    public boolean isClientSide() { return false; }

    public List<ServerPlayer> players() {
        players.removeIf(Entity::isRemoved);
        return players;
    }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    @Override
    public boolean addFreshEntity(Entity entity) {
        if (entity instanceof ServerPlayer player) players.add(player);
        return super.addFreshEntity(entity);
    }
}
