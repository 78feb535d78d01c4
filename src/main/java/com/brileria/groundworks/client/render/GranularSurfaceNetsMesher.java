/*
 * Builds a smoothed surface-nets mesh for one block-sized granular cell of R×R×R microvoxels. It
 * first samples solid or air into a padded 10×10×10 field, with a border one microvoxel thick read
 * from neighbouring cells through the lookup. It then places one vertex in each grid cube that
 * holds both signs, at the average of its edge crossings. Last, it joins the four cube vertices
 * around each grid edge that changes sign into a quad, and emitQuad also picks the quad's material
 * and winding. The static CUBE_EDGES and EDGE_TABLE are filled once when the class loads and are
 * only read afterwards.
 */
package com.brileria.groundworks.client.render;

import com.brileria.groundworks.terrain.cell.GranularCell;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

import org.joml.Vector3f;

/**
 * Мешер на базе Surface Nets для гранулярных ячеек.
 */
public final class GranularSurfaceNetsMesher {
    /**
     * Microvoxels per block edge; cell-local indices run 0..R-1.
     */
    private static final int R = 8;
    /**
     * Equals 1/R, so with R = 8 one microvoxel spans 0.125 of a block.
     */
    private static final float STEP = 0.125F;

    // Таблица индексов 12 ребер куба
    private static final int[] CUBE_EDGES = new int[24];
    // Таблица для 256 вариаций маски
    private static final int[] EDGE_TABLE = new int[256];

    static {
        // Corner index bits encode the offset: bit 0 is +x, bit 1 is +y, bit 2 is +z. Flipping one
        // bit gives each of a corner's three neighbours, and i <= j keeps each edge once, so
        // exactly 12 pairs fill the 24 slots. For example, corner 0 pairs with 1, 2 and 4, which
        // become edges 0, 1 and 2.
        int cubeEdgesIndex = 0;
        for (int i = 0; i < 8; i++) {
            for (int em = 1; em <= 4; em <<= 1) {
                int j = i ^ em;
                if (i <= j) {
                    CUBE_EDGES[cubeEdgesIndex++] = i;
                    CUBE_EDGES[cubeEdgesIndex++] = j;
                }
            }
        }

        // For each 8-bit mask of solid corners, bit e is set when edge e joins a solid and a
        // non-solid corner. For example, mask 1 (only corner 0 solid) gives edges 0, 1 and 2, so
        // the value is 7.
        for (int mask = 0; mask < 256; mask++) {
            int em = 0;
            for (int edge = 0; edge < 12; edge++) {
                int c0 = CUBE_EDGES[edge * 2];
                int c1 = CUBE_EDGES[edge * 2 + 1];
                boolean a = (mask & (1 << c0)) != 0;
                boolean b = (mask & (1 << c1)) != 0;
                if (a != b) {
                    em |= (1 << edge);
                }
            }
            EDGE_TABLE[mask] = em;
        }
    }

    private GranularSurfaceNetsMesher() {
    }

    /**
     * The lookup answers only for the origin, but the sampler queries it only at offset positions.
     * Every border sample therefore falls back to the default: solid below the cell and air
     * elsewhere.
     */
    public static GranularSurfaceMesher.CellMesh generateMesh(GranularCell cell) {
        BlockPos origin = BlockPos.ZERO;
        return generateMesh(origin, cell, pos -> pos.equals(origin) ? cell : null);
    }

