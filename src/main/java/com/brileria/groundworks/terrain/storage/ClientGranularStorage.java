/*
 * The client's copy of the granular cells, by packed block position, kept up to date from
 * GranularCellSyncPayloads. Each applied payload reports its position to the invalidation
 * listener so cached meshes around it are rebuilt.
 */
package com.brileria.groundworks.terrain.storage;

import com.brileria.groundworks.networking.GranularCellSyncPayload;
import com.brileria.groundworks.terrain.cell.GranularCell;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;

import org.jetbrains.annotations.Nullable;

public final class ClientGranularStorage {
    private static final Map<Long, GranularCell> CELLS = new ConcurrentHashMap<>();
    private static Consumer<BlockPos> invalidationListener = pos -> {};

    private ClientGranularStorage() {}

    /** A removal drops the cell; a full payload starts from an empty cell, a delta from the cell held. */
    public static void handlePayload(GranularCellSyncPayload payload) {
        long key = payload.pos().asLong();
        if (payload.kind() == GranularCellSyncPayload.Kind.REMOVE) {
            CELLS.remove(key);
        } else {
            GranularCell cell = payload.kind() == GranularCellSyncPayload.Kind.FULL ? null : CELLS.get(key);
            if (cell == null) cell = new GranularCell();
            payload.applyTo(cell);
            CELLS.put(key, cell);
        }
        invalidationListener.accept(payload.pos());
    }

    @Nullable
    public static GranularCell getCell(BlockPos pos) {
        return CELLS.get(pos.asLong());
    }

    public static Map<Long, GranularCell> cells() {
        return CELLS;
    }

    public static void clear() {
        CELLS.clear();
    }

    public static void setInvalidationListener(Consumer<BlockPos> listener) {
        invalidationListener = listener;
    }
}
