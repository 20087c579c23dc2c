/*
 * Tests the mechanic profession. It covers the clockwork robot summoned for a redstone block with
 * its follow, fight, distance and lifetime rules, the ascender upgrade's beam, potion and furnace,
 * the brass allay that takes a mob's held item, the flexible-step dash with its charges, and the
 * robot's spoken quips. Helpers create a mechanic by packet, sync its flags to the client and bind
 * a skill to loadout slot 2 so that pressing X fires it. Tests then advance time with Host.tick
 * and read messages, played sounds, the inventory and MechanicManager lookups.
 */
package cn.obnevio.astralstasis.server;

import static org.junit.jupiter.api.Assertions.*;

import cn.obnevio.astralstasis.client.ClientSkillLoadout;
import cn.obnevio.astralstasis.client.MechanicalFurnaceScreen;
import cn.obnevio.astralstasis.menu.MechanicalFurnaceMenu;
import cn.obnevio.astralstasis.menu.MetalSalvageRecipes;
import cn.obnevio.astralstasis.entity.BrassAllay;
import cn.obnevio.astralstasis.entity.ClockworkRobot;
import cn.obnevio.astralstasis.network.ChooseProfessionC2S;
import cn.obnevio.astralstasis.network.NetworkHandler;
import cn.obnevio.astralstasis.network.SummonRobotC2S;
import cn.obnevio.astralstasis.registry.ModEntities;
import cn.obnevio.astralstasis.registry.ModSounds;
import com.mojang.blaze3d.platform.InputConstants;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import standin.Host;

class MechanicTest {
    // A fresh mechanic (chosen through the profession packet) with the skill on slot 3 (key X).
    static ServerPlayer mechanic(String skill, String... flags) {
        Host.boot();
        NetworkHandler.CHANNEL.sendToServer(new ChooseProfessionC2S(1));
        ServerPlayer p = Host.player();
        for (String flag : flags) p.getPersistentData().putBoolean(flag, true);
        // Flags set after the profession packet are pushed to the client, and a tick lets them
        // arrive before the slot is bound.
        SkillStateSync.send(p);
        Host.tick(1);
        ClientSkillLoadout.assign(2, skill);
        return p;
    }

    static void pressX() {
        // Taps X, then ticks once so the resulting packet is handled on the server.
        Minecraft.getInstance().tapKey(InputConstants.KEY_X);
        Host.tick(1);
    }

    static ClockworkRobot robot(ServerPlayer p) {
        // Adds the redstone block that summoning costs, then looks the robot up; this is null if
        // no robot was summoned.
        p.getInventory().add(new ItemStack(Items.REDSTONE_BLOCK));
        pressX();
        return MechanicManager.findRobot(p);
    }

    static <T extends Entity> T spawn(EntityType<T> type, ServerPlayer p, double dz) {
        T mob = type.create(p.level());
        // Places the mob dz blocks along z from the player.
        mob.moveTo(p.getX(), p.getY(), p.getZ() + dz);
        p.level().addFreshEntity(mob);
        return mob;
    }

