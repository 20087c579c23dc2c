// Stand-in for Minecraft's ItemRenderer: records each rendered stack and draws it as one quad of its item texture.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    public final List<Rendered> rendered = new ArrayList<>();

    public record Rendered(ItemStack stack, ItemDisplayContext displayContext) { }

    /**
     * Ignores the level, the seed and the display context's transforms: the game draws the item's
     * baked model, while this draws one unit quad with the texture named by the item's id.
     */
    public void renderStatic(ItemStack stack, ItemDisplayContext displayContext, int packedLight, int packedOverlay, PoseStack poseStack,
            MultiBufferSource bufferSource, @Nullable Level level, int seed) {
        if (stack.isEmpty()) return;
        rendered.add(new Rendered(stack, displayContext));
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        ResourceLocation texture = ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "textures/item/" + id.getPath() + ".png");
        VertexConsumer buffer = bufferSource.getBuffer(RenderType.entityCutout(texture));
        PoseStack.Pose pose = poseStack.last();
        float[][] corners = {{-0.5F, -0.5F, 0, 1}, {0.5F, -0.5F, 1, 1}, {0.5F, 0.5F, 1, 0}, {-0.5F, 0.5F, 0, 0}};
        for (float[] c : corners) {
            buffer.addVertex(pose, c[0], c[1], 0.0F).setColor(-1).setUv(c[2], c[3]).setOverlay(packedOverlay).setLight(packedLight)
                    .setNormal(pose, 0.0F, 0.0F, 1.0F);
        }
    }
}
