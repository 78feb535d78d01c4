/*
 * Decides how falling granular material and vanilla water interact: it sorts block states into
 * five kinds, finds the exclusive waterline of connected water, fills air beneath that line with
 * source water, and toggles the waterlogged state of granular blocks. Every planner reads the
 * world only through a Sampler, so plan, transferFloor, receiverFloor and spillTargets can be
 * computed from any kind lookup, while equalize and displace bind a sampler over the live level
 * and then act on it. Searches are breadth-first, bounded by a horizontal radius around their
 * start, a depth limit below it and a visit cap. Work that overflows a pass goes back to the
 * storage queue as deferred positions. The only mutable shared state is the global enabled flag,
 * which a per-level storage setting overrides when present.
 */
package com.brileria.groundworks.simulation;

import com.brileria.groundworks.GroundworksMod;
import com.brileria.groundworks.api.material.GranularMaterialRegistry;
import com.brileria.groundworks.block.GranularBlock;
import com.brileria.groundworks.block.LayeredWaterBlock;
import com.brileria.groundworks.block.ShallowWaterBlock;
import com.brileria.groundworks.block.entity.GranularBlockEntity;
import com.brileria.groundworks.block.entity.ShallowWaterBlockEntity;
import com.brileria.groundworks.terrain.cell.GranularCell;
import com.brileria.groundworks.terrain.storage.GranularWorldStorage;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;

/**
 * Groundworks' optional vanilla-water interaction.
 *
 * <p>When disabled, movement queries fall back to vanilla behavior (air is passable, non-air
 * supports), {@link #enqueue} queues nothing and {@link #equalize} returns {@code 0}.
 */
public final class WaterPhysics {
    // Block classes returned by kindOf and the samplers.
    public static final int AIR = 0;
    public static final int WATER = 1;
    public static final int GRANULAR = 2;
    public static final int BLOCKING = 3;
    public static final int SHEET = 4;
    /**
     * Searches stay within this many blocks of their start on x and z, and no more than
     * VERTICAL_RADIUS below it; inRange checks both limits but sets no upper y bound, which offer
     * and receiverFloor add themselves.
     */
    public static final int HORIZONTAL_RADIUS = 16;
    public static final int VERTICAL_RADIUS = 64;
    /**
     * Caps the cells dequeued by connectedBasin, plan and connectedWaterline, and the size of the
     * seen set in receiverFloor, so one call stays bounded even over open terrain.
     */
    public static final int MAX_VISITS = 4_096;
    /**
     * Most air cells one equalize call turns into water; further fillable cells become deferred
     * positions for a later pass.
     */
    public static final int MAX_FILL_PER_PASS = 96;
    /**
     * Depth scanned down a column for water, and also the longest climb columnSurface makes up a
     * water column.
     */
    private static final int SURFACE_SCAN = 64;
    /**
     * Six face offsets as {dx, dy, dz}: the four horizontal ones first, then up and down; callers
     * skip entries by testing the dy element.
     */
    private static final int[][] NEIGHBORS = {
            {1, 0, 0}, {-1, 0, 0}, {0, 0, 1}, {0, 0, -1}, {0, 1, 0}, {0, -1, 0}
    };
    /**
     * Global fallback flag, volatile so a change made on one thread is seen by others.
     */
    private static volatile boolean enabled;

