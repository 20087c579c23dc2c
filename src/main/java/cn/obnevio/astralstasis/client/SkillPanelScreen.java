/*
 * Draws a two-page book screen on which the player browses one profession's four skills and drags
 * them into three equipped slots. render() runs layout() and then drawPage() for each half; the
 * left page records the node centres in nodeX/nodeY and the right page records the slot centres in
 * slotX. The mouse handlers read those arrays, so hit-testing depends on at least one frame having
 * been rendered. A left press on an unlocked node with an active skill id sets draggingSkill, a
 * left release over a slot assigns it through ClientSkillLoadout, and a right click clears the
 * slot under the cursor.
 */
package cn.obnevio.astralstasis.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

/**
 * Book-styled skill panel. The left page shows the current profession's skill tree, the right page
 * the equipped skill slots that skills can be dragged into.
 */
public final class SkillPanelScreen extends Screen {
    /**
     * Book background texture; only its 272x180 top-left region, out of a 512x256 sheet, is drawn.
     */
    private static final ResourceLocation BOOK = ResourceLocation.fromNamespaceAndPath("astralstasis", "textures/gui/patchouli_book_blue.png");
    /**
     * Skill icons indexed as [page][node]; the node index matches the order of unlocks(), names(),
     * activeSkills() and descriptions().
     */
    private static final ResourceLocation[][] ICONS = {
            {icon("astrologer_step"), icon("astrologer_divination"), icon("astrologer_domain"), icon("astrologer_fate")},
            {icon("mechanic_bomb"), icon("mechanic_robot"), icon("mechanic_ascender"), icon("mechanic_pioneer")},
            {icon("demon_form"), icon("demon_fireball"), icon("demon_bored"), icon("demon_prince")},
            {icon("angel_form"), icon("angel_contract"), icon("angel_ascender"), icon("angel_hammer")}
    };
    /**
     * Translation keys for the rotating hint at the bottom of the right page.
     */
    private static final String[] TIPS = {
            "screen.astralstasis.tip.astrologer",
            "screen.astralstasis.tip.claptrap",
            "screen.astralstasis.tip.stargaze",
            "screen.astralstasis.tip.omniscient",
            "screen.astralstasis.tip.allay",
            "screen.astralstasis.tip.demon"
    };

    /**
     * Node centres as drawn in the most recent frame, read back by mouseClicked.
     */
    private final int[] nodeX = new int[4];
    private final int[] nodeY = new int[4];
    /**
     * Slot centres on the x axis; every slot shares the y value pageTop + 62.
     */
    private final int[] slotX = new int[3];
    /**
     * Profession page shown, 0 to 3; page 3 is also the default branch of each switch below.
     */
    private int page;
    private int left;
    private int top;
    private int bookWidth;
    private int bookHeight;
    private int pageWidth;
    private int pageTop;
    private int pageBottom;
    /**
     * Skill id being dragged from the tree, or null when no drag is in progress.
     */
    private String draggingSkill;

    public SkillPanelScreen() {
        this(-1);
    }

    /**
     * A negative argument picks the page of the player's own profession, and any other value is
     * clamped to 0..3, so 7 becomes 3. The chosen page is published to ClientSkillState and the
     * saved loadout is reloaded before the first frame.
     */
    public SkillPanelScreen(int selectedPage) {
        super(Component.translatable("screen.astralstasis.skill_panel"));
        this.page = selectedPage >= 0 ? Mth.clamp(selectedPage, 0, 3) : ownPage();
        ClientSkillState.activePage = this.page;
        ClientSkillLoadout.load();
    }

    private static ResourceLocation icon(String name) {
        return ResourceLocation.fromNamespaceAndPath("astralstasis", "textures/gui/skills/" + name + ".png");
    }

    /**
     * Returns the page of the first set flag in the order 0, 1, 2, 3, and falls back to page 0
     * when no flag is set.
     */
    private static int ownPage() {
        if (ClientSkillState.profession) return 0;
        if (ClientSkillState.mechanic) return 1;
        if (ClientSkillState.demon) return 2;
        if (ClientSkillState.angel) return 3;
        return 0;
    }

