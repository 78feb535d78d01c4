// Stand-in helper for a Blaze3D vertex buffer (not the real library): keeps every vertex drawn, position moved by the pose.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

public class RecordingVertexConsumer implements VertexConsumer {
    public final List<Vertex> vertices = new ArrayList<>();

    public static final class Vertex {
        public Vector3f pos;
        public Vector3f normal;
        public int argb;
        public float u;
        public float v;
        public int overlay;
        public int light;
    }

    private Vertex last() { return vertices.get(vertices.size() - 1); }

    @Override
    public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        Vertex vertex = new Vertex();
        vertex.pos = pose.pose().transformPosition(new Vector3f(x, y, z));
        vertices.add(vertex);
        return this;
    }

    @Override
    public VertexConsumer setColor(int r, int g, int b, int a) {
        last().argb = a << 24 | r << 16 | g << 8 | b;
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        last().u = u;
        last().v = v;
        return this;
    }

    @Override
    public VertexConsumer setOverlay(int overlay) {
        last().overlay = overlay;
        return this;
    }

    @Override
    public VertexConsumer setLight(int light) {
        last().light = light;
        return this;
    }

    @Override
    public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        // Turns the normal with the position matrix; Blaze3D uses the pose's separate normal
        // matrix, which differs under non-uniform scale.
        last().normal = pose.pose().transformDirection(new Vector3f(x, y, z)).normalize();
        return this;
    }
}