    public static GranularSurfaceMesher.CellMesh generateMesh(
            BlockPos pos,
            GranularCell cell,
            GranularSurfaceMesher.CellLookup lookup
    ) {
        // An empty cell returns the shared EMPTY mesh without sampling anything.
        if (cell.isEmpty()) {
            return GranularSurfaceMesher.CellMesh.EMPTY;
        }

        // Эвристика для выбора материала
        int dominantMat = cell.materialId() > 0 ? cell.materialId() : 1;

        // 1. Собираем расширенную сетку сэмплов (Padded Sampling Grid 10x10x10)
        final int DIM = R + 2;
        // Indexed [z][y][x]; grid index g holds microvoxel g-1, so layers 0 and R+1 come from
        // neighbouring blocks. Values are only -0.5 (solid) or 0.5 (air).
        float[][][] phi = new float[DIM][DIM][DIM];
        for (int gz = 0; gz < DIM; gz++) {
            for (int gy = 0; gy < DIM; gy++) {
                for (int gx = 0; gx < DIM; gx++) {
                    // Корректируем координаты: отсчет от -1 до R
                    int vx = gx - 1;
                    int vy = gy - 1;
                    int vz = gz - 1;

                    // For example, gx = 0 gives vx = -1, which is read from the cell on the
                    // negative-x side.
                    boolean solid = sampleMicrovoxelSolid(pos, vx, vy, vz, cell, lookup);
                    // Физический SDF: внутри твердого меньше 0, снаружи больше 0.
                    phi[gz][gy][gx] = solid ? -0.5F : 0.5F;
                }
            }
        }

        // 2. Вычисляем позиции вершин для каждой ячейки сетки (всего 9x9x9 = 729 возможных вершин)
        // Вершина в ячейке (x,y,z) расположена внутри куба, образованного узлами (x,y,z) до (x+1,y+1,z+1)
        Vector3f[][][] vertices = new Vector3f[R + 1][R + 1][R + 1];
        // Both arrays are indexed [z][y][x] by a cube's minimum grid node; entries stay null where
        // a cube holds no surface.
        Vector3f[][][] normals = new Vector3f[R + 1][R + 1][R + 1];

        // Cube (x,y,z) spans grid nodes x..x+1 on each axis, so x up to R keeps x+1 within the
        // last index, R+1.
        for (int z = 0; z <= R; z++) {
            for (int y = 0; y <= R; y++) {
                for (int x = 0; x <= R; x++) {
                    // Считываем 8 углов кубика
                    int mask = 0;
                    float[] corners = new float[8];
                    // This order follows the corner bit layout used by CUBE_EDGES, so CUBE_EDGES
                    // indices select from this array directly.
                    int[][] cornerCoords = {
                            {x, y, z},
                            {x + 1, y, z},
                            {x, y + 1, z},
                            {x + 1, y + 1, z},
                            {x, y, z + 1},
                            {x + 1, y, z + 1},
                            {x, y + 1, z + 1},
                            {x + 1, y + 1, z + 1}
                    };

                    for (int i = 0; i < 8; i++) {
                        float val = phi[cornerCoords[i][2]][cornerCoords[i][1]][cornerCoords[i][0]];
                        corners[i] = val;
                        // Mask bit i is set for each solid corner, which is the form EDGE_TABLE is
                        // keyed by.
                        if (val < 0) {
                            mask |= (1 << i);
                        }
                    }

                    // Если куб целиком в воздухе или целиком в твердом теле, вершина не нужна
                    if (mask == 0 || mask == 255) {
                        // A uniform cube keeps a null vertex, and emitQuad drops any quad that
                        // needs one.
                        continue;
                    }

                    int edgeMask = EDGE_TABLE[mask];
                    float sumX = 0.0F, sumY = 0.0F, sumZ = 0.0F;
                    int crossings = 0;

                    // Ищем точки пересечения на ребрах куба
                    for (int edge = 0; edge < 12; edge++) {
                        if ((edgeMask & (1 << edge)) != 0) {
                            crossings++;
                            int c0 = CUBE_EDGES[edge * 2];
                            int c1 = CUBE_EDGES[edge * 2 + 1];

                            float v0 = corners[c0];
                            float v1 = corners[c1];
                            // Вычисляем линейную интерполяцию позиции пересечения нуля
                            float t = 0.5F;
                            // Since phi holds only ±0.5, a crossing edge always has opposite
                            // signs, giving t = (0 - (-0.5)) / (0.5 - (-0.5)) = 0.5, the edge
                            // midpoint.
                            if (Math.abs(v1 - v0) > 0.000001F) {
                                t = (0.0F - v0) / (v1 - v0);
                            }
                            t = Math.clamp(t, 0.0F, 1.0F);

                            int[] p0 = cornerCoords[c0];
                            int[] p1 = cornerCoords[c1];

                            // Crossing points are accumulated in padded grid coordinates.
                            sumX += p0[0] + t * (p1[0] - p0[0]);
                            sumY += p0[1] + t * (p1[1] - p0[1]);
                            sumZ += p0[2] + t * (p1[2] - p0[2]);
                        }
                    }

                    // A mixed mask always has at least one differing edge, so this holds for every
                    // cube reaching here.
                    if (crossings > 0) {
                        // Центр тяжести всех точек пересечения
                        float invCross = 1.0F / crossings;
                        float avgX = (sumX * invCross);
                        float avgY = (sumY * invCross);
                        float avgZ = (sumZ * invCross);

                        // Сетка смещена на -1 микровоксель; переводим координаты вершины
                        // в локальные координаты блока в диапазоне [0..1].
                        float lx = Math.clamp((avgX - 0.5F) * STEP, 0.0F, 1.0F);
                        float ly = Math.clamp((avgY - 0.5F) * STEP, 0.0F, 1.0F);
                        float lz = Math.clamp((avgZ - 0.5F) * STEP, 0.0F, 1.0F);

                        vertices[z][y][x] = new Vector3f(lx, ly, lz);

                        // Нормали считаются через градиент поля phi
                        float nx = phi[z][y][Math.min(R + 1, x + 1)] - phi[z][y][Math.max(0, x - 1)];
                        float ny = phi[z][Math.min(R + 1, y + 1)][x]
                                - phi[z][Math.max(0, y - 1)][x];
                        float nz = phi[Math.min(R + 1, z + 1)][y][x] - phi[Math.max(0, z - 1)][y][x];

                        Vector3f norm = new Vector3f(nx, ny, nz);
                        // When neighbours are equal on every axis, the gradient is zero and the
                        // normal falls back to straight up.
                        if (norm.lengthSquared() > 0.000001F) {
                            norm.normalize();
                        } else {
                            norm.set(0, 1, 0);
                        }
                        normals[z][y][x] = norm;
                    }
                }
            }
        }

        // 3. Собираем четырехугольники (Quads) на основе вершин
        List<GranularSurfaceMesher.Quad> quads = new ArrayList<>();

        // Each grid edge is tested once, from its lower node along the axis.
        for (int z = 0; z <= R; z++) {
            for (int y = 0; y <= R; y++) {
                for (int x = 0; x <= R; x++) {
                    float val0 = phi[z][y][x];

                    // Проверяем смену знака по оси X (между phi[z][y][x] и phi[z][y][x+1])
                    if (x + 1 < R + 2) {
                        float val1 = phi[z][y][x + 1];
                        // A sign change means the surface crosses this edge. val0 < 0 reports
                        // whether the lower node is solid, which decides the winding in emitQuad.
                        if ((val0 < 0) != (val1 < 0)) {
                            emitQuad(quads, vertices, normals, x, y, z, 0, val0 < 0, pos, cell, dominantMat);
                        }
                    }

                    // Проверяем смену знака по оси Y
                    if (y + 1 < R + 2) {
                        float val1 = phi[z][y + 1][x];
                        if ((val0 < 0) != (val1 < 0)) {
                            emitQuad(quads, vertices, normals, x, y, z, 1, val0 < 0, pos, cell, dominantMat);
                        }
                    }

                    // Проверяем смену знака по оси Z
                    if (z + 1 < R + 2) {
                        float val1 = phi[z + 1][y][x];
                        if ((val0 < 0) != (val1 < 0)) {
                            emitQuad(quads, vertices, normals, x, y, z, 2, val0 < 0, pos, cell, dominantMat);
                        }
                    }
                }
            }
        }

        // The mesh is tagged with the cell's revision, and List.copyOf makes the quad list
        // unmodifiable.
        return new GranularSurfaceMesher.CellMesh(cell.revision(), List.copyOf(quads));
    }

