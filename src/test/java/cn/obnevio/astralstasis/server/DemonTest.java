/*
 * Exercises the demon profession through a simulated server and client. Each test boots Host,
 * picks the profession by packet, writes the power counter straight into persistent data, then
 * drives time with Host.tick and skills with DemonSkillC2S packets or client key and mouse input.
 * Results are read back through DemonManager and the player's equipment, attributes, effects and
 * nearby entities. The tests cover power that changes with time of day and dimension, the form
 * skill with its elytra and chestplate swap, respawn, and the fireball, prince turret and
 * scarecrow skills.
 */
package cn.obnevio.astralstasis.server;

import static org.junit.jupiter.api.Assertions.*;

import cn.obnevio.astralstasis.client.ClientSkillLoadout;
import cn.obnevio.astralstasis.client.ClientSkillState;
import cn.obnevio.astralstasis.entity.DemonFireball;
import cn.obnevio.astralstasis.entity.DemonSummonEffect;
import cn.obnevio.astralstasis.entity.DemonWitherTurret;
import cn.obnevio.astralstasis.entity.NonGriefingWitherSkull;
import cn.obnevio.astralstasis.entity.ScarecrowEntity;
import cn.obnevio.astralstasis.network.ChooseProfessionC2S;
import cn.obnevio.astralstasis.network.DemonSkillC2S;
import cn.obnevio.astralstasis.network.NetworkHandler;
import cn.obnevio.astralstasis.registry.ModItems;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import org.junit.jupiter.api.Test;
import standin.Host;

class DemonTest {
    /**
     * Persistent-data key the tests write to set power directly; the asserts read it back through
     * DemonManager.power.
     */
    static final String POWER = "astralstasis:demon_power";

    /**
     * Boots a fresh host, picks profession 2 and then overwrites power. Day time 1000 gives every
     * test the same daytime starting point.
     */
    static ServerPlayer demon(int power) {
        Host.boot();
        NetworkHandler.CHANNEL.sendToServer(new ChooseProfessionC2S(2));
        ServerPlayer p = Host.player();
        p.getPersistentData().putInt(POWER, power);
        p.serverLevel().setDayTime(1000);
        return p;
    }

    /**
     * Entities of the given class in the player's block box grown by 40 on every side, with no
     * other filter.
     */
    static <T extends Entity> List<T> near(ServerPlayer p, Class<T> type) {
        return p.serverLevel().getEntitiesOfClass(type, new AABB(p.blockPosition()).inflate(40), e -> true);
    }

    @Test
    void powerEffectsAndDamageDependOnNetherAndNight() {
        ServerPlayer p = demon(10);
        // At day time 1000 in the overworld, power is still 10 after 470 ticks and the player is
        // weakened.
        Host.tick(470);
        assertEquals(10, DemonManager.power(p));
        assertTrue(p.hasEffect(MobEffects.WEAKNESS));
        // Switching to night raises power from 10 to 14 within 125 ticks, and the nether adds 2
        // more in the next 125.
        p.serverLevel().setDayTime(14000);
        Host.tick(125);
        assertEquals(14, DemonManager.power(p));
        p.teleportTo(Host.server.getLevel(Level.NETHER), 0, 64, 0, 0, 0);
        Host.tick(125);
        assertEquals(16, DemonManager.power(p));
        assertTrue(p.hasEffect(MobEffects.DAMAGE_BOOST));
        // Three hits of 4 cost only 8 health in total, so fire and explosion damage are reduced
        // here. invulnerableTime is reset between hits so each one is applied.
        float health = p.getHealth();
        p.hurt(p.damageSources().onFire(), 4);
        p.invulnerableTime = 0;
        p.hurt(p.damageSources().explosion(null, null), 4);
        p.invulnerableTime = 0;
        p.hurt(p.damageSources().generic(), 4);
        assertEquals(health - 8, p.getHealth(), 0.01);
        // 440 more ticks bring power to 20, and one fireball then spends exactly 1.
        Host.tick(440);
        assertEquals(20, DemonManager.power(p));
        NetworkHandler.CHANNEL.sendToServer(new DemonSkillC2S(1));
        Host.tick(1);
        assertEquals(19, DemonManager.power(p));
    }

