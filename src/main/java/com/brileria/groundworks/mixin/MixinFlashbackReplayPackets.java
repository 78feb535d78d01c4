/*
 * Hooks Flashback's replay packet handler so that Groundworks data reaches the client during
 * replay playback. For custom payloads in the pw_groundworks namespace, it applies granular cell
 * syncs to ClientGranularStorage, forwards the packet, and cancels the handler's own handling.
 * Block entity data packets are forwarded at the start of their handler, which then runs as usual.
 */
package com.brileria.groundworks.mixin;

import com.brileria.groundworks.networking.GranularCellSyncPayload;
import com.brileria.groundworks.terrain.storage.ClientGranularStorage;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * When Flashback is loaded, forward every pw_groundworks:* custom payload the
 * ReplayGamePacketHandler receives and cancel its own handling.
 *
 * Granular cell sync payloads are additionally applied directly to the
 * client storage. Custom payloads from other namespaces keep their normal
 * handling. Block entity data packets are forwarded as well, before the
 * handler's own processing.
 */
@Mixin(targets = "com.moulberry.flashback.playback.ReplayGamePacketHandler", remap = false)
public abstract class MixinFlashbackReplayPackets {

    /**
     * Shadows the replay handler's own forwarding method, so packets pass on exactly as the
     * handler would send them.
     */
    @Shadow(remap = false)
    protected abstract void forward(Packet<?> packet);

    /**
     * require = 0 lets the mixin load without error when the target method is absent.
     */
    @Inject(method = "handleCustomPayload", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void groundworks$forwardCustomPayload(ClientboundCustomPayloadPacket packet, CallbackInfo ci) {
        CustomPacketPayload payload = packet.payload();
        // A payload without a type or an id cannot be matched to a namespace, so it keeps the
        // handler's normal handling.
        if (payload == null
                || payload.type() == null
                || payload.type().id() == null) {
            return;
        }
        if (!"pw_groundworks".equals(payload.type().id().getNamespace())) {
            return;
        }
        // Cell syncs are applied to client storage before forwarding, so local granular state
        // updates during replay as well.
        if (payload instanceof GranularCellSyncPayload sync) {
            ClientGranularStorage.handlePayload(sync);
        }
        // Forwarding comes before the cancel, and the cancel stops the handler from also
        // processing the payload itself.
        forward(packet);
        ci.cancel();
    }

    /**
     * This hook is not cancellable, so the packet is forwarded and the handler then processes it
     * as usual.
     */
    @Inject(method = "handleBlockEntityData", at = @At("HEAD"), remap = false, require = 0)
    private void groundworks$forwardBlockEntity(ClientboundBlockEntityDataPacket packet, CallbackInfo ci) {
        forward(packet);
    }
}