    private WaterPhysics() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * A level with storage answers with its own flag, so a world can override the global value; a
     * null level or missing storage falls back to the global flag.
     */
    public static boolean isEnabled(ServerLevel level) {
        if (level != null) {
            GranularWorldStorage storage = GranularWorldStorage.get(level);
            if (storage != null) {
                return storage.isWaterPhysicsEnabled();
            }
        }
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    /** Water, a bubble column, or a non-solid block holding water. */
    public static boolean isWaterBody(BlockState state) {
        // Bubble columns count as water here even though kindOf classes them as AIR.
        if (state.is(Blocks.WATER) || state.is(Blocks.BUBBLE_COLUMN)) {
            return true;
        }
        // Waterlogged non-solid blocks count; a solid block that holds water does not, so it still
        // supports granules.
        return state.getFluidState().is(Fluids.WATER) && !state.isSolid();
    }

    /** Movement support: whether this block stops a falling granule. */
    public static boolean supportsFallingGranular(BlockState state) {
        if (!isEnabled()) {
            return !state.isAir();
        }
        // A non-solid block that is neither air, water nor a sheet gives no support here, yet
        // canReceiveFallingGranular still refuses it.
        if (state.isAir() || isWaterBody(state) || isSheet(state)) {
            return false;
        }
        return state.isSolid();
    }

    /** Movement admission: whether a falling granule may enter this block cell. */
    public static boolean canReceiveFallingGranular(BlockState state) {
        if (!isEnabled()) {
            return state.isAir();
        }
        return state.isAir() || isWaterBody(state) || isSheet(state);
    }

    /**
     * Checks in order: air and bubble columns become AIR; plain water is WATER only as a source,
     * while flowing water counts as AIR and may be filled over; sheets and granular blocks keep
     * their own kinds; other water-holding non-solid blocks are WATER; everything else is
     * BLOCKING.
     */
    public static int kindOf(BlockState state) {
        if (state.isAir() || state.is(Blocks.BUBBLE_COLUMN)) {
            return AIR;
        }
        if (state.is(Blocks.WATER)) {
            return state.getFluidState().isSource() ? WATER : AIR;
        }
        if (isSheet(state)) {
            return SHEET;
        }
        if (state.getBlock() instanceof GranularBlock) {
            return GRANULAR;
        }
        if (isWaterBody(state)) {
            return WATER;
        }
        return BLOCKING;
    }

    /** Anchor blockstate for a placed granular cell; waterlogged only while the feature is on. */
    public static BlockState anchorState(ServerLevel level, BlockPos pos, GranularCell cell) {
        // A full cell is never waterlogged; the water check runs last because it may start a
        // connected search.
        boolean wet = isEnabled(level)
                && cell != null
                && !cell.isFull()
                && shouldWaterlog(level, pos);
        return GranularBlock.anchorState(wet);
    }

    /** A cell is waterlogged when it sits in water or below the connected waterline. */
    public static boolean shouldWaterlog(ServerLevel level, BlockPos pos) {
        if (!isEnabled(level)) {
            return false;
        }
        if (isWaterBody(level.getBlockState(pos))) {
            return true;
        }
        // Only the plan's waterline is used; Integer.MIN_VALUE means no connected water was found.
        // Example: sources stacked at y 60 to 62 give waterline 63, so a cell at y 62 is
        // waterlogged and one at 63 is not.
        int waterline = plan(sampler(level), pos).waterlineExclusive();
        return waterline != Integer.MIN_VALUE && pos.getY() < waterline;
    }

    /** Queue an exact coordinate for connected equalization; a no-op while disabled. */
    public static void enqueue(ServerLevel level, BlockPos pos) {
        if (!isEnabled(level) || level == null || pos == null) {
            return;
        }
        // Nothing is queued when the level has no storage; queued positions wait there for a later
        // equalize pass.
        GranularWorldStorage storage = GranularWorldStorage.get(level);
        if (storage != null) {
            storage.enqueueWater(pos);
        }
    }

    /** Whether moving a granule into this block may displace ordinary water. */
    public static boolean displacesWater(BlockState state) {
        // Any state the granular material registry recognizes counts as displacing water.
        return state != null && GranularMaterialRegistry.forBlockState(state) != null;
    }

    /** Route a displaced source volume through the level-wide conservation accumulator. */
    public static int displace(ServerLevel level, BlockPos origin, int milli) {
        // Returns 0 without touching the ledger when disabled, given nulls, or given a
        // non-positive volume.
        if (!isEnabled(level) || level == null || origin == null || milli <= 0) {
            return 0;
        }
        // One live sampler serves both searches; the ledger receives the receivers from
        // transferFloor, the donor surface from sourceSurface and the volume, and its return value
        // is passed on unchanged.
        Sampler sampler = sampler(level);
        return WaterVolumeLedger.get(level).accept(
                level,
                origin,
                transferFloor(sampler, origin),
                sourceSurface(sampler, origin),
                milli
        );
    }

    /** Source-equivalent water volume for a concrete liquid block. */
    public static int volumeMilli(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.getBlock() instanceof LayeredWaterBlock) {
            // Layered blocks convert their LAYERS property through the ledger's conversion.
            return WaterVolumeLedger.milliForLayers(state.getValue(LayeredWaterBlock.LAYERS));
        }
        if (state.getBlock() instanceof ShallowWaterBlock) {
            // A shallow sheet reports its block entity height; 167 is used when that entity is
            // absent.
            return level.getBlockEntity(pos) instanceof ShallowWaterBlockEntity sheet
                    ? sheet.heightMilli()
                    : 167;
        }
        // Any other water body counts as one full source of 1000, every other block as 0.
        return isWaterBody(state) ? WaterVolumeLedger.MILLI : 0;
    }

