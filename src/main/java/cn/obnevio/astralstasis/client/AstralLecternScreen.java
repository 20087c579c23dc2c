/*
 * Opens a non-pausing screen tied to a lectern block position and draws a translucent hexagram
 * with four action icons on the first four of six hexagon vertices. render recomputes the vertex
 * positions into xs/ys on every frame, and hovered and mouseClicked read them, so hit-testing
 * follows the last drawn layout. Clicking an icon sends LecternActionC2S with the position and an
 * index from 0 to 3. Indices 1 to 3 also close the screen, while index 0 leaves it open.
 */
package cn.obnevio.astralstasis.client;

import cn.obnevio.astralstasis.network.LecternActionC2S;
import cn.obnevio.astralstasis.network.NetworkHandler;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class AstralLecternScreen extends Screen {
    private static final ResourceLocation HEXAGRAM = ResourceLocation.fromNamespaceAndPath("astralstasis",
            "textures/gui/astral_lectern_hexagram.png");
    private static final ResourceLocation[] ICONS = {
            texture("lectern_icon_stargaze.png"),
            texture("lectern_icon_storage.png"),
            texture("lectern_icon_crafting.png"),
            texture("lectern_icon_gathering.png")
    };
    private static final int TEXTURE_SIZE = 512;
    private static final float LECTERN_GUI_ALPHA = 0.40F;
    private final BlockPos pos;
    /**
     * These arrays hold six vertices, but icons sit only on vertices 0 to 3; mouseClicked ignores
     * hits on 4 and 5.
     */
    private final int[] xs = new int[6];
    private final int[] ys = new int[6];

    public AstralLecternScreen(BlockPos pos) {
        super(Component.translatable("screen.astralstasis.lectern"));
        this.pos = pos;
    }

    public static void open(BlockPos pos) {
        Minecraft.getInstance().setScreen(new AstralLecternScreen(pos));
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        int cx = width / 2;
        int cy = height / 2;
        // The radius is capped at 105 and shrinks on short screens; a height of 240 gives 85.
        int radius = Math.min(105, height / 2 - 35);
        for (int i = 0; i < 6; i++) {
            // Vertices start at the top and step 60 degrees clockwise on screen, so 0 is top, 1
            // upper right, 2 lower right and 3 bottom.
            double angle = -Math.PI / 2.0 + i * Math.PI / 3.0;
            xs[i] = cx + (int) (Math.cos(angle) * radius);
            ys[i] = cy + (int) (Math.sin(angle) * radius);
        }
        // The hexagram covers the vertex circle plus a 17-pixel margin on each side.
        int diameter = radius * 2 + 34;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // The 0.40 alpha multiplies both the hexagram and the icons. It is reset below so that
        // tooltips and later drawing are opaque.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, LECTERN_GUI_ALPHA);
        g.blit(HEXAGRAM, cx - diameter / 2, cy - diameter / 2, diameter, diameter,
                0.0F, 0.0F, TEXTURE_SIZE, TEXTURE_SIZE, TEXTURE_SIZE, TEXTURE_SIZE);
        for (int i = 0; i < ICONS.length; i++) {
            // A hovered icon grows from 26 to 30 pixels while staying centred on its vertex.
            int iconSize = hovered(mouseX, mouseY) == i ? 30 : 26;
            g.blit(ICONS[i], xs[i] - iconSize / 2, ys[i] - iconSize / 2,
                    iconSize, iconSize, 0.0F, 0.0F, 64, 64, 64, 64);
        }
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.disableBlend();
        int hover = hovered(mouseX, mouseY);
        if (hover == 0) {
            g.renderTooltip(font, Component.translatable("screen.astralstasis.stargaze"), mouseX, mouseY);
        }
        if (hover == 1) {
            g.renderTooltip(font, Component.translatable("screen.astralstasis.storage"), mouseX, mouseY);
        }
        if (hover == 2) {
            g.renderTooltip(font, Component.translatable("screen.astralstasis.crafting"), mouseX, mouseY);
        }
        if (hover == 3) {
            g.renderTooltip(font, Component.translatable("screen.astralstasis.mage_gathering"), mouseX, mouseY);
        }
    }

    private int hovered(double x, double y) {
        for (int i = 0; i < 6; i++) {
            // Each vertex has a 27x27 hit square, and the lowest index wins when squares overlap.
            if (Math.abs(x - xs[i]) <= 13 && Math.abs(y - ys[i]) <= 13) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean mouseClicked(double x, double y, int button) {
        int hover = hovered(x, y);
        if (hover >= 0 && hover <= 3) {
            NetworkHandler.CHANNEL.sendToServer(new LecternActionC2S(pos, hover));
            // Index 0 keeps the screen open after the packet is sent.
            if (hover >= 1) {
                onClose();
            }
            return true;
        }
        return super.mouseClicked(x, y, button);
    }

    private static ResourceLocation texture(String name) {
        return ResourceLocation.fromNamespaceAndPath("astralstasis", "textures/gui/" + name);
    }
}
