// Stand-in for Minecraft's Packet (not the real library): marker for a packet handled by listener type T.
package net.minecraft.network.protocol;

public interface Packet<T extends PacketListener> {
}
