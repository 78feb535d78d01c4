// Stand-in for Minecraft's CommandBuildContext (not the real library): registry access for building commands; the mod uses none of it.
package net.minecraft.commands;

public class CommandBuildContext {
}
