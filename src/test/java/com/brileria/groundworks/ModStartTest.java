/*
 * Starts the mod through the launcher, which returns the client command dispatcher, then checks
 * what the start set up. That covers registry entries and payload codecs, the dequbemyworld and
 * groundworksclient commands, a mode pushed by the server, replay packet handling, full-mode
 * smoothing of block quads, and the scroll zoom and pan of the riding third-person camera. Before
 * each test the client gets a fresh level and local player in first-person view with mode OFF,
 * since the mode, mesher and camera settings are static.
 */
package com.brileria.groundworks;

import static org.junit.jupiter.api.Assertions.*;

import com.brileria.groundworks.api.deqube.DequbeMode;
import com.brileria.groundworks.client.GroundworksClient;
import com.brileria.groundworks.client.camera.CameraZoomManager;
import com.brileria.groundworks.client.render.GranularSurfaceMesher;
import com.brileria.groundworks.deqube.DequbeState;
import com.brileria.groundworks.networking.DequbeSyncPayload;
import com.brileria.groundworks.networking.GranularCellSyncPayload;
import com.brileria.groundworks.terrain.cell.GranularCell;
import com.brileria.groundworks.terrain.storage.ClientGranularStorage;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.RecordingVertexConsumer;
import com.mojang.brigadier.CommandDispatcher;
import com.moulberry.flashback.playback.ReplayGamePacketHandler;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.StandInLauncher;
import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.block.ModelBlockRenderer;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs that run from the mod's start: registration, client commands, pushed modes, replay, smoothing, camera. */
class ModStartTest {
    private CommandDispatcher<FabricClientCommandSource> commands;
    /**
     * Collects text sent to each command's feedback consumer, kept apart from chat messages the
     * player receives.
     */
    private final List<String> feedback = new ArrayList<>();
    private LocalPlayer player;

    @BeforeEach
    void start() throws Exception {
        commands = StandInLauncher.start();
        Minecraft mc = Minecraft.getInstance();
        mc.level = new ClientLevel();
        mc.player = player = new LocalPlayer(mc.level);
        mc.options.cameraType = CameraType.FIRST_PERSON;
        GroundworksClient.applyDequbeMode(DequbeMode.OFF, false);
    }

    private void type(String command) throws Exception {
        commands.execute(command, message -> feedback.add(message.getString()));
    }

    @Test
    void startRegistersBlocksPayloadsAndMods() {
        assertSame(GroundworksMod.GRANULAR_BLOCK, BuiltInRegistries.BLOCK.getValue(Identifier.fromNamespaceAndPath("pw_groundworks", "granular")));
        assertSame(GroundworksMod.GRANULAR_BLOCK_ENTITY, BuiltInRegistries.BLOCK_ENTITY_TYPE.getValue(Identifier.fromNamespaceAndPath("pw_groundworks", "granular")));
        assertNotNull(PayloadTypeRegistry.playS2C().codec(GranularCellSyncPayload.TYPE));
        assertNotNull(PayloadTypeRegistry.playS2C().codec(DequbeSyncPayload.TYPE));
        assertTrue(FabricLoader.getInstance().isModLoaded("pw_groundworks"));
    }

    @Test
    void dequbeCommandsSwitchModeAndMesher() throws Exception {
        // Setting FULL also switches the mesher to SURFACE_NETS and tells the player in chat; the
        // client-side OFF switches the mesher back to HEIGHTFIELD.
        type("dequbemyworld full");
        assertEquals(DequbeMode.FULL, DequbeState.getMode());
        assertEquals(GranularSurfaceMesher.MeshingAlgorithm.SURFACE_NETS, GranularSurfaceMesher.getActiveAlgorithm());
        assertTrue(player.getMessages().get(0).getString().contains("FULL"));
        type("groundworksclient dequbemyworld off");
        assertEquals(GranularSurfaceMesher.MeshingAlgorithm.HEIGHTFIELD, GranularSurfaceMesher.getActiveAlgorithm());
        // status replies through the feedback consumer, not chat, so its text lands at feedback
        // index 0.
        type("dequbemyworld status");
        assertTrue(feedback.get(0).contains("OFF"));
    }

    @Test
    void mesherCommandSwitchesAlgorithm() throws Exception {
        type("groundworksclient mesher auto");
        assertEquals(GranularSurfaceMesher.MeshingAlgorithm.HYBRID_AUTO, GranularSurfaceMesher.getActiveAlgorithm());
        // Index 1, because setting auto already wrote the first feedback line.
        type("groundworksclient mesher");
        assertTrue(feedback.get(1).contains("HYBRID_AUTO"));
    }

