// Stand-in for Minecraft's RenderType (not the real library): a named draw setup with its texture.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public record RenderType(String name, Identifier texture) {
}
