/*
 * Draws the client screen for the furnace container in layers. The mod's background goes down
 * first, then the player-inventory strip copied from the vanilla blast furnace sheet, then a
 * hand-filled brass frame and three slot boxes. Burn and cook-progress sprites follow, sized from
 * values the menu supplies. The overridden label and render methods add the text and hover tooltip
 * on top of the base container rendering.
 */
package cn.obnevio.astralstasis.client;

import cn.obnevio.astralstasis.menu.MechanicalFurnaceMenu;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Items;

/** Screen for the Mechanical Furnace. */
public final class MechanicalFurnaceScreen extends AbstractContainerScreen<MechanicalFurnaceMenu> {

    private static final ResourceLocation BACKGROUND = ResourceLocation.fromNamespaceAndPath(
            "astralstasis", "textures/gui/mechanical_furnace.png");
    private static final ResourceLocation BLAST_FURNACE = ResourceLocation.fromNamespaceAndPath(
            "minecraft", "textures/gui/container/blast_furnace.png");

    public MechanicalFurnaceScreen(MechanicalFurnaceMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // These sizes match the 176 by 166 background blit. The base screen centres leftPos and
        // topPos from them, and every offset below is measured from leftPos and topPos.
        imageWidth = 176;
        imageHeight = 166;
        inventoryLabelY = 72;
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = leftPos;
        int y = topPos;

        // Resets any tint left by earlier drawing so the texture appears in its own colours.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        // The whole background texture is 176 by 166, so this draws it in full at its own size.
        graphics.blit(BACKGROUND, x, y, 0, 0, imageWidth, imageHeight, 176, 166);
        // Player inventory area taken from the vanilla blast furnace texture.
        graphics.blit(BLAST_FURNACE, x, y + 82, 0, 82, 176, 84, 256, 256);
        // The frame is drawn after the inventory strip, so its bottom band (rows 80 to 86) covers
        // the top rows of that strip.
        drawBrassFrame(graphics, x, y);
        drawSlot(graphics, x + 55, y + 16); // Input.
        drawSlot(graphics, x + 55, y + 52); // Fuel.
        drawSlot(graphics, x + 115, y + 34); // Output.

        // The flame is cut from its bottom. With burn 5, both source and screen start 7 rows down
        // and 6 rows are drawn, so the flame's lower edge stays at y + 49 while it shrinks
        // downward.
        int burn = menu.burnScaled(13);
        if (burn > 0) {
            graphics.blit(BLAST_FURNACE, x + 56, y + 36 + 12 - burn, 176, 12 - burn,
                    14, burn + 1, 256, 256);
        }
        // The arrow grows from its left edge. With progress 12, the leftmost 13 columns of the
        // sprite at u 176, v 14 are drawn.
        int progress = menu.progressScaled(24);
        if (progress > 0) {
            graphics.blit(BLAST_FURNACE, x + 79, y + 34, 176, 14, progress + 1, 16, 256, 256);
        }
        // A redstone item is drawn as a fixed icon left of the slots. It is not a slot.
        graphics.renderItem(Items.REDSTONE.getDefaultInstance(), x + 20, y + 35);
    }

    /**
     * Three nested fills make a 20-pixel dark outline, an 18-pixel light ring and a 16-pixel dark
     * well. The well starts at (x + 1, y + 1), where the item sits.
     */
    private static void drawSlot(GuiGraphics graphics, int x, int y) {
        graphics.fill(x - 1, y - 1, x + 19, y + 19, 0xFF2A211C);
        graphics.fill(x, y, x + 18, y + 18, 0xFFE0D5C4);
        graphics.fill(x + 1, y + 1, x + 17, y + 17, 0xFF3A302A);
    }

    /**
     * Builds the frame from stacked bands on the top, left, right and bottom edges. Each band is
     * dark, then brass, then a highlight, each inset further. Corner plates and rivets are added
     * last so they sit over the bands.
     */
    private static void drawBrassFrame(GuiGraphics graphics, int left, int top) {
        int dark = 0xFF2A180D;
        int brassDark = 0xFF5B3514;
        int brass = 0xFFA66C25;
        int gold = 0xFFD59A38;
        int cream = 0xFFF4C96A;
        graphics.fill(left + 1, top + 1, left + 175, top + 3, dark);
        graphics.fill(left + 3, top + 3, left + 173, top + 5, brass);
        graphics.fill(left + 5, top + 5, left + 171, top + 6, cream);
        graphics.fill(left + 1, top + 1, left + 3, top + 84, dark);
        graphics.fill(left + 3, top + 3, left + 5, top + 82, brass);
        graphics.fill(left + 5, top + 5, left + 6, top + 80, gold);
        graphics.fill(left + 173, top + 1, left + 175, top + 84, dark);
        graphics.fill(left + 171, top + 3, left + 173, top + 82, brass);
        graphics.fill(left + 170, top + 5, left + 171, top + 80, gold);
        graphics.fill(left + 1, top + 80, left + 175, top + 86, dark);
        graphics.fill(left + 3, top + 79, left + 173, top + 83, brassDark);
        graphics.fill(left + 5, top + 79, left + 171, top + 81, brass);
        graphics.fill(left + 6, top + 79, left + 170, top + 80, cream);

        drawCornerPlate(graphics, left + 3, top + 3);
        drawCornerPlate(graphics, left + 164, top + 3);
        // Rivets along the top edge. The x offsets are spaced to leave the centred title clear.
        for (int x : new int[] {15, 44, 132, 161}) {
            drawRivet(graphics, left + x, top + 4);
        }
        for (int y : new int[] {21, 42, 63}) {
            drawRivet(graphics, left + 4, top + y);
            drawRivet(graphics, left + 171, top + y);
        }
    }

    private static void drawCornerPlate(GuiGraphics graphics, int x, int y) {
        graphics.fill(x, y, x + 9, y + 3, 0xFF744416);
        graphics.fill(x, y, x + 3, y + 9, 0xFF744416);
        graphics.fill(x + 2, y + 2, x + 8, y + 3, 0xFFD9A13F);
        graphics.fill(x + 2, y + 2, x + 3, y + 8, 0xFFD9A13F);
        drawRivet(graphics, x + 3, y + 3);
    }

    private static void drawRivet(GuiGraphics graphics, int x, int y) {
        graphics.fill(x - 1, y - 1, x + 2, y + 2, 0xFF2B190D);
        graphics.fill(x, y, x + 1, y + 1, 0xFFF0C260);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Label coordinates are relative to leftPos and topPos, so the title is centred on the
        // 176-pixel panel.
        graphics.drawCenteredString(font, title, imageWidth / 2, 6, 0xFFF4D7A0);
        graphics.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY,
                0xFF3F352F, false);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The tooltip is drawn after the base render so it appears above slots and labels.
        super.render(graphics, mouseX, mouseY, partialTick);
        renderTooltip(graphics, mouseX, mouseY);
    }
}
