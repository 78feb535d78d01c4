// Stand-in for Fabric API's FabricClientCommandSource (not the real library): who a client command answers to.
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.network.chat.Component;

public interface FabricClientCommandSource {
    void sendFeedback(Component message);
}
