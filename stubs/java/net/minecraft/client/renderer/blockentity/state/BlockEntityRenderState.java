// Stand-in for Minecraft's BlockEntityRenderState (not the real library): base of per-frame block entity snapshots; holds nothing the mod reads.
package net.minecraft.client.renderer.blockentity.state;

public class BlockEntityRenderState {
}
