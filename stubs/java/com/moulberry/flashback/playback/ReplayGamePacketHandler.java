// Stand-in for the replay mod's ReplayGamePacketHandler (not the real mod): plays recorded packets back; a forwarded packet goes on to the client's own handling (custom payloads to their receivers), the others are handled by the replay itself.
package com.moulberry.flashback.playback;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;

public class ReplayGamePacketHandler {
    public final List<Packet<?>> forwarded = new ArrayList<>();
    public final List<Packet<?>> handledByReplay = new ArrayList<>();

    public void handleCustomPayload(ClientboundCustomPayloadPacket packet) {
        handledByReplay.add(packet);
    }

    public void handleBlockEntityData(ClientboundBlockEntityDataPacket packet) {
        handledByReplay.add(packet);
    }

    protected void forward(Packet<?> packet) {
        forwarded.add(packet);
        if (packet instanceof ClientboundCustomPayloadPacket custom) ClientPlayNetworking.receive(custom.payload());
    }
}
