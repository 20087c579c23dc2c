/*
 * Stores mechanic unlock flags as booleans in a player's persistent data and spawns the companions
 * that player owns. unlock sets a flag once, narrates a message and calls SkillStateSync.send.
 * summonRobot and summonBrassAllay each check a flag and stop if a living companion of that kind
 * owned by the player already exists on the server. They then take one redstone block, free in
 * creative, create and place the entity, and play a sound only if the level accepts it. copy
 * carries set flags from one player object to another.
 */
package cn.obnevio.astralstasis.server;

import cn.obnevio.astralstasis.entity.BrassAllay;
import cn.obnevio.astralstasis.entity.ClockworkRobot;
import cn.obnevio.astralstasis.registry.ModEntities;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class MechanicManager {
	public static final String PROFESSION = "astralstasis:mechanic_profession";
	public static final String CLAPTRAP = "astralstasis:mechanic_turret";
	public static final String COLLECT_FUNDS = "astralstasis:mechanic_robot";
	public static final String PIONEER = "astralstasis:mechanic_ascender";
	public static final String FAILED_NARRATION = "astralstasis:mechanic_failed_narration";
	/**
	 * These aliases hold the same strings as the keys above, so has(player, TURRET) and
	 * has(player, CLAPTRAP) read the same flag.
	 */
	public static final String TURRET = CLAPTRAP;
	public static final String ROBOT = COLLECT_FUNDS;
	public static final String ASCENDER = PIONEER;

	private MechanicManager() {
	}

	/**
	 * An absent key reads as false, so a player who never unlocked anything has no flags.
	 */
	public static boolean has(ServerPlayer player, String key) {
		return player.getPersistentData().getBoolean(key);
	}

	public static void unlock(ServerPlayer player, String key, String messageKey) {
		// Returning early on a flag that is already set keeps the message and the sync from
		// repeating when the same unlock fires twice.
		if (has(player, key)) return;
		player.getPersistentData().putBoolean(key, true);
		SkillManager.narrate(player, Component.translatable(messageKey).withStyle(ChatFormatting.GOLD));
		SkillStateSync.send(player);
	}

	public static void summonRobot(ServerPlayer player) {
		// The robot is gated by the CLAPTRAP flag, and the allay below by COLLECT_FUNDS.
		if (!has(player, CLAPTRAP)) {
			SkillManager.narrate(player, Component.translatable("message.astralstasis.unknown_power").withStyle(ChatFormatting.GRAY));
			return;
		}
		ClockworkRobot existing = findRobot(player);
		if (existing != null) {
			SkillManager.narrate(player, Component.translatable("message.astralstasis.claptrap.already_present").withStyle(ChatFormatting.GRAY));
			return;
		}
		// The redstone is taken before the entity is created.
		if (!consumeRedstone(player)) return;
		ClockworkRobot robot = ModEntities.CLOCKWORK_ROBOT.get().create(player.serverLevel());
		if (robot == null) return;
		robot.setOwnerId(player.getUUID());
		// The upgrade follows the ASCENDER flag at summon time, so a robot summoned before that
		// unlock keeps the value it was given then.
		robot.setPioneerUpgrade(has(player, ASCENDER));
		// Placed one block off in both +X and +Z, facing the player's yaw with zero pitch.
		robot.moveTo(player.getX() + 1.0, player.getY(), player.getZ() + 1.0, player.getYRot(), 0.0F);
		if (player.serverLevel().addFreshEntity(robot)) playAssemblySounds(player.serverLevel(), robot.position());
	}

	public static void summonBrassAllay(ServerPlayer player) {
		if (!has(player, COLLECT_FUNDS)) {
			SkillManager.narrate(player, Component.translatable("message.astralstasis.unknown_power").withStyle(ChatFormatting.GRAY));
			return;
		}
		// Unlike the robot, a duplicate allay request gives no message.
		if (findAllay(player) != null) return;
		if (!consumeRedstone(player)) return;
		BrassAllay allay = ModEntities.BRASS_ALLAY.get().create(player.serverLevel());
		if (allay == null) return;
		allay.setOwnerId(player.getUUID());
		// Placed 1.2 blocks above the player's feet.
		allay.moveTo(player.getX(), player.getY() + 1.2, player.getZ(), player.getYRot(), 0.0F);
		if (player.serverLevel().addFreshEntity(allay)) playAssemblySounds(player.serverLevel(), allay.position());
	}


	private static void playAssemblySounds(ServerLevel level, Vec3 position) {
		playAssemblySound(level, position);
	}

	private static void playAssemblySound(ServerLevel level, Vec3 position) {
		level.playSound(null, position.x, position.y, position.z, SoundEvents.ANVIL_USE, SoundSource.PLAYERS, 0.72F, 1.35F);
	}

	private static boolean consumeRedstone(ServerPlayer player) {
		if (player.getAbilities().instabuild) return true;
		// Slots are scanned in index order, and only one item is removed from the first stack
		// holding a redstone block.
		for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
			if (player.getInventory().getItem(i).is(Items.REDSTONE_BLOCK)) {
				player.getInventory().getItem(i).shrink(1);
				return true;
			}
		}
		SkillManager.narrate(player, Component.translatable("message.astralstasis.redstone_required").withStyle(ChatFormatting.RED));
		return false;
	}

	public static ClockworkRobot findRobot(ServerPlayer player) {
		// The box spans ±30,000,000 horizontally and -2048 to 2048 vertically so that one query
		// covers each whole level.
		AABB world = new AABB(-30_000_000, -2048, -30_000_000, 30_000_000, 2048, 30_000_000);
		for (ServerLevel level : player.server.getAllLevels()) {
			// Returns the first match, searching levels in the order the server lists them.
			for (ClockworkRobot robot : level.getEntitiesOfClass(ClockworkRobot.class, world, entity -> player.getUUID().equals(entity.getOwnerId()) && entity.isAlive())) {
				return robot;
			}
		}
		return null;
	}


	public static BrassAllay findAllay(ServerPlayer player) {
		AABB world = new AABB(-30_000_000, -2048, -30_000_000, 30_000_000, 2048, 30_000_000);
		for (ServerLevel level : player.server.getAllLevels()) {
			for (BrassAllay allay : level.getEntitiesOfClass(BrassAllay.class, world, entity -> player.getUUID().equals(entity.getOwnerId()) && entity.isAlive())) {
				return allay;
			}
		}
		return null;
	}

	public static void copy(ServerPlayer from, ServerPlayer to) {
		// Only true flags are written, so copy never clears a flag the target already has.
		for (String key : new String[]{PROFESSION, CLAPTRAP, COLLECT_FUNDS, PIONEER, FAILED_NARRATION}) {
			if (has(from, key)) to.getPersistentData().putBoolean(key, true);
		}
	}
}
