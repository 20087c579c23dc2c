/*
 * Makes the clockwork robot speak lines in response to server events, and cancels teleports near a
 * robot that is suppressing the teleporting entity. Four handlers go through quip, which finds the
 * player's own robot and speaks only when that robot is alive, in the player's level and within 24
 * blocks. The creeper handler instead addresses every owned robot within 5 blocks of the blast.
 */
package cn.obnevio.astralstasis.server;

import cn.obnevio.astralstasis.entity.ClockworkRobot;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;
import net.neoforged.neoforge.event.entity.living.AnimalTameEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent;
import net.neoforged.neoforge.event.entity.player.PlayerSpawnPhantomsEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

@EventBusSubscriber(modid = "astralstasis")
public final class RobotQuipEvents {
	private RobotQuipEvents() {
	}

	@SubscribeEvent
	public static void onCreeperExplosion(ExplosionEvent.Detonate event) {
		if (!(event.getLevel() instanceof ServerLevel level)) return;
		// Only explosions whose direct source is a creeper count.
		if (!(event.getExplosion().getDirectSourceEntity() instanceof Creeper)) return;
		Vec3 center = event.getExplosion().center();
		// A cube reaching 5 blocks each way from the blast centre.
		AABB nearby = new AABB(center, center).inflate(5.0D);
		for (ClockworkRobot robot : level.getEntitiesOfClass(ClockworkRobot.class, nearby,
				entity -> entity.isAlive() && entity.getOwnerId() != null)) {
			robot.speakContext("message.astralstasis.claptrap.quip.creeper");
		}
	}

	@SubscribeEvent
	public static void onProjectileBlocked(LivingShieldBlockEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer player)) return;
		// The event is posted for every hit, blocked or not.
		if (!event.getBlocked()) return;
		// Only projectile damage types trigger the line.
		if (!event.getDamageSource().is(DamageTypeTags.IS_PROJECTILE)) return;
		quip(player, "message.astralstasis.claptrap.quip.shield");
	}

	@SubscribeEvent
	public static void onPetTamed(AnimalTameEvent event) {
		if (!(event.getTamer() instanceof ServerPlayer player)) return;
		quip(player, "message.astralstasis.claptrap.quip.new_pet");
	}

	@SubscribeEvent
	public static void onPetDeath(LivingDeathEvent event) {
		if (!(event.getEntity() instanceof OwnableEntity pet)) return;
		// The robot's own death is excluded, so it never quips about itself.
		if (pet instanceof ClockworkRobot) return;
		UUID ownerId = pet.getOwnerUUID();
		if (ownerId == null || !(pet.level() instanceof ServerLevel level)) return;
		// Returns null when the owner is offline, and then nothing is said.
		ServerPlayer owner = level.getServer().getPlayerList().getPlayer(ownerId);
		if (owner != null) quip(owner, "message.astralstasis.claptrap.quip.pet_death");
	}

	@SubscribeEvent
	public static void onPhantoms(PlayerSpawnPhantomsEvent event) {
		// Skips nights on which no phantoms will spawn.
		if (event.getPhantomsToSpawn() <= 0) return;
		if (event.getEntity() instanceof ServerPlayer player) {
			quip(player, "message.astralstasis.claptrap.quip.phantom");
		}
	}

	@SubscribeEvent
	public static void onTeleport(EntityTeleportEvent event) {
		if (!(event.getEntity().level() instanceof ServerLevel level)) return;
		// Searches 18 blocks around the teleporting entity's current box. The first living robot
		// whose isBeamSuppressing returns true for it cancels the teleport.
		AABB search = event.getEntity().getBoundingBox().inflate(18.0D);
		for (ClockworkRobot robot : level.getEntitiesOfClass(ClockworkRobot.class, search,
				entity -> entity.isAlive() && entity.isBeamSuppressing(event.getEntity()))) {
			event.setCanceled(true);
			return;
		}
	}

	private static void quip(ServerPlayer player, String line) {
		ClockworkRobot robot = MechanicManager.findRobot(player);
		// findRobot searches every level, so a robot in another dimension is ruled out here.
		if (robot == null || robot.level() != player.level() || robot.isRemoved() || !robot.isAlive()) return;
		// The squared distance is compared with 24 squared, so no square root is needed.
		if (robot.distanceToSqr(player) > 24.0D * 24.0D) return;
		robot.speakContext(line);
	}
}
