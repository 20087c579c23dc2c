// Stand-in for Minecraft's ShaderInstance: a named shader whose JSON definition is read from the resources; nothing is compiled.
package net.minecraft.client.renderer;

import java.io.*;
import java.nio.charset.StandardCharsets;

import javax.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.VertexFormat;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance {
    private final String name;
    private final VertexFormat vertexFormat;
    @Nullable
    public final JsonObject definition;

    public ShaderInstance(ResourceProvider resourceProvider, ResourceLocation shaderLocation, VertexFormat vertexFormat) throws IOException {
        this.name = shaderLocation.toString();
        this.vertexFormat = vertexFormat;
        // A null provider leaves the definition null here, where Minecraft's constructor would
        // fail on reading the resource.
        this.definition = resourceProvider == null ? null : read(resourceProvider,
                ResourceLocation.fromNamespaceAndPath(shaderLocation.getNamespace(), "shaders/core/" + shaderLocation.getPath() + ".json"));
    }

    private static JsonObject read(ResourceProvider provider, ResourceLocation location) throws IOException {
        Resource resource = provider.getResource(location).orElseThrow(() -> new FileNotFoundException(location.toString()));
        try (Reader reader = new InputStreamReader(resource.open(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    public String getName() { return name; }
    public VertexFormat getVertexFormat() { return vertexFormat; }
}
