// Stand-in for Fabric Loader's launcher (not the real loader): reads fabric.mod.json, lists the mod (and the tree-felling mod's stand-in) as loaded, calls the main then the client entrypoints, registers the client commands, and from the command line joins a player to an empty client level and runs typed client commands, printing their chat feedback.
package net.fabricmc.loader.impl;

import com.google.gson.JsonObject;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.launch.MixinClassLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandBuildContext;

public final class StandInLauncher {
    /** Mod id of the tree-felling mod, whose stand-in ships in stubs/. */
    private static final String TREE_FELLING_MOD_ID = "peterwolfs_realistic_tree_felling";

    private static CommandDispatcher<FabricClientCommandSource> dispatcher;

    private StandInLauncher() {}

    /** Starts the mod once and returns the client command dispatcher. */
    public static synchronized CommandDispatcher<FabricClientCommandSource> start() throws IOException, ReflectiveOperationException {
        if (dispatcher != null) return dispatcher;
        ClassLoader loader = StandInLauncher.class.getClassLoader();
        JsonObject mod = MixinClassLoader.modMetadata();
        FabricLoader.getInstance().loadedMods().add(mod.get("id").getAsString());
        FabricLoader.getInstance().loadedMods().add(TREE_FELLING_MOD_ID);
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        for (var name : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) create(loader, name.getAsString())).onInitialize();
        }
        for (var name : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) create(loader, name.getAsString())).onInitializeClient();
        }
        CommandDispatcher<FabricClientCommandSource> commands = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoker().register(commands, new CommandBuildContext());
        dispatcher = commands;
        return commands;
    }

    private static Object create(ClassLoader loader, String className) throws ReflectiveOperationException {
        return Class.forName(className, true, loader).getDeclaredConstructor().newInstance();
    }

    public static void main(String[] args) throws Exception {
        CommandDispatcher<FabricClientCommandSource> commands = start();
        Minecraft client = Minecraft.getInstance();
        client.level = new ClientLevel();
        client.player = new LocalPlayer(client.level);
        FabricClientCommandSource player = message -> System.out.println(message.getString());
        System.out.println("Groundworks started; type a client command (e.g. dequbemyworld full), or quit.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            String command = line.trim().startsWith("/") ? line.trim().substring(1) : line.trim();
            if (command.isEmpty()) continue;
            try {
                commands.execute(command, player);
            } catch (CommandSyntaxException e) {
                System.out.println(e.getMessage());
            }
        }
    }
}
