// Stand-in for Minecraft's LevelRenderer (not the real library): owns the view area and counts visible-section clears.
package net.minecraft.client.renderer;

public class LevelRenderer {
    public ViewArea viewArea = new ViewArea();
    public int visibleSectionClears;

    public ViewArea viewArea() { return viewArea; }

    public void clearVisibleSections() { visibleSectionClears++; }
}
