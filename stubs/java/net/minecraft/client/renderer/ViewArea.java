// Stand-in for Minecraft's ViewArea (not the real library): the chunk section buffers; counts how often they were all released.
package net.minecraft.client.renderer;

public class ViewArea {
    public int bufferReleases;

    public void releaseAllBuffers() { bufferReleases++; }
}
