/*
 * The mod's main entrypoint. Registers the layered water fluid and block, the granular anchor
 * block, the shallow water block and their block entity types under pw_groundworks, registers the
 * two server-to-client payloads, turns water physics on, and after each level tick runs the
 * queued water equalization and lets the water ledger release holds whose water has gone.
 */
package com.brileria.groundworks;

import com.brileria.groundworks.block.GranularBlock;
import com.brileria.groundworks.block.LayeredWaterBlock;
import com.brileria.groundworks.block.ShallowWaterBlock;
import com.brileria.groundworks.block.entity.GranularBlockEntity;
import com.brileria.groundworks.block.entity.ShallowWaterBlockEntity;
import com.brileria.groundworks.fluid.LayeredWaterFluid;
import com.brileria.groundworks.networking.DequbeSyncPayload;
import com.brileria.groundworks.networking.GranularCellSyncPayload;
import com.brileria.groundworks.simulation.WaterPhysics;
import com.brileria.groundworks.simulation.WaterVolumeLedger;
import com.brileria.groundworks.terrain.storage.GranularWorldStorage;

import java.util.Set;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every static field below registers itself with a vanilla registry when the class is initialized,
 * which happens when Fabric creates this entrypoint, so the registrations are in place before
 * onInitialize runs.
 */
public class GroundworksMod implements ModInitializer {
    public static final String MOD_ID = "pw_groundworks";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * The fluid and the block share the id layered_water, which does not clash because they go
     * into different registries (FLUID and BLOCK).
     */
    public static final LayeredWaterFluid LAYERED_WATER = Registry.register(
            BuiltInRegistries.FLUID, id("layered_water"), new LayeredWaterFluid());
    public static final Block LAYERED_WATER_BLOCK = Registry.register(BuiltInRegistries.BLOCK, id("layered_water"),
            new LayeredWaterBlock(BlockBehaviour.Properties.of().liquid().replaceable()));
    /**
     * randomTicks is what makes the game call GranularBlock.randomTick, which in turn runs the
     * grass logic; without it no random ticks reach the anchor block.
     */
    public static final Block GRANULAR_BLOCK = Registry.register(BuiltInRegistries.BLOCK, id("granular"),
            new GranularBlock(BlockBehaviour.Properties.of().noOcclusion().randomTicks()));
    public static final Block SHALLOW_WATER_BLOCK = Registry.register(BuiltInRegistries.BLOCK, id("shallow_water"),
            new ShallowWaterBlock(BlockBehaviour.Properties.of().noCollision().replaceable()));
    /**
     * Static fields are initialized in textual order, so this declaration must stay below
     * GRANULAR_BLOCK: placed above it, the field would still be null and Set.of(null) would throw
     * during class initialization.
     */
    public static final BlockEntityType<GranularBlockEntity> GRANULAR_BLOCK_ENTITY = Registry.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE, id("granular"),
            new BlockEntityType<>(GranularBlockEntity::new, Set.of(GRANULAR_BLOCK)));
    public static final BlockEntityType<ShallowWaterBlockEntity> SHALLOW_WATER_ENTITY = Registry.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE, id("shallow_water"),
            new BlockEntityType<>(ShallowWaterBlockEntity::new, Set.of(SHALLOW_WATER_BLOCK)));

    /**
     * For example, id("granular") yields pw_groundworks:granular.
     */
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        LOGGER.info("[Groundworks] Initializing blocks, payloads and water physics");
        // Both payload types are registered as server-to-client only, so the client can decode
        // them when the server sends them.
        PayloadTypeRegistry.playS2C().register(DequbeSyncPayload.TYPE, DequbeSyncPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(GranularCellSyncPayload.TYPE, GranularCellSyncPayload.CODEC);
        WaterPhysics.setEnabled(true);
        // END_WORLD_TICK fires once per server level after that level has ticked, and both the
        // storage and the ledger are looked up per level.
        ServerTickEvents.END_WORLD_TICK.register(level -> {
            // Each position that drainWaterQueue returns for this level is equalized once in this
            // tick.
            for (BlockPos pos : GranularWorldStorage.get(level).drainWaterQueue()) {
                WaterPhysics.equalize(level, pos);
            }
            // This runs after the equalization loop, so any holds are checked against the water as
            // it stands after this tick's moves.
            WaterVolumeLedger.get(level).releaseMissing(level);
        });
    }
}
