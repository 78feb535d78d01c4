// Stand-in for Minecraft's TagKey (not the real library): the name of a tag of T values.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;

public record TagKey<T>(Identifier location) {
}
