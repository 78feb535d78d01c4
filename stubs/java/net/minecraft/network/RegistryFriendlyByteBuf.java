// Stand-in for Minecraft's RegistryFriendlyByteBuf (not the real library): the byte buffer used for play payloads.
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
}
