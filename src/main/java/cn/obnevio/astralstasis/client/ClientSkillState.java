/*
 * Holds the client's copy of the player's skill flags, power values and countdown timers, and
 * draws cooldown clocks and power orbs over the hotbar. update overwrites the state from a
 * SkillStateS2C packet. tick lowers each timer by one per call until it reaches zero. render reads
 * the same static fields every frame, so all three share this state. Power values keep their fixed
 * defaults until the first packet arrives.
 */
package cn.obnevio.astralstasis.client;

import cn.obnevio.astralstasis.network.SkillStateS2C;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

@EventBusSubscriber(modid = "astralstasis", value = Dist.CLIENT)
public final class ClientSkillState {
    /**
     * Flags copied straight from each packet. render chooses orbs from omniscient, profession,
     * demon and angel in that priority, and useMechanicSkills combines mechanic, profession and
     * activePage.
     */
    public static boolean profession;
    public static boolean tarot;
    public static boolean domain;
    public static boolean ascender;
    public static boolean mechanic;
    public static boolean turret;
    public static boolean robot;
    public static boolean mechanicAscender;
    public static boolean demon;
    public static boolean demonFireball;
    public static boolean boredVictory;
    public static boolean demonPrince;
    public static boolean angel;
    public static boolean angelContract;
    public static boolean angelHammer;
    public static boolean angelAscender;
    public static boolean angelForm;
    public static boolean angelHammerActive;
    public static boolean demonForm;
    public static boolean omniscient;
    /**
     * These defaults last only until the first update; after that, every power and maximum comes
     * from the packet.
     */
    public static int angelPower = 12;
    public static int maxAngelPower = 12;
    /**
     * Stays -1 until a packet supplies a target id.
     */
    public static int angelContractTargetId = -1;
    public static long tarotTicks;
    public static long domainTicks;
    public static int starPower = 12;
    public static int maxStarPower = 20;
    public static int demonPower = 20;
    public static int maxDemonPower = 20;
    public static int demonFlightTicks;
    public static int demonFlightCooldownTicks;
    public static int demonPrinceCooldownTicks;
    /**
     * No method here writes this; useMechanicSkills compares it with 1.
     */
    public static int activePage;
    /**
     * Set to 120 when the matching power changes, or by showStarPower, and lowered by tick.
     */
    private static int starBarTicks;
    private static int demonBarTicks;
    /**
     * These stay false until the first update, so the first packet never starts a bar countdown,
     * whatever its power value.
     */
    private static boolean starPowerInitialized;
    private static boolean demonPowerInitialized;

    private ClientSkillState() {
    }

    /**
     * Copies every field from the packet, then passes the tarot cooldown on to TarotClient.
     */
    public static void update(SkillStateS2C state) {
        profession = state.profession();
        tarot = state.tarot();
        domain = state.domain();
        ascender = state.ascender();
        mechanic = state.mechanic();
        turret = state.turret();
        robot = state.robot();
        mechanicAscender = state.mechanicAscender();
        demon = state.demon();
        demonFireball = state.demonFireball();
        boredVictory = state.boredVictory();
        demonPrince = state.demonPrince();
        angel = state.angel();
        angelContract = state.angelContract();
        angelHammer = state.angelHammer();
        angelAscender = state.angelAscender();
        angelForm = state.angelForm();
        angelHammerActive = state.angelHammerActive();
        demonForm = state.demonForm();
        omniscient = state.omniscient();
        tarotTicks = state.tarotTicks();
        domainTicks = state.domainTicks();
        // The comparison must run before starPower is overwritten. A stored 12 and a packet value
        // of 9 set starBarTicks to 120, while a packet repeating 12 leaves the countdown running
        // down.
        if (starPowerInitialized && starPower != state.starPower()) {
            starBarTicks = 120;
        }
        starPower = state.starPower();
        maxStarPower = state.maxStarPower();
        starPowerInitialized = true;
        // Same rule for demon power, with its own first-packet flag.
        if (demonPowerInitialized && demonPower != state.demonPower()) {
            demonBarTicks = 120;
        }
        demonPower = state.demonPower();
        maxDemonPower = state.maxDemonPower();
        demonPowerInitialized = true;
        angelPower = state.angelPower();
        maxAngelPower = state.maxAngelPower();
        angelContractTargetId = state.angelContractTargetId();
        demonFlightTicks = state.demonFlightTicks();
        demonFlightCooldownTicks = state.demonFlightCooldownTicks();
        demonPrinceCooldownTicks = state.demonPrinceCooldownTicks();
        TarotClient.syncCooldown(state.tarotTicks());
    }

    /**
     * Each counter drops only while positive, so repeated calls leave it at zero instead of going
     * negative.
     */
    public static void tick() {
        if (tarotTicks > 0L) {
            tarotTicks--;
        }
        if (domainTicks > 0L) {
            domainTicks--;
        }
        if (demonFlightTicks > 0) {
            demonFlightTicks--;
        }
        if (demonFlightCooldownTicks > 0) {
            demonFlightCooldownTicks--;
        }
        if (demonPrinceCooldownTicks > 0) {
            demonPrinceCooldownTicks--;
        }
        if (starBarTicks > 0) {
            starBarTicks--;
        }
        if (demonBarTicks > 0) {
            demonBarTicks--;
        }
    }

    /**
     * Restarts the star countdown without a packet, using the same 120 that update uses.
     */
    public static void showStarPower() {
        starBarTicks = 120;
    }

    /**
     * With mechanic true and profession false, this is true on any page. With profession true it
     * needs activePage 1, so page 0 gives false.
     */
    public static boolean useMechanicSkills() {
        return mechanic && (!profession || activePage == 1);
    }

