/*
 * Shows a four-card profession picker on a scaled book texture. Clicking a card stores its index.
 * Once a card is chosen, clicking the confirm button sends that index to the server, records it as
 * the client's active skill page and opens the skill panel for it. Layout is recomputed from the
 * window size on every render and every click, so hit tests match the last drawn frame even after
 * a resize.
 */
package cn.obnevio.astralstasis.client;

import cn.obnevio.astralstasis.network.ChooseProfessionC2S;
import cn.obnevio.astralstasis.network.NetworkHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/** Book-style profession selector with a confirm button. */
public final class ProfessionSelectionScreen extends Screen {
    private static final ResourceLocation BOOK = ResourceLocation.fromNamespaceAndPath(
            "astralstasis", "textures/gui/patchouli_book_blue.png");
    /**
     * Array order defines the profession index. Card i shows IMAGES[i] and the translation key
     * ending in i, and i is the value sent on confirm.
     */
    private static final ResourceLocation[] IMAGES = {
            img("astrologer"), img("mechanic"), img("demon"), img("angel")
    };
    private static ResourceLocation img(String name) {
        return ResourceLocation.fromNamespaceAndPath("astralstasis",
                "textures/gui/classes/" + name + ".png");
    }
    /**
     * -1 means nothing is chosen. The button stays grey and ignores clicks until a card sets this
     * to 0 through 3.
     */
    private int selected = -1;
    private int bookLeft;
    private int bookTop;
    private int bookWidth;
    private int bookHeight;

    public ProfessionSelectionScreen() {
        super(Component.translatable("screen.astralstasis.profession_selection"));
    }

    // Fits the book into the window while keeping the 272x180 page aspect ratio.
    private void layout() {
        // Example for an 854 by 480 window: width 564 fits the clamp, height is min(458, 373) =
        // 373, width becomes min(564, 563) = 563, and the book sits at (145, 53). The final min is
        // not clamped, so on short windows the width can drop below 336.
        bookWidth = Mth.clamp((int) ((width - 48) * 0.70f), 336, 651);
        bookHeight = Math.min(height - 22, (int) (bookWidth / 1.5111111f));
        bookWidth = Math.min(bookWidth, (int) (bookHeight * 1.5111111f));
        bookLeft = (width - bookWidth) / 2;
        bookTop = (height - bookHeight) / 2;
    }

    /**
     * 50 leaves a 16-pixel margin on each side plus the 18-pixel column gap. 70 leaves 25 pixels
     * above, a 5-pixel row gap and 40 below for the button.
     */
    private int cardWidth() { return (bookWidth - 50) / 2; }
    private int cardHeight() { return (bookHeight - 70) / 2; }
    /**
     * i & 1 picks the column and i >> 1 the row. Cards 0 and 1 form the top row and 2 and 3 the
     * bottom row.
     */
    private int cardX(int i) { return bookLeft + 16 + (i & 1) * (cardWidth() + 18); }
    private int cardY(int i) { return bookTop + 25 + (i >> 1) * (cardHeight() + 5); }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        renderBackground(g, mx, my, pt);
        layout();
        // Stretches the 272 by 180 page region of a 512 by 256 sheet to the computed book size.
        g.blit(BOOK, bookLeft, bookTop, bookWidth, bookHeight, 0, 0, 272, 180, 512, 256);
        g.drawCenteredString(font, Component.translatable("screen.astralstasis.profession.choose"),
                width / 2, bookTop + 12, 0xFF3A2418);

        int cw = cardWidth();
        int ch = cardHeight();
        for (int i = 0; i < 4; i++) {
            int x = cardX(i);
            int y = cardY(i);
            int border = selected == i ? 0xFFC08A38 : 0xFF6B472B;
            g.fill(x - 2, y - 2, x + cw + 2, y + ch + 2, border);
            g.fill(x, y, x + cw, y + ch, 0xCC291B14);
            // The icon is square and at least 24 pixels. Otherwise it is the smaller of card width
            // minus 8 and card height minus 24, which leaves room for the label. With cw 256 and
            // ch 151, iw is 127, and iy lands at y + 5.
            int iw = Math.max(24, Math.min(cw - 8, ch - 24));
            int ih = iw;
            int ix = x + (cw - iw) / 2;
            int iy = y + 3 + (ch - 19 - ih) / 2;
            g.blit(IMAGES[i], ix, iy, iw, ih, 0, 0, 96, 96, 96, 96);
            g.drawCenteredString(font,
                    Component.translatable("screen.astralstasis.profession." + i),
                    x + cw / 2, y + ch - 12, 0xFFEFDFC3);
        }

        int bx = width / 2 - 45;
        int by = bookTop + bookHeight - 20;
        g.fill(bx - 1, by - 1, bx + 91, by + 17, selected >= 0 ? 0xFF6B472B : 0xFF9A8066);
        g.fill(bx, by, bx + 90, by + 16, selected >= 0 ? 0xFFD3A15C : 0xFFB5A08B);
        g.drawCenteredString(font, Component.translatable("screen.astralstasis.setting"),
                width / 2, by + 4, 0xFF2A1A12);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Non-left clicks are consumed without effect.
        if (button != 0) return true;
        layout();
        int cw = cardWidth();
        int ch = cardHeight();
        for (int i = 0; i < 4; i++) {
            int x = cardX(i);
            int y = cardY(i);
            // Bounds are inclusive. Cards are tested before the button, so a click on a card never
            // confirms.
            if (mx >= x && mx <= x + cw && my >= y && my <= y + ch) {
                selected = i;
                return true;
            }
        }

        int bx = width / 2 - 45;
        int by = bookTop + bookHeight - 20;
        // The button hit test spans the 90-pixel button's width, with a few pixels of slack above
        // and below the 16-pixel button.
        if (selected >= 0 && mx >= bx && mx <= bx + 90 && my >= by - 2 && my <= by + 20) {
            // The selection is sent first, then stored locally as the active page, then the skill
            // panel for that index replaces this screen.
            NetworkHandler.CHANNEL.sendToServer(new ChooseProfessionC2S(selected));
            ClientSkillState.activePage = selected;
            Minecraft.getInstance().setScreen(new SkillPanelScreen(selected));
            return true;
        }
        // Left clicks that hit nothing are still reported as handled.
        return true;
    }
}
