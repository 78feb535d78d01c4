// Stand-in for Minecraft's PacketListener (not the real library): marker for a side that handles packets.
package net.minecraft.network.protocol;

public interface PacketListener {
}
