// Stand-in for Minecraft's Entity (not the real library): a positioned box in a level that can ride and be removed.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private Level level;
    private double x;
    private double y;
    private double z;
    protected float width = 0.6F;
    protected float height = 1.8F;
    private Entity vehicle;
    private boolean removed;

    public Entity(Level level) {
        this.level = level;
    }

    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    /** Box of width x height standing on the entity's position. */
    public AABB getBoundingBox() {
        double half = width / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + height, z + half);
    }

    public Entity getVehicle() { return vehicle; }

    /**
     * Always succeeds and only records the vehicle, unlike Minecraft, where riding can be refused
     * and the vehicle also adds this entity as a passenger.
     */
    public boolean startRiding(Entity vehicle) {
        this.vehicle = vehicle;
        return true;
    }

    public void stopRiding() { this.vehicle = null; }

    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    public void discard() { this.removed = true; }

    public void tick() {
    }
}
