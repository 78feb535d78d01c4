// Stand-in for Minecraft's Player (not the real library): an entity that keeps the system messages sent to it.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class Player extends Entity {
    private final List<Component> messages = new ArrayList<>();

    public Player(Level level) {
        super(level);
    }

    public void sendSystemMessage(Component message) { messages.add(message); }

    /** Messages received so far, oldest first. */
    public List<Component> getMessages() { return messages; }
}
