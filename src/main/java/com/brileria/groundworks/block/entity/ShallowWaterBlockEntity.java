/*
 * Block entity that stores one water height per block as an integer in thousandths of a block, and
 * exposes it both raw and as a fraction of a block. The value is saved and loaded under the key
 * HeightMilli with the same default in both places, and is also sent in the update tag and packet
 * so clients receive it.
 */
package com.brileria.groundworks.block.entity;

import com.brileria.groundworks.GroundworksMod;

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

public class ShallowWaterBlockEntity extends BlockEntity {
    /**
     * Default of 167 thousandths, about 0.167 of a block; loadAdditional falls back to the same
     * value when the key is absent.
     */
    private int heightMilli = 167;

    public ShallowWaterBlockEntity(BlockPos pos, BlockState state) {
        super(GroundworksMod.SHALLOW_WATER_ENTITY, pos, state);
    }

    public int heightMilli() {
        return this.heightMilli;
    }

    public float height() {
        // Converts thousandths to blocks, e.g. 500 gives 0.5F and the default 167 gives 0.167F.
        return this.heightMilli / 1000.0F;
    }

    public void setHeightMilli(int heightMilli) {
        // Clamps to 1..999, so 0 becomes 1 and 1500 becomes 999; setChanged marks the entity dirty
        // so the new height is saved.
        this.heightMilli = Math.max(1, Math.min(999, heightMilli));
        this.setChanged();
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("HeightMilli", this.heightMilli);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        this.heightMilli = input.getIntOr("HeightMilli", 167);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag starts from the entity's saved data, so the client receives the height
        // under the same key that loadAdditional reads.
        var tag = this.saveWithoutMetadata(registries);
        tag.putInt("HeightMilli", this.heightMilli);
        return tag;
    }
}
