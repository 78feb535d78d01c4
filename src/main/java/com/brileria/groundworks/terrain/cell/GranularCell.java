/*
 * One block of granular material: 8×8×8 microvoxels. Occupancy is stored as one long per layer
 * (y), bit x + z * 8 of that long marks microvoxel (x, y, z). Column masks (grass, surface cap,
 * occupied columns) use the same x + z * 8 bit layout. Every change bumps the revision, which
 * each built mesh is tagged with, and sets dirty flags that the server clears once the change
 * has been saved and sent.
 */
package com.brileria.groundworks.terrain.cell;

import org.jetbrains.annotations.Nullable;

public class GranularCell {

    public static final int R = 8;
    public static final int VOLUME = R * R * R;
    public static final int DIRTY_OCCUPANCY = 1;
    public static final int DIRTY_MATERIAL = 2;
    public static final int DIRTY_GRASS = 4;
    public static final int DIRTY_SYNC = 8;

    private final long[] occupancy = new long[R];
    private int unitCount;
    private int materialId;
    private long surfaceCapMask;
    private int surfaceCapMaterialId;
    private long grassMask;
    private int revision;
    private int dirtyFlags;
    @Nullable
    private long[] lastSyncedOccupancy;

    /** The live backing array: one long per layer. Call refreshUnitCount after writing it. */
    public long[] occupancy() {
        return occupancy;
    }

    public void refreshUnitCount() {
        int count = 0;
        for (long layer : occupancy) count += Long.bitCount(layer);
        unitCount = count;
        changed(DIRTY_OCCUPANCY | DIRTY_SYNC);
    }

    public boolean isSet(int x, int y, int z) {
        return (occupancy[y] >>> (x + z * R) & 1L) != 0L;
    }

    public boolean isEmpty() {
        return unitCount == 0;
    }

    public boolean isFull() {
        return unitCount == VOLUME;
    }

    /** Columns holding at least one microvoxel. */
    public long occupiedColumnMask() {
        long mask = 0L;
        for (long layer : occupancy) mask |= layer;
        return mask;
    }

    /** The y of the column's highest microvoxel, -1 for an empty column. */
    public int getColumnHeight(int x, int z) {
        long bit = 1L << (x + z * R);
        for (int y = R - 1; y >= 0; y--) {
            if ((occupancy[y] & bit) != 0L) return y;
        }
        return -1;
    }

    public int materialId() {
        return materialId;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
        changed(DIRTY_MATERIAL | DIRTY_SYNC);
    }

    public long surfaceCapMask() {
        return surfaceCapMask;
    }

    public int surfaceCapMaterialId() {
        return surfaceCapMaterialId;
    }

    public void setSurfaceCap(long mask, int materialId) {
        this.surfaceCapMask = mask;
        this.surfaceCapMaterialId = materialId;
        changed(DIRTY_MATERIAL | DIRTY_SYNC);
    }

    /** The top microvoxel of a capped column shows the cap material, the rest the cell's own. */
    public int visualMaterialId(long packedPos, int x, int y, int z) {
        if ((surfaceCapMask >>> (x + z * R) & 1L) != 0L && y == getColumnHeight(x, z)) {
            return surfaceCapMaterialId;
        }
        return materialId;
    }

    public long grassMask() {
        return grassMask;
    }

    public void setGrassMask(long mask) {
        this.grassMask = mask;
        changed(DIRTY_GRASS | DIRTY_SYNC);
    }

    /** Sets the grass mask and reports whether it changed. */
    public boolean updateGrassMask(long mask) {
        if (mask == grassMask) return false;
        setGrassMask(mask);
        return true;
    }

    public boolean hasGrass() {
        return grassMask != 0L;
    }

    public boolean hasGrassColumn(int x, int z) {
        return (grassMask >>> (x + z * R) & 1L) != 0L;
    }

    public int revision() {
        return revision;
    }

    public void clearDirtyFlag(int flags) {
        dirtyFlags &= ~flags;
    }

    /** The occupancy last sent to clients, or null when nothing has been sent since removal. */
    @Nullable
    public long[] lastSyncedOccupancy() {
        return lastSyncedOccupancy;
    }

    public void recordSyncedOccupancy() {
        lastSyncedOccupancy = occupancy.clone();
    }

    public void clearLastSyncedOccupancy() {
        lastSyncedOccupancy = null;
    }

    private void changed(int flags) {
        revision++;
        dirtyFlags |= flags;
    }
}
