// Stand-in for Minecraft's ParticleTypes (not the real library): the vanilla particles that are referenced.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType DRIPPING_WATER = new SimpleParticleType();
    public static final SimpleParticleType UNDERWATER = new SimpleParticleType();

    private ParticleTypes() {}
}