    @Test
    void serverPushedModeAppliesWithoutMessage() {
        // A mode pushed with DequbeSyncPayload is applied as PART with no chat message, unlike the
        // command.
        ServerPlayNetworking.send(new ServerPlayer(new ServerLevel()), new DequbeSyncPayload("part"));
        assertEquals(DequbeMode.PART, DequbeState.getMode());
        assertTrue(player.getMessages().isEmpty());
    }

    @Test
    void replayHandlerForwardsOwnPayloadsAndAppliesCellSync() {
        GranularCell cell = new GranularCell();
        cell.occupancy()[0] = -1L;
        cell.refreshUnitCount();
        BlockPos pos = new BlockPos(3, 4, 5);
        ReplayGamePacketHandler handler = new ReplayGamePacketHandler();
        var packet = new ClientboundCustomPayloadPacket(GranularCellSyncPayload.full(pos, cell));
        // The handler must pass the cell payload on exactly once without handling it itself, and
        // the cell must still reach ClientGranularStorage.
        handler.handleCustomPayload(packet);
        assertEquals(List.of(packet), handler.forwarded);
        assertTrue(handler.handledByReplay.isEmpty());
        assertEquals(-1L, ClientGranularStorage.getCell(pos).occupancy()[0]);
    }

    @Test
    void fullModeSmoothsTerrainQuadsOnly() throws Exception {
        ClientLevel level = Minecraft.getInstance().level;
        level.setBlock(BlockPos.ZERO, Blocks.DIRT.defaultBlockState(), 3);
        BakedQuad top = new BakedQuad(new Vector3f(0, 1, 0), new Vector3f(0, 1, 1), new Vector3f(1, 1, 1), new Vector3f(1, 1, 0),
                0, 0, 0, 0, Direction.UP, new Material(Identifier.withDefaultNamespace("block/dirt")));
        RecordingVertexConsumer off = new RecordingVertexConsumer();
        // With mode OFF the dirt's top quad is drawn unchanged, first vertex at (0, 1, 0); under
        // FULL the same quad comes out with that vertex moved.
        new ModelBlockRenderer().tesselateBlock(level, List.of(top), Blocks.DIRT.defaultBlockState(), BlockPos.ZERO, off);
        assertEquals(new Vector3f(0, 1, 0), off.vertices.get(0).pos);
        type("dequbemyworld full");
        RecordingVertexConsumer full = new RecordingVertexConsumer();
        new ModelBlockRenderer().tesselateBlock(level, List.of(top), Blocks.DIRT.defaultBlockState(), BlockPos.ZERO, full);
        assertNotEquals(off.vertices.get(0).pos, full.vertices.get(0).pos);
    }

    @Test
    void scrollZoomsAndPansThirdPersonCameraWhileRiding() {
        MouseHandler mouse = new MouseHandler();
        // In first person the step goes to the hotbar and moves the selected slot to 1.
        mouse.onScroll(0L, 0.0, -1.0);
        assertEquals(1, mouse.selectedSlot);
        Minecraft.getInstance().options.cameraType = CameraType.THIRD_PERSON_BACK;
        player.startRiding(new Entity(player.level()));
        // In third person while riding, the same step leaves the slot alone and moves the target
        // distance out by 1.0.
        mouse.onScroll(0L, 0.0, -1.0);
        assertEquals(1, mouse.selectedSlot);
        assertEquals(CameraZoomManager.DEFAULT_DISTANCE + 1.0f, CameraZoomManager.getTargetDistance());
        CameraZoomManager.setOffsets(2.0f, 0.0f);
        Camera camera = new Camera();
        // 40 setup calls let the smoothed camera settle 5 blocks behind along z and 2 to the side
        // along x, following the X offset.
        for (int i = 0; i < 40; i++) camera.setup(player, true);
        assertEquals(player.getZ() + 5.0, camera.position().z(), 1e-3);
        assertEquals(player.getX() + 2.0, camera.position().x(), 1e-3);
        // Dirt at eye height 1.62, 1.5 blocks behind, pulls the camera in to about 0.9 within a
        // single setup.
        player.level().setBlockAndUpdate(BlockPos.containing(player.getX(), player.getY() + 1.62, player.getZ() + 1.5), Blocks.DIRT.defaultBlockState());
        camera.setup(player, true);
        assertEquals(player.getZ() + 0.9, camera.position().z(), 0.06);
        CameraZoomManager.setOffsets(0.0f, 0.0f);
        // Holding the two keys through one end-of-tick event moves the target X offset from 0 to
        // 0.2; PRESSED is cleared so no key stays held.
        InputConstants.PRESSED.addAll(List.of(86, 262));
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(Minecraft.getInstance());
        InputConstants.PRESSED.clear();
        assertEquals(0.2f, CameraZoomManager.getTargetOffsetX(), 1e-6f);
        // The zoom state is static, so it is reset for later tests.
        CameraZoomManager.reset();
    }
}
