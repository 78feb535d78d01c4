// Stand-in for Minecraft's LocalPlayer (not the real library): the client's player; system messages are kept and printed.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level) {
        super(level);
    }

    @Override
    public void sendSystemMessage(Component message) {
        super.sendSystemMessage(message);
        System.out.println("[chat] " + message.getString());
    }
}
