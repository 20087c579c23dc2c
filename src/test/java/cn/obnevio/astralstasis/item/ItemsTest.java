/*
 * Tests the mod's items through simulated client input. An item is put in the main hand, the
 * client Minecraft instance gets mouse clicks or key taps, and Host.tick runs the server in
 * between. Results are read back from the open screen, the text drawn in a rendered frame,
 * ClientSkillState, the player's persistent data and stack counts.
 */
package cn.obnevio.astralstasis.item;

import static org.junit.jupiter.api.Assertions.*;

import cn.obnevio.astralstasis.client.AstralGuideBookScreen;
import cn.obnevio.astralstasis.client.ClientSkillState;
import cn.obnevio.astralstasis.entity.SteamBomb;
import cn.obnevio.astralstasis.network.ChooseProfessionC2S;
import cn.obnevio.astralstasis.network.NetworkHandler;
import cn.obnevio.astralstasis.registry.ModItems;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import standin.ClientBoot;
import standin.Host;

class ItemsTest {
    static final Minecraft MC = Minecraft.getInstance();

    /**
     * Puts count of item in the main hand and ticks once. It then clicks mouse button 1 at (0, 0)
     * and ticks again, so the use reaches the server before the caller inspects the result.
     */
    static ServerPlayer use(Item item, int count) {
        ServerPlayer p = Host.player();
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item, count));
        Host.tick(1);
        MC.clickMouse(1, 0, 0);
        Host.tick(1);
        return p;
    }

    static List<String> titles() {
        // Keeps only rendered strings ending in ".title", which are the page-title translation
        // keys visible in the guide, in drawing order.
        return ClientBoot.renderFrame(0).gui().texts().stream().filter(t -> t.endsWith(".title")).toList();
    }

    @Test
    void moonTomeOpensGuideAndPagesTurn() {
        Host.boot();
        use(ModItems.MOON_TOME.get(), 1);
        assertInstanceOf(AstralGuideBookScreen.class, MC.screen);
        // The guide opens on a two-page spread (01 and 02). Clicking at (300, 205) moves to 03,
        // and key 262 (GLFW right arrow) jumps to 05, so pages turn two at a time. Key 263 (left
        // arrow), a click at (120, 205), then 263 again on the first spread end on 01, so paging
        // never goes before the start.
        assertEquals(List.of("guide.astralstasis.new.01.title", "guide.astralstasis.new.02.title"), titles());
        MC.clickMouse(0, 300, 205);
        assertEquals("guide.astralstasis.new.03.title", titles().getFirst());
        MC.tapKey(262);
        assertEquals("guide.astralstasis.new.05.title", titles().getFirst());
        MC.tapKey(263);
        MC.clickMouse(0, 120, 205);
        MC.tapKey(263);
        assertEquals("guide.astralstasis.new.01.title", titles().getFirst());
    }

    @Test
    void omniscientBookUsedUpOnce() {
        Host.boot();
        ServerPlayer p = use(ModItems.OMNISCIENT_BOOK.get(), 2);
        // The extra tick lets the omniscient flag reach the client. Of two books one is consumed;
        // a second use while already omniscient leaves both.
        Host.tick(1);
        assertTrue(ClientSkillState.omniscient);
        assertEquals(1, p.getMainHandItem().getCount());
        use(ModItems.OMNISCIENT_BOOK.get(), 2);
        assertEquals(2, p.getMainHandItem().getCount(), "already omniscient: book kept");
    }

    @Test
    void starSpiritPotionRefillsStarPower() {
        Host.boot();
        // Star power is stored in half points under this persistent key. Holding mouse button 1
        // for 33 ticks drinks the potion, raising 3 to 20 and leaving a glass bottle.
        Host.player().getPersistentData().putInt("astralstasis:star_power_half", 3);
        ServerPlayer p = Host.player();
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.STAR_SPIRIT_POTION.get()));
        Host.tick(1);
        MC.pressMouse(1, 0, 0);
        Host.tick(33);
        MC.releaseMouse(1, 0, 0);
        assertEquals(20, p.getPersistentData().getInt("astralstasis:star_power_half"));
        assertTrue(p.getMainHandItem().is(Items.GLASS_BOTTLE));
    }

    @Test
    void throwingBombOnlyForMechanicWithCooldown() {
        Host.boot();
        // With no profession chosen, using the bomb consumes nothing. After choosing profession 1,
        // the first throw uses one bomb and an immediate second throw is blocked, leaving one
        // SteamBomb within 16 blocks. After 20 ticks a third throw succeeds.
        ServerPlayer p = use(ModItems.THROWING_BOMB.get(), 3);
        assertEquals(3, p.getMainHandItem().getCount());
        NetworkHandler.CHANNEL.sendToServer(new ChooseProfessionC2S(1));
        use(ModItems.THROWING_BOMB.get(), 3);
        MC.clickMouse(1, 0, 0);
        Host.tick(1);
        assertEquals(2, p.getMainHandItem().getCount(), "cooldown blocks the second throw");
        assertEquals(1, p.level().getEntitiesOfClass(SteamBomb.class, p.getBoundingBox().inflate(16)).size());
        Host.tick(20);
        MC.clickMouse(1, 0, 0);
        Host.tick(1);
        assertEquals(1, p.getMainHandItem().getCount());
    }
}
