/*
 * Joins CameraZoomManager to the third-person camera: the distance the camera backs off is scaled
 * by the smoothed zoom, and once placed the detached camera is panned by the smoothed offsets.
 */
package com.brileria.groundworks.mixin;

import com.brileria.groundworks.client.camera.CameraZoomManager;

import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Camera.class)
public abstract class CameraMixin {

    @Shadow
    protected abstract void move(float forward, float up, float left);

    @Inject(method = "getMaxZoom", at = @At("RETURN"), cancellable = true)
    private void groundworks$zoom(float distance, CallbackInfoReturnable<Float> cir) {
        cir.setReturnValue(CameraZoomManager.modifyDistance(cir.getReturnValueF()));
    }

    @Inject(method = "setup", at = @At("TAIL"))
    private void groundworks$pan(Entity entity, boolean detached, CallbackInfo ci) {
        if (detached) {
            move(0.0F, CameraZoomManager.getOffsetY(), CameraZoomManager.getOffsetX());
        }
    }
}
