// Stand-in for Fabric API's LevelRenderContext (not the real library): what a level render callback draws with.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.phys.Vec3;

public record LevelRenderContext(SubmitNodeCollector submitNodeCollector, PoseStack poseStack, Vec3 cameraPosition) {
}
