// Stand-in for Minecraft's ParticleOptions (not the real library): a particle to spawn.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
