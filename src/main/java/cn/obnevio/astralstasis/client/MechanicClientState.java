/*
 * A countdown for an on-screen danger warning on the client. setDanger starts, extends or cancels
 * it, each client tick lowers it by one, and while it is positive a large jittering red "WARNING"
 * with flickering red dashes is drawn just above the screen centre. The tick count also drives the
 * jitter, pulse and dash positions, so the effect animates as it counts down.
 */
package cn.obnevio.astralstasis.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

@EventBusSubscriber(modid = "astralstasis", value = Dist.CLIENT)
public final class MechanicClientState {
    private static int dangerTicks;

    public static void setDanger(boolean active, int ticks) {
        // An active call keeps whichever count is longer: with 40 left, setDanger(true, 20) stays
        // at 40. An inactive call clears the warning at once.
        dangerTicks = active ? Math.max(dangerTicks, ticks) : 0;
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post e) {
        if (dangerTicks > 0) dangerTicks--;
    }

    @SubscribeEvent
    public static void render(RenderGuiLayerEvent.Post e) {
        // Drawing only after the hotbar layer makes the warning appear once per frame rather than
        // once per GUI layer.
        if (dangerTicks <= 0 || !e.getName().equals(VanillaGuiLayers.HOTBAR)) return;
        GuiGraphics g = e.getGuiGraphics();
        Font font = Minecraft.getInstance().font;
        int cx = g.guiWidth() / 2;
        int cy = g.guiHeight() / 2 - 22;
        // The 7 test is checked first. For example, 35 gives +3, 10 gives -2 and 11 gives 0.
        int jitter = dangerTicks % 7 == 0 ? 3 : (dangerTicks % 5 == 0 ? -2 : 0);
        // pulse ranges from 0.92 to 1.02, so the text scale swings between about 2.90 and 3.21.
        float pulse = 0.92F + 0.10F * (float) Math.abs(Math.sin(dangerTicks * 0.22D));
        g.pose().pushPose();
        g.pose().translate(cx + jitter, cy, 0F);
        g.pose().scale(3.15F * pulse, 3.15F * pulse, 1F);
        g.drawCenteredString(font, "WARNING", 0, 0, 0xFFFF2D24);
        g.pose().popPose();
        // 抖动的半透明短横线营造危险提示，但保持透明，避免遮挡准星与正常视线。
        int phase = dangerTicks % 13;
        for (int i = 0; i < 7; i++) {
            // Rows start 18 px above cy and are 7 px apart. Each row gets a wobble of -2 to +2
            // from phase, which cycles 0 to 12.
            int y = cy - 18 + i * 7 + ((phase + i * 3) % 5 - 2);
            // The spread shrinks by 4 px per row, from 76 down to 52.
            int spread = 76 - i * 4;
            int x1 = cx - spread + ((phase * i + 9) % 17);
            int x2 = cx + spread - ((phase + i * 7) % 19);
            int color = i % 2 == 0 ? 0xDFFF4A42 : 0xB8FFB0A8;
            // Left dashes are 18, 26 or 34 px long, and right dashes are 22 or 32 px and sit 2 px
            // lower, so the two sides never line up exactly.
            g.fill(x1, y, x1 + 18 + (i % 3) * 8, y + 1, color);
            g.fill(x2 - 22 - (i % 2) * 10, y + 2, x2, y + 3, color);
        }
        // Every fourth tick, two extra bars flash at opposite corners around the text.
        if (dangerTicks % 4 == 0) {
            g.fill(cx - 102, cy - 28, cx - 58, cy - 26, 0x99FF2A24);
            g.fill(cx + 53, cy + 28, cx + 98, cy + 30, 0x99FF2A24);
        }
    }
}
