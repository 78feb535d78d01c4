// Stand-in for Minecraft's Camera (not the real library): sits at the entity's eyes, facing north (-Z); detached (third person) it moves back by getMaxZoom.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.ZERO;

    public void setup(Entity entity, boolean detached) {
        position = entity.position().add(0.0, 1.62, 0.0);
        if (detached) move(-getMaxZoom(4.0F), 0.0F, 0.0F);
    }

    protected float getMaxZoom(float distance) {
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
