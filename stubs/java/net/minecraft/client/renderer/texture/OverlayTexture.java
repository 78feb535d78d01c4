// Stand-in for Minecraft's OverlayTexture (not the real library): packed overlay coordinates.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    /** u = 0 (no red flash), v = 10 (no white flash), packed as u | v << 16. */
    public static final int NO_OVERLAY = 10 << 16;

    private OverlayTexture() {}
}
