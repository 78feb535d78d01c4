// Stand-in for Minecraft's RandomSource (not the real library): random numbers backed by java.util.Random.
package net.minecraft.util;

import java.util.Random;

/**
 * A class wrapping java.util.Random here, whereas Minecraft's RandomSource is an interface with
 * several implementations.
 */
public class RandomSource {
    private final Random random;

    protected RandomSource(Random random) { this.random = random; }

    public static RandomSource create() { return new RandomSource(new Random()); }
    public static RandomSource create(long seed) { return new RandomSource(new Random(seed)); }

    public int nextInt() { return random.nextInt(); }
    public int nextInt(int bound) { return random.nextInt(bound); }
    public long nextLong() { return random.nextLong(); }
    public float nextFloat() { return random.nextFloat(); }
    public double nextDouble() { return random.nextDouble(); }
    public boolean nextBoolean() { return random.nextBoolean(); }
}
