// Stand-in for Minecraft's Gui (not the real library): holds the open screen, null when none.
package net.minecraft.client.gui;

public class Gui {
    public Object screen;

    public Object screen() { return screen; }
}