    /**
     * Builds one quad for the sign-changing grid edge that starts at node (x,y,z) along the given
     * axis. Its corners are the vertices of the four cubes sharing that edge, and it picks a
     * material before adding the quad in the winding set by val0Inside.
     */
    private static void emitQuad(
            List<GranularSurfaceMesher.Quad> quads,
            Vector3f[][][] vertices,
            Vector3f[][][] normals,
            int x, int y, int z,
            int axis, // 0 = X, 1 = Y, 2 = Z
            boolean val0Inside,
            BlockPos pos,
            GranularCell cell,
            int defaultMat
    ) {
        // Определяем 4 вершины четырехугольника на основе Dual Cube решетки
        int[][] cubes;
        // The cubes sharing an X edge have their minimum corner at x, with y-1..y and z-1..z. They
        // are listed in turn around the edge so the quad does not cross itself; the other two axes
        // follow the same pattern, Y taking z before x, so each quad faces +axis when node x,y,z
        // is solid.
        if (axis == 0) { // X axis
            cubes = new int[][]{
                    {x, y, z}, {x, y - 1, z}, {x, y - 1, z - 1}, {x, y, z - 1}
            };
        } else if (axis == 1) { // Y axis
            cubes = new int[][]{
                    {x, y, z}, {x, y, z - 1}, {x - 1, y, z - 1}, {x - 1, y, z}
            };
        } else { // Z axis
            cubes = new int[][]{
                    {x, y, z}, {x - 1, y, z}, {x - 1, y - 1, z}, {x, y - 1, z}
            };
        }

        // Проверяем валидность индексов и существование вершин
        for (int[] cellCoord : cubes) {
            int cx = cellCoord[0];
            int cy = cellCoord[1];
            int cz = cellCoord[2];
            // Any cube index outside 0..R drops the quad; for example, an edge at y = 0 needs cube
            // y-1 = -1. Cubes in range that share a sign-changing edge always have a mixed mask,
            // so their vertices exist.
            if (cx < 0 || cx > R || cy < 0 || cy > R || cz < 0 || cz > R || vertices[cz][cy][cx] == null) {
                return; // Пропускаем недоступные или некорректные четырехугольники на краях сетки
            }
        }

        Vector3f v0 = vertices[cubes[0][2]][cubes[0][1]][cubes[0][0]];
        Vector3f v1 = vertices[cubes[1][2]][cubes[1][1]][cubes[1][0]];
        Vector3f v2 = vertices[cubes[2][2]][cubes[2][1]][cubes[2][0]];
        Vector3f v3 = vertices[cubes[3][2]][cubes[3][1]][cubes[3][0]];

        Vector3f n0 = normals[cubes[0][2]][cubes[0][1]][cubes[0][0]];
        Vector3f n1 = normals[cubes[1][2]][cubes[1][1]][cubes[1][0]];
        Vector3f n2 = normals[cubes[2][2]][cubes[2][1]][cubes[2][0]];
        Vector3f n3 = normals[cubes[3][2]][cubes[3][1]][cubes[3][0]];

        // Эвристика выбора текстуры (трава на поверхности, иначе визуальный материал ячейки)
        int mat = defaultMat;

        // Индексы микровокселя поверхности
        int localVx = Math.clamp(x - 1, 0, R - 1);
        int localVy = Math.clamp(y - 1, 0, R - 1);
        int localVz = Math.clamp(z - 1, 0, R - 1);

        // Averages the y components of the four corner normals; a value above 0.35 counts as an
        // upward-facing quad for the grass test.
        float avgNy = (n0.y + n1.y + n2.y + n3.y) * 0.25F;

        if (avgNy > 0.35F && cell.hasGrassColumn(localVx, localVz)) {
            // At or above the column height the quad gets material -1; below it, the cell's visual
            // material is used.
            if (localVy >= cell.getColumnHeight(localVx, localVz)) {
                mat = -1;
            } else {
                int visualMat = cell.visualMaterialId(pos.asLong(), localVx, localVy, localVz);
                // A visual material of zero or less keeps the dominant material passed in.
                if (visualMat > 0) mat = visualMat;
            }
        } else {
            int visualMat = cell.visualMaterialId(pos.asLong(), localVx, localVy, localVz);
            if (visualMat > 0) mat = visualMat;
        }

        // Формируем четырехугольник в порядке обхода, зависящем от знака поля phi
        if (val0Inside) {
            // Each vector is copied because a cube vertex is shared by every quad built from that
            // cube's crossing edges.
            quads.add(new GranularSurfaceMesher.Quad(
                    new Vector3f(v0), new Vector3f(v1), new Vector3f(v2), new Vector3f(v3),
                    new Vector3f(n0), new Vector3f(n1), new Vector3f(n2), new Vector3f(n3),
                    mat
            ));
        } else {
            // Reversing the order to v0, v3, v2, v1 flips the facing when the solid side is on the
            // upper node, and the normals are reordered to stay matched with their vertices.
            quads.add(new GranularSurfaceMesher.Quad(
                    new Vector3f(v0), new Vector3f(v3), new Vector3f(v2), new Vector3f(v1),
                    new Vector3f(n0), new Vector3f(n3), new Vector3f(n2), new Vector3f(n1),
                    mat
            ));
        }
    }

