// Stand-in for Minecraft's ClientGamePacketListener (not the real library): the client's play packet handler type.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
}
