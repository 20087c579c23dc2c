// Stand-in for Mojang's BufferBuilder: records every vertex (position, colour, uv, overlay, light, normal).
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    public final VertexFormat.Mode mode;
    public final VertexFormat format;
    public final List<Vertex> vertices = new ArrayList<>();

    public BufferBuilder(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
    }

    private Vertex last() {
        if (vertices.isEmpty()) throw new IllegalStateException("Not building!");
        return vertices.getLast();
    }

    /**
     * Starts a new vertex without checking that the previous one got every element of its format,
     * unlike Minecraft, whose BufferBuilder throws on missing elements.
     */
    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        Vertex v = new Vertex();
        v.x = x;
        v.y = y;
        v.z = z;
        vertices.add(v);
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        last().color = (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        Vertex l = last();
        l.u = u;
        l.v = v;
        return this;
    }

    @Override
    public VertexConsumer setUv1(int u, int v) {
        last().overlay = u & 0xFFFF | v << 16;
        return this;
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        last().light = u & 0xFFFF | v << 16;
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        Vertex l = last();
        l.nx = x;
        l.ny = y;
        l.nz = z;
        return this;
    }

    public MeshData buildOrThrow() {
        if (vertices.isEmpty()) throw new IllegalStateException("BufferBuilder was empty");
        return new MeshData(new MeshData.DrawState(format, vertices.size(), mode), List.copyOf(vertices));
    }

    public static final class Vertex {
        public float x, y, z, u, v, nx, ny, nz;
        public int color = -1, overlay, light;
    }
}
