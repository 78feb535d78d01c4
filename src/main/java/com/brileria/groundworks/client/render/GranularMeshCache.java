/*
 * Client-side cache of granular cell meshes, keyed by packed block position. An entry is reused
 * while the cell's revision and the active meshing algorithm are unchanged; changes pushed into
 * ClientGranularStorage drop the 3×3×3 blocks around the cell, since surface nets samples the
 * neighbouring cells' border microvoxels.
 */
package com.brileria.groundworks.client.render;

import com.brileria.groundworks.terrain.cell.GranularCell;
import com.brileria.groundworks.terrain.storage.ClientGranularStorage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;

public final class GranularMeshCache {
    private static final Map<Long, Entry> MESHES = new HashMap<>();

    private record Entry(int revision, GranularSurfaceMesher.MeshingAlgorithm algorithm, GranularSurfaceMesher.CellMesh mesh) {
    }

    private GranularMeshCache() {
    }

    public static synchronized GranularSurfaceMesher.CellMesh getOrBuild(long packedPos, GranularCell cell) {
        GranularSurfaceMesher.MeshingAlgorithm algorithm = GranularSurfaceMesher.getActiveAlgorithm();
        Entry entry = MESHES.get(packedPos);
        if (entry != null && entry.revision() == cell.revision() && entry.algorithm() == algorithm) {
            return entry.mesh();
        }
        GranularSurfaceMesher.CellMesh mesh = GranularSurfaceMesher.generateMesh(
                BlockPos.of(packedPos), cell, ClientGranularStorage::getCell);
        MESHES.put(packedPos, new Entry(cell.revision(), algorithm, mesh));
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
