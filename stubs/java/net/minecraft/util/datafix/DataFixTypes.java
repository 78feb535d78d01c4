// Stand-in for Minecraft's DataFixTypes (not the real library): names of data-upgrade kinds.
package net.minecraft.util.datafix;

public enum DataFixTypes {
    SAVED_DATA_COMMAND_STORAGE
}
