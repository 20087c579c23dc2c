/*
 * Tests profession and star-power behaviour on a booted Host server. Each test gets a player,
 * usually through choose, and drives it with client packets, login events, respawns, kills or
 * simulated mouse clicks. It then checks the persistent-data flags that SkillManager reads, the
 * power that StarPowerManager reports, advancement progress, and the ClientSkillState mirror after
 * a tick. Tests read the player's state right after sending a packet, with no tick in between, so
 * packet handling has to be finished by then.
 */
package cn.obnevio.astralstasis.server;

import static org.junit.jupiter.api.Assertions.*;

import cn.obnevio.astralstasis.client.ClientSkillState;
import cn.obnevio.astralstasis.network.CastStasisC2S;
import cn.obnevio.astralstasis.network.ChooseProfessionC2S;
import cn.obnevio.astralstasis.network.NetworkHandler;
import cn.obnevio.astralstasis.registry.ModItems;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.Test;
import standin.Host;

class ProfessionTest {
    /**
     * Sends the profession index as the client would, then returns Host.player(), which the tests
     * treat as the player who made the choice.
     */
    static ServerPlayer choose(int profession) {
        NetworkHandler.CHANNEL.sendToServer(new ChooseProfessionC2S(profession));
        return Host.player();
    }

    /**
     * Finds the advancement by path in the astralstasis namespace on the server and reports
     * whether this player's progress on it is complete.
     */
    static boolean done(ServerPlayer p, String path) {
        return p.getAdvancements().getOrStartProgress(p.server.getAdvancements()
                .get(ResourceLocation.fromNamespaceAndPath("astralstasis", path))).isDone();
    }

    /**
     * Spawns a fresh mob of the given type in the player's level and deals it 10000 player-attack
     * damage. That kills the warden and the wither used here in one blow, with the kill credited
     * to p.
     */
    static void kill(ServerPlayer p, EntityType<? extends LivingEntity> type) {
        LivingEntity mob = type.create(p.level());
        p.level().addFreshEntity(mob);
        mob.hurt(p.level().damageSources().playerAttack(p), 10000);
    }

    @Test
    void firstLoginGivesTomeOnceOrDropsIt() {
        Host.boot();
        ServerPlayer p = Host.player();
        // The mirror is zeroed first, so reading 20 after the tick proves the login sync wrote it.
        ClientSkillState.starPower = 0;
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        // Exactly one tome in the main inventory, so the login handler gives it only once.
        assertEquals(1, p.getInventory().items.stream().filter(s -> s.is(ModItems.MOON_TOME.get())).count());
        assertTrue(SkillManager.has(p, SkillManager.GUIDE_GIVEN));
        // The power reaches the client mirror only after a tick, not during the login event
        // itself.
        Host.tick(1);
        assertEquals(20, ClientSkillState.starPower);
        ServerPlayer full = new ServerPlayer(Host.server, Host.server.overworld(), "Full");
        // 36 stacks of 64 diamonds fill every main-inventory slot, so the tome given at login
        // can't be added and has to be dropped near the player.
        for (int i = 0; i < 36; i++) full.getInventory().add(new ItemStack(Items.DIAMOND, 64));
        Host.server.getPlayerList().placeNewPlayer(full);
        // Searches within 3 blocks around the player's bounding box for the dropped tome.
        List<ItemEntity> dropped = full.level().getEntitiesOfClass(ItemEntity.class, full.getBoundingBox().inflate(3));
        assertTrue(dropped.stream().anyMatch(e -> e.getItem().is(ModItems.MOON_TOME.get())));
    }