    /** A layered or shallow water sheet block. */
    public static boolean isSheet(BlockState state) {
        return state.getBlock() instanceof LayeredWaterBlock || state.getBlock() instanceof ShallowWaterBlock;
    }

    /** Real water or an existing sheet. */
    public static boolean isLiquidSurface(BlockState state) {
        return isWaterBody(state) || isSheet(state);
    }

    /** Topmost cells of the basin connected to the displaced source. */
    public static List<BlockPos> sourceSurface(Sampler sampler, BlockPos origin) {
        List<BlockPos> basin = connectedBasin(sampler, origin);
        if (basin.isEmpty()) {
            return List.of();
        }
        // The basin's top layer is its highest y. Example: a basin with cells at y 61 and 62
        // yields only the y 62 cells.
        int surface = Integer.MIN_VALUE;
        for (BlockPos water : basin) {
            surface = Math.max(surface, water.getY());
        }
        List<BlockPos> cells = new ArrayList<>();
        for (BlockPos water : basin) {
            if (water.getY() == surface) {
                cells.add(water);
            }
        }
        // A non-liquid origin is not in the basin, because connectedBasin only seeded from its
        // neighbors, so an origin level with the surface is added here as a surface cell too.
        if (origin.getY() == surface && !cells.contains(origin)) {
            cells.add(origin);
        }
        return cells;
    }

    /**
     * Receivers for displaced water: the lowest floor reachable from the outlet nearest the origin,
     * or the air cells above the basin surface when no outlet drains.
     */
    public static List<BlockPos> transferFloor(Sampler sampler, BlockPos origin) {
        List<BlockPos> basin = connectedBasin(sampler, origin);
        if (basin.isEmpty()) {
            return List.of();
        }
        int surface = Integer.MIN_VALUE;
        Set<Long> basinKeys = new HashSet<>();
        for (BlockPos water : basin) {
            surface = Math.max(surface, water.getY());
            basinKeys.add(water.asLong());
        }
        // Each air cell directly above a surface cell becomes a fallback raise target; air beside
        // the surface cells or beside those cells above them, outside the basin footprint, becomes
        // an outlet.
        List<BlockPos> outlets = new ArrayList<>();
        List<BlockPos> raise = new ArrayList<>();
        for (BlockPos water : basin) {
            if (water.getY() != surface) {
                continue;
            }
            BlockPos above = water.above();
            if (sampler.kindAt(above.getX(), above.getY(), above.getZ()) == AIR && !raise.contains(above)) {
                raise.add(above);
            }
            considerOutlet(sampler, basinKeys, origin, water, outlets);
            considerOutlet(sampler, basinKeys, origin, above, outlets);
        }
        // List.sort is stable, so outlets at equal Manhattan distance keep their discovery order;
        // only the nearest outlet is searched for a floor.
        outlets.sort((a, b) -> Integer.compare(origin.distManhattan(a), origin.distManhattan(b)));
        if (!outlets.isEmpty()) {
            List<BlockPos> floor = receiverFloor(sampler, outlets.getFirst(), basinKeys, origin);
            if (!floor.isEmpty()) {
                return floor;
            }
        }
        // No outlet, or an outlet with no floor below it, means the water has nowhere to drain and
        // the basin rises instead; this list may itself be empty.
        return raise;
    }

