/*
 * While CameraZoomManager.shouldZoom holds, a mouse-wheel step zooms the third-person camera
 * instead of changing the hotbar slot.
 */
package com.brileria.groundworks.mixin;

import com.brileria.groundworks.client.camera.CameraZoomManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MouseHandler.class)
public class MouseHandlerMixin {

    /**
     * Runs at the head of onScroll and is cancellable, so it sees each wheel step before the
     * vanilla handler changes the hotbar slot.
     */
    @Inject(method = "onScroll", at = @At("HEAD"), cancellable = true)
    private void groundworks$zoomOnScroll(long window, double xOffset, double yOffset, CallbackInfo ci) {
        if (CameraZoomManager.shouldZoom(Minecraft.getInstance())) {
            CameraZoomManager.onScroll(yOffset);
            // Cancelling skips the rest of onScroll; without it the same step would both zoom and
            // change the selected slot.
            ci.cancel();
        }
    }
}
