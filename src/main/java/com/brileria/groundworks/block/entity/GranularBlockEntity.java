/*
 * Block entity of a granular anchor block: the cell's material id and a copy of the cell, saved
 * under MaterialId, Occupancy, GrassMask, CapMask and CapMaterial, and sent in the update tag and
 * packet like ShallowWaterBlockEntity does, so the client renderer can draw it.
 */
package com.brileria.groundworks.block.entity;

import com.brileria.groundworks.GroundworksMod;
import com.brileria.groundworks.terrain.cell.GranularCell;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

/**
 * The client copy is rebuilt from the same keys that saveAdditional writes, because getUpdateTag
 * reuses the full save output.
 */
public class GranularBlockEntity extends BlockEntity {
    /**
     * Stays 0 until it is set or loaded; 0 is also the value used when MaterialId is missing from
     * the saved data.
     */
    private int materialId;
    /**
     * A null cell writes no cell keys, so a save followed by a load keeps it null.
     */
    @Nullable
    private GranularCell cell;

    public GranularBlockEntity(BlockPos pos, BlockState state) {
        super(GroundworksMod.GRANULAR_BLOCK_ENTITY, pos, state);
    }

    public int getMaterialId() {
        return this.materialId;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    @Nullable
    public GranularCell getCell() {
        return this.cell;
    }

    /**
     * Only the reference is stored, so later changes to the passed cell show up here and in the
     * next save.
     */
    public void setCell(GranularCell cell) {
        this.cell = cell;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("MaterialId", this.materialId);
        // All four cell keys are written together or not at all, and loadAdditional reads them
        // only when Occupancy is present.
        if (this.cell != null) {
            output.putLongArray("Occupancy", this.cell.occupancy());
            output.putLong("GrassMask", this.cell.grassMask());
            output.putLong("CapMask", this.cell.surfaceCapMask());
            output.putInt("CapMaterial", this.cell.surfaceCapMaterialId());
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        this.materialId = input.getIntOr("MaterialId", 0);
        // An absent Occupancy array leaves the cell null, and GrassMask, CapMask and CapMaterial
        // are then ignored.
        this.cell = input.getLongArray("Occupancy").map(occupancy -> {
            GranularCell loaded = new GranularCell();
            // Exactly R longs are copied. A saved array shorter than R makes arraycopy throw, and
            // any entries past R are dropped.
            System.arraycopy(occupancy, 0, loaded.occupancy(), 0, GranularCell.R);
            // Called after the raw copy, because arraycopy writes straight into the array and
            // leaves the unit count as it was when the cell was created.
            loaded.refreshUnitCount();
            // Uses the materialId read just above, so the cell and the block entity agree on the
            // material.
            loaded.setMaterialId(this.materialId);
            loaded.setGrassMask(input.getLongOr("GrassMask", 0L));
            loaded.setSurfaceCap(input.getLongOr("CapMask", 0L), input.getIntOr("CapMaterial", 0));
            return loaded;
        }).orElse(null);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet's data comes from getUpdateTag below.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The tag holds exactly what saveAdditional writes, without id or position, so the
        // client's loadAdditional rebuilds the same cell.
        return this.saveWithoutMetadata(registries);
    }
}