    /** Receivers at the lowest qualifying floor reachable from an outside drain. */
    public static List<BlockPos> receiverFloor(Sampler sampler, BlockPos outlet,
                                               Set<Long> basinKeys, BlockPos origin) {
        // Breadth-first walk through AIR and SHEET cells starting at the outlet, limited to 16
        // blocks horizontally around it and to the band from 64 below up to its own y, so water
        // only travels level or downward from the outlet.
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        Set<Long> seen = new HashSet<>();
        queue.add(outlet);
        seen.add(outlet.asLong());
        List<BlockPos> floors = new ArrayList<>();
        int lowest = Integer.MAX_VALUE;
        // The cap counts seen keys, including rejected ones, not just queued cells.
        while (!queue.isEmpty() && seen.size() < MAX_VISITS) {
            BlockPos pos = queue.removeFirst();
            for (int[] offset : NEIGHBORS) {
                int x = pos.getX() + offset[0];
                int y = pos.getY() + offset[1];
                int z = pos.getZ() + offset[2];
                if (Math.abs(x - outlet.getX()) > HORIZONTAL_RADIUS
                        || Math.abs(z - outlet.getZ()) > HORIZONTAL_RADIUS
                        || y < outlet.getY() - VERTICAL_RADIUS || y > outlet.getY()) {
                    continue;
                }
                long key = BlockPos.asLong(x, y, z);
                if (!seen.add(key)) {
                    continue;
                }
                int kind = sampler.kindAt(x, y, z);
                boolean receives = kind == AIR || kind == SHEET;
                // Columns of the basin or of the origin are closed at or above the outlet height
                // so the walk cannot flow back over the source basin; below the outlet it may pass
                // under them.
                boolean reentersBasin = insideBasin(basinKeys, origin, x, z) && y >= outlet.getY();
                if (!receives || reentersBasin) {
                    continue;
                }
                // Every receiving cell keeps the walk going, whether or not it is a floor.
                queue.add(new BlockPos(x, y, z));
                // A cell resting on AIR or SHEET is not a floor; anything else, water, granular or
                // blocking, supports it.
                int below = sampler.kindAt(x, y - 1, z);
                if (below == AIR || below == SHEET) {
                    continue;
                }
                BlockPos cell = new BlockPos(x, y, z);
                if (cell.equals(outlet)) {
                    continue;
                }
                // Only the lowest floor level survives. Example: floors found at y 60, then 58,
                // then 58 again leave the two y 58 cells.
                if (y < lowest) {
                    lowest = y;
                    floors.clear();
                    floors.add(cell);
                } else if (y == lowest) {
                    floors.add(cell);
                }
            }
        }
        return floors.isEmpty() ? List.of() : floors;
    }

    /**
     * Up to {@code blocks} outlets nearest to the origin, or raised surface cells when the basin has
     * no outlet.
     */
    public static List<BlockPos> spillTargets(Sampler sampler, BlockPos origin, int blocks) {
        // A non-positive count returns nothing before any search.
        if (blocks <= 0) {
            return List.of();
        }
        List<BlockPos> basin = connectedBasin(sampler, origin);
        if (basin.isEmpty()) {
            return List.of();
        }
        // Outlets and raise cells are built exactly as in transferFloor, but the outlets
        // themselves are returned rather than the floors they drain to.
        int surface = Integer.MIN_VALUE;
        Set<Long> basinKeys = new HashSet<>();
        for (BlockPos water : basin) {
            surface = Math.max(surface, water.getY());
            basinKeys.add(water.asLong());
        }
        List<BlockPos> outlets = new ArrayList<>();
        List<BlockPos> raise = new ArrayList<>();
        for (BlockPos water : basin) {
            if (water.getY() != surface) {
                continue;
            }
            BlockPos above = water.above();
            if (sampler.kindAt(above.getX(), above.getY(), above.getZ()) == AIR && !raise.contains(above)) {
                raise.add(above);
            }
            considerOutlet(sampler, basinKeys, origin, water, outlets);
            considerOutlet(sampler, basinKeys, origin, above, outlets);
        }
        outlets.sort((a, b) -> Integer.compare(origin.distManhattan(a), origin.distManhattan(b)));
        List<BlockPos> chosen = new ArrayList<>();
        if (!outlets.isEmpty()) {
            // Outlets take precedence; the basin only rises when there is none.
            for (BlockPos outlet : outlets) {
                if (chosen.size() >= blocks) {
                    break;
                }
                chosen.add(outlet);
            }
            return chosen;
        }
        for (BlockPos cell : raise) {
            if (chosen.size() >= blocks) {
                break;
            }
            chosen.add(cell);
        }
        return chosen;
    }

