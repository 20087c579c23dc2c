// Stand-in for Mojang's MeshData: a finished buffer's draw state and its recorded vertices.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class MeshData {
    private final DrawState drawState;
    public final List<BufferBuilder.Vertex> vertices;

    public MeshData(DrawState drawState, List<BufferBuilder.Vertex> vertices) {
        this.drawState = drawState;
        this.vertices = vertices;
    }

    public DrawState drawState() { return drawState; }
    public record DrawState(VertexFormat format, int vertexCount, VertexFormat.Mode mode) { }
}
