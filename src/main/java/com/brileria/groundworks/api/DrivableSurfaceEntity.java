/*
 * Lets entities report a sampled surface height and a per-rider lock flag. The static helpers ask
 * every live implementing entity within 15 blocks horizontally and 4 vertically of a probe, then
 * combine the answers. Surface sampling keeps the highest finite height, while the lock check
 * returns true at the first entity that reports a lock.
 */
package com.brileria.groundworks.api;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * Contract for an entity that offers a drivable surface which Groundworks
 * vehicles can be placed onto.
 */
public interface DrivableSurfaceEntity {
    /**
     * Returns the drivable surface Y at the probe position, or NaN when no
     * surface exists there.
     */
    double sampleDrivableSurfaceY(double worldX, double referenceY, double worldZ);

    /**
     * Whether this surface is currently "locked" against the given rider.
     * Default false.
     */
    default boolean isCarryingLocked(Entity rider) {
        return false;
    }

    /** @return Y of the highest drivable entity surface under the probe, or NaN if none. */
    static double sampleEntitySurfaceY(Level level, double worldX, double referenceY, double worldZ) {
        if (level == null) {
            return Double.NaN;
        }

        // The box spans 30 by 8 by 30 around the probe point, so implementing entities whose
        // bounding boxes miss it are never sampled.
        AABB probe = new AABB(
            worldX - 15.0,
            referenceY - 4.0,
            worldZ - 15.0,
            worldX + 15.0,
            referenceY + 4.0,
            worldZ + 15.0
        );

        double bestY = Double.NaN;
        List<Entity> entities = level.getEntities((Entity) null, probe, entity -> entity.isAlive() && entity instanceof DrivableSurfaceEntity);
        for (Entity entity : entities) {
            double surfaceY = ((DrivableSurfaceEntity) entity).sampleDrivableSurfaceY(worldX, referenceY, worldZ);
            // NaN answers are skipped. The first finite value replaces the NaN seed, and after
            // that only higher values win; for example, answers 64.0, NaN and 70.5 yield 70.5.
            if (Double.isFinite(surfaceY) && (!Double.isFinite(bestY) || surfaceY > bestY)) {
                bestY = surfaceY;
            }
        }
        return bestY;
    }

    /**
     * Whether any nearby drivable-surface entity reports {@code rider} as
     * carried in a locked state. Returns false for a missing level or a
     * missing or dead rider.
     */
    static boolean isCarriedLocked(@Nullable Level level, @Nullable Entity rider) {
        if (level == null || rider == null || !rider.isAlive()) {
            return false;
        }

        // Unlike the point probe, this box grows from the rider's own bounds, and passing the
        // rider to getEntities keeps it out of the candidates.
        AABB probe = rider.getBoundingBox().inflate(15.0, 4.0, 15.0);
        List<Entity> entities = level.getEntities(rider, probe, entity -> entity.isAlive() && entity instanceof DrivableSurfaceEntity);
        for (Entity entity : entities) {
            if (((DrivableSurfaceEntity) entity).isCarryingLocked(rider)) {
                return true;
            }
        }
        return false;
    }
}
