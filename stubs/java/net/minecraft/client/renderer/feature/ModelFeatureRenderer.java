// Stand-in for Minecraft's ModelFeatureRenderer (not the real library): only its crumbling overlay type is used.
package net.minecraft.client.renderer.feature;

public class ModelFeatureRenderer {
    /** Block-breaking overlay to draw over a block entity. */
    public static class CrumblingOverlay {
    }
}
