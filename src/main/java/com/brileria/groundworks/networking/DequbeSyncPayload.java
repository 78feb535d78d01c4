/*
 * Carries a deqube mode from one side to the other as the pw_groundworks:deqube_sync custom
 * payload. The mode travels as its name string and is turned back into a DequbeMode only when
 * mode() is called.
 */
package com.brileria.groundworks.networking;

import com.brileria.groundworks.api.deqube.DequbeMode;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record DequbeSyncPayload(String modeName) implements CustomPacketPayload {

    public static final Type<DequbeSyncPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("pw_groundworks", "deqube_sync"));

    /**
     * The stored name is parsed on every call; what happens with an unknown name depends on
     * DequbeMode.fromString.
     */
    public DequbeMode mode() {
        return DequbeMode.fromString(modeName);
    }

    /**
     * Only the name is written, as one UTF string, and decode reads it back in the same single
     * step.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, DequbeSyncPayload> CODEC =
            new StreamCodec<>() {
                @Override
                public DequbeSyncPayload decode(RegistryFriendlyByteBuf buf) {
                    return new DequbeSyncPayload(buf.readUtf());
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buf, DequbeSyncPayload payload) {
                    buf.writeUtf(payload.modeName());
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
