/*
 * Tests the astrologer profession, which id 0 selects: the stasis domain, the tarot cards and
 * their cooldowns, the lethal-hit guard and astral steps. Casts go either through client key or
 * mouse input with ClientSkillLoadout slots, or straight through channel messages. Host.tick
 * advances the server between steps. Results are read from StarPowerManager, the managers'
 * cooldowns, entity flags and effects, the player's last chat key, and the tarot texture drawn in
 * a rendered frame.
 */
package cn.obnevio.astralstasis.server;

import static org.junit.jupiter.api.Assertions.*;

import cn.obnevio.astralstasis.client.ClientDomains;
import cn.obnevio.astralstasis.client.ClientSkillLoadout;
import cn.obnevio.astralstasis.client.ClientSkillState;
import cn.obnevio.astralstasis.config.AstralConfig;
import cn.obnevio.astralstasis.network.*;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import standin.ClientBoot;
import standin.Host;

class AstrologerSkillsTest {
    private static final Minecraft MC = Minecraft.getInstance();

    private static ServerPlayer astrologer() {
        NetworkHandler.CHANNEL.sendToServer(new ChooseProfessionC2S(0));
        Host.tick(1);
        return Host.player();
    }

    private static <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T entity = type.create(Host.player().serverLevel());
        entity.moveTo(x, y, z, 0, 0);
        Host.player().serverLevel().addFreshEntity(entity);
        return entity;
    }

    private static String lastMessage(ServerPlayer p) {
        // Returns the translation key of the player's last message; the cast fails if that message
        // is not translatable.
        return ((TranslatableContents) p.messages.getLast().getContents()).getKey();
    }

    // The tarot card the client draws over the hotbar ("" when none).
    private static String card() {
        for (var blit : ClientBoot.renderFrame(0).gui().blits)
            if (blit.texture().getPath().startsWith("textures/gui/tarot/")) return blit.texture().getPath().substring(19);
        return "";
    }

    private static void fire(int card) {
        // The card is locked before the action message fires it, then 8 ticks let the effect land.
        NetworkHandler.CHANNEL.sendToServer(new TarotLockC2S(card));
        NetworkHandler.CHANNEL.sendToServer(new TarotActionC2S(card));
        Host.tick(8);
    }

    @Test
    void domainKeyFreezesInsideThenCoolsDownFromConfig() {
        Host.boot();
        ServerPlayer p = astrologer();
        // Duration 2 s and cooldown 3 s become 40 and 60 ticks. Without the domain skill the cast
        // only sends unknown_power; killing a warden nearby unlocks it.
        AstralConfig.DURATION_SECONDS.set(2);
        AstralConfig.COOLDOWN_SECONDS.set(3);
        NetworkHandler.CHANNEL.sendToServer(new CastStasisC2S());
        assertEquals("message.astralstasis.unknown_power", lastMessage(p));
        p.teleportTo(30, 0, 30);
        spawn(EntityType.WARDEN, 33, 0, 30).hurt(p.damageSources().playerAttack(p), 10000);
        Host.tick(1);
        ClientSkillLoadout.assign(2, ClientSkillLoadout.DOMAIN);
        Zombie zombie = spawn(EntityType.ZOMBIE, 32, 0, 30);
        Arrow arrow = spawn(EntityType.ARROW, 30, 1, 32);
        arrow.setDeltaMovement(new Vec3(0, 0, 0.1));
        ServerPlayer other = new ServerPlayer(Host.server, p.serverLevel(), "Other");
        other.moveTo(31, 0, 31, 0, 0);
        Host.server.getPlayerList().placeNewPlayer(other);
        // Key 88 (GLFW X) casts the domain, taking star power to 18 on both sides. Inside the
        // domain the arrow holds still without gravity and the zombie loses AI. The caster gets
        // slow falling but no slowness, while the other player gets slowness at amplifier 2.
        MC.tapKey(88);
        Host.tick(2);
        assertEquals(18, StarPowerManager.get(p));
        assertEquals(18, ClientSkillState.starPower);
        assertTrue(ClientDomains.contains(new Vec3(30, 0.5, 30), MC.level.getGameTime()));
        Vec3 held = arrow.position();
        Host.tick(5);
        assertEquals(held, arrow.position());
        assertTrue(zombie.isNoAi() && arrow.isNoGravity());
        assertTrue(p.hasEffect(MobEffects.SLOW_FALLING) && !p.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        assertEquals(2, other.getEffect(MobEffects.MOVEMENT_SLOWDOWN).getAmplifier());
        // Moving the arrow to z = 40 takes it out of the domain, and it regains gravity.
        arrow.setPos(30, 1, 40);
        Host.tick(1);
        assertFalse(arrow.isNoGravity());
        // A second tap while the domain is active costs nothing.
        MC.tapKey(88);
        Host.tick(1);
        assertEquals(18, StarPowerManager.get(p));
        Host.tick(32);
        assertFalse(zombie.isNoAi());
        // After the domain ends the zombie has AI again. The cooldown reads 60 ticks on the server
        // and 59 on the client. Taps during the next 59 ticks spend nothing, and the first tap
        // after the cooldown spends 2 (18 to 16).
        assertEquals(60, StasisManager.cooldownRemaining(p));
        assertEquals(59, ClientSkillState.domainTicks);
        MC.tapKey(88);
        Host.tick(59);
        assertEquals(18, StarPowerManager.get(p));
        MC.tapKey(88);
        Host.tick(1);
        assertEquals(16, StarPowerManager.get(p));
    }

    @Test
    void mobSavedWhileHeldGetsItsAiBackWhenItLoads() {
        Host.boot();
        ServerPlayer p = astrologer();
        p.getPersistentData().putBoolean(SkillManager.DOMAIN, true);
        Zombie zombie = spawn(EntityType.ZOMBIE, 2, 0, 0);
        NetworkHandler.CHANNEL.sendToServer(new CastStasisC2S());
        Host.tick(2);
        assertTrue(zombie.isNoAi());
        // The zombie is saved while frozen and unloaded. Once the duration is over, loading it
        // back from that tag must leave it without the NoAi flag.
        CompoundTag saved = zombie.saveWithoutId(new CompoundTag());
        zombie.remove(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        Host.tick(AstralConfig.durationTicks() + 1);
        Zombie loaded = EntityType.ZOMBIE.create(p.serverLevel());
        loaded.load(saved);
        p.serverLevel().addLegacyChunkEntities(Stream.of(loaded));
        assertFalse(loaded.isNoAi());
    }

    @Test
    void tarotKeyCyclesLocksAndFiresFoolAtMob() {
        Host.boot();
        ServerPlayer p = astrologer();
        Host.tick(60);
        ClientSkillLoadout.assign(0, ClientSkillLoadout.TAROT);
        // Mouse button 3 starts the tarot cycle. Over 61 ticks the hotbar shows the fool, death
        // and hanged man cards and a blank.
        MC.clickMouse(3, 0, 0);
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < 61; i++) {
            Host.tick(1);
            seen.add(card());
        }
        assertEquals(Set.of("fool.png", "death.png", "hanged_man.png", ""), seen);
        MC.clickMouse(3, 0, 0);
        for (int i = 0; i < 60 && !card().equals("fool.png"); i++) Host.tick(1);
        // A click while the fool is shown locks it, and 30 ticks later it is still shown. The next
        // click fires it at the zombie targeting the player: the zombie glows, joins team
        // astralstasis_fool and drops its target, and star power falls to 19.
        MC.clickMouse(3, 0, 0);
        Host.tick(30);
        assertEquals("fool.png", card());
        Zombie zombie = spawn(EntityType.ZOMBIE, 0, 0, 3);
        zombie.setTarget(p);
        MC.clickMouse(3, 0, 0);
        Host.tick(8);
        assertEquals("message.astralstasis.tarot_fool", lastMessage(p));
        assertTrue(zombie.hasEffect(MobEffects.GLOWING));
        assertEquals("astralstasis_fool", zombie.getTeam().getName());
        assertNull(zombie.getTarget());
        assertEquals(19, StarPowerManager.get(p));
    }

    @Test
    void tarotCardsOnTargetsAndMisses() {
        Host.boot();
        ServerPlayer p = astrologer();
        Zombie weak = spawn(EntityType.ZOMBIE, 0, 0, 3);
        weak.setHealth(5);
        // Death kills a zombie at 5 health but only takes a full-health one down to 18. Each
        // 160-tick wait lets the cooldown pass before the next card.
        fire(TarotManager.DEATH);
        assertTrue(weak.isDeadOrDying());
        Host.tick(160);
        Zombie healthy = spawn(EntityType.ZOMBIE, 0, 0, 3);
        fire(TarotManager.DEATH);
        assertEquals(18, healthy.getHealth());
        healthy.discard();
        Host.tick(160);
        // The fool with nothing in range sends tarot_no_target, leaves power at 18 and starts a
        // 72-tick cooldown. Fired at another player, it gives nausea and costs 1, leaving 17.
        fire(TarotManager.FOOL);
        assertEquals("message.astralstasis.tarot_no_target", lastMessage(p));
        assertEquals(18, StarPowerManager.get(p));
        assertEquals(72, TarotManager.cooldownRemaining(p));
        Host.tick(72);
        ServerPlayer other = new ServerPlayer(Host.server, p.serverLevel(), "Other");
        other.moveTo(0, 0, 3, 0, 0);
        Host.server.getPlayerList().placeNewPlayer(other);
        fire(TarotManager.FOOL);
        assertTrue(other.hasEffect(MobEffects.CONFUSION));
        assertEquals(17, StarPowerManager.get(p));
        Host.tick(160);
        // The hanged man leaves the player at 1 health with darkness after a 100-point hit, and a
        // direct die call does not kill. After 160 ticks the same hit is lethal.
        fire(TarotManager.HANGED_MAN);
        p.hurt(p.damageSources().generic(), 100);
        assertEquals(1, p.getHealth());
        assertTrue(p.hasEffect(MobEffects.DARKNESS));
        p.die(p.damageSources().generic());
        assertTrue(p.isAlive());
        Host.tick(160);
        p.hurt(p.damageSources().generic(), 100);
        assertTrue(p.isDeadOrDying());
    }

    @Test
    void ascenderGuardCatchesLethalHitOncePerCooldown() {
        Host.boot();
        ServerPlayer p = astrologer();
        Host.tick(60);
        // Killing a wither unlocks the guard. No card shows until a lethal hit is caught at 1
        // health with tarot_auto_hanged; the hanged man card then appears on the next tick. After
        // 160 ticks it no longer protects.
        spawn(EntityType.WITHER, 0, 0, 3).hurt(p.damageSources().playerAttack(p), 10000);
        assertEquals("", card());
        p.hurt(p.damageSources().generic(), 100);
        assertEquals(1, p.getHealth());
        assertEquals("message.astralstasis.tarot_auto_hanged", lastMessage(p));
        Host.tick(1);
        assertEquals("hanged_man.png", card());
        Host.tick(160);
        p.hurt(p.damageSources().generic(), 100);
        assertTrue(p.isDeadOrDying());
    }

    @Test
    void astralStepSpendsThreeChargesAndRegainsThem() {
        Host.boot();
        ServerPlayer p = astrologer();
        ClientSkillLoadout.assign(1, ClientSkillLoadout.ASTRAL_STEP);
        // Four step presses with a redstone block in the path end at (0, 1, 9), three steps of 3
        // blocks. After 180 ticks three more presses reach z = 18.
        p.serverLevel().setBlock(new BlockPos(0, 0, 3), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        for (int i = 0; i < 4; i++) {
            MC.clickMouse(4, 0, 0);
            Host.tick(1);
        }
        assertEquals(new Vec3(0, 1, 9), p.position());
        Host.tick(180);
        for (int i = 0; i < 3; i++) {
            MC.clickMouse(4, 0, 0);
            Host.tick(1);
        }
        assertEquals(new Vec3(0, 1, 18), p.position());
    }
}