    @Test
    void formFromSkillKeyGlidesBoostsDrainsAndRestoresChest() {
        ServerPlayer p = demon(20);
        p.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.NETHERITE_CHESTPLATE));
        Minecraft mc = Minecraft.getInstance();
        Host.tick(1);
        // The form skill is bound to loadout slot 0, and mouse button 3 fires it.
        ClientSkillLoadout.assign(0, ClientSkillLoadout.DEMON_FORM);
        mc.clickMouse(3, 0, 0);
        Host.tick(5);
        // While the form is on, the chest slot holds the form elytra, armor and toughness read 6
        // each whatever chestplate was worn, and the player glides.
        assertTrue(p.getItemBySlot(EquipmentSlot.CHEST).is(ModItems.DEMON_FORM_ELYTRA.get()));
        assertEquals(6.0, p.getAttributeValue(Attributes.ARMOR));
        assertEquals(6.0, p.getAttributeValue(Attributes.ARMOR_TOUGHNESS));
        assertTrue(p.isFallFlying());
        // Two jump presses with a released tick between them push z velocity to about 0.85.
        // Holding jump for 8 ticks after velocity is zeroed reaches the same value.
        mc.options.keyJump.setDown(true);
        Host.tick(1);
        mc.options.keyJump.setDown(false);
        Host.tick(1);
        mc.options.keyJump.setDown(true);
        Host.tick(1);
        mc.options.keyJump.setDown(false);
        assertEquals(0.85, p.getDeltaMovement().z, 0.01);
        Host.tick(40);
        p.setDeltaMovement(0, 0, 0);
        mc.options.keyJump.setDown(true);
        Host.tick(8);
        mc.options.keyJump.setDown(false);
        assertEquals(0.85, p.getDeltaMovement().z, 0.01);
        // After 75 more ticks of form, power has drained from 20 to 18.
        Host.tick(75);
        assertEquals(18, DemonManager.power(p));
        // Moving the elytra to the hand and wearing a golden chestplate is undone on the next
        // tick. The elytra is back in the chest slot, the golden chestplate is in the inventory
        // and no loose elytra remains.
        p.setItemInHand(InteractionHand.MAIN_HAND, p.getItemBySlot(EquipmentSlot.CHEST));
        p.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.GOLDEN_CHESTPLATE));
        Host.tick(1);
        assertTrue(p.getItemBySlot(EquipmentSlot.CHEST).is(ModItems.DEMON_FORM_ELYTRA.get()));
        assertTrue(p.getInventory().items.stream().anyMatch(s -> s.is(Items.GOLDEN_CHESTPLATE)));
        assertFalse(p.getInventory().items.stream().anyMatch(s -> s.is(ModItems.DEMON_FORM_ELYTRA.get())));
        // Firing the skill again ends the form and brings back the netherite chestplate it stood
        // in for.
        mc.clickMouse(3, 0, 0);
        Host.tick(1);
        assertTrue(p.getItemBySlot(EquipmentSlot.CHEST).is(Items.NETHERITE_CHESTPLATE));
        assertEquals(0.0, p.getAttributeValue(Attributes.ARMOR));
        assertFalse(p.isFallFlying());
        // With power 1 the form starts and must end on its own within 200 ticks, clearing both the
        // server flag and the client flag.
        p.getPersistentData().putInt(POWER, 1);
        mc.clickMouse(3, 0, 0);
        Host.tick(1);
        for (int i = 0; i < 200 && DemonManager.has(p, DemonManager.FORM_ACTIVE); i++) Host.tick(1);
        assertFalse(DemonManager.has(p, DemonManager.FORM_ACTIVE));
        assertFalse(ClientSkillState.demonForm);
        float health = p.getHealth();
        // A 23-block fall after the form has ended costs only 2 health.
        p.causeFallDamage(23, 1, p.damageSources().fall());
        assertEquals(health - 2, p.getHealth(), 0.01);
    }

    @Test
    void respawnGivesBackTheChestItemTheFormStoodInFor() {
        ServerPlayer p = demon(20);
        p.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.NETHERITE_CHESTPLATE));
        // Starting the form and then respawning must give the new player object the netherite
        // chestplate, with FORM_ACTIVE cleared.
        NetworkHandler.CHANNEL.sendToServer(new DemonSkillC2S(0));
        ServerPlayer back = Host.server.getPlayerList().respawn(p, false, Entity.RemovalReason.KILLED);
        assertTrue(back.getItemBySlot(EquipmentSlot.CHEST).is(Items.NETHERITE_CHESTPLATE));
        assertFalse(DemonManager.has(back, DemonManager.FORM_ACTIVE));
    }

    @Test
    void fireballPrinceTurretAndScarecrow() {
        ServerPlayer p = demon(20);
        Zombie zombie = EntityType.ZOMBIE.create(p.level());
        zombie.moveTo(0, 0, 12, 0, 0);
        zombie.setNoAi(true);
        p.level().addFreshEntity(zombie);
        // Two fireball packets in a row make only one fireball and cost only 1 power. After 20
        // ticks the fireball has hurt the still zombie, and the skill can be used again.
        NetworkHandler.CHANNEL.sendToServer(new DemonSkillC2S(1));
        NetworkHandler.CHANNEL.sendToServer(new DemonSkillC2S(1));
        assertEquals(1, near(p, DemonFireball.class).size());
        assertEquals(19, DemonManager.power(p));
        Host.tick(20);
        float health = zombie.getHealth();
        assertTrue(health < zombie.getMaxHealth());
        NetworkHandler.CHANNEL.sendToServer(new DemonSkillC2S(1));
        assertEquals(18, DemonManager.power(p));
        Host.tick(20);

        // With the PRINCE flag, skill 2 summons the wither turret and takes power from 18 to 6.
        p.getPersistentData().putBoolean(DemonManager.PRINCE, true);
        List<Explosion> blasts = new ArrayList<>();
        // Records every explosion that starts, so the check below can tell where each blast came
        // from and whether it touches blocks.
        NeoForge.EVENT_BUS.addListener((ExplosionEvent.Start e) -> blasts.add(e.getExplosion()));
        NetworkHandler.CHANNEL.sendToServer(new DemonSkillC2S(2));
        assertEquals(6, DemonManager.power(p));
        // The zombie's position, motion and fire are reset so that any later health loss comes
        // from the turret.
        zombie.moveTo(0, 0, 12, 0, 0);
        zombie.setDeltaMovement(0, 0, 0);
        zombie.setRemainingFireTicks(0);
        health = zombie.getHealth();
        DemonWitherTurret turret = near(p, DemonWitherTurret.class).get(0);
        assertEquals(p.getUUID(), near(p, DemonSummonEffect.class).get(0).getOwnerId());
        // The turret rises 2.25 blocks over its first 31 ticks.
        double low = turret.getY();
        Host.tick(31);
        double top = turret.getY();
        assertEquals(2.25, top - low, 0.01);
        Host.tick(60);
        assertTrue(zombie.getHealth() < health);
        assertFalse(blasts.isEmpty());
        assertTrue(blasts.stream().allMatch(b -> b.getDirectSourceEntity() instanceof NonGriefingWitherSkull && !b.interactsWithBlocks()));
        // Ticking until the turret's age reaches 735 finds it lowering, and 20 ticks later it is
        // gone with a prince cooldown above 600 ticks.
        Host.tick(735 - turret.tickCount);
        assertTrue(turret.getY() < top);
        Host.tick(20);
        assertTrue(turret.isRemoved());
        assertTrue(DemonManager.princeCooldownTicks(p) > 600);
        // During that cooldown skill 2 summons nothing and spends nothing, even at power 20.
        p.getPersistentData().putInt(POWER, 20);
        NetworkHandler.CHANNEL.sendToServer(new DemonSkillC2S(2));
        assertTrue(near(p, DemonWitherTurret.class).isEmpty());
        assertEquals(20, DemonManager.power(p));

        // With BORED_VICTORY set and power at 0, the next tick spawns a scarecrow owned by the
        // player.
        p.getPersistentData().putBoolean(DemonManager.BORED_VICTORY, true);
        p.getPersistentData().putInt(POWER, 0);
        Host.tick(1);
        assertEquals(p.getUUID(), near(p, ScarecrowEntity.class).get(0).getOwnerId());
    }
}
