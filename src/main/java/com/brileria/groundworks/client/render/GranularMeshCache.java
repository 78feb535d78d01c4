/*
 * Client-side cache of granular cell meshes, keyed by packed block position. An entry is reused
 * while the cell's content (occupancy, material, surface cap, grass) and the active meshing
 * algorithm are unchanged, so a cell rebuilt from a render state each frame still hits; changes
 * pushed into ClientGranularStorage drop the 3×3×3 blocks around the cell, since surface nets
 * samples the neighbouring cells' border microvoxels.
 */
package com.brileria.groundworks.client.render;

import com.brileria.groundworks.terrain.cell.GranularCell;
import com.brileria.groundworks.terrain.storage.ClientGranularStorage;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;

public final class GranularMeshCache {
    private static final Map<Long, Entry> MESHES = new HashMap<>();

    private record Entry(long[] occupancy, int materialId, long surfaceCapMask, int surfaceCapMaterialId, long grassMask,
                         GranularSurfaceMesher.MeshingAlgorithm algorithm, GranularSurfaceMesher.CellMesh mesh) {
        boolean matches(GranularCell cell, GranularSurfaceMesher.MeshingAlgorithm algorithm) {
            return this.algorithm == algorithm && materialId == cell.materialId() && grassMask == cell.grassMask()
                    && surfaceCapMask == cell.surfaceCapMask() && surfaceCapMaterialId == cell.surfaceCapMaterialId()
                    && Arrays.equals(occupancy, cell.occupancy());
        }
    }

    private GranularMeshCache() {
    }

    public static synchronized GranularSurfaceMesher.CellMesh getOrBuild(long packedPos, GranularCell cell) {
        GranularSurfaceMesher.MeshingAlgorithm algorithm = GranularSurfaceMesher.getActiveAlgorithm();
        Entry entry = MESHES.get(packedPos);
        if (entry != null && entry.matches(cell, algorithm)) {
            return entry.mesh();
        }
        GranularSurfaceMesher.CellMesh mesh = GranularSurfaceMesher.generateMesh(
                BlockPos.of(packedPos), cell, ClientGranularStorage::getCell);
        MESHES.put(packedPos, new Entry(cell.occupancy().clone(), cell.materialId(), cell.surfaceCapMask(),
                cell.surfaceCapMaterialId(), cell.grassMask(), algorithm, mesh));
        return mesh;
    }

    public static synchronized void invalidateNeighborhood(BlockPos pos) {
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    MESHES.remove(BlockPos.asLong(pos.getX() + dx, pos.getY() + dy, pos.getZ() + dz));
                }
            }
        }
    }

    public static synchronized void clear() {
        MESHES.clear();
    }
}
