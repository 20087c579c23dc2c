// Stand-in for Minecraft's Minecraft: the client singleton (player, level, options, font, screen) with tick and input hooks.
package net.minecraft.client;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import standin.Host;

public class Minecraft {
    private static Minecraft instance;
    public final File gameDirectory = new File("run");
    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer(this);
    public final ParticleEngine particleEngine = new ParticleEngine();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(itemRenderer, entityModels, font);
    private final Window window = new Window(427, 240);
    @Nullable
    public LocalPlayer player;
    @Nullable
    public ClientLevel level;
    @Nullable
    public Screen screen;
    @Nullable
    public HitResult hitResult;
    // Stand-in input state: pointer position (GUI-scaled), held keys, held mouse button.
    public double mouseX;
    public double mouseY;
    private final Set<Integer> keysDown = new HashSet<>();
    private int heldButton = -1;

    /**
     * Built lazily on the first call here; Minecraft's instance is set once by its constructor at
     * startup.
     */
    public static Minecraft getInstance() { return instance == null ? instance = new Minecraft() : instance; }
    public Window getWindow() { return window; }
    public EntityModelSet getEntityModels() { return entityModels; }
    public ItemRenderer getItemRenderer() { return itemRenderer; }
    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }
    @Nullable
    public Entity getCameraEntity() { return player; }

    public void setScreen(@Nullable Screen guiScreen) {
        if (screen != null && guiScreen != screen) screen.removed();
        screen = guiScreen;
        // Null just closes the screen here, whereas Minecraft opens the title screen when there is
        // no level and the death screen for a dead player.
        if (guiScreen == null) return;
        KeyMapping.releaseAll();
        guiScreen.added();
        guiScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    // Single player: an open pause screen pauses the game.
    public boolean isPaused() { return screen != null && screen.isPauseScreen(); }

    public void tick() {
        PacketDistributor.deliverPending();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (screen != null) screen.tick();
        if (!isPaused() && level != null) {
            if (player != null) player.input.tick(player.isShiftKeyDown(), 0.3F);
            if (player != null && player.isUsingItem()) {
                // Letting go of the use key sends the release packet: the server's player releases its item, then this one.
                if (!options.keyUse.isDown()) {
                    Host.player().releaseUsingItem();
                    player.releaseUsingItem();
                }
                while (options.keyUse.consumeClick()) { }
            } else while (player != null && options.keyUse.consumeClick()) startUseItem();
            level.tickEntities();
            particleEngine.tick();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    // A right click: on the block under the crosshair, else each hand's item on the client and then on the server.
    private void startUseItem() {
        // A block under the crosshair ends the click whatever the block use returns; Minecraft
        // goes on to use the held item unless the block use consumes the action or fails.
        if (hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK) {
            Host.useItemOn(Host.player(), hit);
            return;
        }
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            if (stack.isEmpty()) continue;
            boolean canceled = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand)).isCanceled();
            InteractionResult result = canceled ? InteractionResult.PASS : stack.use(level, player, hand).getResult();
            InteractionResult server = Host.useItem(Host.player(), hand);
            if (result.consumesAction() || server.consumesAction()) return;
        }
    }

    public boolean isKeyDown(int keyCode) { return keysDown.contains(keyCode); }

    // Stand-in keyboard (GLFW key codes): to the open screen, else to the key mappings (held + one click).
    public void pressKey(int keyCode) {
        keysDown.add(keyCode);
        // With no screen, Escape only reaches the key mappings here; Minecraft opens the pause
        // menu for it.
        if (screen != null) screen.keyPressed(keyCode, 0, 0);
        else press(InputConstants.Type.KEYSYM.getOrCreate(keyCode));
    }

    public void releaseKey(int keyCode) {
        keysDown.remove(keyCode);
        if (screen != null) screen.keyReleased(keyCode, 0, 0);
        KeyMapping.set(InputConstants.Type.KEYSYM.getOrCreate(keyCode), false);
    }

    public void tapKey(int keyCode) {
        pressKey(keyCode);
        releaseKey(keyCode);
    }

    public void typeChar(char c) { if (screen != null) screen.charTyped(c, 0); }

    private static void press(InputConstants.Key key) {
        KeyMapping.set(key, true);
        KeyMapping.click(key);
    }

    // Stand-in mouse (buttons 0 left, 1 right, 2 middle, 3/4 side), in GUI-scaled coordinates.
    public void moveMouse(double x, double y) {
        double dx = x - mouseX, dy = y - mouseY;
        mouseX = x;
        mouseY = y;
        if (screen != null && heldButton >= 0) screen.mouseDragged(x, y, heldButton, dx, dy);
    }

    public void pressMouse(int button, double x, double y) {
        mouseX = x;
        mouseY = y;
        heldButton = button;
        if (screen != null) screen.mouseClicked(x, y, button);
        else press(InputConstants.Type.MOUSE.getOrCreate(button));
    }

    public void releaseMouse(int button, double x, double y) {
        mouseX = x;
        mouseY = y;
        heldButton = -1;
        if (screen != null) screen.mouseReleased(x, y, button);
        KeyMapping.set(InputConstants.Type.MOUSE.getOrCreate(button), false);
    }

    public void clickMouse(int button, double x, double y) {
        pressMouse(button, x, y);
        releaseMouse(button, x, y);
    }
}
