/*
 * Tests the Astrologer entity on a booted server level: wandering-trader spawns turning into
 * Astrologers, its peaceful trading form, and the boss form that a player's hit triggers. Each
 * test calls Host.boot, then advances the world with Host.tick and inspects entities, health,
 * menus, and the particles and sounds the level records. The spawn helper puts a fresh Astrologer
 * on the x axis so a test picks its distance. sturdyPlayer parks the player at the origin with
 * 1024 health, so boss damage can be measured without the player dying.
 */
package cn.obnevio.astralstasis.entity;

import static org.junit.jupiter.api.Assertions.*;

import cn.obnevio.astralstasis.registry.ModEntities;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.horse.TraderLlama;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import standin.ClientBoot;
import standin.Host;

class AstrologerTest {
    /**
     * Creates an Astrologer from the registered type, places it at (x, 0, 0) with zero rotation
     * and adds it to the level; the boolean from addFreshEntity is ignored, so callers assume it
     * was added.
     */
    private static Astrologer spawn(ServerLevel level, double x) {
        Astrologer a = ModEntities.ASTROLOGER.get().create(level);
        a.moveTo(x, 0, 0, 0, 0);
        level.addFreshEntity(a);
        return a;
    }

    // A sturdy player standing at the origin, 4 blocks from a fresh Astrologer.
    private static ServerPlayer sturdyPlayer() {
        ServerPlayer player = Host.player();
        // The attribute has to be raised before setHealth, because setHealth clamps to the current
        // maximum and would otherwise leave the player at the old cap.
        player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1024);
        player.setHealth(1024);
        player.moveTo(0, 0, 0, 0, 0);
        return player;
    }

    @Test
    void aboutThreeTradersInTenBecomeAstrologersWhoseLlamasAreCancelled() {
        // Traders are placed 100 blocks apart on x, so a 0.2-block search box around one spot
        // never catches another trader's replacement.
        Host.boot();
        ServerLevel level = Host.server.overworld();
        int swapped = 0;
        for (int i = 0; i < 400; i++) {
            WanderingTrader trader = EntityType.WANDERING_TRADER.create(level);
            trader.moveTo(i * 100, 64, 0, 0, 0);
            trader.setDespawnDelay(1000 + i);
            // A false return means the trader spawn was cancelled; the test then expects exactly
            // one Astrologer on that spot, carrying the trader's despawn delay (trader 7 was given
            // 1007, so its Astrologer must report 1007).
            if (level.addFreshEntity(trader)) continue;
            List<Astrologer> found = level.getEntitiesOfClass(Astrologer.class, new AABB(i * 100 - 0.1, 63.9, -0.1, i * 100 + 0.1, 64.1, 0.1));
            assertEquals(1, found.size());
            assertEquals(1000 + i, found.get(0).getDespawnDelay());
            swapped++;
        }
        // The strip from x = -1 to 40000 covers every spot up to the last at x = 39900, so every
        // counted swap must have left exactly one Astrologer and no extra ones.
        assertEquals(swapped, level.getEntitiesOfClass(Astrologer.class, new AABB(-1, 0, -1, 40000, 100, 1)).size());
        // 80 and 160 out of 400 are 20% and 40%, a window around three in ten that absorbs random
        // variation.
        assertTrue(swapped > 80 && swapped < 160, "swapped " + swapped);
        Astrologer astrologer = level.getEntitiesOfClass(Astrologer.class, new AABB(-1, 0, -1, 40000, 100, 1)).get(0);
        TraderLlama near = EntityType.TRADER_LLAMA.create(level);
        near.moveTo(astrologer.getX() + 10, 64, 0, 0, 0);
        TraderLlama far = EntityType.TRADER_LLAMA.create(level);
        far.moveTo(astrologer.getX() + 30, 64, 0, 0, 0);
        // A llama 10 blocks from an Astrologer is refused and one 30 blocks away is accepted, so
        // cancellation depends on distance and reaches past 10 but not to 30 blocks.
        assertFalse(level.addFreshEntity(near));
        assertTrue(level.addFreshEntity(far));
        TraderLlama loadedLlama = EntityType.TRADER_LLAMA.create(level);
        loadedLlama.moveTo(astrologer.getX() + 10, 64, 0, 0, 0);
        List<WanderingTrader> loadedTraders = new ArrayList<>();
        for (int i = 0; i < 20; i++) loadedTraders.add(EntityType.WANDERING_TRADER.create(level));
        // Entities loaded from a chunk go through addLegacyChunkEntities and are left alone. The
        // llama 10 blocks away stays, the 20 unmoved traders stay at the origin as traders, and
        // the Astrologer count does not change.
        level.addLegacyChunkEntities(Stream.concat(Stream.of(loadedLlama), loadedTraders.stream()));
        assertTrue(level.getEntitiesOfClass(TraderLlama.class, loadedLlama.getBoundingBox()).contains(loadedLlama));
        assertTrue(level.getEntitiesOfClass(WanderingTrader.class, new AABB(-1, -1, -1, 1, 1, 1)).containsAll(loadedTraders));
        assertEquals(swapped, level.getEntitiesOfClass(Astrologer.class, new AABB(-1, -1, -1, 40000, 100, 1)).size());
    }

    @Test
    void peacefulAstrologerTradesAndKeepsZombiesOff() {
        Host.boot();
        ServerLevel level = Host.server.overworld();
        Zombie zombie = EntityType.ZOMBIE.create(level);
        zombie.moveTo(1020, 0, 0, 0, 0);
        level.addFreshEntity(zombie);
        Astrologer astrologer = spawn(level, 1000);
        // The zombie is forced to target the Astrologer. On every tick where the Astrologer's
        // tickCount is a multiple of 10, that target must already have been dropped, and the
        // Astrologer must not turn into a boss.
        zombie.setTarget(astrologer);
        for (int t = 0; t < 20; t++) {
            Host.tick(1);
            if (astrologer.tickCount % 10 == 0) assertNotSame(astrologer, zombie.getTarget());
        }
        assertFalse(astrologer.isBossForm());

        Astrologer trader = spawn(level, 2);
        // Interacting opens a merchant menu. Its first offer is always a wither skeleton skull.
        // The remaining 1 to 3 offers must be rare or epic results costing at least 32 emeralds,
        // and no item may appear twice, because HashSet.add returns false on a repeat.
        Host.player().interactOn(trader, InteractionHand.MAIN_HAND);
        List<MerchantOffer> offers = ((MerchantMenu) Host.player().containerMenu).getOffers();
        assertTrue(offers.get(0).getResult().is(Items.WITHER_SKELETON_SKULL));
        assertTrue(offers.size() >= 2 && offers.size() <= 4);
        Set<Object> items = new HashSet<>();
        for (MerchantOffer offer : offers.subList(1, offers.size())) {
            Rarity rarity = offer.getResult().getRarity();
            assertTrue(rarity == Rarity.RARE || rarity == Rarity.EPIC);
            assertTrue(offer.getCostA().is(Items.EMERALD) && offer.getCostA().getCount() >= 32);
            assertTrue(items.add(offer.getResult().getItem()));
        }
    }

    @Test
    void playersHitMakesTheBossThatCastsItsSkills() throws ReflectiveOperationException {
        Host.boot();
        ServerLevel level = Host.server.overworld();
        ServerPlayer player = sturdyPlayer();
        Astrologer boss = spawn(level, 4);
        // The roll of a frame rendered before the fight is the baseline for detecting the
        // earthquake shake later.
        float calmRoll = ClientBoot.renderFrame(0).roll();
        // One player hit turns the Astrologer into a boss. It now has 1000 health and 8 armour,
        // targets the player, and has the player on its boss bar.
        player.attack(boss);
        assertTrue(boss.isBossForm());
        assertEquals(1000, boss.getHealth());
        assertEquals(8, boss.getArmorValue());
        assertSame(player, boss.getTarget());
        // bossEvent is private, so it is opened by reflection; renaming that field makes
        // getDeclaredField throw NoSuchFieldException.
        var bar = Astrologer.class.getDeclaredField("bossEvent");
        bar.setAccessible(true);
        assertTrue(((ServerBossEvent) bar.get(boss)).getPlayers().contains(player));

        Set<Integer> skills = new HashSet<>();
        float hardestHit = 0, roll = 0;
        boolean effect = false;
        // On each of 520 ticks the player is put back at the origin and healed to 1024. That makes
        // 1024 minus health the damage from that one tick, and the largest such value is kept.
        for (int t = 0; t < 520; t++) {
            player.moveTo(0, 0, 0, 0, 0);
            player.setHealth(1024);
            Host.tick(1);
            skills.add(boss.getActiveSkill());
            hardestHit = Math.max(hardestHit, 1024 - player.getHealth());
            effect |= !level.getEntitiesOfClass(AstrologerSkillEffect.class, boss.getBoundingBox().inflate(20)).isEmpty();
            if (t == 10) roll = ClientBoot.renderFrame(0).roll();
        }
        // Over the run, the active skill must take each of the four values NONE, SWORD, LASER and
        // CROSS. A skill effect entity must appear within 20 blocks, one tick must deal at least
        // 300 damage, and the roll sampled at tick 10 must differ from the calm one.
        assertEquals(Set.of(Astrologer.NONE, Astrologer.SWORD, Astrologer.LASER, Astrologer.CROSS), skills);
        assertTrue(effect);
        assertTrue(hardestHit >= 300, "red giant hit " + hardestHit);
        assertNotEquals(calmRoll, roll, "earthquake shake");
        // spawnedParticles and playedSounds are logs the level keeps; the test checks them for a
        // lava particle and an enderman teleport sound.
        assertTrue(level.spawnedParticles.stream().anyMatch(p -> p.options() == ParticleTypes.LAVA));
        assertTrue(level.playedSounds.stream().anyMatch(s -> s.sound() == SoundEvents.ENDERMAN_TELEPORT));
    }

    @Test
    void bossFiltersDamageFleesIsCalmedByADiamondAndDropsACatEgg() {
        Host.boot();
        ServerLevel level = Host.server.overworld();
        ServerPlayer player = sturdyPlayer();
        Astrologer boss = spawn(level, 4);
        player.attack(boss);
        DamageSources sources = level.damageSources();
        // Explosion and fall damage are refused outright, so hurt returns false.
        assertFalse(boss.hurt(sources.explosion(null, null), 100));
        assertFalse(boss.hurt(sources.fall(), 100));
        // invulnerableTime is cleared before each hit so the hurt cooldown from the previous hit
        // doesn't swallow the next one.
        boss.invulnerableTime = 0;
        // Wither damage of 40 removes only 4 health, taking 1000 to 996.
        boss.hurt(sources.wither(), 40);
        assertEquals(996, boss.getHealth(), 0.01);
        boss.invulnerableTime = 0;
        // Starting from 996, staying above 986 means the 40 lava damage cost less than 10 health,
        // which is a quarter (10) reduced further by armour.
        boss.hurt(sources.source(DamageTypes.LAVA), 40);
        assertTrue(boss.getHealth() > 986, "lava cut to a quarter, then armour");

        // At 150 health the boss must get more than 8 blocks from the player, who is pinned at the
        // origin, within 60 ticks.
        boss.setHealth(150);
        for (int t = 0; t < 60; t++) {
            player.moveTo(0, 0, 0, 0, 0);
            Host.tick(1);
        }
        assertTrue(boss.distanceTo(player) > 8, "fled to " + boss.position());

        // Two diamonds are offered and exactly one is taken. The boss drops out of boss form at 20
        // health, and an empty-hand interaction afterwards opens the merchant menu again.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND, 2));
        player.interactOn(boss, InteractionHand.MAIN_HAND);
        assertFalse(boss.isBossForm());
        assertEquals(20, boss.getHealth());
        assertEquals(1, player.getMainHandItem().getCount());
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.interactOn(boss, InteractionHand.MAIN_HAND);
        assertInstanceOf(MerchantMenu.class, player.containerMenu);

        // Hitting it again and then dealing 5000 damage kills it, and a cat spawn egg must drop
        // within 3 blocks.
        player.attack(boss);
        boss.invulnerableTime = 0;
        boss.hurt(sources.playerAttack(player), 5000);
        assertTrue(boss.isDeadOrDying());
        assertTrue(level.getEntitiesOfClass(ItemEntity.class, boss.getBoundingBox().inflate(3)).stream()
                .anyMatch(e -> e.getItem().is(Items.CAT_SPAWN_EGG)));
    }
}
