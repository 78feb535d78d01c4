// Stand-in for Minecraft's HolderLookup (not the real library): only the Provider marker passed to save methods.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
