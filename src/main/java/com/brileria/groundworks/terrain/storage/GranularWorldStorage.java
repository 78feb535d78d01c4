/*
 * Per-level saved data holding every granular cell by packed block position, and the queue of
 * positions that WaterPhysics deferred for a later equalize pass. The server tick drains the queue.
 * A cell is saved as one list of longs: occupancy layers 0..7, material, grass mask, surface-cap
 * mask and surface-cap material.
 */
package com.brileria.groundworks.terrain.storage;

import com.brileria.groundworks.simulation.WaterPhysics;
import com.brileria.groundworks.terrain.cell.GranularCell;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.jetbrains.annotations.Nullable;

public class GranularWorldStorage extends SavedData {
    public static final Identifier TYPE_ID = Identifier.fromNamespaceAndPath("pw_groundworks", "granular_cells");

    /**
     * Each saved row is 13 longs: the packed position key at index 0, occupancy layers 0 to 7 at 1
     * to 8, material at 9, grass mask at 10, surface-cap mask at 11 and cap material at 12.
     */
    public static final Codec<GranularWorldStorage> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.LONG.listOf().listOf().fieldOf("cells").forGetter(GranularWorldStorage::cellList)
    ).apply(instance, GranularWorldStorage::fromSaved));

    /**
     * Ties the id to the no-argument constructor, used when the level has no saved copy yet, and
     * to CODEC for loading and saving.
     */
    public static final SavedDataType<GranularWorldStorage> TYPE = new SavedDataType<>(
            TYPE_ID, GranularWorldStorage::new, CODEC, DataFixTypes.SAVED_DATA_COMMAND_STORAGE);

    private final Map<Long, GranularCell> cells = new HashMap<>();
    /**
     * A LinkedHashSet keeps positions in first-queued order and drops repeats, so a position
     * queued twice is drained once. The queue is not in CODEC, so it lives only in memory.
     */
    private final Set<Long> waterQueue = new LinkedHashSet<>();

    public static GranularWorldStorage get(ServerLevel level) {
        // Returns the level's single instance, loading it through CODEC or creating an empty one.
        return level.getDataStorage().computeIfAbsent(TYPE);
    }

    @Nullable
    public GranularCell getCell(BlockPos pos) {
        return cells.get(pos.asLong());
    }

    public boolean hasCell(BlockPos pos) {
        return cells.containsKey(pos.asLong());
    }

    public void putCell(BlockPos pos, GranularCell cell) {
        cells.put(pos.asLong(), cell);
        // Adding or replacing a cell marks the data for saving; enqueueWater does not.
        setDirty();
    }

    public void enqueueWater(BlockPos pos) {
        waterQueue.add(pos.asLong());
    }

    /** Takes every queued position in order, leaving the queue empty for positions queued meanwhile. */
    public List<BlockPos> drainWaterQueue() {
        // The copy is made before clear, so positions a caller enqueues while working through the
        // returned list wait for the next drain.
        List<BlockPos> drained = new ArrayList<>();
        for (long key : waterQueue) drained.add(BlockPos.of(key));
        waterQueue.clear();
        return drained;
    }

    public boolean isWaterPhysicsEnabled() {
        return WaterPhysics.isEnabled();
    }

    private List<List<Long>> cellList() {
        List<List<Long>> out = new ArrayList<>();
        cells.forEach((key, cell) -> {
            // The row starts with the key and is a mutable list so layers and the four trailing
            // fields can be appended; int fields are widened to long.
            List<Long> row = new ArrayList<>(List.of(key));
            for (long layer : cell.occupancy()) row.add(layer);
            row.addAll(List.of((long) cell.materialId(), cell.grassMask(), cell.surfaceCapMask(), (long) cell.surfaceCapMaterialId()));
            out.add(row);
        });
        return out;
    }

    private static GranularWorldStorage fromSaved(List<List<Long>> rows) {
        GranularWorldStorage storage = new GranularWorldStorage();
        for (List<Long> row : rows) {
            GranularCell cell = new GranularCell();
            // Index 1 + y skips the key: layer 3 comes from index 4.
            for (int y = 0; y < GranularCell.R; y++) cell.occupancy()[y] = row.get(1 + y);
            // Recomputes the count from the layers just written; this and the setters below bump
            // the revision and set dirty flags, so a loaded cell starts out flagged as changed.
            cell.refreshUnitCount();
            cell.setMaterialId(row.get(9).intValue());
            cell.setGrassMask(row.get(10));
            cell.setSurfaceCap(row.get(11), row.get(12).intValue());
            storage.cells.put(row.get(0), cell);
        }
        return storage;
    }
}
