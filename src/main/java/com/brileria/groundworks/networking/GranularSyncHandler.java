/*
 * Builds granular cell sync payloads and sends them to players. createPayload keeps a per-cell
 * record of the last occupancy it sent and uses it to pick a removal, full or delta payload.
 * sendCellUpdate builds one payload and sends it to every player tracking the position. The
 * removal and full-resync helpers build their payloads directly and leave that record untouched.
 */
package com.brileria.groundworks.networking;

import com.brileria.groundworks.terrain.cell.GranularCell;

import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Utility class for efficiently syncing GranularCell changes to clients.
 */
public final class GranularSyncHandler {

    private GranularSyncHandler() {}

    /** Choose a removal, full or delta payload before transmission. */
    public static GranularCellSyncPayload createPayload(BlockPos pos, GranularCell cell) {
        if (cell.isEmpty()) {
            cell.clearLastSyncedOccupancy();
            return GranularCellSyncPayload.remove(pos);
        }

        long[] previous = cell.lastSyncedOccupancy();
        if (previous == null) {
            cell.recordSyncedOccupancy();
            return GranularCellSyncPayload.full(pos, cell);
        }

        GranularCellSyncPayload payload = GranularCellSyncPayload.delta(pos, cell, previous);
        cell.recordSyncedOccupancy();
        return payload;
    }

    /**
     * Send a cell update to all players tracking the given position.
     * Uses delta encoding when an earlier synced occupancy is recorded.
     */
    public static void sendCellUpdate(ServerLevel level, BlockPos pos, GranularCell cell) {
        // The record advances even if no player is tracking the position, so the next delta is
        // based on this state.
        GranularCellSyncPayload payload = createPayload(pos, cell);

        for (ServerPlayer player : PlayerLookup.tracking(level, pos)) {
            ServerPlayNetworking.send(player, payload);
        }
    }

    /**
     * Send a cell removal to all players tracking the given position.
     */
    public static void sendCellRemoval(ServerLevel level, BlockPos pos) {
        GranularCellSyncPayload payload = GranularCellSyncPayload.remove(pos);

        for (ServerPlayer player : PlayerLookup.tracking(level, pos)) {
            ServerPlayNetworking.send(player, payload);
        }
    }

    /**
     * Send a full resync to a specific player.
     */
    public static void sendFullResync(ServerPlayer player, BlockPos pos, GranularCell cell) {
        // A full payload is sent without recording occupancy, so the cell's delta base stays
        // whatever createPayload last recorded.
        GranularCellSyncPayload payload = GranularCellSyncPayload.full(pos, cell);
        ServerPlayNetworking.send(player, payload);
    }
}
