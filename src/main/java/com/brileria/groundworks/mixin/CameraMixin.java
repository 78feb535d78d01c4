/*
 * Joins CameraZoomManager to the third-person camera: the distance handed to getMaxZoom is scaled
 * by the smoothed zoom (so the game still clips it at walls), and once placed the detached camera
 * is panned by the smoothed offsets, positive X to the player's right.
 */
package com.brileria.groundworks.mixin;

import com.brileria.groundworks.client.camera.CameraZoomManager;

import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Camera.class)
public abstract class CameraMixin {

    @Shadow
    protected abstract void move(float forward, float up, float left);

    @ModifyVariable(method = "getMaxZoom", at = @At("HEAD"), argsOnly = true)
    private float groundworks$zoom(float distance) {
        return CameraZoomManager.modifyDistance(distance);
    }

    @Inject(method = "setup", at = @At("TAIL"))
    private void groundworks$pan(Entity entity, boolean detached, CallbackInfo ci) {
        if (detached) {
            move(0.0F, CameraZoomManager.getOffsetY(), -CameraZoomManager.getOffsetX());
        }
    }
}
