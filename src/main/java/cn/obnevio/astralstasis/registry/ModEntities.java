/*
 * Declares every entity type of the mod in one deferred register under the astralstasis namespace.
 * Each type is built lazily from a constructor reference, a mob category, a hitbox size and
 * network tracking settings. ModEntityEvents and ModItems read these holders, so any get() on them
 * is valid only after entity type registration. Living mobs use the CREATURE category, while
 * projectiles and visual effects use MISC.
 */
package cn.obnevio.astralstasis.registry;

import cn.obnevio.astralstasis.entity.Astrologer;
import cn.obnevio.astralstasis.entity.AstrologerSkillEffect;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModEntities {
	private ModEntities() {}

	public static final DeferredRegister<EntityType<?>> ENTITIES =
			DeferredRegister.create(Registries.ENTITY_TYPE, "astralstasis");

	/**
	 * sized takes width then height in blocks, so the astrologer's box is 0.42 wide and 1.615
	 * tall. clientTrackingRange counts chunks, so 10 means clients within about 160 blocks receive
	 * it.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<Astrologer>> ASTROLOGER =
			ENTITIES.register("astrologer", () -> EntityType.Builder.of(Astrologer::new, MobCategory.CREATURE)
					.sized(0.42f, 1.615f)
					.clientTrackingRange(10)
					.build("astralstasis:astrologer"));

	/**
	 * The effect entities share one pattern: a near-zero 0.01 box, noSummon so commands cannot
	 * spawn them, fire immunity, a 16-chunk tracking range, and updateInterval(1) so position
	 * updates go out every tick.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<AstrologerSkillEffect>> ASTROLOGER_SKILL_EFFECT =
			ENTITIES.register("astrologer_skill_effect", () -> EntityType.Builder.of(AstrologerSkillEffect::new, MobCategory.MISC)
					.sized(0.01f, 0.01f)
					.noSummon()
					.fireImmune()
					.clientTrackingRange(16)
					.updateInterval(1)
					.build("astralstasis:astrologer_skill_effect"));
	/**
	 * The explicit type argument on Builder.of pins the generic type to match the holder's
	 * EntityType<SteamBomb>. updateInterval(10) sends position updates only every tenth tick.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<cn.obnevio.astralstasis.entity.SteamBomb>> STEAM_BOMB =
			ENTITIES.register("steam_bomb", () -> EntityType.Builder.<cn.obnevio.astralstasis.entity.SteamBomb>of(cn.obnevio.astralstasis.entity.SteamBomb::new, MobCategory.MISC)
					.sized(0.35f, 0.35f)
					.clientTrackingRange(8)
					.updateInterval(10)
					.build("astralstasis:steam_bomb"));

	/**
	 * A 0.15 cube with position updates every second tick, more often than the steam bomb's tenth.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<cn.obnevio.astralstasis.entity.BrassBullet>> BRASS_BULLET =
			ENTITIES.register("brass_bullet", () -> EntityType.Builder.<cn.obnevio.astralstasis.entity.BrassBullet>of(cn.obnevio.astralstasis.entity.BrassBullet::new, MobCategory.MISC)
					.sized(0.15f, 0.15f)
					.clientTrackingRange(12)
					.updateInterval(2)
					.build("astralstasis:brass_bullet"));

	/**
	 * A box 1.05 wide and 1.65 tall. fireImmune keeps it from burning or taking lava damage.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<cn.obnevio.astralstasis.entity.ClockworkRobot>> CLOCKWORK_ROBOT =
			ENTITIES.register("clockwork_robot", () -> EntityType.Builder.of(cn.obnevio.astralstasis.entity.ClockworkRobot::new, MobCategory.CREATURE)
					.sized(1.05f, 1.65f)
					.fireImmune()
					.clientTrackingRange(12)
					.build("astralstasis:clockwork_robot"));

	/**
	 * BRASS_ALLAY and GOLDEN_ALLAY share the same 0.75 by 0.85 box and fire immunity, and differ
	 * here only in update interval: 2 ticks against 1.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<cn.obnevio.astralstasis.entity.BrassAllay>> BRASS_ALLAY =
			ENTITIES.register("brass_allay", () -> EntityType.Builder.of(cn.obnevio.astralstasis.entity.BrassAllay::new, MobCategory.CREATURE)
					.sized(0.75f, 0.85f)
					.fireImmune()
					.clientTrackingRange(12)
					.updateInterval(2)
					.build("astralstasis:brass_allay"));
	/**
	 * Updated every tick, with an 8-chunk tracking range, the shortest here alongside the steam
	 * bomb.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<cn.obnevio.astralstasis.entity.DemonFireball>> DEMON_FIREBALL =
			ENTITIES.register("demon_fireball", () -> EntityType.Builder.of(cn.obnevio.astralstasis.entity.DemonFireball::new, MobCategory.MISC)
					.sized(0.35f, 0.35f)
					.clientTrackingRange(8)
					.updateInterval(1)
					.build("astralstasis:demon_fireball"));
	/**
	 * The tallest box here, 3.5 blocks high on a 0.9 base.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<cn.obnevio.astralstasis.entity.DemonWitherTurret>> DEMON_WITHER_TURRET =
			ENTITIES.register("demon_wither_turret", () -> EntityType.Builder.of(cn.obnevio.astralstasis.entity.DemonWitherTurret::new, MobCategory.CREATURE)
					.sized(0.9f, 3.5f)
					.fireImmune()
					.clientTrackingRange(16)
					.updateInterval(1)
					.build("astralstasis:demon_wither_turret"));
	public static final DeferredHolder<EntityType<?>, EntityType<cn.obnevio.astralstasis.entity.DemonSummonEffect>> DEMON_SUMMON_EFFECT =
			ENTITIES.register("demon_summon_effect", () -> EntityType.Builder.of(cn.obnevio.astralstasis.entity.DemonSummonEffect::new, MobCategory.MISC)
					.sized(0.01f, 0.01f)
					.noSummon()
					.fireImmune()
					.clientTrackingRange(16)
					.updateInterval(1)
					.build("astralstasis:demon_summon_effect"));
	public static final DeferredHolder<EntityType<?>, EntityType<cn.obnevio.astralstasis.entity.HolyMarkEffect>> HOLY_MARK_EFFECT =
			ENTITIES.register("holy_mark_effect", () -> EntityType.Builder.of(cn.obnevio.astralstasis.entity.HolyMarkEffect::new, MobCategory.MISC)
					.sized(0.01f, 0.01f)
					.noSummon()
					.fireImmune()
					.clientTrackingRange(16)
					.updateInterval(1)
					.build("astralstasis:holy_mark_effect"));

/**
 * Like the astrologer and unlike the other mobs, the scarecrow is not fire immune.
 */
public static final net.neoforged.neoforge.registries.DeferredHolder<net.minecraft.world.entity.EntityType<?>, net.minecraft.world.entity.EntityType<cn.obnevio.astralstasis.entity.ScarecrowEntity>> SCARECROW =
		ENTITIES.register("scarecrow", () -> net.minecraft.world.entity.EntityType.Builder.of(cn.obnevio.astralstasis.entity.ScarecrowEntity::new, net.minecraft.world.entity.MobCategory.CREATURE)
				.sized(0.8f, 1.9f)
				.clientTrackingRange(12)
				.updateInterval(1)
				.build("astralstasis:scarecrow"));

	public static final net.neoforged.neoforge.registries.DeferredHolder<net.minecraft.world.entity.EntityType<?>, net.minecraft.world.entity.EntityType<cn.obnevio.astralstasis.entity.GoldenAllayEntity>> GOLDEN_ALLAY =
			ENTITIES.register("golden_allay", () -> net.minecraft.world.entity.EntityType.Builder.of(cn.obnevio.astralstasis.entity.GoldenAllayEntity::new, net.minecraft.world.entity.MobCategory.CREATURE)
					.sized(0.75f, 0.85f)
					.fireImmune()
					.clientTrackingRange(12)
					.updateInterval(1)
					.build("astralstasis:golden_allay"));

}
