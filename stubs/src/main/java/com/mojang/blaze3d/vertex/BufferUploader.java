// Stand-in for Mojang's BufferUploader: keeps each mesh drawn with the shader and texture set at the time.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.systems.RenderSystem;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public class BufferUploader {
    public static final List<Draw> drawn = new ArrayList<>();

    public static void drawWithShader(MeshData meshData) {
        drawn.add(new Draw(meshData, RenderSystem.getShader(), RenderSystem.getShaderTexture(0), RenderSystem.getShaderColor().clone()));
    }

    public record Draw(MeshData mesh, ShaderInstance shader, ResourceLocation texture, float[] shaderColor) { }
}
