/*
 * Tests the angel profession, which profession id 3 selects: power regeneration, the form skill
 * that swaps the chestplate for an elytra, the contract that links a mob to the player, the hammer
 * and allay skills, and restoring swapped gear on respawn. Skills are cast either with
 * AngelSkillC2S by slot number or through a client key bound with ClientSkillLoadout. State is
 * read through AngelManager and the player's persistent data. angel() boots, picks the profession
 * and sets morning time. zombieAt places an AI-less zombie on the z axis, and near finds entities
 * within 40 blocks.
 */
package cn.obnevio.astralstasis.server;

import static org.junit.jupiter.api.Assertions.*;

import cn.obnevio.astralstasis.client.ClientSkillLoadout;
import cn.obnevio.astralstasis.client.ClientSkillState;
import cn.obnevio.astralstasis.entity.GoldenAllayEntity;
import cn.obnevio.astralstasis.entity.HolyMarkEffect;
import cn.obnevio.astralstasis.network.AngelSkillC2S;
import cn.obnevio.astralstasis.network.ChooseProfessionC2S;
import cn.obnevio.astralstasis.network.NetworkHandler;
import cn.obnevio.astralstasis.registry.ModItems;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import standin.Host;

class AngelTest {
    static ServerPlayer angel() {
        Host.boot();
        NetworkHandler.CHANNEL.sendToServer(new ChooseProfessionC2S(3));
        ServerPlayer p = Host.player();
        p.serverLevel().setDayTime(1000);
        return p;
    }

    static Zombie zombieAt(ServerPlayer p, double z) {
        Zombie zombie = EntityType.ZOMBIE.create(p.level());
        zombie.moveTo(0, 0, z, 0, 0);
        zombie.setNoAi(true);
        p.level().addFreshEntity(zombie);
        return zombie;
    }

    static <T extends Entity> List<T> near(ServerPlayer p, Class<T> type) {
        // The box is the player's block inflated by 40 on each side, and the filter accepts every
        // entity of the class.
        return p.serverLevel().getEntitiesOfClass(type, new AABB(p.blockPosition()).inflate(40), e -> true);
    }

