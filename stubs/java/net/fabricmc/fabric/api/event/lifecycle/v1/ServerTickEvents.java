// Stand-in for Fabric API's ServerTickEvents (not the real library): callbacks the host runs after each level's server tick.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerLevel;

public final class ServerTickEvents {
    private ServerTickEvents() {}

    public static final Event<EndWorldTick> END_WORLD_TICK = Event.create(listeners -> level -> {
        for (EndWorldTick listener : listeners) listener.onEndTick(level);
    });

    @FunctionalInterface
    public interface EndWorldTick {
        void onEndTick(ServerLevel level);
    }
}
