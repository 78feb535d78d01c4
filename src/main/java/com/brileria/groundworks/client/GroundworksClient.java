/*
 * Client entry point that wires the mod's rendering, networking and commands, and holds the mode
 * switch shared by commands and server sync. applyDequbeMode records the mode in DequbeState, sets
 * the smoother flag and meshing algorithm for that mode, clears cached meshes and drops all built
 * chunk section buffers so the view re-meshes. Initialization registers the layered water fluid
 * model, a storage invalidation hook, two payload receivers that move their work onto the client
 * thread, renderers, the camera tick, disconnect cleanup and two client command trees. The mesher
 * subcommands change only the algorithm and the mesh cache, not DequbeState.
 */
package com.brileria.groundworks.client;

import com.brileria.groundworks.GroundworksMod;
import com.brileria.groundworks.api.deqube.DequbeMode;
import com.brileria.groundworks.client.camera.CameraZoomManager;
import com.brileria.groundworks.client.render.GranularBlockEntityRenderer;
import com.brileria.groundworks.client.render.GranularMeshCache;
import com.brileria.groundworks.client.render.GranularSurfaceMesher;
import com.brileria.groundworks.client.render.GranularTerrainRenderer;
import com.brileria.groundworks.client.render.deqube.WorldDequbeSmoother;
import com.brileria.groundworks.deqube.DequbeState;
import com.brileria.groundworks.networking.DequbeSyncPayload;
import com.brileria.groundworks.networking.GranularCellSyncPayload;
import com.brileria.groundworks.terrain.storage.ClientGranularStorage;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.render.fluid.v1.FluidRenderingRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockTintSources;
import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class GroundworksClient implements ClientModInitializer {
    /**
     * Maps each mode to mesher settings: FULL enables the world smoother with SURFACE_NETS, PART
     * uses SURFACE_NETS without the smoother, OFF uses HEIGHTFIELD without it. notify only
     * controls the chat message; server sync passes false and the commands pass true.
     */
    public static void applyDequbeMode(DequbeMode mode, boolean notify) {
        DequbeState.setMode(mode);

        switch (mode) {
            case FULL:
                WorldDequbeSmoother.setEnabled(true);
                GranularSurfaceMesher.setActiveAlgorithm(GranularSurfaceMesher.MeshingAlgorithm.SURFACE_NETS);
                // Every branch clears the mesh cache, because cached meshes were built with the
                // previous algorithm and would otherwise keep being drawn.
                GranularMeshCache.clear();
                break;
            case PART:
                WorldDequbeSmoother.setEnabled(false);
                GranularSurfaceMesher.setActiveAlgorithm(GranularSurfaceMesher.MeshingAlgorithm.SURFACE_NETS);
                GranularMeshCache.clear();
                break;
            case OFF:
                WorldDequbeSmoother.setEnabled(false);
                GranularSurfaceMesher.setActiveAlgorithm(GranularSurfaceMesher.MeshingAlgorithm.HEIGHTFIELD);
                GranularMeshCache.clear();
                break;
        }

        // Force all chunk sections to rebuild with the new mode
        Minecraft client = Minecraft.getInstance();
        // Null checks let this run before a level renderer or view area exists, in which case only
        // the state and mesher settings change.
        if (client.levelRenderer != null) {
            if (client.levelRenderer.viewArea() != null) {
                client.levelRenderer.viewArea().releaseAllBuffers();
            }
            client.levelRenderer.clearVisibleSections();
        }

        // The message needs a player to receive it, so it is skipped when none is present even if
        // notify is true.
        if (notify && client.player != null) {
            client.player.sendSystemMessage(Component.literal("§6[Groundworks] §aDequbemyworld mode: §e" + mode.name() + " §7(" + mode.getDescription() + ")"));
        }
    }

    @Override
    public void onInitializeClient() {
        GroundworksMod.LOGGER.info("[Groundworks] Initializing client subsystems and renderer");
        // Startup default is HEIGHTFIELD, the same algorithm OFF selects; DequbeState itself is
        // not set here.
        GranularSurfaceMesher.setActiveAlgorithm(GranularSurfaceMesher.MeshingAlgorithm.HEIGHTFIELD);

        FluidRenderingRegistry.register(
                GroundworksMod.LAYERED_WATER,
                new FluidModel.Unbaked(
                        new Material(Identifier.withDefaultNamespace("block/water_still")),
                        new Material(Identifier.withDefaultNamespace("block/water_flow")),
                        new Material(Identifier.withDefaultNamespace("block/water_overlay")),
                        BlockTintSources.water()
                )
        );
        // Marks the layered water block as transparent for fluid rendering, alongside the vanilla
        // water textures and water tint registered above.
        FluidRenderingRegistry.setBlockTransparency(GroundworksMod.LAYERED_WATER_BLOCK, true);

        // Whenever client storage reports a changed position, the cached meshes around that
        // position are dropped so they rebuild.
        ClientGranularStorage.setInvalidationListener(GranularMeshCache::invalidateNeighborhood);

        ClientPlayNetworking.registerGlobalReceiver(GranularCellSyncPayload.TYPE, (payload, context) -> {
            // Receivers run off the client thread, so the work is queued onto it; storage is
            // updated before the neighborhood is invalidated so the rebuilt meshes read the new
            // cell data.
            context.client().execute(() -> {
                ClientGranularStorage.handlePayload(payload);
                GranularMeshCache.invalidateNeighborhood(payload.pos());
            });
        });

        ClientPlayNetworking.registerGlobalReceiver(DequbeSyncPayload.TYPE, (payload, context) -> {
            // A mode pushed by the server is applied the same way as a command, but without a chat
            // message.
            context.client().execute(() -> applyDequbeMode(payload.mode(), false));
        });

        BlockEntityRendererRegistry.register(
                GroundworksMod.GRANULAR_BLOCK_ENTITY,
                GranularBlockEntityRenderer::new
        );

        // The terrain renderer is called during level rendering to submit its geometry.
        LevelRenderEvents.COLLECT_SUBMITS.register(GranularTerrainRenderer::render);

        CameraZoomManager.init();
        // CameraZoomManager is initialized before its per-tick handler is registered, so the first
        // tick sees initialized state.
        ClientTickEvents.END_CLIENT_TICK.register(CameraZoomManager::clientTick);

        // Clearing both storage and mesh cache on disconnect keeps cells and meshes from one world
        // out of the next.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            ClientGranularStorage.clear();
            GranularMeshCache.clear();
        });

        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            // Running /dequbemyworld alone or with status prints the current mode; full, part and
            // off apply that mode with a notification. Each handler returns 1 to report success.
            dispatcher.register(
                ClientCommands.literal("dequbemyworld")
                    .executes(context -> {
                        DequbeMode mode = DequbeState.getMode();
                        context.getSource().sendFeedback(Component.literal("§6[Groundworks] §aDequbemyworld is currently: §e" + mode.name() + " §7(" + mode.getDescription() + ")"));
                        return 1;
                    })
                    .then(ClientCommands.literal("status")
                        .executes(context -> {
                            DequbeMode mode = DequbeState.getMode();
                            context.getSource().sendFeedback(Component.literal("§6[Groundworks] §aDequbemyworld is currently: §e" + mode.name() + " §7(" + mode.getDescription() + ")"));
                            return 1;
                        }))
                    .then(ClientCommands.literal("full")
                        .executes(context -> {
                            applyDequbeMode(DequbeMode.FULL, true);
                            return 1;
                        }))
                    .then(ClientCommands.literal("part")
                        .executes(context -> {
                            applyDequbeMode(DequbeMode.PART, true);
                            return 1;
                        }))
                    .then(ClientCommands.literal("off")
                        .executes(context -> {
                            applyDequbeMode(DequbeMode.OFF, true);
                            return 1;
                        }))
            );

            // /groundworksclient repeats the same dequbemyworld subtree under its own name and
            // adds a mesher subtree.
            dispatcher.register(
                ClientCommands.literal("groundworksclient")
                    .then(ClientCommands.literal("dequbemyworld")
                        .executes(context -> {
                            DequbeMode mode = DequbeState.getMode();
                            context.getSource().sendFeedback(Component.literal("§6[Groundworks] §aDequbemyworld is currently: §e" + mode.name() + " §7(" + mode.getDescription() + ")"));
                            return 1;
                        })
                        .then(ClientCommands.literal("status")
                            .executes(context -> {
                                DequbeMode mode = DequbeState.getMode();
                                context.getSource().sendFeedback(Component.literal("§6[Groundworks] §aDequbemyworld is currently: §e" + mode.name() + " §7(" + mode.getDescription() + ")"));
                                return 1;
                            }))
                        .then(ClientCommands.literal("full")
                            .executes(context -> {
                                applyDequbeMode(DequbeMode.FULL, true);
                                return 1;
                            }))
                        .then(ClientCommands.literal("part")
                            .executes(context -> {
                                applyDequbeMode(DequbeMode.PART, true);
                                return 1;
                            }))
                        .then(ClientCommands.literal("off")
                            .executes(context -> {
                                applyDequbeMode(DequbeMode.OFF, true);
                                return 1;
                            }))
                    )
                    .then(ClientCommands.literal("mesher")
                        .executes(context -> {
                            // Without an argument the mesher command only reports the active
                            // algorithm.
                            GranularSurfaceMesher.MeshingAlgorithm algo = GranularSurfaceMesher.getActiveAlgorithm();
                            context.getSource().sendFeedback(Component.literal("§6[Groundworks] Current meshing algorithm: §e" + algo));
                            return 1;
                        })
                        .then(ClientCommands.literal("surfacenets")
                            .executes(context -> {
                                // Unlike applyDequbeMode, these subcommands leave DequbeState and
                                // the smoother untouched and only clear the mesh cache, without
                                // releasing chunk section buffers; a later mode switch overwrites
                                // the algorithm chosen here.
                                GranularSurfaceMesher.setActiveAlgorithm(GranularSurfaceMesher.MeshingAlgorithm.SURFACE_NETS);
                                GranularMeshCache.clear();
                                context.getSource().sendFeedback(Component.literal("§a[Groundworks] Mesher set to §eSURFACE_NETS §a(3D dual contouring active)"));
                                return 1;
                            }))
                        .then(ClientCommands.literal("heightfield")
                            .executes(context -> {
                                GranularSurfaceMesher.setActiveAlgorithm(GranularSurfaceMesher.MeshingAlgorithm.HEIGHTFIELD);
                                GranularMeshCache.clear();
                                context.getSource().sendFeedback(Component.literal("§a[Groundworks] Mesher set to §eHEIGHTFIELD §a(2.5D fast path)"));
                                return 1;
                            }))
                        .then(ClientCommands.literal("auto")
                            .executes(context -> {
                                // HYBRID_AUTO is selectable only through this subcommand; no
                                // deqube mode maps to it.
                                GranularSurfaceMesher.setActiveAlgorithm(GranularSurfaceMesher.MeshingAlgorithm.HYBRID_AUTO);
                                GranularMeshCache.clear();
                                context.getSource().sendFeedback(Component.literal("§a[Groundworks] Mesher set to §eHYBRID_AUTO §a(Automatic 3D detection)"));
                                return 1;
                            }))
                    )
            );
        });
    }
}
