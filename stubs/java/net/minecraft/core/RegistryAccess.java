// Stand-in for Minecraft's RegistryAccess (not the real library): the registry lookup a level hands out.
package net.minecraft.core;

public class RegistryAccess implements HolderLookup.Provider {
}
