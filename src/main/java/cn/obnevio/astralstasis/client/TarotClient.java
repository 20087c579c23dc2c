/*
 * Runs the client side of a three-card tarot pick: a selection cycles through the cards, one key
 * press locks the card on display, and a second press sends the action. activateKey moves between
 * the states: with a locked card it sends TarotLockC2S and TarotActionC2S and starts the cooldown;
 * during selection it locks the current card; when idle and off cooldown it sends TarotStartC2S.
 * tick() must be called once per client tick for the timers to count down. render() draws the
 * current or locked card above the hotbar.
 */
package cn.obnevio.astralstasis.client;

import cn.obnevio.astralstasis.network.NetworkHandler;
import cn.obnevio.astralstasis.network.TarotActionC2S;
import cn.obnevio.astralstasis.network.TarotLockC2S;
import cn.obnevio.astralstasis.network.TarotStartC2S;

import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

@EventBusSubscriber(modid = "astralstasis", value = Dist.CLIENT)
public final class TarotClient {
    private static final int CARD_WIDTH = 28;
    private static final int CARD_HEIGHT = 40;
    private static final int SELECTION_TICKS = 60;
    private static final int COOLDOWN_TICKS = 160;
    private static final int LOCK_TICKS = 60;
    private static final ResourceLocation[] CARDS = {
            ResourceLocation.fromNamespaceAndPath("astralstasis", "textures/gui/tarot/fool.png"),
            ResourceLocation.fromNamespaceAndPath("astralstasis", "textures/gui/tarot/death.png"),
            ResourceLocation.fromNamespaceAndPath("astralstasis", "textures/gui/tarot/hanged_man.png")
    };
    /**
     * Ticks left in the cycling selection; a value above 0 means a selection is in progress.
     */
    private static int remaining;
    private static int cooldown;
    private static int firstCard;
    /**
     * Ticks during which a second key press will send the locked card's action.
     */
    private static int lockedRemaining;
    /**
     * Ticks the locked card stays on screen. This is kept apart from lockedRemaining so that
     * showAutoHanged can display a card that cannot be fired.
     */
    private static int lockedDisplayRemaining;
    /**
     * Index into CARDS, or -1 when no card is locked.
     */
    private static int lockedCard = -1;

    private TarotClient() {
    }

    public static void activateKey() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) return;
        if (lockedRemaining > 0 && lockedCard >= 0) {
            NetworkHandler.CHANNEL.sendToServer(new TarotLockC2S(lockedCard));
            NetworkHandler.CHANNEL.sendToServer(new TarotActionC2S(lockedCard));
            lockedRemaining = 0;
            lockedDisplayRemaining = 0;
            lockedCard = -1;
            cooldown = COOLDOWN_TICKS;
            return;
        }
        if (remaining > 0) {
            lockedCard = currentCard();
            remaining = 0;
            lockedRemaining = LOCK_TICKS;
            lockedDisplayRemaining = LOCK_TICKS;
            NetworkHandler.CHANNEL.sendToServer(new TarotLockC2S(lockedCard));
            return;
        }
        if (cooldown > 0) return;
        NetworkHandler.CHANNEL.sendToServer(new TarotStartC2S());
    }

    public static void startSelection() {
        if (remaining > 0 || lockedRemaining > 0) return;
        // Picks a random starting card. The call is ignored while a selection or a lock is already
        // in progress.
        firstCard = ThreadLocalRandom.current().nextInt(CARDS.length);
        remaining = SELECTION_TICKS;
    }

    public static void tick() {
        if (remaining > 0) remaining--;
        if (lockedRemaining > 0) {
            lockedRemaining--;
            // Clearing the card when the lock expires ensures that a later key press starts a new
            // round instead of firing a stale card.
            if (lockedRemaining == 0) lockedCard = -1;
        }
        if (lockedDisplayRemaining > 0) lockedDisplayRemaining--;
        if (cooldown > 0) cooldown--;
    }

    /**
     * Applies a lock sent for a specific player and ignores it for anyone other than the local
     * player; a negative card clears every lock timer.
     */
    public static void setLockedCard(UUID playerId, int card) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || !minecraft.player.getUUID().equals(playerId)) return;
        if (card < 0) {
            lockedRemaining = 0;
            lockedDisplayRemaining = 0;
            lockedCard = -1;
            return;
        }
        lockedCard = card;
        lockedRemaining = LOCK_TICKS;
        lockedDisplayRemaining = LOCK_TICKS;
    }

    /**
     * Shows card 2 for the display time and starts the cooldown without giving a lock window, so
     * activateKey cannot fire it.
     */
    public static void showAutoHanged() {
        remaining = 0;
        lockedRemaining = 0;
        lockedCard = 2;
        lockedDisplayRemaining = LOCK_TICKS;
        cooldown = COOLDOWN_TICKS;
    }

    /**
     * Clamps a long tick count into 0..Integer.MAX_VALUE before narrowing it to int.
     */
    public static void syncCooldown(long ticks) {
        cooldown = (int) Math.max(0L, Math.min(Integer.MAX_VALUE, ticks));
    }

    /**
     * Advances one card every 20 ticks and stops after two steps. For example, with firstCard = 1
     * and remaining = 35, elapsed is 25, so the card is (1 + 1) % 3 = 2.
     */
    private static int currentCard() {
        int elapsed = SELECTION_TICKS - remaining;
        return (firstCard + Math.min(2, elapsed / 20)) % CARDS.length;
    }

    @SubscribeEvent
    public static void render(RenderGuiLayerEvent.Post event) {
        // Draws only on the hotbar layer, and only while a selection is running or a locked card
        // is still being displayed.
        if (remaining <= 0 && lockedDisplayRemaining <= 0 || !event.getName().equals(VanillaGuiLayers.HOTBAR)) return;
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.options.hideGui) return;
        GuiGraphics gui = event.getGuiGraphics();
        int x = gui.guiWidth() / 2 - CARD_WIDTH / 2;
        int y = gui.guiHeight() - 106;
        int card = remaining > 0 ? currentCard() : lockedCard;
        // Guards against lockedCard being -1 while only the display timer is still running.
        if (card < 0 || card >= CARDS.length) return;
        gui.blit(CARDS[card], x, y, 0.0F, 0.0F, CARD_WIDTH, CARD_HEIGHT, CARD_WIDTH, CARD_HEIGHT);
    }
}
