// Stand-in for Minecraft's GuiGraphics: records strings, blits, fills, items and tooltips at their screen positions.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    public final List<DrawnString> strings = new ArrayList<>();
    public final List<Blit> blits = new ArrayList<>();
    public final List<Fill> fills = new ArrayList<>();
    public final List<DrawnItem> items = new ArrayList<>();
    public final List<Tooltip> tooltips = new ArrayList<>();

    public record DrawnString(String text, int x, int y, int color, boolean shadow) { }

    public record Blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight,
            int textureWidth, int textureHeight, float[] shaderColor) { }
    public record Fill(int minX, int minY, int maxX, int maxY, int color) { }
    public record DrawnItem(ItemStack stack, int x, int y) { }
    public record Tooltip(List<String> lines, int x, int y) { }
    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) { this.minecraft = minecraft; }
    public int guiWidth() { return minecraft.getWindow().getGuiScaledWidth(); }
    public int guiHeight() { return minecraft.getWindow().getGuiScaledHeight(); }
    public PoseStack pose() { return pose; }
    private Vector3f at(float x, float y) { return pose.last().pose().transformPosition(x, y, 0.0F, new Vector3f()); }

    // Stand-in helper: all recorded strings, in draw order.
    public List<String> texts() { return strings.stream().map(DrawnString::text).toList(); }
    // No clipping in the stand-in.
    public void enableScissor(int minX, int minY, int maxX, int maxY) { }
    public void disableScissor() { }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        Vector3f a = at(minX, minY);
        Vector3f b = at(maxX, maxY);
        fills.add(new Fill((int) Math.min(a.x, b.x), (int) Math.min(a.y, b.y), (int) Math.max(a.x, b.x), (int) Math.max(a.y, b.y), color));
    }

    public int drawString(Font font, String text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) return 0;
        Vector3f p = at(x, y);
        strings.add(new DrawnString(text, (int) p.x, (int) p.y, color, dropShadow));
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, Font.text(text), x, y, color, dropShadow);
    }

    public int drawString(Font font, Component text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float uOffset, float vOffset, int uWidth, int vHeight,
            int textureWidth, int textureHeight) {
        Vector3f a = at(x, y);
        Vector3f b = at(x + width, y + height);
        blits.add(new Blit(texture, (int) a.x, (int) a.y, (int) (b.x - a.x), (int) (b.y - a.y), uOffset, vOffset, uWidth, vHeight,
                textureWidth, textureHeight, RenderSystem.getShaderColor().clone()));
    }

    public void blit(ResourceLocation texture, int x, int y, float uOffset, float vOffset, int width, int height, int textureWidth,
            int textureHeight) { blit(texture, x, y, width, height, uOffset, vOffset, width, height, textureWidth, textureHeight); }

    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        Vector3f p = at(x, y);
        items.add(new DrawnItem(stack, (int) p.x, (int) p.y));
    }

    /**
     * The tooltip is stored unwrapped at the raw pointer position, whereas Minecraft draws the box
     * offset from the pointer and moves it to stay on screen.
     */
    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        tooltips.add(new Tooltip(List.of(text.getString()), mouseX, mouseY));
    }

    public void renderTooltip(Font font, List<? extends FormattedCharSequence> lines, int mouseX, int mouseY) {
        tooltips.add(new Tooltip(lines.stream().map(Font::text).toList(), mouseX, mouseY));
    }

    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        // Only the hover name is kept, whereas Minecraft's item tooltip shows every tooltip line
        // of the stack, such as enchantments and lore.
        tooltips.add(new Tooltip(List.of(stack.getHoverName().getString()), mouseX, mouseY));
    }
}
