// Stand-in for Minecraft's MultiBufferSource: BufferSource records vertices per RenderType and name-tag texts.
package net.minecraft.client.renderer;

import java.util.*;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.network.chat.Component;
import org.joml.Vector3f;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    record Label(Component text, Vector3f position) { }

    class BufferSource implements MultiBufferSource {
        public final Map<RenderType, BufferBuilder> builders = new LinkedHashMap<>();
        public final List<Label> labels = new ArrayList<>();
        public int batchesEnded;

        public BufferSource() { }

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            return builders.computeIfAbsent(renderType, rt -> new BufferBuilder(rt.mode(), rt.format()));
        }

        public List<BufferBuilder.Vertex> vertices(RenderType renderType) {
            BufferBuilder b = builders.get(renderType);
            return b == null ? List.of() : b.vertices;
        }

        public int vertexCount() { return builders.values().stream().mapToInt(b -> b.vertices.size()).sum(); }
        /**
         * Only counts calls in this stub; Minecraft's endBatch draws the gathered buffers and
         * clears them, while these keep their vertices.
         */
        public void endBatch() { batchesEnded++; }
    }
}