    /** Adds horizontal air neighbors of {@code from} outside the basin footprint as outlets. */
    private static void considerOutlet(Sampler sampler, Set<Long> basinKeys, BlockPos origin,
                                       BlockPos from, List<BlockPos> outlets) {
        // Only the four horizontal offsets apply, so the tested cell stays at the y of from.
        for (int[] offset : NEIGHBORS) {
            if (offset[1] != 0) {
                continue;
            }
            int x = from.getX() + offset[0];
            int y = from.getY();
            int z = from.getZ() + offset[2];
            // A candidate must be AIR, must not rest directly on a basin cell, and must lie
            // outside every basin column and the origin's column.
            if (sampler.kindAt(x, y, z) != AIR || basinKeys.contains(BlockPos.asLong(x, y - 1, z))
                    || insideBasin(basinKeys, origin, x, z)) {
                continue;
            }
            BlockPos outlet = new BlockPos(x, y, z);
            if (!outlets.contains(outlet)) {
                outlets.add(outlet);
            }
        }
    }

    /**
     * Matches by column only, ignoring y, so any basin cell at this x and z counts; the scan is
     * linear in the basin size.
     */
    private static boolean insideBasin(Set<Long> basinKeys, BlockPos origin, int x, int z) {
        if (x == origin.getX() && z == origin.getZ()) {
            return true;
        }
        for (long key : basinKeys) {
            if (BlockPos.getX(key) == x && BlockPos.getZ(key) == z) {
                return true;
            }
        }
        return false;
    }

    /** Horizontally connected water region containing or adjacent to {@code origin}. */
    private static List<BlockPos> connectedBasin(Sampler sampler, BlockPos origin) {
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        Set<Long> seen = new HashSet<>();
        // A liquid origin seeds the search alone; otherwise each in-range liquid face neighbor,
        // above and below included, becomes a seed, so a non-liquid origin next to water still
        // finds it.
        if (isBasinLiquid(sampler.kindAt(origin.getX(), origin.getY(), origin.getZ()))) {
            queue.add(origin.immutable());
            seen.add(origin.asLong());
        } else {
            for (int[] offset : NEIGHBORS) {
                int x = origin.getX() + offset[0];
                int y = origin.getY() + offset[1];
                int z = origin.getZ() + offset[2];
                if (inRange(origin, x, y, z) && isBasinLiquid(sampler.kindAt(x, y, z))) {
                    long key = BlockPos.asLong(x, y, z);
                    if (seen.add(key)) {
                        queue.add(new BlockPos(x, y, z));
                    }
                }
            }
        }
        List<BlockPos> basin = new ArrayList<>();
        int visits = 0;
        // Expansion is horizontal only, through WATER and SHEET within range of the origin; the
        // column stacked above each visited cell is recorded but not expanded from, so the basin
        // can hold more than MAX_VISITS entries.
        while (!queue.isEmpty() && visits < MAX_VISITS) {
            BlockPos pos = queue.removeFirst();
            ++visits;
            basin.add(pos);
            // columnSurface climbs only through WATER, so a sheet on top of a column is not added
            // here.
            int top = columnSurface(sampler, pos.getX(), pos.getY(), pos.getZ());
            // Include the water column stacked above this cell.
            for (int y = pos.getY() + 1; y <= top; ++y) {
                long key = BlockPos.asLong(pos.getX(), y, pos.getZ());
                if (seen.add(key)) {
                    basin.add(new BlockPos(pos.getX(), y, pos.getZ()));
                }
            }
            for (int[] offset : NEIGHBORS) {
                if (offset[1] != 0) {
                    continue;
                }
                int x = pos.getX() + offset[0];
                int y = pos.getY() + offset[1];
                int z = pos.getZ() + offset[2];
                if (inRange(origin, x, y, z) && isBasinLiquid(sampler.kindAt(x, y, z))) {
                    long key = BlockPos.asLong(x, y, z);
                    if (seen.add(key)) {
                        queue.add(new BlockPos(x, y, z));
                    }
                }
            }
        }
        return basin;
    }

