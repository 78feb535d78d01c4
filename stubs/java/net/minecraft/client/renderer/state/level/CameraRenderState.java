// Stand-in for Minecraft's CameraRenderState (not the real library): the camera snapshot of a frame; the mod reads nothing from it.
package net.minecraft.client.renderer.state.level;

public class CameraRenderState {
}