    /**
     * Fits a book with the 272:180 ratio of the texture into the screen. For a 480x270 GUI: 432 *
     * 0.7 = 302, clamped up to 336; the height is min(248, 222) = 222; the width is re-fitted to
     * min(336, 335) = 335. That gives left 72, top 24, pageWidth 157, pageTop 37 and pageBottom
     * 231.
     */
    private void layout() {
        bookWidth = Mth.clamp((int) ((width - 48) * 0.70F), 336, 651);
        bookHeight = Math.min(height - 22, (int) (bookWidth / 1.5111111F));
        bookWidth = Math.min(bookWidth, (int) (bookHeight * 1.5111111F));
        left = (width - bookWidth) / 2;
        top = (height - bookHeight) / 2;
        pageWidth = (bookWidth - 20) / 2;
        pageTop = top + 13;
        pageBottom = top + bookHeight - 15;
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float partial) {
        // The background is drawn before layout(), so it does not depend on the book's size.
        renderBackground(g, mx, my, partial);
        layout();
        g.blit(BOOK, left, top, bookWidth, bookHeight, 0.0F, 0.0F, 272, 180, 512, 256);
        // The spine is the screen centre. Because the book is centred horizontally, this lands in
        // the middle of the book.
        int spine = width / 2;
        drawPage(g, left + 5, pageTop, pageWidth, mx, my);
        drawPage(g, spine + 5, pageTop, pageWidth, mx, my);
        g.fill(spine - 3, pageTop, spine + 3, pageBottom, 0x55301717);
        // The dragged icon and its name are drawn last so they follow the cursor on top of both
        // pages.
        if (draggingSkill != null) {
            drawIcon(g, mx, my, page, skillIndex(draggingSkill), true);
            g.drawString(font, ClientSkillLoadout.displayName(draggingSkill), mx + 12, my - 4, 0xFFFFE8B2, true);
        }
    }

    /**
     * Both pages share this method; the x coordinate decides which page is drawn. Only the left
     * half draws the tree and only the right half draws the slots and tips.
     */
    private void drawPage(GuiGraphics g, int x, int y, int w, int mx, int my) {
        String title = page == 0 ? "screen.astralstasis.astrologer"
                : page == 1 ? "screen.astralstasis.mechanic"
                : page == 2 ? "screen.astralstasis.demon" : "screen.astralstasis.angel";
        g.drawCenteredString(font, Component.translatable(title), x + w / 2, y + 3, 0xFF443631);
        if (x < width / 2) {
            String[] names = names();
            String[] desc = descriptions();
            boolean[] unlocked = unlocks();
            // Places the nodes in a 2x2 grid: i & 1 gives the column and i >> 1 gives the row.
            // With w = 157 the columns are x + 30 and x + 127, and the rows are 57 apart.
            for (int i = 0; i < 4; i++) {
                int col = i & 1;
                int row = i >> 1;
                int nx = x + 30 + col * (w - 60);
                int ny = y + 34 + row * 57;
                nodeX[i] = nx;
                nodeY[i] = ny;
                drawIcon(g, nx, ny, page, i, unlocked[i]);
                // Hover uses a 13-pixel half-box, while mouseClicked accepts 14, so a click can
                // start a drag one pixel outside the hover area.
                if (Math.abs(mx - nx) <= 13 && Math.abs(my - ny) <= 13) {
                    List<FormattedCharSequence> tip = new ArrayList<>();
                    tip.addAll(font.split(Component.literal(names[i]), 150));
                    tip.addAll(font.split(Component.literal(desc[i]), 150));
                    // The drag hint is added only for nodes that mouseClicked would actually let
                    // the player pick up.
                    if (unlocked[i] && activeSkills()[i] != null) {
                        tip.addAll(font.split(Component.translatable("screen.astralstasis.drag_skill"), 150));
                    }
                    g.renderTooltip(font, tip, mx, my);
                }
            }
        } else {
            g.drawString(font, Component.translatable("screen.astralstasis.equipped"), x + 18, y + 30, 0xFF443631, false);
            // This must stay equal to the pageTop + 62 used by mouseClicked and mouseReleased, or
            // clicks and drops will miss the slots.
            int sy = y + 62;
            for (int i = 0; i < 3; i++) {
                // The multiplication happens before the halving: with w = 157, (w - 70) = 87 gives
                // offsets 0, 43 and 87, so the slot centres are x + 35, x + 78 and x + 122.
                slotX[i] = x + 35 + i * (w - 70) / 2;
                drawSlot(g, slotX[i], sy, i, mx, my);
            }
            // Switches to the next tip every 5000 ms and cycles through all six in 30 seconds.
            String tip = Component.translatable(TIPS[(int) ((System.currentTimeMillis() / 5000L) % TIPS.length)]).getString();
            int ty = pageBottom - 28;
            for (FormattedCharSequence line : font.split(Component.translatable("screen.astralstasis.tips", tip), w - 34)) {
                g.drawString(font, line, x + 17, ty, 0xFF806B5E, false);
                ty += 9;
            }
            g.drawString(font, Component.translatable("screen.astralstasis.skill_help"), x + 18, y + 112, 0xFF574941, false);
        }
    }

