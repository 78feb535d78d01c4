/*
 * Keeps a saved, per-level record of water poured into basins, and rewrites each basin's floor
 * cells as full water or layered water sheets to match the stored volume. accept adds volume to a
 * basin keyed by its smallest packed floor position. It records a hold at the origin along with
 * the volume measured on a source floor, then repaints the basin. releaseMissing first converts
 * legacy shallow water blocks. It then drops holds whose origin is now air and repaints their
 * source floor from the recorded volume. The holds and basins maps are the only state, saved
 * through CODEC and rebuilt by fromSaved.
 */
package com.brileria.groundworks.simulation;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.brileria.groundworks.block.LayeredWaterBlock;
import com.brileria.groundworks.block.ShallowWaterBlock;
import com.brileria.groundworks.block.entity.ShallowWaterBlockEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class WaterVolumeLedger extends SavedData {
    /**
     * Volume unit: a full water block is MILLI, so a cell's height runs from 0 to 1000.
     */
    public static final int MILLI = 1000;
    public static final Identifier TYPE_ID = Identifier.fromNamespaceAndPath("pw_groundworks", "water_volume");

    /**
     * Records one pour at pos: the amount added, the basin seed, and the source floor with the
     * volume it held apart from the origin. Saves without the source fields decode as 0 and an
     * empty list.
     */
    public record Hold(long pos, int milli, long seed, int sourceVolumeMilli, List<Long> sourceFloor) {
        public static final Codec<Hold> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.LONG.fieldOf("pos").forGetter(Hold::pos),
                Codec.INT.fieldOf("milli").forGetter(Hold::milli),
                Codec.LONG.fieldOf("seed").forGetter(Hold::seed),
                Codec.INT.optionalFieldOf("sourceVolume", 0).forGetter(Hold::sourceVolumeMilli),
                Codec.LONG.listOf().optionalFieldOf("sourceFloor", List.of()).forGetter(Hold::sourceFloor)
        ).apply(instance, Hold::new));
    }

    /**
     * filledFull marks that the volume once reached a full block per floor cell, and it lets paint
     * turn full water back to air.
     */
    public record Basin(long seed, int volumeMilli, List<Long> floor, boolean filledFull) {
        public static final Codec<Basin> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.LONG.fieldOf("seed").forGetter(Basin::seed),
                Codec.INT.fieldOf("volume").forGetter(Basin::volumeMilli),
                Codec.LONG.listOf().fieldOf("floor").forGetter(Basin::floor),
                Codec.BOOL.fieldOf("full").forGetter(Basin::filledFull)
        ).apply(instance, Basin::new));
    }

    public static final Codec<WaterVolumeLedger> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.list(Hold.CODEC).fieldOf("holds").forGetter(WaterVolumeLedger::holdList),
            Codec.list(Basin.CODEC).fieldOf("basins").forGetter(WaterVolumeLedger::basinList)
    ).apply(instance, WaterVolumeLedger::fromSaved));
    /**
     * get uses computeIfAbsent with this type, so a level without saved data starts from an empty
     * ledger built by the no-argument constructor.
     */
    public static final SavedDataType<WaterVolumeLedger> TYPE = new SavedDataType<>(
            TYPE_ID, WaterVolumeLedger::new, CODEC, DataFixTypes.SAVED_DATA_COMMAND_STORAGE);

    private final Map<Long, Hold> holds = new HashMap<>();
    private final Map<Long, Basin> basins = new HashMap<>();

    public static WaterVolumeLedger get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(TYPE);
    }

    /**
     * Returns the average height per cell, rounded to the nearest milli; for example, 2500 over 3
     * cells gives 833. Non-positive input gives 0, so an empty floor never divides by zero.
     */
    public static int heightMilli(int volumeMilli, int area) {
        return volumeMilli <= 0 || area <= 0 ? 0 : Math.round((float) volumeMilli / area);
    }

    /**
     * Each layer is 100 milli, and any height above 0 and below a full block is clamped to 1..9
     * layers. For example, 40 gives 1, and 960 rounds to 10 but is clamped to 9.
     */
    public static int layersFor(int milli) {
        if (milli >= MILLI) return 10;
        if (milli <= 0) return 0;
        return Math.max(1, Math.min(9, Math.round(milli / 100f)));
    }

    /**
     * Inverse of layersFor for 1 to 9 layers, so 3 layers give 300.
     */
    public static int milliForLayers(int layers) {
        if (layers >= 10) return MILLI;
        if (layers <= 0) return 0;
        return layers * 100;
    }

    /**
     * Adds all of milli to the basin and returns it, or returns 0 on rejected input. For example,
     * a 4-cell basin at 2500 plus 1000 holds 3500, below the 4000 needed to be full, so each cell
     * gets 875, which is 9 layers.
     */
    public int accept(ServerLevel level, BlockPos origin, List<BlockPos> floor, List<BlockPos> sourceFloor, int milli) {
        if (!WaterPhysics.isEnabled(level) || level == null || origin == null || floor == null || floor.isEmpty() || milli <= 0) return 0;
        // A basin is keyed by the smallest packed position of its floor.
        long seed = floor.getFirst().asLong();
        // Taking the minimum makes the key independent of the order of the floor list.
        for (BlockPos cell : floor) if (cell.asLong() < seed) seed = cell.asLong();
        Basin basin = this.basins.get(seed);
        List<Long> floorKeys = new ArrayList<>(floor.size());
        for (BlockPos cell : floor) floorKeys.add(cell.asLong());
        int volume = (basin == null ? 0 : basin.volumeMilli()) + milli;
        boolean filledFull = volume >= floor.size() * MILLI;
        // Once filledFull is set it stays true for this basin on later pours.
        this.basins.put(seed, new Basin(seed, volume, floorKeys, filledFull || basin != null && basin.filledFull()));
        List<Long> sourceKeys = new ArrayList<>();
        int sourceVolume = 0;
        if (sourceFloor != null) for (BlockPos cell : sourceFloor) {
            sourceKeys.add(cell.asLong());
            // The origin cell's own water is left out of the source volume.
            if (!cell.equals(origin)) sourceVolume += WaterPhysics.volumeMilli(level, cell);
        }
        // A later pour at the same origin replaces this hold, so only the latest pour and source
        // are kept.
        this.holds.put(origin.asLong(), new Hold(origin.asLong(), milli, seed, sourceVolume, sourceKeys));
        paint(level, this.basins.get(seed));
        this.setDirty();
        return milli;
    }

    public void releaseMissing(ServerLevel level) {
        if (!WaterPhysics.isEnabled(level) || level == null) return;
        migrateSheets(level);
        // Migration still runs when there are no holds.
        if (this.holds.isEmpty()) return;
        List<Long> gone = new ArrayList<>();
        for (Hold hold : this.holds.values()) {
            BlockPos pos = BlockPos.of(hold.pos());
            BlockState state = level.getBlockState(pos);
            // Only air counts as gone; any other block keeps the hold alive.
            if (state.isAir()) gone.add(hold.pos());
        }
        // Removal happens after the loop because release modifies the holds map.
        for (Long pos : gone) release(level, pos);
    }

    private void release(ServerLevel level, long packed) {
        Hold hold = this.holds.remove(packed);
        if (hold == null) return;
        // The basin's volume is left unchanged; only the source floor is repainted.
        lowerSource(level, hold);
        this.setDirty();
    }

    private void lowerSource(ServerLevel level, Hold hold) {
        if (hold.sourceFloor() == null || hold.sourceFloor().isEmpty()) return;
        List<BlockPos> open = new ArrayList<>();
        for (long key : hold.sourceFloor()) {
            BlockPos pos = BlockPos.of(key);
            if (!WaterPhysics.displacesWater(level.getBlockState(pos)))
                open.add(pos);
        }
        if (open.isEmpty()) return;
        // The source volume is spread over the cells not blocked by a displacing block; for
        // example, 1500 over 2 open cells gives 750, which is 8 layers.
        int perCell = heightMilli(hold.sourceVolumeMilli(), open.size());
        // Clearing is allowed, so a share that rounds to zero also removes full water.
        for (BlockPos pos : open) paintCell(level, pos, perCell, true);
    }

    private void paint(ServerLevel level, Basin basin) {
        int perCell = heightMilli(basin.volumeMilli(), basin.floor().size());
        for (long key : basin.floor()) paintCell(level, BlockPos.of(key), perCell, basin.filledFull());
    }

    /**
     * Never touches cells holding a water-displacing block, and calls setBlock only when the state
     * would change, so repainting an unchanged basin does nothing.
     */
    private static void paintCell(ServerLevel level, BlockPos pos, int perCell, boolean mayClearWater) {
        BlockState state = level.getBlockState(pos);
        if (WaterPhysics.displacesWater(state)) return;
        if (perCell >= MILLI) {
            if (!state.is(Blocks.WATER))
                level.setBlock(pos, Blocks.WATER.defaultBlockState(), Block.UPDATE_CLIENTS);
            return;
        }
        int layers = layersFor(perCell);
        if (layers <= 0) {
            if (WaterPhysics.isSheet(state) || mayClearWater && state.is(Blocks.WATER))
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
            return;
        }
        if (layers >= 10) {
            if (!state.is(Blocks.WATER))
                level.setBlock(pos, Blocks.WATER.defaultBlockState(), Block.UPDATE_CLIENTS);
            return;
        }
        BlockState sheet = LayeredWaterBlock.of(layers);
        if (!state.equals(sheet))
            level.setBlock(pos, sheet, Block.UPDATE_CLIENTS);
    }

    // Repaints cells that still hold legacy shallow water blocks with layered water.
    private void migrateSheets(ServerLevel level) {
        for (Basin basin : List.copyOf(this.basins.values()))
            if (hasLegacySheet(level, basin.floor())) paint(level, basin);
        for (Hold hold : this.holds.values()) {
            if (hold.sourceFloor() == null) continue;
            for (long key : hold.sourceFloor()) {
                BlockPos pos = BlockPos.of(key);
                BlockState state = level.getBlockState(pos);
                if (!(state.getBlock() instanceof ShallowWaterBlock)) continue;
                // Used as the height when no ShallowWaterBlockEntity is present; otherwise the
                // entity's stored height replaces it. Full water is never cleared here.
                int milli = 167;
                if (level.getBlockEntity(pos) instanceof ShallowWaterBlockEntity sheet)
                    milli = sheet.heightMilli();
                paintCell(level, pos, milli, false);
            }
        }
    }

    private static boolean hasLegacySheet(ServerLevel level, List<Long> cells) {
        for (long key : cells)
            if (level.getBlockState(BlockPos.of(key)).getBlock() instanceof ShallowWaterBlock)
                return true;
        return false;
    }

    /**
     * Returns a snapshot for CODEC so that encoding does not depend on the live map.
     */
    private List<Hold> holdList() {
        return List.copyOf(this.holds.values());
    }

    private List<Basin> basinList() {
        return List.copyOf(this.basins.values());
    }

    /**
     * Rebuilds both maps by their keys, so a later entry with a duplicate key overwrites an
     * earlier one.
     */
    private static WaterVolumeLedger fromSaved(List<Hold> holds, List<Basin> basins) {
        WaterVolumeLedger ledger = new WaterVolumeLedger();
        for (Hold hold : holds) ledger.holds.put(hold.pos(), hold);
        for (Basin basin : basins) ledger.basins.put(basin.seed(), basin);
        return ledger;
    }
}