    /**
     * Both full water and sheets connect a basin.
     */
    private static boolean isBasinLiquid(int kind) {
        return kind == WATER || kind == SHEET;
    }

    /**
     * Fills connected air below the waterline with water and updates waterlogging of granular cells.
     *
     * @return water blocks placed, or {@code 0} when disabled / no water reaches the cell
     */
    public static int equalize(ServerLevel level, BlockPos origin) {
        // Returns 0 before any search when disabled or given null arguments.
        if (!isEnabled(level) || level == null || origin == null) {
            return 0;
        }
        GranularWorldStorage storage = GranularWorldStorage.get(level);
        Plan plan = plan(sampler(level), origin);
        if (plan.waterlineExclusive() == Integer.MIN_VALUE) {
            // No connected water: clear the origin's waterlogged state.
            if (storage != null) {
                applyWaterlog(level, storage, origin, false);
            }
            return 0;
        }
        int placed = 0;
        for (BlockPos pos : plan.fill()) {
            // Cells tracked by the storage are never overwritten with water.
            if (storage != null && storage.hasCell(pos)) {
                continue;
            }
            // The live state is read again so a cell changed since planning is skipped; since
            // kindOf treats flowing water and bubble columns as AIR, those are replaced by source
            // water too.
            if (kindOf(level.getBlockState(pos)) == AIR) {
                level.setBlock(pos, Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
                ++placed;
            }
        }
        if (storage != null) {
            // Granular cells collected by the plan are re-evaluated even at or above the
            // waterline, where they are set dry.
            for (BlockPos pos : plan.granular()) {
                applyWaterlog(level, storage, pos, pos.getY() < plan.waterlineExclusive());
            }
            // Deferred positions go back on the storage queue so a later pass resumes from them.
            for (BlockPos deferred : plan.deferred()) {
                storage.enqueueWater(deferred);
            }
        }
        return placed;
    }

    /** Pure connected-container plan computed from a sampler. */
    public static Plan plan(Sampler sampler, BlockPos origin) {
        // The waterline is fixed first; the flood below then compares every cell with it.
        int waterline = connectedWaterline(sampler, origin);
        if (waterline == Integer.MIN_VALUE) {
            return Plan.none();
        }
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        Set<Long> seen = new HashSet<>();
        List<BlockPos> fill = new ArrayList<>();
        List<BlockPos> granular = new ArrayList<>();
        List<BlockPos> deferred = new ArrayList<>();
        // The origin is examined whatever its kind; a BLOCKING origin yields a plan with a
        // waterline but nothing to fill.
        queue.add(origin.immutable());
        seen.add(origin.asLong());
        int visits = 0;
        // Breadth-first flood: BLOCKING cells stop it, cells at or above the waterline are
        // recorded if granular but not expanded, and every other cell below the line is expanded
        // once AIR cells are collected for filling.
        while (!queue.isEmpty() && visits < MAX_VISITS) {
            BlockPos pos = queue.removeFirst();
            ++visits;
            int kind = sampler.kindAt(pos.getX(), pos.getY(), pos.getZ());
            if (kind == BLOCKING) {
                continue;
            }
            if (kind == GRANULAR) {
                granular.add(pos.immutable());
            }
            if (pos.getY() >= waterline) {
                // Cells at or above the waterline are neither filled nor expanded.
                continue;
            }
            if (kind == AIR) {
                // Once 96 cells are queued for filling, further air cells are deferred and not
                // expanded, so the flood halts at them.
                if (fill.size() >= MAX_FILL_PER_PASS) {
                    deferred.add(pos.immutable());
                    continue;
                }
                fill.add(pos.immutable());
            }
            // offer rejects cells out of range or more than one block above the origin.
            offerNeighbors(origin, pos, queue, seen);
        }
        if (!queue.isEmpty() && deferred.isEmpty()) {
            // Unfinished work remains in the queue; keep one marker so a later pass continues it.
            deferred.add(queue.removeFirst().immutable());
        }
        return new Plan(waterline, fill, granular, deferred);
    }

    /** Waterline of the nearest connected water, searching downward first. */
    static int connectedWaterline(Sampler sampler, BlockPos origin) {
        // The origin's own column is scanned first; only when it has no water within reach does
        // the wider search start.
        int direct = columnWaterline(sampler, origin.getX(), origin.getY(), origin.getZ());
        if (direct != Integer.MIN_VALUE) {
            return direct;
        }
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        Set<Long> seen = new HashSet<>();
        queue.add(origin.immutable());
        seen.add(origin.asLong());
        int visits = 0;
        while (!queue.isEmpty() && visits < MAX_VISITS) {
            BlockPos pos = queue.removeFirst();
            ++visits;
            // Non-BLOCKING cells, granular ones included, let the search pass; only WATER, not
            // SHEET, ends it, returning one above the top of that water column.
            int kind = sampler.kindAt(pos.getX(), pos.getY(), pos.getZ());
            if (kind == WATER) {
                return columnSurface(sampler, pos.getX(), pos.getY(), pos.getZ()) + 1;
            }
            if (kind == BLOCKING) {
                continue;
            }
            // The cell below goes to the head of the queue, so the search dives straight down
            // before spreading sideways.
            offerDownFirst(origin, pos, queue, seen);
        }
        return Integer.MIN_VALUE;
    }

    /** Sampler over the live block states. */
    private static Sampler sampler(ServerLevel level) {
        // Builds a new BlockPos for every lookup and classifies the live state with kindOf.
        return (x, y, z) -> kindOf(level.getBlockState(new BlockPos(x, y, z)));
    }

    private static void offerNeighbors(BlockPos origin, BlockPos pos, ArrayDeque<BlockPos> queue, Set<Long> seen) {
        for (int[] offset : NEIGHBORS) {
            offer(origin, pos.getX() + offset[0], pos.getY() + offset[1], pos.getZ() + offset[2], queue, seen, false);
        }
    }

    /** Offers the cell below at the front of the queue, then the other neighbors at the back. */
    private static void offerDownFirst(BlockPos origin, BlockPos pos,
                                       ArrayDeque<BlockPos> queue, Set<Long> seen) {
        offer(origin, pos.getX(), pos.getY() - 1, pos.getZ(), queue, seen, true);
        for (int[] offset : NEIGHBORS) {
            if (offset[1] == -1) {
                continue;
            }
            offer(origin, pos.getX() + offset[0], pos.getY() + offset[1], pos.getZ() + offset[2], queue, seen, false);
        }
    }

    private static void offer(BlockPos origin, int x, int y, int z,
                              ArrayDeque<BlockPos> queue, Set<Long> seen, boolean front) {
        // Besides the radius check, cells more than one above the origin are refused, so searches
        // climb at most one block.
        if (!inRange(origin, x, y, z) || y > origin.getY() + 1) {
            return;
        }
        long key = BlockPos.asLong(x, y, z);
        if (!seen.add(key)) {
            return;
        }
        BlockPos next = new BlockPos(x, y, z);
        // Front insertion turns the breadth-first queue into a downward-first dive.
        if (front) {
            queue.addFirst(next);
        } else {
            queue.addLast(next);
        }
    }

    /** First water surface in the column at {@code (x,z)}, scanning down from y, then one up. */
    private static int columnWaterline(Sampler sampler, int x, int y, int z) {
        // Scans from y down to y minus 64 inclusive, then the single cell above y. Example: from y
        // 64 with sources at 60 to 62, the downward scan hits 62, columnSurface stays at 62, and
        // 63 is returned as the exclusive waterline.
        int minY = y - SURFACE_SCAN;
        int maxY = y + 1;
        for (int scan = y; scan >= minY; --scan) {
            if (sampler.kindAt(x, scan, z) == WATER) {
                return columnSurface(sampler, x, scan, z) + 1;
            }
        }
        // The upward check catches an origin lying directly under the bottom of a water column.
        for (int scan = y + 1; scan <= maxY; ++scan) {
            if (sampler.kindAt(x, scan, z) == WATER) {
                return columnSurface(sampler, x, scan, z) + 1;
            }
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Climbs while the next cell up is WATER, at most 64 steps, and returns the last water y; the
     * start y comes back unchanged when nothing above is water.
     */
    private static int columnSurface(Sampler sampler, int x, int y, int z) {
        int surface = y;
        for (int i = 0; i < SURFACE_SCAN && sampler.kindAt(x, surface + 1, z) == WATER; ++i, ++surface) {
            // Bounded climb up the water column.
        }
        return surface;
    }

    /**
     * Bounds x and z around the origin and y from below only; callers add any upper limit.
     */
    private static boolean inRange(BlockPos origin, int x, int y, int z) {
        return Math.abs(x - origin.getX()) <= HORIZONTAL_RADIUS
                && Math.abs(z - origin.getZ()) <= HORIZONTAL_RADIUS
                && y >= origin.getY() - VERTICAL_RADIUS;
    }

    private static void applyWaterlog(ServerLevel level, GranularWorldStorage storage,
                                      BlockPos pos, boolean belowWaterline) {
        GranularCell cell = storage.getCell(pos);
        BlockState state = level.getBlockState(pos);
        // Only granular anchor blocks that carry the WATERLOGGED property are touched.
        if (!state.is(GroundworksMod.GRANULAR_BLOCK) || !state.hasProperty(GranularBlock.WATERLOGGED)) {
            return;
        }
        // Wet requires the cell to be below the waterline and partly filled: an empty, full or
        // missing cell is dry.
        boolean wet = belowWaterline && cell != null && !cell.isEmpty() && !cell.isFull();
        // Skips setBlock when the state already matches, avoiding needless block updates.
        if (state.getValue(GranularBlock.WATERLOGGED) == wet) {
            return;
        }
        level.setBlock(pos, state.setValue(GranularBlock.WATERLOGGED, wet), Block.UPDATE_ALL);
        // After the state change the block entity is given the stored material and cell again and
        // marked changed.
        if (cell != null && level.getBlockEntity(pos) instanceof GranularBlockEntity blockEntity) {
            blockEntity.setMaterialId(cell.materialId());
            blockEntity.setCell(cell);
            blockEntity.setChanged();
        }
    }

    /** Block-class source consumed by the planners. */
    @FunctionalInterface
    public interface Sampler {
        /**
         * Returns one of the kind constants for the block at these coordinates.
         */
        int kindAt(int x, int y, int z);
    }

    /**
     * Result of an equalization pass. {@code fill} contains only air cells below
     * {@code waterlineExclusive}; granular cells in {@code granular} are waterlog descriptors.
     */
    public record Plan(int waterlineExclusive, List<BlockPos> fill,
                       List<BlockPos> granular, List<BlockPos> deferred) {
        /**
         * Empty plan whose Integer.MIN_VALUE waterline tells callers no connected water exists.
         */
        static Plan none() {
            return new Plan(Integer.MIN_VALUE, List.of(), List.of(), List.of());
        }
    }
}
