/*
 * Shows a fixed set of translated guide sections as two-page spreads drawn over a scaled book
 * texture, without pausing the game. Each render and each left click first recomputes the book's
 * bounds from the screen size. They then re-paginate only when the page width or the lines per
 * page have changed. Pagination wraps each section's text, trims trailing blank lines, and cuts
 * the result into pages that carry the section title. The spread field selects the pair of pages
 * shown; arrow keys and clicks near the bottom edge move it and start a short shadow animation
 * that tick fades out.
 */
package cn.obnevio.astralstasis.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

public final class AstralGuideBookScreen extends Screen {
    private static final ResourceLocation PATCHOULI_BOOK = ResourceLocation.fromNamespaceAndPath(
            "astralstasis",
            "textures/gui/patchouli_book_blue.png");

    /**
     * The list order is the reading order. Sections with several text keys have their paragraphs
     * joined with a blank line between them.
     */
    private static final List<Section> SECTIONS = List.of(
            section("guide.astralstasis.new.01.title", "guide.astralstasis.new.01.left"),
            section("guide.astralstasis.new.02.title", "guide.astralstasis.new.02.left"),
            section("guide.astralstasis.new.03.title", "guide.astralstasis.new.03.left"),
            section("guide.astralstasis.new.04.title", "guide.astralstasis.new.04.left"),
            section("guide.astralstasis.new.05.title", "guide.astralstasis.new.05.left"),
            section("guide.astralstasis.new.06.title", "guide.astralstasis.new.06.left"),
            section("guide.astralstasis.new.07.title", "guide.astralstasis.new.07.left"),
            section("guide.astralstasis.new.08.title", "guide.astralstasis.new.08.left", "guide.astralstasis.new.08.right"),
            section("guide.astralstasis.new.09.title", "guide.astralstasis.new.09.left", "guide.astralstasis.new.09.right")
    );

    /**
     * The flattened pages of all sections; spread n shows pages 2n and 2n+1.
     */
    private final List<GuidePage> pages = new ArrayList<>();
    private int spread;
    /**
     * Set to 1.0 by a page turn and lowered by 0.12 each tick, so the shadow lasts about 9 ticks.
     */
    private float turnProgress;
    /**
     * +1 for forward and -1 for back; it picks the side of the spine on which the shadow is drawn.
     */
    private int turnDirection;
    private int left;
    private int top;
    private int bookWidth;
    private int bookHeight;
    /**
     * These cache the layout used for the current pages. Starting them at -1 ensures the first
     * call always paginates.
     */
    private int paginationWidth = -1;
    private int paginationLines = -1;

    public AstralGuideBookScreen() {
        super(Component.translatable("screen.astralstasis.guide.title"));
    }

