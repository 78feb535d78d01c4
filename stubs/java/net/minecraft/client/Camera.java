// Stand-in for Minecraft's Camera (not the real library): sits at the entity's eyes, facing north (-Z); detached (third person) it moves back by getMaxZoom, which stops short of the first block behind.
package net.minecraft.client;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private Level level;

    public void setup(Entity entity, boolean detached) {
        level = entity.level();
        position = entity.position().add(0.0, 1.62, 0.0);
        if (detached) move(-getMaxZoom(4.0F), 0.0F, 0.0F);
    }

    /** Clips the back-off distance 0.1 before the first non-empty block behind the camera (+Z). */
    protected float getMaxZoom(float distance) {
        for (float d = 0.0F; d < distance; d += 0.05F) {
            if (!level.isEmptyBlock(BlockPos.containing(position.x(), position.y(), position.z() + d))) return Math.max(0.0F, d - 0.1F);
        }
        return distance;
    }

    /** Forward is -Z, left is -X. */
    protected void move(float forward, float up, float left) {
        position = position.add(-left, up, -forward);
    }

    public Vec3 position() {
        return position;
    }
}