    // A still zombie holding a golden sword 6 blocks off, and the brass allay summoned from the X key.
    static Zombie armedZombieAndAllay(ServerPlayer p) {
        Zombie zombie = spawn(EntityType.ZOMBIE, p, 6);
        zombie.setNoAi(true);
        zombie.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.GOLDEN_SWORD));
        p.getInventory().add(new ItemStack(Items.REDSTONE_BLOCK));
        pressX();
        return zombie;
    }

    static int count(ServerPlayer p, Item item) {
        // Sums stack counts across the main inventory, so split stacks add up.
        return p.getInventory().items.stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    static String key(Component c) {
        // Translation key for translatable text, otherwise the literal string.
        return c.getContents() instanceof TranslatableContents t ? t.getKey() : c.getString();
    }

    static void assertQuip(ServerPlayer p, String quip) {
        // A quip arrives as a "says" message whose first argument carries the quip's key, along
        // with the sound ModSounds maps to that key. The failure text appends every message
        // received.
        String line = "message.astralstasis.claptrap.quip." + quip;
        assertTrue(p.messages.stream().anyMatch(m -> key(m).equals("message.astralstasis.claptrap.says")
                && key((Component) ((TranslatableContents) m.getContents()).getArgs()[0]).equals(line)), quip + p.messages);
        assertTrue(p.level().playedSounds.stream().anyMatch(s -> s.sound() == ModSounds.claptrapQuip(line)), quip);
    }

    @Test
    void robotSummonsFollowsFightsAndSelfDestructs() {
        ServerPlayer p = mechanic(ClientSkillLoadout.ROBOT);
        // Without redstone the summon is refused with a message, and the successful summon then
        // uses up the block.
        pressX();
        assertEquals("message.astralstasis.redstone_required", key(p.messages.getLast()));
        ClockworkRobot robot = robot(p);
        assertNotNull(robot);
        assertEquals(0, count(p, Items.REDSTONE_BLOCK));
        p.getInventory().add(new ItemStack(Items.REDSTONE_BLOCK));
        // A second summon while the robot exists is refused with already_present.
        pressX();
        assertEquals("message.astralstasis.claptrap.already_present", key(p.messages.getLast()));

        // Left 8 blocks behind, the robot must come within 4 of its owner in 40 ticks.
        p.teleportTo(p.getX() + 8, p.getY(), p.getZ());
        Host.tick(40);
        assertTrue(robot.distanceTo(p) < 4, "follows its owner");

        Zombie zombie = spawn(EntityType.ZOMBIE, p, 3);
        // Records the first tick the robot swings and the first tick the zombie is hurt; they must
        // be 11 ticks apart.
        int swing = -1, hit = -1;
        for (int t = 0; t < 1200 && hit < 0; t++) {
            Host.tick(1);
            if (swing < 0 && robot.swinging) swing = t;
            if (zombie.getHealth() < zombie.getMaxHealth()) hit = t;
        }
        assertSame(zombie, robot.getTarget());
        assertEquals(11, hit - swing, "the hit lands after the windup");

        // Its follow goal may first pull it to the owner on a tick where it runs; one retry suffices.
        for (int i = 0; i < 2 && p.messages.size() == 2; i++) {
            p.teleportTo(robot.getX() + 16, p.getY(), robot.getZ());
            Host.tick(1);
        }
        assertQuip(p, "returning");
        // 30 blocks away the robot self-destructs with the generic explosion sound.
        for (int i = 0; i < 2 && robot.isAlive(); i++) {
            p.teleportTo(robot.getX() + 30, p.getY(), robot.getZ());
            Host.tick(1);
        }
        assertTrue(robot.isRemoved(), "self-destructs past 24 blocks");
        assertTrue(p.level().playedSounds.stream().anyMatch(s -> s.sound() == SoundEvents.GENERIC_EXPLODE.value()));
    }

    @Test
    void robotWithoutUpgradeExplodesAfter3600Ticks() {
        ServerPlayer p = mechanic(ClientSkillLoadout.ROBOT);
        ClockworkRobot robot = robot(p);
        // A robot without the upgrade is still alive at tick 3599 and removed at tick 3600.
        Host.tick(3599);
        assertTrue(robot.isAlive());
        Host.tick(1);
        assertTrue(robot.isRemoved());
    }

    @Test
    void ascenderRobotBeamsBlocksTeleportAndThrowsPotion() {
        ServerPlayer p = mechanic(ClientSkillLoadout.ROBOT, MechanicManager.ASCENDER);
        ClockworkRobot robot = robot(p);
        EnderMan ender = spawn(EntityType.ENDERMAN, p, 5);
        // Large health and full knockback resistance keep the enderman alive and in place through
        // the beam.
        ender.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
        ender.setHealth(1000);
        ender.getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(1); // the stand-in has no ground friction
        for (int t = 0; t < 1200 && robot.getActiveBeamTarget() == null; t++) Host.tick(1);
        assertSame(ender, robot.getActiveBeamTarget());
        Vec3 at = ender.position();
        // An arrow hit is used because it normally makes an enderman teleport; while beamed, it
        // stays put.
        Consumer<EnderMan> shoot = e -> e.hurt(p.level().damageSources().arrow(EntityType.ARROW.create(p.level()), null), 1);
        shoot.accept(ender);
        assertEquals(at, ender.position(), "a beamed enderman cannot teleport");
        float health = ender.getHealth();
        // The 60-tick beam ends with at least 24 damage dealt, after which the same hit makes it
        // teleport.
        Host.tick(60);
        assertNull(robot.getActiveBeamTarget());
        assertTrue(health - ender.getHealth() >= 24);
        at = ender.position();
        shoot.accept(ender);
        assertNotEquals(at, ender.position(), "it teleports once the beam is over");

        // Ticks until the robot is 2400 ticks old, then waits up to 200 more for a buff potion to
        // reach the owner.
        Host.tick(2400 - robot.tickCount);
        for (int t = 0; t < 200 && p.getActiveEffects().isEmpty(); t++) Host.tick(1);
        assertFalse(p.getActiveEffects().isEmpty(), "a buff potion reaches the owner");
    }

    @Test
    void ascenderRobotFurnaceSalvagesGear() {
        ServerPlayer p = mechanic(ClientSkillLoadout.ROBOT, MechanicManager.ASCENDER);
        ClockworkRobot robot = robot(p);
        // Sword and redstone sit in the first two main-inventory slots, which are then
        // shift-clicked at x 141 and 159, y 129.
        p.getInventory().setItem(9, new ItemStack(Items.IRON_SWORD));
        p.getInventory().setItem(10, new ItemStack(Items.REDSTONE, 6));
        p.interactOn(robot, InteractionHand.MAIN_HAND);
        Host.tick(1);
        Minecraft mc = Minecraft.getInstance();
        assertInstanceOf(MechanicalFurnaceScreen.class, mc.screen);
        mc.pressKey(InputConstants.KEY_LSHIFT);
        mc.clickMouse(0, 125 + 8 + 8, 37 + 84 + 8);
        mc.clickMouse(0, 125 + 26 + 8, 37 + 84 + 8);
        mc.releaseKey(InputConstants.KEY_LSHIFT);
        // After 30 ticks both the progress and burn bars are above zero. Smelting finishes on tick
        // 60, emptying input slot 0 and fuel slot 1 and placing an iron ingot in output slot 2.
        Host.tick(30);
        MechanicalFurnaceMenu shown = ((MechanicalFurnaceScreen) mc.screen).getMenu();
        assertTrue(shown.progressScaled(24) > 0 && shown.burnScaled(13) > 0);
        Host.tick(29);
        assertTrue(robot.getMechanicalFurnaceItems().getItem(2).isEmpty());
        Host.tick(1);
        assertTrue(robot.getMechanicalFurnaceItems().getItem(2).is(Items.IRON_INGOT));
        assertTrue(robot.getMechanicalFurnaceItems().getItem(0).isEmpty());
        assertTrue(robot.getMechanicalFurnaceItems().getItem(1).isEmpty());
        // One more tick lets the open client menu show the ingot.
        Host.tick(1);
        assertTrue(shown.getSlot(2).getItem().is(Items.IRON_INGOT));
    }

    @Test
    void salvageGivesBackLessThanTheCraftCost() {
        // Sixteen bars or rails are crafted from six iron ingots (54 nuggets).
        for (Item item : List.of(Items.IRON_BARS, Items.RAIL)) {
            ItemStack back = MetalSalvageRecipes.result(new ItemStack(item));
            // Sixteen items below 54 nuggets means each gives back 3 nuggets or fewer.
            assertTrue(back.is(Items.IRON_NUGGET) && 16 * back.getCount() < 54, "sixteen give back less than six ingots");
        }
        // A block of copper (nine ingots) cuts into eight slabs.
        assertTrue(8 * MetalSalvageRecipes.result(new ItemStack(Items.CUT_COPPER_SLAB)).getCount() < 9);
    }

    @Test
    void brassAllayStealsAStackForItsOwner() {
        // The ROBOT flag is set too, then X summons the allay next to a zombie holding a golden
        // sword.
        ServerPlayer p = mechanic(ClientSkillLoadout.BRASS_ALLAY, MechanicManager.ROBOT);
        Zombie zombie = armedZombieAndAllay(p);
        assertNotNull(MechanicManager.findAllay(p));
        // Waits up to 200 ticks for the allay to disappear; by then the zombie's hand is empty and
        // the owner holds the sword.
        for (int t = 0; t < 200 && MechanicManager.findAllay(p) != null; t++) Host.tick(1);
        assertTrue(zombie.getMainHandItem().isEmpty());
        assertEquals(1, count(p, Items.GOLDEN_SWORD));
    }

    @Test
    void brassAllayLootIsNeitherCopiedNorLost() {
        ServerPlayer p = mechanic(ClientSkillLoadout.BRASS_ALLAY, MechanicManager.ROBOT);
        Zombie zombie = armedZombieAndAllay(p);
        BrassAllay first = MechanicManager.findAllay(p);
        // Waits until the first allay holds the sword, then puts a second allay on the same spot
        // for 2 ticks.
        for (int t = 0; t < 200 && first.getMainHandItem().isEmpty(); t++) Host.tick(1);
        BrassAllay second = ModEntities.BRASS_ALLAY.get().create(p.level());
        second.setOwnerId(p.getUUID());
        second.moveTo(first.getX(), first.getY(), first.getZ());
        p.level().addFreshEntity(second);
        Host.tick(2);
        assertTrue(second.getMainHandItem().isEmpty(), "a second allay takes nothing from the first");
        // Killing the first allay leaves exactly one golden sword item within 2 blocks of it.
        first.hurt(p.level().damageSources().generic(), 100);
        Host.tick(1);
        assertEquals(1, p.level().getEntitiesOfClass(ItemEntity.class, first.getBoundingBox().inflate(2),
                e -> e.getItem().is(Items.GOLDEN_SWORD)).size(), "a killed allay drops what it carries");
        // The second allay takes a new iron sword, and the owner then leaves for the nether. One
        // tick later that allay has dropped its sword nearby.
        zombie.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
        for (int t = 0; t < 200 && second.getMainHandItem().isEmpty(); t++) Host.tick(1);
        p.teleportTo(Host.server.getLevel(Level.NETHER), 0, 64, 0, 0, 0);
        Host.tick(1);
        assertEquals(1, zombie.level().getEntitiesOfClass(ItemEntity.class, second.getBoundingBox().inflate(2),
                e -> e.getItem().is(Items.IRON_SWORD)).size(), "an allay left behind by its owner drops what it carries");
    }

    @Test
    void flexibleStepStopsAfterTwoAndAHalfBlocks() {
        ServerPlayer p = mechanic(ClientSkillLoadout.MECHANIC_STEP);
        Vec3 start = p.position();
        pressX();
        // Three ticks after the dash, the player has moved 2.5 blocks horizontally and is below
        // 0.05 blocks per tick.
        Host.tick(3);
        assertEquals(2.5, Math.sqrt(p.position().subtract(start).horizontalDistanceSqr()), 1e-6);
        assertTrue(p.getDeltaMovement().horizontalDistanceSqr() < 0.0025);
    }

    @Test
    void refusals() {
        Host.boot();
        ServerPlayer p = Host.player();
        p.getInventory().add(new ItemStack(Items.REDSTONE_BLOCK));
        // A player without the profession is refused with unknown_power, even while holding
        // redstone, and gets no robot.
        NetworkHandler.CHANNEL.sendToServer(new SummonRobotC2S());
        assertEquals("message.astralstasis.unknown_power", key(p.messages.getLast()), "not a mechanic");
        assertNull(MechanicManager.findRobot(p));

        p = mechanic(ClientSkillLoadout.MECHANIC_STEP);
        // Dashes 10 ticks apart: the first three move faster than 1 along z, the fourth does not,
        // and after a 60-tick wait the fifth does again.
        for (int i = 1; i <= 5; i++) {
            if (i == 5) Host.tick(60);
            pressX();
            assertEquals(i != 4, p.getDeltaMovement().z > 1, "three charges, one back after 60 ticks: dash " + i);
            Host.tick(10);
        }
    }

    @Test
    void robotQuipsOnGameEvents() {
        // Each case pairs a quip name with the game event that should trigger it.
        List<Object[]> cases = List.of(
                new Object[]{"creeper", (Consumer<ServerPlayer>) p -> {
                    spawn(EntityType.CREEPER, p, 3).ignite();
                    Host.tick(40);
                }},
                new Object[]{"shield", (Consumer<ServerPlayer>) p -> {
                    p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.SHIELD));
                    Host.useItem(p, InteractionHand.MAIN_HAND);
                    Host.tick(6);
                    p.hurt(p.level().damageSources().arrow(spawn(EntityType.ARROW, p, 3), null), 4);
                }},
                new Object[]{"new_pet", (Consumer<ServerPlayer>) p -> {
                    Wolf wolf = spawn(EntityType.WOLF, p, 2);
                    p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BONE, 64));
                    for (int i = 0; i < 64 && !wolf.isTame(); i++) p.interactOn(wolf, InteractionHand.MAIN_HAND);
                }},
                new Object[]{"pet_death", (Consumer<ServerPlayer>) p -> {
                    Wolf wolf = spawn(EntityType.WOLF, p, 2);
                    wolf.tame(p);
                    wolf.hurt(p.level().damageSources().generic(), 100);
                }},
                new Object[]{"phantom", (Consumer<ServerPlayer>) p -> {
                    p.serverLevel().setDayTime(18000);
                    // Midnight is held for up to 2400 ticks or until any message arrives, so a
                    // phantom can appear.
                    for (int t = 0; t < 2400 && p.messages.isEmpty(); t++) Host.tick(1);
                }});
        // Every case gets a fresh mechanic and robot, so quips from earlier cases do not carry
        // over.
        for (Object[] c : cases) {
            ServerPlayer p = mechanic(ClientSkillLoadout.ROBOT);
            robot(p);
            ((Consumer<ServerPlayer>) c[1]).accept(p);
            assertQuip(p, (String) c[0]);
        }
    }
}
