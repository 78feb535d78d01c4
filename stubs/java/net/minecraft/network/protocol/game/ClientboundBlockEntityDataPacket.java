// Stand-in for Minecraft's ClientboundBlockEntityDataPacket (not the real library): a block entity's update tag for the client.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public record ClientboundBlockEntityDataPacket(BlockPos pos, BlockEntityType<?> type, CompoundTag tag)
        implements Packet<ClientGamePacketListener> {

    public static ClientboundBlockEntityDataPacket create(BlockEntity blockEntity) {
        // A block entity without a level passes a null registry provider here, where the game's
        // create reads the level's registries without a null check.
        CompoundTag tag = blockEntity.getUpdateTag(blockEntity.hasLevel() ? blockEntity.getLevel().registryAccess() : null);
        return new ClientboundBlockEntityDataPacket(blockEntity.getBlockPos(), blockEntity.getType(), tag);
    }
}