    /**
     * Draws a dark 34-pixel frame around a lighter 28-pixel well, then shows either the stored
     * skill's icon or a "+" for an empty slot.
     */
    private void drawSlot(GuiGraphics g, int x, int y, int slot, int mx, int my) {
        g.fill(x - 17, y - 17, x + 17, y + 17, 0xFF5B3A2D);
        g.fill(x - 14, y - 14, x + 14, y + 14, 0xFFD4B58A);
        String skill = ClientSkillLoadout.get(slot);
        if (!skill.isEmpty()) {
            // The icon is always drawn lit and is resolved against the current page's ids.
            drawIcon(g, x, y, page, skillIndex(skill), true);
        } else {
            g.drawCenteredString(font, Component.literal("+"), x, y - 5, 0xFF806B5E);
        }
        if (Math.abs(mx - x) <= 17 && Math.abs(my - y) <= 17) {
            g.renderTooltip(font, Component.translatable("screen.astralstasis.slot_hint"), mx, my);
        }
    }

    /**
     * An inactive icon is covered with a translucent dark overlay instead of being hidden.
     */
    private void drawIcon(GuiGraphics g, int x, int y, int profession, int index, boolean active) {
        g.fill(x - 14, y - 14, x + 14, y + 14, 0xFF392A25);
        g.blit(ICONS[profession][index], x - 12, y - 12, 24, 24, 0.0F, 0.0F, 48, 48, 48, 48);
        if (!active) g.fill(x - 12, y - 12, x + 12, y + 12, 0x990F0D0B);
    }

    /**
     * Maps a skill id to its node index on the current page. An id that does not appear there maps
     * to 0, so its icon falls back to the page's first skill.
     */
    private int skillIndex(String skill) {
        String[] active = activeSkills();
        for (int i = 0; i < active.length; i++) {
            if (skill.equals(active[i])) return i;
        }
        return 0;
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Recomputes the page bounds so pageTop is current, but nodeX, nodeY and slotX still come
        // from the last render.
        layout();
        if (button == 0) {
            boolean[] unlocked = unlocks();
            String[] active = activeSkills();
            for (int i = 0; i < 4; i++) {
                if (unlocked[i] && active[i] != null && Math.abs(mx - nodeX[i]) <= 14 && Math.abs(my - nodeY[i]) <= 14) {
                    draggingSkill = active[i];
                    return true;
                }
            }
            // The left button is always consumed, even when it hits no node.
            return true;
        }
        if (button == 1) {
            int sy = pageTop + 62;
            for (int i = 0; i < 3; i++) {
                if (Math.abs(mx - slotX[i]) <= 17 && Math.abs(my - sy) <= 17) {
                    ClientSkillLoadout.clear(i);
                }
            }
            return true;
        }
        return true;
    }

