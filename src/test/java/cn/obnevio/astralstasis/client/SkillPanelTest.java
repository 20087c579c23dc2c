/*
 * Drives the profession screen, the skill panel, the saved loadout and the HUD through simulated
 * key presses and mouse clicks. choose opens the selection screen with key 48, picks a card and
 * confirms it, landing on SkillPanelScreen. drag moves a skill icon onto a slot in the row at y
 * 86, which writes the loadout file. The tests check persistent player flags, the file's text,
 * skills fired from mouse buttons and keys, and the HUD's strings, warning and camera roll.
 */
package cn.obnevio.astralstasis.client;

import static org.junit.jupiter.api.Assertions.*;

import cn.obnevio.astralstasis.network.ChooseProfessionC2S;
import cn.obnevio.astralstasis.network.DangerOverlayS2C;
import cn.obnevio.astralstasis.network.EarthquakeShakeS2C;
import cn.obnevio.astralstasis.network.NetworkHandler;
import cn.obnevio.astralstasis.server.SkillManager;
import cn.obnevio.astralstasis.registry.ModItems;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import standin.ClientBoot;
import standin.Host;

class SkillPanelTest {
    static final Minecraft MC = Minecraft.getInstance();
    /**
     * The panel writes the loadout here as comma-separated skill ids in slot order; the drag test
     * deletes it at the end.
     */
    static final Path FILE = Path.of("run/config/astralstasis-skill-loadout.txt");

    static void choose(int card) {
        MC.tapKey(48);
        Host.tick(1);
        assertInstanceOf(ProfessionSelectionScreen.class, MC.screen);
        MC.clickMouse(0, 213, 217);
        // Clicking confirm before any card is picked must leave the selection screen open.
        assertInstanceOf(ProfessionSelectionScreen.class, MC.screen, "no card picked: confirm does nothing");
        // The cards form a 2×2 grid: even indices at x 134 and odd at x 291, with cards 0 and 1 at
        // y 73 and cards 2 and 3 at y 152, so card 3 is clicked at (291, 152).
        MC.clickMouse(0, card % 2 == 0 ? 134 : 291, card < 2 ? 73 : 152);
        MC.clickMouse(0, 213, 217);
        assertInstanceOf(SkillPanelScreen.class, MC.screen);
    }

    /**
     * Renders a frame, then presses at the source, moves and releases at toX on the slot row at y
     * 86.
     */
    static void drag(int fromX, int fromY, int toX) {
        ClientBoot.renderFrame(0);
        MC.pressMouse(0, fromX, fromY);
        MC.moveMouse(toX, 86);
        MC.releaseMouse(0, toX, 86);
    }

    @Test
    void panelKeyChoosesEachProfession() {
        // flags[i] lists the persistent keys, each prefixed with "astralstasis:", that choosing
        // card i must set true.
        String[][] flags = {{"profession", "tarot"}, {"mechanic_profession", "mechanic_turret"},
            {"demon_profession", "demon_form", "demon_fireball"}, {"angel_profession", "angel_form", "angel_contract"}};
        for (int i = 0; i < 4; i++) {
            Host.boot();
            choose(i);
            CompoundTag data = Host.player().getPersistentData();
            for (String f : flags[i]) assertTrue(data.getBoolean("astralstasis:" + f), f);
        }
        // After the loop ends on card 3, angel_power is 12, and after one tick the client reports
        // angel.
        assertEquals(12, Host.player().getPersistentData().getInt("astralstasis:angel_power"));
        Host.tick(1);
        assertTrue(ClientSkillState.angel);
    }

