// Stand-in for Fabric API's ServerPlayNetworking (not the real library): encodes a payload with its registered codec and hands the decoded copy to the client's receiver.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {}

    /**
     * Ignores the player and delivers the payload at once to this process's client receiver;
     * Fabric sends it over that player's connection.
     */
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        ClientPlayNetworking.receive(roundTrip(payload.type(), payload));
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> T roundTrip(CustomPacketPayload.Type<T> type, CustomPacketPayload payload) {
        StreamCodec<? super RegistryFriendlyByteBuf, T> codec = PayloadTypeRegistry.playS2C().codec(type);
        if (codec == null) throw new IllegalArgumentException("Payload type not registered for play S2C: " + type.id());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        codec.encode(buf, (T) payload);
        T decoded = codec.decode(buf);
        if (buf.readableBytes() != 0) throw new IllegalStateException("Payload " + type.id() + " left " + buf.readableBytes() + " bytes unread");
        return decoded;
    }
}
