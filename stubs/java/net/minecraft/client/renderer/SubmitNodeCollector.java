// Stand-in for Minecraft's SubmitNodeCollector (not the real library): takes geometry to draw; Recorder draws it at once and keeps the vertices.
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.RecordingVertexConsumer;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.rendertype.RenderType;

public interface SubmitNodeCollector {
    void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer);

    @FunctionalInterface
    interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }

    /** Runs each submission with the stack's current pose; vertices are kept per render type. */
    final class Recorder implements SubmitNodeCollector {
        public final Map<RenderType, RecordingVertexConsumer> drawn = new LinkedHashMap<>();

        @Override
        public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
            renderer.render(poseStack.last(), drawn.computeIfAbsent(renderType, t -> new RecordingVertexConsumer()));
        }
    }
}
