// Stand-in for Minecraft's SimpleParticleType (not the real library): a particle without parameters.
package net.minecraft.core.particles;

public class SimpleParticleType implements ParticleOptions {
}
