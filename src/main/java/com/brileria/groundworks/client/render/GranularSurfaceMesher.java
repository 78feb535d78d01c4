/*
 * Chooses how a granular cell is meshed and holds the mesh types. SURFACE_NETS hands the cell to
 * GranularSurfaceNetsMesher, HEIGHTFIELD draws each microvoxel column as a 2.5D box (top face at
 * the column height, walls where the neighbouring column is lower), and HYBRID_AUTO uses the
 * heightfield for cells whose columns are solid from the floor up and surface nets otherwise.
 */
package com.brileria.groundworks.client.render;

import com.brileria.groundworks.terrain.cell.GranularCell;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;

import org.joml.Vector3f;

public final class GranularSurfaceMesher {
    private static final int R = 8;
    private static final float STEP = 0.125F;

    public enum MeshingAlgorithm {
        SURFACE_NETS,
        HEIGHTFIELD,
        HYBRID_AUTO
    }

    private static volatile MeshingAlgorithm activeAlgorithm = MeshingAlgorithm.HEIGHTFIELD;

    public record CellMesh(int revision, List<Quad> quads) {
        public static final CellMesh EMPTY = new CellMesh(0, List.of());

        public boolean isEmpty() {
            return quads.isEmpty();
        }

        public Map<Integer, List<Quad>> quadsByMaterial() {
            Map<Integer, List<Quad>> byMaterial = new LinkedHashMap<>();
            for (Quad quad : quads) {
                byMaterial.computeIfAbsent(quad.material(), k -> new ArrayList<>()).add(quad);
            }
            return byMaterial;
        }
    }

    public record Quad(Vector3f v0, Vector3f v1, Vector3f v2, Vector3f v3,
                       Vector3f n0, Vector3f n1, Vector3f n2, Vector3f n3, int material) {
    }

    @FunctionalInterface
    public interface CellLookup {
        GranularCell get(BlockPos pos);
    }

    private GranularSurfaceMesher() {
    }

    public static MeshingAlgorithm getActiveAlgorithm() {
        return activeAlgorithm;
    }

    public static void setActiveAlgorithm(MeshingAlgorithm algorithm) {
        activeAlgorithm = algorithm;
    }

    /**
     * Meshes the cell at pos with the active algorithm; the lookup supplies neighbouring cells.
     */
    public static CellMesh generateMesh(BlockPos pos, GranularCell cell, CellLookup lookup) {
        return switch (activeAlgorithm) {
            case SURFACE_NETS -> GranularSurfaceNetsMesher.generateMesh(pos, cell, lookup);
            case HEIGHTFIELD -> generateHeightfield(pos, cell, lookup);
            case HYBRID_AUTO -> isHeightfield(cell)
                    ? generateHeightfield(pos, cell, lookup)
                    : GranularSurfaceNetsMesher.generateMesh(pos, cell, lookup);
        };
    }

    /**
     * True when no column has a gap or overhang: every set microvoxel sits on a set one below.
     */
    static boolean isHeightfield(GranularCell cell) {
        long[] layers = cell.occupancy();
        for (int y = 1; y < R; y++) {
            if ((layers[y] & ~layers[y - 1]) != 0L) return false;
        }
        return true;
    }

    static CellMesh generateHeightfield(BlockPos pos, GranularCell cell, CellLookup lookup) {
        if (cell.isEmpty()) {
            return CellMesh.EMPTY;
        }
        int dominantMat = cell.materialId() > 0 ? cell.materialId() : 1;
        GranularCell above = lookup.get(pos.above());
        List<Quad> quads = new ArrayList<>();
        Vector3f up = new Vector3f(0, 1, 0);

        for (int z = 0; z < R; z++) {
            for (int x = 0; x < R; x++) {
                int h = columnHeight(pos, cell, lookup, x, z);
                if (h == 0) continue;
                float x0 = x * STEP, x1 = x0 + STEP, z0 = z * STEP, z1 = z0 + STEP, top = h * STEP;

                // A full column is capped by the cell above when that one starts with a solid floor.
                if (h < R || above == null || !above.isSet(x, 0, z)) {
                    int mat;
                    if (cell.hasGrassColumn(x, z)) {
                        mat = -1;
                    } else {
                        int visualMat = cell.visualMaterialId(pos.asLong(), x, h - 1, z);
                        mat = visualMat > 0 ? visualMat : dominantMat;
                    }
                    add(quads, up, mat, x0, top, z0, x0, top, z1, x1, top, z1, x1, top, z0);
                }

                // Walls are wound counter-clockwise seen from outside, down to the neighbour's height.
                float low = columnHeight(pos, cell, lookup, x + 1, z) * STEP;
                if (low < top) add(quads, new Vector3f(1, 0, 0), dominantMat,
                        x1, low, z0, x1, top, z0, x1, top, z1, x1, low, z1);
                low = columnHeight(pos, cell, lookup, x - 1, z) * STEP;
                if (low < top) add(quads, new Vector3f(-1, 0, 0), dominantMat,
                        x0, low, z0, x0, low, z1, x0, top, z1, x0, top, z0);
                low = columnHeight(pos, cell, lookup, x, z + 1) * STEP;
                if (low < top) add(quads, new Vector3f(0, 0, 1), dominantMat,
                        x0, low, z1, x1, low, z1, x1, top, z1, x0, top, z1);
                low = columnHeight(pos, cell, lookup, x, z - 1) * STEP;
                if (low < top) add(quads, new Vector3f(0, 0, -1), dominantMat,
                        x0, low, z0, x0, top, z0, x1, top, z0, x1, low, z0);
            }
        }
        return new CellMesh(cell.revision(), List.copyOf(quads));
    }

    /**
     * Column height at cell-local (x, z), read from the horizontal neighbour when outside 0..R-1;
     * a missing neighbour counts as empty.
     */
    private static int columnHeight(BlockPos pos, GranularCell cell, CellLookup lookup, int x, int z) {
        if (x >= 0 && x < R && z >= 0 && z < R) {
            return cell.getColumnHeight(x, z) + 1;
        }
        GranularCell neighbour = lookup.get(pos.offset(Math.floorDiv(x, R), 0, Math.floorDiv(z, R)));
        return neighbour == null ? 0 : neighbour.getColumnHeight(Math.floorMod(x, R), Math.floorMod(z, R)) + 1;
    }

    private static void add(List<Quad> quads, Vector3f n, int mat, float... p) {
        quads.add(new Quad(
                new Vector3f(p[0], p[1], p[2]), new Vector3f(p[3], p[4], p[5]),
                new Vector3f(p[6], p[7], p[8]), new Vector3f(p[9], p[10], p[11]),
                new Vector3f(n), new Vector3f(n), new Vector3f(n), new Vector3f(n),
                mat
        ));
    }
}
