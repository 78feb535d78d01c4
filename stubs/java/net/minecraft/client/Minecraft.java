// Stand-in for Minecraft's Minecraft (not the real library): the client singleton holding renderer, level, player, gui and options.
package net.minecraft.client;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final LevelRenderer levelRenderer = new LevelRenderer();
    public final Gui gui = new Gui();
    public final Options options = new Options();
    public ClientLevel level;
    public LocalPlayer player;

    public static Minecraft getInstance() { return INSTANCE; }

    /** The stand-in has a single thread, so the task runs at once. */
    public void execute(Runnable task) { task.run(); }
}