    /**
     * Reports whether microvoxel (localX, localY, localZ), given relative to origin's cell, is
     * solid. Indices outside 0..R-1 are resolved in the neighbouring block.
     */
    private static boolean sampleMicrovoxelSolid(
            BlockPos origin,
            int localX,
            int localY,
            int localZ,
            GranularCell originCell,
            GranularSurfaceMesher.CellLookup lookup
    ) {
        if (localX >= 0 && localX < R && localY >= 0 && localY < R && localZ >= 0 && localZ < R) {
            return originCell.isSet(localX, localY, localZ);
        }

        // floorDiv and floorMod split an index into a block offset and a local index. For example,
        // -1 gives offset -1 with index 7, and 8 gives offset 1 with index 0; a corner such as
        // (-1, -1, 8) reaches the diagonal neighbour at (-1, -1, 1).
        int blockOffsetX = Math.floorDiv(localX, R);
        int blockOffsetY = Math.floorDiv(localY, R);
        int blockOffsetZ = Math.floorDiv(localZ, R);
        int vx = Math.floorMod(localX, R);
        int vy = Math.floorMod(localY, R);
        int vz = Math.floorMod(localZ, R);

        GranularCell sampled = lookup.get(origin.offset(blockOffsetX, blockOffsetY, blockOffsetZ));
        // A null from the lookup falls through to the default below.
        if (sampled != null) {
            return sampled.isSet(vx, vy, vz);
        }

        // Без соседней ячейки всё ниже считается твердым
        return blockOffsetY < 0;
    }
}
