// Stand-in for Minecraft's MouseHandler (not the real library): a wheel step moves the selected hotbar slot.
package net.minecraft.client;

public class MouseHandler {
    public int selectedSlot;

    public void onScroll(long window, double xOffset, double yOffset) {
        selectedSlot = Math.floorMod(selectedSlot - (int) Math.signum(yOffset), 9);
    }
}