    @Test
    void secondChoiceOnlyWhenOmniscient() {
        Host.boot();
        choose(0);
        // A second profession sent directly is refused, so mechanic_profession stays false.
        NetworkHandler.CHANNEL.sendToServer(new ChooseProfessionC2S(1));
        ServerPlayer p = Host.player();
        assertFalse(p.getPersistentData().getBoolean("astralstasis:mechanic_profession"));
        MC.setScreen(null);
        // With a profession already chosen, the same key opens the skill panel instead of the
        // selection screen.
        MC.tapKey(48);
        Host.tick(1);
        assertInstanceOf(SkillPanelScreen.class, MC.screen);
        MC.setScreen(null);
        // Holding the omniscient book and right-clicking with button 1 makes a second choice
        // possible, which choose(2) then uses.
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.OMNISCIENT_BOOK.get()));
        Host.tick(1);
        MC.clickMouse(1, 0, 0);
        Host.tick(1);
        choose(2);
        assertTrue(p.getPersistentData().getBoolean("astralstasis:demon_profession"));
    }

    @Test
    void dragSkillsSaveAndFireFromKeys() throws Exception {
        Host.boot();
        NetworkHandler.CHANNEL.sendToServer(new ChooseProfessionC2S(0));
        ServerPlayer p = Host.player();
        // Unlocking domain gives the panel a third skill to place.
        SkillManager.unlock(p, SkillManager.DOMAIN, "m", ChatFormatting.AQUA);
        MC.tapKey(48);
        Host.tick(1);
        // The three drags fill the slots at x 253, 295 and 337, so the file lists astral_step,
        // tarot and domain in that order.
        drag(84, 58, 253);
        drag(178, 58, 295);
        drag(84, 115, 337);
        assertEquals("astral_step,tarot,domain", Files.readString(FILE));
        // Right-clicking a filled slot clears it, leaving an empty field between the commas.
        MC.clickMouse(1, 295, 86);
        assertEquals("astral_step,,domain", Files.readString(FILE));
        // Rewrites the file and resets the private loaded flag by reflection, so opening the panel
        // reads the file again.
        Files.writeString(FILE, "domain,tarot,astral_step");
        var loaded = ClientSkillLoadout.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        loaded.set(null, false);
        MC.setScreen(new SkillPanelScreen());
        assertEquals("domain,tarot,astral_step", String.join(",", ClientSkillLoadout.get(0), ClientSkillLoadout.get(1), ClientSkillLoadout.get(2)));
        MC.setScreen(null);
        // Buttons 3 and 4 and key 88 fire the three slots of the reloaded order, matching the
        // messages below: domain, tarot, astral step.
        MC.clickMouse(3, 0, 0);
        MC.clickMouse(4, 0, 0);
        MC.tapKey(88);
        Host.tick(2);
        assertEquals(18, p.getPersistentData().getInt("astralstasis:star_power_half"), "mouse 4: domain");
        assertTrue(ClientBoot.renderFrame(0).gui().blits.stream().anyMatch(b -> b.texture().getPath().startsWith("textures/gui/tarot/")), "mouse 5: tarot");
        assertEquals(2, p.getPersistentData().getInt("astralstasis:astral_step_charges"), "X: astral step");
        // After a fresh boot with no profession, key 88 only reports an unknown power.
        Host.boot();
        MC.tapKey(88);
        Host.tick(1);
        assertEquals("message.astralstasis.unknown_power", MC.player.messages.getLast().getString());
        Files.delete(FILE);
    }

    @Test
    void hudDrawsClocksOrbsDangerAndShake() {
        Host.boot();
        NetworkHandler.CHANNEL.sendToServer(new ChooseProfessionC2S(0));
        ServerPlayer p = Host.player();
        SkillManager.unlock(p, SkillManager.DOMAIN, "m", ChatFormatting.AQUA);
        NetworkHandler.CHANNEL.sendToServer(new cn.obnevio.astralstasis.network.CastStasisC2S());
        // 161 ticks after the cast, the HUD must show 22 at x 10 and 18 at x 300.
        Host.tick(161);
        var gui = ClientBoot.renderFrame(0).gui();
        assertTrue(gui.strings.stream().anyMatch(s -> s.text().equals("22") && s.x() == 10), gui.strings::toString);
        assertTrue(gui.strings.stream().anyMatch(s -> s.text().equals("18") && s.x() == 300), gui.strings::toString);
        // Both overlays are sent with 3: one tick later the warning and a nonzero roll show, and
        // two ticks after that both are gone.
        NetworkHandler.CHANNEL.sendToPlayer(p, new DangerOverlayS2C(true, 3));
        NetworkHandler.CHANNEL.sendToPlayer(p, new EarthquakeShakeS2C(p.position(), 3));
        Host.tick(1);
        ClientBoot.Frame f = ClientBoot.renderFrame(0);
        assertEquals(1, f.gui().texts().stream().filter("WARNING"::equals).count());
        assertNotEquals(0.0F, f.roll());
        Host.tick(2);
        f = ClientBoot.renderFrame(0);
        assertFalse(f.gui().texts().contains("WARNING"));
        assertEquals(0.0F, f.roll());
    }
}