    @Test
    void powerRegensByDayAndFormFromSkillKeyBoosts() {
        ServerPlayer p = angel();
        // Power reads 14 after 125 ticks of day and still 14 after 125 ticks at night time 14000,
        // so it does not regenerate at night.
        Host.tick(125);
        assertEquals(14, AngelManager.power(p));
        p.serverLevel().setDayTime(14000);
        Host.tick(125);
        assertEquals(14, AngelManager.power(p));
        // Casting the form from slot 0 with mouse button 3 puts the angel elytra in the chest
        // slot, gives 3 armour toughness and starts fall flying; the iron chestplate is held back
        // for later.
        p.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.IRON_CHESTPLATE));
        ClientSkillLoadout.assign(0, ClientSkillLoadout.ANGEL_FORM);
        Minecraft mc = Minecraft.getInstance();
        mc.clickMouse(3, 0, 0);
        Host.tick(5);
        assertTrue(p.getItemBySlot(EquipmentSlot.CHEST).is(ModItems.ANGEL_FORM_ELYTRA.get()));
        assertEquals(3.0, p.getAttributeValue(Attributes.ARMOR_TOUGHNESS));
        assertTrue(p.isFallFlying());
        // Jump is pressed on two successive ticks; the double press must leave a z velocity of
        // about 0.85.
        mc.options.keyJump.setDown(true);
        Host.tick(1);
        mc.options.keyJump.setDown(false);
        Host.tick(1);
        mc.options.keyJump.setDown(true);
        Host.tick(1);
        mc.options.keyJump.setDown(false);
        assertEquals(0.85, p.getDeltaMovement().z, 0.01);
        // The elytra is moved to the hand and a golden chestplate is put on. After one tick the
        // elytra is back in the chest slot, the golden chestplate is in the inventory, and no
        // elytra copy is left there.
        p.setItemInHand(InteractionHand.MAIN_HAND, p.getItemBySlot(EquipmentSlot.CHEST));
        p.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.GOLDEN_CHESTPLATE));
        Host.tick(1);
        assertTrue(p.getItemBySlot(EquipmentSlot.CHEST).is(ModItems.ANGEL_FORM_ELYTRA.get()));
        assertTrue(p.getInventory().items.stream().anyMatch(s -> s.is(Items.GOLDEN_CHESTPLATE)));
        assertFalse(p.getInventory().items.stream().anyMatch(s -> s.is(ModItems.ANGEL_FORM_ELYTRA.get())));
        // Casting again ends the form and puts the original iron chestplate back.
        mc.clickMouse(3, 0, 0);
        Host.tick(1);
        assertTrue(p.getItemBySlot(EquipmentSlot.CHEST).is(Items.IRON_CHESTPLATE));
        assertFalse(p.isFallFlying());
        // With only 1 power the form must end by itself within 200 ticks, on the server and on the
        // client.
        p.getPersistentData().putInt(AngelManager.POWER, 1);
        mc.clickMouse(3, 0, 0);
        Host.tick(1);
        for (int i = 0; i < 200 && AngelManager.has(p, AngelManager.FORM_ACTIVE); i++) Host.tick(1);
        assertFalse(AngelManager.has(p, AngelManager.FORM_ACTIVE));
        assertFalse(ClientSkillState.angelForm);
    }

    @Test
    void powerSpentAfterTimeAtFullComesBackAWholeIntervalLater() {
        ServerPlayer p = angel();
        Host.tick(1);
        // Power is held at 20 for 200 ticks, then the contract spends 12, leaving 8. One tick
        // later it is still 8, so time spent at full doesn't speed up the next regain.
        p.getPersistentData().putInt(AngelManager.POWER, 20);
        Host.tick(200);
        zombieAt(p, 3);
        NetworkHandler.CHANNEL.sendToServer(new AngelSkillC2S(1));
        Host.tick(1);
        assertEquals(8, AngelManager.power(p));
    }

    @Test
    void contractBindsWithinSixBlocksAndSharesDamage() {
        ServerPlayer p = angel();
        // A zombie 8 blocks away is outside the six-block reach: no target (-1) and power stays
        // 12. At 3 blocks the bind succeeds and takes all 12. Recasting with 12 power keeps the
        // same target, and neither the zombie nor the power changes.
        Zombie far = zombieAt(p, 8);
        NetworkHandler.CHANNEL.sendToServer(new AngelSkillC2S(1));
        assertEquals(-1, AngelManager.contractTargetId(p));
        assertEquals(12, AngelManager.power(p));
        far.discard();
        Zombie zombie = zombieAt(p, 3);
        NetworkHandler.CHANNEL.sendToServer(new AngelSkillC2S(1));
        assertEquals(zombie.getId(), AngelManager.contractTargetId(p));
        assertEquals(0, AngelManager.power(p));
        p.getPersistentData().putInt(AngelManager.POWER, 12);
        NetworkHandler.CHANNEL.sendToServer(new AngelSkillC2S(1));
        assertTrue(zombie.isAlive());
        assertEquals(zombie.getId(), AngelManager.contractTargetId(p));
        assertEquals(12, AngelManager.power(p));
        // The bound pair can't hurt each other. A 20-point hit from a third mob is split, so the
        // player and the zombie each drop to 10.
        assertFalse(zombie.hurt(p.damageSources().playerAttack(p), 5));
        assertFalse(p.hurt(p.damageSources().mobAttack(zombie), 5));
        assertEquals(20, zombie.getHealth());
        assertEquals(20, p.getHealth());
        Zombie other = zombieAt(p, -3);
        p.hurt(p.damageSources().mobAttack(other), 20);
        assertEquals(10, p.getHealth(), 0.01);
        assertEquals(10, zombie.getHealth(), 0.01);
    }

    @Test
    void hammerInSlotZeroCastsJusticeAndAllayAtZeroPower() {
        ServerPlayer p = angel();
        // With the hammer unlocked and slot 3 cast, the hammer replaces slot 0, the selection
        // jumps from 4 to 0, and the shield leaves the off hand.
        p.getPersistentData().putBoolean(AngelManager.HAMMER, true);
        p.getPersistentData().putInt(AngelManager.POWER, 20);
        p.getInventory().items.set(0, new ItemStack(Items.BOW));
        p.getInventory().selected = 4;
        p.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.SHIELD));
        NetworkHandler.CHANNEL.sendToServer(new AngelSkillC2S(3));
        assertTrue(p.getInventory().items.get(0).is(ModItems.ANGEL_HAMMER.get()));
        assertEquals(0, p.getInventory().selected);
        assertTrue(p.getOffhandItem().isEmpty());
        p.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.SHIELD));
        // The hammer is moved to slot 5, a spyglass is put in slot 0 and a shield in the off hand.
        // After one tick the hammer is back alone in slot 0 and the off hand is empty, while the
        // spyglass and shield stay in the inventory.
        p.getInventory().items.set(5, p.getInventory().items.get(0));
        p.getInventory().items.set(0, new ItemStack(Items.SPYGLASS));
        Host.tick(1);
        assertTrue(p.getOffhandItem().isEmpty());
        assertTrue(p.getInventory().items.get(0).is(ModItems.ANGEL_HAMMER.get()));
        assertEquals(1, p.getInventory().items.stream().filter(s -> s.is(ModItems.ANGEL_HAMMER.get())).count());
        assertTrue(p.getInventory().items.stream().anyMatch(s -> s.is(Items.SPYGLASS)));
        assertTrue(p.getInventory().items.stream().anyMatch(s -> s.is(Items.SHIELD)));
        Zombie zombie = zombieAt(p, 8);
        Minecraft mc = Minecraft.getInstance();
        // hitResult is cleared so the click hits nothing in reach. Thirteen ticks after the swing
        // there are three holy marks, the zombie 8 blocks away is at 8 health, and power has
        // fallen from 20 to 18.
        mc.hitResult = null;
        mc.clickMouse(1, 0, 0);
        Host.tick(13);
        assertEquals(3, near(p, HolyMarkEffect.class).size());
        assertEquals(8, zombie.getHealth(), 0.01);
        assertEquals(18, AngelManager.power(p));
        NetworkHandler.CHANNEL.sendToServer(new AngelSkillC2S(3));
        // Casting slot 3 again gives back the bow in slot 0 and the shield in the off hand.
        assertTrue(p.getInventory().items.get(0).is(Items.BOW));
        assertTrue(p.getOffhandItem().is(Items.SHIELD));

        // With the ascender flag set and power at 0, one tick is enough for a golden allay owned
        // by the player to appear.
        p.getPersistentData().putBoolean(AngelManager.ASCENDER, true);
        p.getPersistentData().putInt(AngelManager.POWER, 0);
        Host.tick(1);
        assertEquals(p.getUUID(), near(p, GoldenAllayEntity.class).get(0).getOwnerId());
    }

    @Test
    void respawnGivesBackWhatFormAndHammerStoodInFor() {
        ServerPlayer p = angel();
        p.getPersistentData().putBoolean(AngelManager.HAMMER, true);
        p.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.IRON_CHESTPLATE));
        p.getInventory().items.set(0, new ItemStack(Items.BOW));
        p.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.SHIELD));
        // Form and hammer are both active when the player respawns. The new player entity gets the
        // iron chestplate, the bow in slot 0 and the shield back, with both active flags cleared.
        NetworkHandler.CHANNEL.sendToServer(new AngelSkillC2S(0));
        NetworkHandler.CHANNEL.sendToServer(new AngelSkillC2S(3));
        ServerPlayer back = Host.server.getPlayerList().respawn(p, false, Entity.RemovalReason.KILLED);
        assertTrue(back.getItemBySlot(EquipmentSlot.CHEST).is(Items.IRON_CHESTPLATE));
        assertTrue(back.getInventory().items.get(0).is(Items.BOW));
        assertTrue(back.getOffhandItem().is(Items.SHIELD));
        assertFalse(AngelManager.has(back, AngelManager.FORM_ACTIVE) || AngelManager.has(back, AngelManager.HAMMER_ACTIVE));
    }
}
