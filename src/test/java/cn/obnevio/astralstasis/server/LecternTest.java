/*
 * Drives the astral lectern with simulated client clicks. An astrologer places it, a right-click
 * opens AstralLecternScreen, and clicking a drawn icon runs that point's action on the server.
 * Icons are found by texture name in a rendered frame, not by fixed coordinates. The tests cover
 * the storage, crafting and gathering menus with their distance and block checks, and stargazing,
 * which is refused by day and gives a result that changes with the day number before cooling down.
 */
package cn.obnevio.astralstasis.server;

import static org.junit.jupiter.api.Assertions.*;

import cn.obnevio.astralstasis.client.AstralLecternScreen;
import cn.obnevio.astralstasis.network.ChooseProfessionC2S;
import cn.obnevio.astralstasis.network.NetworkHandler;
import cn.obnevio.astralstasis.registry.ModBlocks;
import cn.obnevio.astralstasis.registry.ModItems;
import cn.obnevio.astralstasis.registry.ModParticles;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import standin.ClientBoot;
import standin.Host;

class LecternTest {
    /**
     * Where the lectern ends up, placed onto the top face of the block below it.
     */
    private static final BlockPos POS = new BlockPos(2, 0, 0);
    private static final Minecraft MC = Minecraft.getInstance();

    // An astrologer who sets the lectern down from its item on top of a block at POS.below().
    private static ServerPlayer astrologerAtLectern() {
        // Profession 0 is chosen first, then the lectern item is used on a redstone block so the
        // new block lands at POS and the hand empties.
        NetworkHandler.CHANNEL.sendToServer(new ChooseProfessionC2S(0));
        ServerPlayer p = Host.player();
        p.serverLevel().setBlock(POS.below(), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ASTRAL_LECTERN.get()));
        rightClick(POS.below());
        assertTrue(p.serverLevel().getBlockState(POS).is(ModBlocks.ASTRAL_LECTERN.get()));
        assertTrue(p.getMainHandItem().isEmpty());
        return p;
    }

    private static void rightClick(BlockPos pos) {
        // Clears any screen so the click goes to the world, aims at the up face of pos and
        // right-clicks. Two ticks let the action reach the server, and the hit result is dropped
        // so later clicks do not reuse it.
        MC.setScreen(null);
        MC.hitResult = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        MC.clickMouse(1, 0, 0);
        Host.tick(2);
        MC.hitResult = null;
    }

    private static void rightClickLectern() {
        rightClick(POS);
    }

    // Clicks the centre of the lectern screen's point drawn with the named icon.
    private static void point(String icon) {
        // Finds the first blit in frame 0 whose texture ends with the icon name and clicks its
        // centre; a blit at x 100 and width 16 is clicked at x 108.
        for (var blit : ClientBoot.renderFrame(0).gui().blits) {
            if (blit.texture().getPath().endsWith("lectern_icon_" + icon + ".png")) {
                MC.clickMouse(0, blit.x() + blit.width() / 2, blit.y() + blit.height() / 2);
                Host.tick(1);
                return;
            }
        }
        fail("no point " + icon);
    }

    private static String lastMessage(ServerPlayer p) {
        // Assumes the newest chat message is translatable and returns its key.
        return ((TranslatableContents) p.messages.getLast().getContents()).getKey();
    }

    @Test
    void rightClickOpensScreenWhosePointsOpenMenus() {
        Host.boot();
        ServerPlayer p = astrologerAtLectern();
        // A diamond in ender chest slot 0 shows that the storage point opens the ender chest in a
        // chest menu.
        p.getEnderChestInventory().setItem(0, new ItemStack(Items.DIAMOND));
        rightClickLectern();
        assertInstanceOf(AstralLecternScreen.class, MC.screen);
        point("storage");
        assertNull(MC.screen);
        assertTrue(((ChestMenu) p.containerMenu).getSlot(0).getItem().is(Items.DIAMOND));
        rightClickLectern();
        point("crafting");
        CraftingMenu crafting = assertInstanceOf(CraftingMenu.class, p.containerMenu);
        // Crafting-menu slot 10 is inventory slot 9. Picking up there and dropping into grid slot
        // 1 puts the diamond in the grid, and closing the menu must hand it back.
        p.getInventory().setItem(9, new ItemStack(Items.DIAMOND));
        crafting.clicked(10, 0, ClickType.PICKUP, p);
        crafting.clicked(1, 0, ClickType.PICKUP, p);
        assertTrue(crafting.getSlot(1).getItem().is(Items.DIAMOND));
        assertTrue(crafting.stillValid(p));
        p.closeContainer();
        assertTrue(p.getInventory().items.stream().anyMatch(s -> s.is(Items.DIAMOND)), "grid handed back on close");
        rightClickLectern();
        point("gathering");
        assertEquals(1, ((MerchantMenu) p.containerMenu).getOffers().size());
        p.closeContainer();
        rightClickLectern();
        // Standing 20 blocks away, or with the lectern replaced by another block, the crafting
        // point opens no menu.
        p.teleportTo(20, 0, 0);
        point("crafting");
        assertNull(p.containerMenu);
        p.teleportTo(0, 0, 0);
        rightClickLectern();
        p.serverLevel().setBlock(POS, Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        point("crafting");
        assertNull(p.containerMenu);
    }

    @Test
    void stargazeAtNightByMoonPhaseThenCoolsDown() {
        Host.boot();
        ServerPlayer p = astrologerAtLectern();
        var level = p.serverLevel();
        rightClickLectern();
        // Noon (6000) is refused with the night-only message and gives no effect.
        level.setDayTime(6000);
        point("stargaze");
        assertEquals("message.astralstasis.stargaze.night_only", lastMessage(p));
        assertTrue(p.getActiveEffects().isEmpty());
        // Midnight (18000) on day 0 blesses with luck and keeps the screen open. Fireworks appear
        // at x 2.5, the centre of the lectern's block.
        level.setDayTime(18000);
        point("stargaze");
        assertInstanceOf(AstralLecternScreen.class, MC.screen);
        assertEquals("message.astralstasis.stargaze.blessing", lastMessage(p));
        assertTrue(p.hasEffect(MobEffects.LUCK));
        assertTrue(level.spawnedParticles.stream().anyMatch(s -> s.options() == ModParticles.STARGAZE_FIREWORK.get() && s.x() == 2.5));
        int said = p.messages.size();
        // A second stargaze straight away adds no message, because of the cooldown.
        point("stargaze");
        assertEquals(said, p.messages.size());
        // After 9600 ticks of cooldown, midnight on day 2 rejects with unluck, and day 5 grants
        // jump boost.
        Host.tick(9600);
        level.setDayTime(2 * 24000 + 18000);
        point("stargaze");
        assertEquals("message.astralstasis.stargaze.rejected", lastMessage(p));
        assertTrue(p.hasEffect(MobEffects.UNLUCK));
        Host.tick(9600);
        level.setDayTime(5 * 24000 + 18000);
        point("stargaze");
        assertTrue(p.hasEffect(MobEffects.JUMP));
    }
}