    @Test
    void cloneKeepsFlagsAndDeathResetsCooldowns() {
        Host.boot();
        ServerPlayer p = choose(0);
        // Setting DOMAIN by hand lets the cast succeed. A cast takes power from 20 to 18.
        p.getPersistentData().putBoolean(SkillManager.DOMAIN, true);
        NetworkHandler.CHANNEL.sendToServer(new CastStasisC2S());
        // An arbitrary cooldown value that a non-death respawn has to copy unchanged.
        p.getPersistentData().putLong(SkillManager.STARGAZE_READY, 9999);
        // A respawn with true and CHANGED_DIMENSION is not a death, so TAROT from profession 0,
        // the spent power of 18 and the cooldown all carry over.
        ServerPlayer back = Host.server.getPlayerList().respawn(p, true, Entity.RemovalReason.CHANGED_DIMENSION);
        assertTrue(SkillManager.has(back, SkillManager.TAROT));
        assertEquals(18, StarPowerManager.get(back));
        assertEquals(9999, back.getPersistentData().getLong(SkillManager.STARGAZE_READY));
        // A death respawn keeps unlock flags such as DOMAIN and GUIDE_GIVEN, but refills power to
        // 20 and clears the cooldown to 0.
        ServerPlayer dead = Host.server.getPlayerList().respawn(back, false, Entity.RemovalReason.KILLED);
        assertTrue(SkillManager.has(dead, SkillManager.DOMAIN) && SkillManager.has(dead, SkillManager.GUIDE_GIVEN));
        assertEquals(20, StarPowerManager.get(dead));
        assertEquals(0, dead.getPersistentData().getLong(SkillManager.STARGAZE_READY));
        // The domain cast before the death doesn't survive it, so a new cast spends 2 again: 20 to
        // 18.
        NetworkHandler.CHANNEL.sendToServer(new CastStasisC2S());
        assertEquals(18, StarPowerManager.get(dead), "the old domain is gone, so a new one casts");
    }

    @Test
    void wardenAndWitherKillsUnlockEachProfession() {
        // One row per profession index 0 to 3. Each row holds the flag expected after a warden
        // kill, the flag expected after a wither kill, then two advancement paths to check, or
        // null where none is checked.
        String[][] expect = {
            {SkillManager.DOMAIN, SkillManager.ASCENDER, "starlit_domain", "fate_weaver"},
            {"astralstasis:mechanic_robot", "astralstasis:mechanic_ascender", "collect_funds", "mechanical_pioneer"},
            {"astralstasis:demon_bored_victory", "astralstasis:demon_prince", null, null},
            {"astralstasis:angel_ascender", "astralstasis:angel_hammer", null, null}};
        for (int i = 0; i < 4; i++) {
            Host.boot();
            ServerPlayer p = choose(i);
            kill(p, EntityType.WARDEN);
            assertTrue(SkillManager.has(p, expect[i][0]), expect[i][0]);
            kill(p, EntityType.WITHER);
            assertTrue(SkillManager.has(p, expect[i][1]), expect[i][1]);
            // Two unlocks have to send exactly two messages, so any extra chat line fails the
            // test.
            assertEquals(2, p.messages.size(), p.messages::toString);
            if (expect[i][2] != null)
                assertTrue(done(p, "career_root") && done(p, expect[i][2]) && done(p, expect[i][3]));
        }
    }

    @Test
    void echoShardAfterWardenKillUnlocksDomain() {
        Host.boot();
        ServerPlayer p = choose(0);
        // Two shards, so a successful use leaves exactly 1, as the last assertion checks.
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.ECHO_SHARD, 2));
        Host.tick(1);
        // A right click before any warden kill must not grant the domain.
        Minecraft.getInstance().clickMouse(1, 0, 0);
        Host.tick(1);
        assertFalse(SkillManager.has(p, SkillManager.DOMAIN));
        kill(p, EntityType.WARDEN);
        // The warden kill can set DOMAIN by itself for profession 0, as the previous test expects,
        // so the flag is removed to prove the shard use alone grants it.
        p.getPersistentData().remove(SkillManager.DOMAIN);
        Minecraft.getInstance().clickMouse(1, 0, 0);
        Host.tick(1);
        assertTrue(SkillManager.has(p, SkillManager.DOMAIN) && done(p, "starlit_domain"));
        assertEquals(1, p.getMainHandItem().getCount());
    }

    @Test
    void starPowerSpentAndRefilled() {
        Host.boot();
        ServerPlayer p = choose(0);
        p.getPersistentData().putBoolean(SkillManager.DOMAIN, true);
        NetworkHandler.CHANNEL.sendToServer(new CastStasisC2S());
        assertEquals(18, StarPowerManager.get(p));
        Host.tick(1);
        assertEquals(18, ClientSkillState.starPower);
        // Sleeping, then waking, refills power to the full 20.
        p.startSleeping(BlockPos.ZERO);
        p.stopSleepInBed(true, true);
        assertEquals(20, StarPowerManager.get(p));
        // 1 is below the cost of 2 per cast, so the cast must be refused and nothing spent.
        p.getPersistentData().putInt(StarPowerManager.POWER, 1);
        NetworkHandler.CHANNEL.sendToServer(new CastStasisC2S());
        assertEquals(1, StarPowerManager.get(p), "too little power: nothing spent");
        // A wither kill also refills power to 20.
        kill(p, EntityType.WITHER);
        assertEquals(20, StarPowerManager.get(p));
    }
}
