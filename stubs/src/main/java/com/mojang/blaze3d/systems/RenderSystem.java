// Stand-in for Mojang's RenderSystem: keeps the render state that was set, draws nothing.
package com.mojang.blaze3d.systems;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public class RenderSystem {
    public static boolean blend;
    public static boolean cull = true;
    public static boolean depthTest;
    public static boolean depthMask = true;
    public static int depthFunc = 515;
    public static float lineWidth = 1.0F;
    public static final float[] shaderColor = {1.0F, 1.0F, 1.0F, 1.0F};
    public static final Map<Integer, ResourceLocation> shaderTextures = new HashMap<>();
    private static Supplier<ShaderInstance> shader = () -> null;

    public static void enableBlend() { blend = true; }
    public static void disableBlend() { blend = false; }
    /**
     * Empty in this stub, unlike Minecraft, whose defaultBlendFunc sets the usual source-alpha,
     * one-minus-source-alpha blending.
     */
    public static void defaultBlendFunc() { }
    public static void enableCull() { cull = true; }
    public static void disableCull() { cull = false; }
    public static void enableDepthTest() { depthTest = true; }
    public static void disableDepthTest() { depthTest = false; }
    public static void depthFunc(int func) { depthFunc = func; }
    public static void depthMask(boolean mask) { depthMask = mask; }
    public static void lineWidth(float width) { lineWidth = width; }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r;
        shaderColor[1] = g;
        shaderColor[2] = b;
        shaderColor[3] = a;
    }

    public static float[] getShaderColor() { return shaderColor; }
    public static void setShader(Supplier<ShaderInstance> supplier) { shader = supplier; }
    public static ShaderInstance getShader() { return shader.get(); }
    public static void setShaderTexture(int unit, ResourceLocation texture) { shaderTextures.put(unit, texture); }
    public static ResourceLocation getShaderTexture(int unit) { return shaderTextures.get(unit); }
}