    @SubscribeEvent
    public static void render(RenderGuiLayerEvent.Post event) {
        // Draws only after the vanilla hotbar layer, so the HUD sits above the hotbar and is not
        // repeated for other layers.
        if (!event.getName().equals(VanillaGuiLayers.HOTBAR)) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        // Nothing is drawn while the hide-GUI option is on.
        if (mc.options.hideGui) {
            return;
        }
        GuiGraphics g = event.getGuiGraphics();
        int x = 8;
        int y = g.guiHeight() - 47;
        long[] cooldowns = {tarotTicks, domainTicks, demonFlightCooldownTicks, demonPrinceCooldownTicks};
        // Only active timers get a clock, and x moves 22 pixels only after drawing, so the clocks
        // pack to the left with no gaps. With tarot at 0 and domain at 100, the domain clock sits
        // at x 8.
        for (long ticks : cooldowns) {
            if (ticks > 0L) {
                drawClock(g, x, y, ticks);
                x += 22;
            }
        }
        // Orbs are anchored 104 pixels right of screen centre. With omniscient, the three orbs sit
        // 28 pixels apart and end at that anchor.
        int right = g.guiWidth() / 2 + 104;
        int powerY = g.guiHeight() - 51;
        // Branch order sets the priority: a player flagged both profession and demon gets only the
        // star orb.
        if (omniscient) {
            drawStarBar(g, right - 56, powerY);
            drawDemonBar(g, right - 28, powerY);
            drawAngelPower(g, right, powerY);
        } else if (profession) {
            drawStarBar(g, right, powerY);
        } else if (demon) {
            drawDemonBar(g, right, powerY);
        } else if (angel) {
            drawAngelPower(g, right, powerY);
        }
    }

    private static void drawDemonBar(GuiGraphics g, int cx, int cy) {
        drawPowerOrb(g, cx, cy, 1622350117, -1998309834, -1862295919, -1325408037);
        // The number starts 17 pixels left of and 4 above the orb centre, with a shadow.
        g.drawString(Minecraft.getInstance().font, Integer.toString(demonPower), cx - 17, cy - 4, -25707, true);
    }

    private static void drawStarBar(GuiGraphics g, int cx, int cy) {
        drawPowerOrb(g, cx, cy, 1611878018, -2008109057, -1867977985, -1326580481);
        g.drawString(Minecraft.getInstance().font, Integer.toString(starPower), cx - 17, cy - 4, -6496513, true);
    }

    private static void drawAngelPower(GuiGraphics g, int cx, int cy) {
        drawPowerOrb(g, cx, cy, 1619945232, -1996500417, -1862274911, -1325400083);
        g.drawString(Minecraft.getInstance().font, Integer.toString(angelPower), cx - 17, cy - 4, -6269, true);
    }

    /**
     * Paints a radius-5 disc pixel by pixel with 1x1 fills. Later checks override earlier ones: a
     * pixel starts as rim or body, may become light or highlight, and may then get reduced alpha.
     */
    private static void drawPowerOrb(GuiGraphics g, int cx, int cy, int rim, int body, int light, int highlight) {
        int radius = 5;
        for (int yy = -radius; yy <= radius; yy++) {
            for (int xx = -radius; xx <= radius; xx++) {
                // Squared distance avoids a square root. A pixel is inside when this is at most
                // 25, and values above 18 form the rim: (4,2) gives 20 and is rim, (3,2) gives 13
                // and is body.
                int distance = xx * xx + yy * yy;
                if (distance <= radius * radius) {
                    int color = distance > 18 ? rim : body;
                    if (xx <= -1 && yy <= -1 && xx * xx + yy * yy < 10) {
                        color = light;
                    }
                    if (xx <= -2 && yy <= -2 && xx * xx + yy * yy < 3) {
                        color = highlight;
                    }
                    // Lower-right edge pixels keep their RGB but their alpha byte becomes 0x66.
                    // For example, (3,3) has distance 18, so it is body-coloured, then loses alpha
                    // here.
                    if (xx >= 2 && yy >= 2 && distance > 12) {
                        color = (color & 0x00FFFFFF) | 0x66000000;
                    }
                    g.fill(cx + xx, cy + yy, cx + xx + 1, cy + yy + 1, color);
                }
            }
        }
    }

    /**
     * Draws a 14 by 14 face from two overlapping rectangles that leave the corners cut, with gold
     * edges, two light hands and the remaining seconds underneath.
     */
    private static void drawClock(GuiGraphics g, int x, int y, long ticks) {
        int dark = -586082772;
        int gold = -1852056;
        int light = -727120;
        g.fill(x + 3, y, x + 11, y + 14, dark);
        g.fill(x, y + 3, x + 14, y + 11, dark);
        g.fill(x + 3, y, x + 11, y + 1, gold);
        g.fill(x + 3, y + 13, x + 11, y + 14, gold);
        g.fill(x, y + 3, x + 1, y + 11, gold);
        g.fill(x + 13, y + 3, x + 14, y + 11, gold);
        g.fill(x + 7, y + 3, x + 8, y + 8, light);
        g.fill(x + 7, y + 7, x + 11, y + 8, light);
        // Converts ticks to whole seconds at 20 ticks per second, rounding up. 21 ticks shows 2,
        // 20 shows 1 and 1 shows 1, so a running cooldown never reads 0.
        String s = Long.toString((ticks + 19L) / 20L);
        g.drawString(Minecraft.getInstance().font, s, x + 2, y + 15, -863862, true);
    }
}
