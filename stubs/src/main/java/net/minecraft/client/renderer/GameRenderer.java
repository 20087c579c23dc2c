// Stand-in for Minecraft's GameRenderer: the main camera and the vanilla core shaders by name.
package net.minecraft.client.renderer;

import java.io.IOException;
import java.io.UncheckedIOException;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = core("position_color", DefaultVertexFormat.POSITION_COLOR);
    private static final ShaderInstance POSITION_TEX_COLOR = core("position_tex_color", DefaultVertexFormat.POSITION_TEX_COLOR);
    private final Camera mainCamera = new Camera();

    public GameRenderer(Minecraft minecraft) { }

    private static ShaderInstance core(String name, VertexFormat format) {
        try {
            // With no resource provider the shader's JSON is never read, so its definition stays
            // null; Minecraft loads and compiles core shaders on resource reload.
            return new ShaderInstance(null, ResourceLocation.withDefaultNamespace(name), format);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static ShaderInstance getPositionColorShader() { return POSITION_COLOR; }
    public static ShaderInstance getPositionTexColorShader() { return POSITION_TEX_COLOR; }
    public Camera getMainCamera() { return mainCamera; }
}