    @Override
    public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
        // While a drag is in progress the event is consumed here, so the parent class never
        // handles it.
        return draggingSkill != null || super.mouseDragged(mx, my, button, dx, dy);
    }

    @Override
    public boolean mouseReleased(double mx, double my, int button) {
        // Dropping outside every slot ends the drag without changing the loadout.
        if (button == 0 && draggingSkill != null) {
            int sy = pageTop + 62;
            for (int i = 0; i < 3; i++) {
                if (Math.abs(mx - slotX[i]) <= 17 && Math.abs(my - sy) <= 17) {
                    ClientSkillLoadout.assign(i, draggingSkill);
                    draggingSkill = null;
                    return true;
                }
            }
            draggingSkill = null;
            return true;
        }
        return super.mouseReleased(mx, my, button);
    }

    /**
     * Each switch below returns a new four-element array in node order for the current page.
     */
    private boolean[] unlocks() {
        return switch (page) {
            case 0 -> new boolean[]{ClientSkillState.profession, ClientSkillState.tarot, ClientSkillState.domain, ClientSkillState.ascender};
            case 1 -> new boolean[]{ClientSkillState.mechanic, ClientSkillState.turret, ClientSkillState.robot, ClientSkillState.mechanicAscender};
            case 2 -> new boolean[]{ClientSkillState.demon, ClientSkillState.demonFireball, ClientSkillState.boredVictory, ClientSkillState.demonPrince};
            default -> new boolean[]{ClientSkillState.angel, ClientSkillState.angelContract, ClientSkillState.angelAscender, ClientSkillState.angelHammer};
        };
    }

    private String[] names() {
        return switch (page) {
            case 0 -> new String[]{tr("skill.astralstasis.astral_step"), tr("skill.astralstasis.divination"), tr("skill.astralstasis.starlit_domain"), tr("skill.astralstasis.fate_weaver")};
            case 1 -> new String[]{tr("skill.astralstasis.flexible_step"), tr("skill.astralstasis.claptrap"), tr("skill.astralstasis.collect_funds"), tr("skill.astralstasis.mechanical_pioneer")};
            case 2 -> new String[]{tr("skill.astralstasis.demon_form"), tr("skill.astralstasis.fireball"), tr("skill.astralstasis.bored_victory"), tr("skill.astralstasis.demon_prince")};
            default -> new String[]{tr("skill.astralstasis.angel_form"), tr("skill.astralstasis.angel_contract"), tr("skill.astralstasis.angel_ascender"), tr("skill.astralstasis.angel_hammer")};
        };
    }

    /**
     * Skill ids that can be dragged; null marks a node that cannot be equipped, and such nodes are
     * skipped by both the tooltip and mouseClicked.
     */
    private String[] activeSkills() {
        return switch (page) {
            case 0 -> new String[]{"astral_step", "tarot", "domain", null};
            case 1 -> new String[]{"mechanic_step", "robot", "brass_allay", null};
            case 2 -> new String[]{"demon_form", "demon_fireball", null, "demon_prince"};
            default -> new String[]{"angel_form", "angel_contract", null, "angel_hammer"};
        };
    }

    private String[] descriptions() {
        return switch (page) {
            case 0 -> new String[]{tr("skill.astralstasis.description.astral_lectern"), tr("skill.astralstasis.description.divination"), tr("skill.astralstasis.description.starlit_domain"), tr("skill.astralstasis.description.fate_weaver")};
            case 1 -> new String[]{tr("skill.astralstasis.description.bomb"), tr("skill.astralstasis.description.claptrap"), tr("skill.astralstasis.description.collect_funds"), tr("skill.astralstasis.description.mechanical_pioneer")};
            case 2 -> new String[]{tr("skill.astralstasis.description.demon_form"), tr("skill.astralstasis.description.fireball"), tr("skill.astralstasis.description.bored_victory"), tr("skill.astralstasis.description.demon_prince")};
            default -> new String[]{tr("skill.astralstasis.description.angel_form"), tr("skill.astralstasis.description.angel_contract"), tr("skill.astralstasis.description.angel_ascender"), tr("skill.astralstasis.description.angel_hammer")};
        };
    }

    /**
     * Resolves a translation key to its text in the current language.
     */
    private static String tr(String key) {
        return Component.translatable(key).getString();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
