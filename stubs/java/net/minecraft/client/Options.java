// Stand-in for Minecraft's Options (not the real library): the client settings the mod reads.
package net.minecraft.client;

public class Options {
    public CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType getCameraType() { return cameraType; }
}
