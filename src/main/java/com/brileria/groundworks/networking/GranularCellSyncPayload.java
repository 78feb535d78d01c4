/*
 * Carries one granular cell change to clients as the pw_groundworks:granular_cell_sync payload.
 * REMOVE drops the cell. FULL carries all eight occupancy layers; DELTA carries only the layers
 * that differ from the occupancy last sent, flagged in changedLayers (bit y for layer y). FULL and
 * DELTA both carry the material, grass mask and surface cap, so a delta applied to the client's
 * previous copy rebuilds exactly the server's cell.
 */
package com.brileria.groundworks.networking;

import com.brileria.groundworks.terrain.cell.GranularCell;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record GranularCellSyncPayload(BlockPos pos, Kind kind, int changedLayers, long[] layers,
                                      int materialId, long grassMask, long surfaceCapMask,
                                      int surfaceCapMaterialId) implements CustomPacketPayload {

    public enum Kind { REMOVE, FULL, DELTA }

    public static final Type<GranularCellSyncPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("pw_groundworks", "granular_cell_sync"));

    public static GranularCellSyncPayload remove(BlockPos pos) {
        return new GranularCellSyncPayload(pos, Kind.REMOVE, 0, new long[0], 0, 0L, 0L, 0);
    }

    public static GranularCellSyncPayload full(BlockPos pos, GranularCell cell) {
        return of(pos, Kind.FULL, cell, 0xFF);
    }

    public static GranularCellSyncPayload delta(BlockPos pos, GranularCell cell, long[] previous) {
        int changed = 0;
        for (int y = 0; y < GranularCell.R; y++) {
            if (cell.occupancy()[y] != previous[y]) changed |= 1 << y;
        }
        return of(pos, Kind.DELTA, cell, changed);
    }

    private static GranularCellSyncPayload of(BlockPos pos, Kind kind, GranularCell cell, int changed) {
        long[] layers = new long[Integer.bitCount(changed)];
        for (int y = 0, i = 0; y < GranularCell.R; y++) {
            if ((changed >> y & 1) != 0) layers[i++] = cell.occupancy()[y];
        }
        return new GranularCellSyncPayload(pos.immutable(), kind, changed, layers, cell.materialId(),
                cell.grassMask(), cell.surfaceCapMask(), cell.surfaceCapMaterialId());
    }

    /** Writes this payload's layers and fields into the cell, which is the client's previous copy for a delta. */
    public void applyTo(GranularCell cell) {
        for (int y = 0, i = 0; y < GranularCell.R; y++) {
            if ((changedLayers >> y & 1) != 0) cell.occupancy()[y] = layers[i++];
        }
        cell.refreshUnitCount();
        cell.setMaterialId(materialId);
        cell.setGrassMask(grassMask);
        cell.setSurfaceCap(surfaceCapMask, surfaceCapMaterialId);
    }

    public static final StreamCodec<RegistryFriendlyByteBuf, GranularCellSyncPayload> CODEC =
            new StreamCodec<>() {
                @Override
                public GranularCellSyncPayload decode(RegistryFriendlyByteBuf buf) {
                    BlockPos pos = buf.readBlockPos();
                    Kind kind = Kind.values()[buf.readByte()];
                    if (kind == Kind.REMOVE) return remove(pos);
                    int changed = buf.readByte() & 0xFF;
                    long[] layers = new long[Integer.bitCount(changed)];
                    for (int i = 0; i < layers.length; i++) layers[i] = buf.readLong();
                    return new GranularCellSyncPayload(pos, kind, changed, layers, buf.readVarInt(),
                            buf.readLong(), buf.readLong(), buf.readVarInt());
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buf, GranularCellSyncPayload payload) {
                    buf.writeBlockPos(payload.pos());
                    buf.writeByte(payload.kind().ordinal());
                    if (payload.kind() == Kind.REMOVE) return;
                    buf.writeByte(payload.changedLayers());
                    for (long layer : payload.layers()) buf.writeLong(layer);
                    buf.writeVarInt(payload.materialId());
                    buf.writeLong(payload.grassMask());
                    buf.writeLong(payload.surfaceCapMask());
                    buf.writeVarInt(payload.surfaceCapMaterialId());
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