    @Override
    protected void init() {
        super.init();
        updateBounds();
        rebuildPagesIfNeeded();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void tick() {
        super.tick();
        if (turnProgress > 0.0F) {
            turnProgress = Math.max(0.0F, turnProgress - 0.12F);
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        updateBounds();
        rebuildPagesIfNeeded();
        drawBook(graphics);
    }

    private void updateBounds() {
        // The width is 70% of the screen width minus 48, clamped to 336..651. The height is then
        // capped by the screen and by the 272:180 texture aspect ratio, and the width is shrunk
        // again if the height was capped. For a 960x540 screen: 638, then min(518, 422) = 422,
        // then min(638, 637) = 637.
        bookWidth = Mth.clamp((int) ((width - 48) * 0.7F), 336, 651);
        bookHeight = Math.min(height - 22, (int) (bookWidth / 1.5111111F));
        bookWidth = Math.min(bookWidth, (int) (bookHeight * 1.5111111F));
        left = (width - bookWidth) / 2;
        top = (height - bookHeight) / 2;
    }

    private void rebuildPagesIfNeeded() {
        // This must match the page width that drawBook computes with its 14-pixel gap.
        int pageWidth = (bookWidth - 14) / 2;
        int pageTop = top + 12;
        int contentBottom = top + bookHeight - 42;
        // The text area runs from 34 below the page top, after the title, down to contentBottom at
        // 10 pixels per line. With bookHeight 422 this gives (422 - 42 - 12 - 34) / 10 = 33 lines.
        int lines = Math.max(1, (contentBottom - (pageTop + 34)) / 10);
        // An empty page list forces a rebuild even when the cached layout still matches.
        if (paginationWidth == pageWidth && paginationLines == lines && !pages.isEmpty()) {
            return;
        }
        paginationWidth = pageWidth;
        paginationLines = lines;
        pages.clear();
        for (Section section : SECTIONS) {
            List<FormattedCharSequence> allLines = new ArrayList<>();
            for (String key : section.textKeys()) {
                // Wrapping at pageWidth - 30 leaves room for drawPage's 15-pixel text indent and
                // the page margin.
                allLines.addAll(font.split(Component.translatable(key), pageWidth - 30));
                allLines.add(FormattedCharSequence.EMPTY);
            }
            // The identity comparison works because the only blank lines ever added are this
            // shared constant; it drops the separator after the last paragraph.
            while (!allLines.isEmpty() && allLines.getLast() == FormattedCharSequence.EMPTY) {
                allLines.removeLast();
            }
            // Every section starts on a fresh page and its last page may be short. A section with
            // no lines yields no pages.
            for (int from = 0; from < allLines.size(); from += lines) {
                pages.add(new GuidePage(section.titleKey(), List.copyOf(allLines.subList(from, Math.min(from + lines, allLines.size())))));
            }
        }
        // This keeps spread within range when the page count shrinks; with 7 pages, spread can be
        // at most 3.
        spread = Mth.clamp(spread, 0, Math.max(0, (pages.size() - 1) / 2));
    }

    private void drawBook(GuiGraphics graphics) {
        int spine = width / 2;
        int pageGap = 14;
        int pageWidth = (bookWidth - pageGap) / 2;
        int pageTop = top + 12;
        int pageBottom = top + bookHeight - 12;
        // The 272x180 region of the 512x256 texture is stretched over the whole book.
        graphics.blit(PATCHOULI_BOOK, left, top, bookWidth, bookHeight, 0.0F, 0.0F, 272, 180, 512, 256);
        int pageIndex = spread * 2;
        drawPage(graphics, left + 4, pageTop, pageWidth, pageBottom, pageAt(pageIndex));
        // pageAt returns null past the end, so an odd final page leaves the right side blank.
        drawPage(graphics, spine + pageGap / 2, pageTop, pageWidth, pageBottom, pageAt(pageIndex + 1));

        graphics.fill(spine - 7, pageTop, spine + 7, pageBottom, 0xFF6A332B);
        for (int y = pageTop + 9; y < pageBottom - 4; y += 24) {
            graphics.fill(spine - 2, y, spine + 2, y + 10, 0xFFD07E5F);
        }
        graphics.fill(spine - 1, pageTop, spine + 1, pageBottom, 0x55301717);

        if (turnProgress > 0.0F) {
            // The shadow shrinks from 27 to 5 pixels wide as turnProgress falls. Its alpha, 90 ×
            // progress, goes into the top byte of the colour.
            int shadowWidth = 5 + (int) (22.0F * turnProgress);
            int shadowX = turnDirection > 0 ? spine + 3 : spine - shadowWidth - 3;
            graphics.fill(shadowX, pageTop + 2, shadowX + shadowWidth, pageBottom - 2,
                    ((int) (90.0F * turnProgress) << 24) | 0x241B1A);
        }
        graphics.drawString(font, "<", left + 15, pageBottom - 18, 0xFF6B4638, false);
        graphics.drawString(font, ">", left + bookWidth - 24, pageBottom - 18, 0xFF6B4638, false);
        graphics.drawCenteredString(font, Component.translatable("screen.astralstasis.guide.page", spread + 1, spreadCount()),
                spine, pageBottom - 18, 0xFF806B5E);
    }

    private GuidePage pageAt(int index) {
        return index < pages.size() ? pages.get(index) : null;
    }

    private int spreadCount() {
        // The count rounds up, so 5 pages give 3 spreads. With no pages it still reports 1.
        return Math.max(1, (pages.size() + 1) / 2);
    }

    private void drawPage(GuiGraphics graphics, int x, int pageTop, int pageWidth, int pageBottom, GuidePage page) {
        if (page == null) {
            return;
        }
        int contentBottom = pageBottom - 30;
        // The scissor clips text to the page interior so long content cannot spill onto the spine
        // or the other page.
        graphics.enableScissor(x + 8, pageTop + 10, x + pageWidth - 8, contentBottom);
        int y = pageTop + 14;
        graphics.drawString(font, Component.translatable(page.titleKey()), x + 16, y, 0xFF443631, false);
        y += 20;
        for (FormattedCharSequence line : page.lines()) {
            graphics.drawString(font, line, x + 15, y, 0xFF3D3531, false);
            y += 10;
        }
        graphics.disableScissor();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button != 0) {
            return super.mouseClicked(mouseX, mouseY, button);
        }
        // Recomputing here keeps the hit areas in step with the current size even before the next
        // render.
        updateBounds();
        rebuildPagesIfNeeded();
        int pageBottom = top + bookHeight - 12;
        // The hot band runs from 34 above to 4 below the page bottom. Clicks left of the spine
        // minus 20 go back, and clicks right of the spine plus 20 go forward.
        if (mouseY >= pageBottom - 34 && mouseY <= pageBottom + 4) {
            if (mouseX < width / 2 - 20 && spread > 0) {
                changeSpread(-1);
                return true;
            }
            if (mouseX > width / 2 + 20 && spread + 1 < spreadCount()) {
                changeSpread(1);
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // 263 / 262 are the GLFW left / right arrow keys
        if (keyCode == InputConstants.KEY_LEFT && spread > 0) {
            changeSpread(-1);
            return true;
        }
        if (keyCode == InputConstants.KEY_RIGHT && spread + 1 < spreadCount()) {
            changeSpread(1);
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    private void changeSpread(int direction) {
        // No clamping happens here, so callers check the bounds before calling.
        spread += direction;
        turnDirection = direction;
        turnProgress = 1.0F;
    }

    private static Section section(String titleKey, String... textKeys) {
        return new Section(titleKey, List.of(textKeys));
    }

    private record Section(String titleKey, List<String> textKeys) {
    }

    private record GuidePage(String titleKey, List<FormattedCharSequence> lines) {
    }
}
