/*
 * Hooks the mod's entity types into MOD-bus registration events. The Common subscriber supplies
 * attribute sets for the six CREATURE-category types. The Client subscriber, loaded only on the
 * client, registers particle providers and one renderer for each of the twelve types in
 * ModEntities. A type added to ModEntities needs a renderer here, and a living one also needs an
 * attribute entry, or it cannot be drawn or spawned. Several handlers subscribe to the same event
 * and each one runs, so entries can be split across methods.
 */
package cn.obnevio.astralstasis.registry;

import cn.obnevio.astralstasis.client.AstrologerRenderer;
import cn.obnevio.astralstasis.client.AstrologerSkillEffectRenderer;
import cn.obnevio.astralstasis.client.BrassAllayRenderer;
import cn.obnevio.astralstasis.client.ClockworkRobotRenderer;
import cn.obnevio.astralstasis.client.DemonSummonRenderer;
import cn.obnevio.astralstasis.client.DemonWitherTurretRenderer;
import cn.obnevio.astralstasis.client.GoldenAllayRenderer;
import cn.obnevio.astralstasis.client.HolyMarkRenderer;
import cn.obnevio.astralstasis.client.PumpkinBombRenderer;
import cn.obnevio.astralstasis.client.RedStargazeFireworkParticle;
import cn.obnevio.astralstasis.client.ScarecrowRenderer;
import cn.obnevio.astralstasis.client.StargazeFireworkParticle;
import cn.obnevio.astralstasis.client.TarotSonicParticle;
import cn.obnevio.astralstasis.entity.Astrologer;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;

/** Registers entity attributes, renderers and particle providers on the MOD bus. */
public final class ModEntityEvents {
	private ModEntityEvents() {}

	/**
	 * Not limited to a side, because attribute sets are needed on the server as well as the
	 * client.
	 */
	@EventBusSubscriber(modid = "astralstasis", bus = EventBusSubscriber.Bus.MOD)
	public static final class Common {
		@SubscribeEvent
		public static void attributes(EntityAttributeCreationEvent e) {
			// Astrologer.attributes() returns a builder, and build() turns it into the attribute
			// set the event stores for that type.
			e.put(ModEntities.ASTROLOGER.get(), Astrologer.attributes().build());
		}
		@SubscribeEvent
		public static void mechanicalAttributes(EntityAttributeCreationEvent e) {
			// The five other CREATURE-category mobs, each using the attribute builder from its own
			// class.
			e.put(ModEntities.CLOCKWORK_ROBOT.get(), cn.obnevio.astralstasis.entity.ClockworkRobot.attributes().build());
			e.put(ModEntities.BRASS_ALLAY.get(), cn.obnevio.astralstasis.entity.BrassAllay.attributes().build());
e.put(ModEntities.SCARECROW.get(), cn.obnevio.astralstasis.entity.ScarecrowEntity.attributes().build());
	e.put(ModEntities.GOLDEN_ALLAY.get(), cn.obnevio.astralstasis.entity.GoldenAllayEntity.attributes().build());
				e.put(ModEntities.DEMON_WITHER_TURRET.get(), cn.obnevio.astralstasis.entity.DemonWitherTurret.attributes().build());
	}
	}

	/**
	 * value = Dist.CLIENT keeps this class from loading on a dedicated server, where the renderer
	 * and particle classes are not available.
	 */
	@EventBusSubscriber(modid = "astralstasis", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
	public static final class Client {
		@SubscribeEvent
		public static void particles(RegisterParticleProvidersEvent e) {
			// registerSpriteSet hands each provider the sprite set loaded for that particle type,
			// and the provider picks its textures from it.
			e.registerSpriteSet(ModParticles.TAROT_SONIC.get(), TarotSonicParticle.Provider::new);
			e.registerSpriteSet(ModParticles.STARGAZE_FIREWORK.get(), StargazeFireworkParticle.Provider::new);
			e.registerSpriteSet(ModParticles.RED_STARGAZE_FIREWORK.get(), RedStargazeFireworkParticle.Provider::new);
		}
		@SubscribeEvent
		public static void renderers(EntityRenderersEvent.RegisterRenderers e) {
			e.registerEntityRenderer(ModEntities.ASTROLOGER.get(), AstrologerRenderer::new);
			e.registerEntityRenderer(ModEntities.ASTROLOGER_SKILL_EFFECT.get(), AstrologerSkillEffectRenderer::new);
		}
		@SubscribeEvent
		public static void mechanicalRenderers(EntityRenderersEvent.RegisterRenderers e) {
			e.registerEntityRenderer(ModEntities.STEAM_BOMB.get(), PumpkinBombRenderer::new);
			// The bullet and the demon fireball are drawn as a flat item sprite through vanilla
			// ThrownItemRenderer rather than a custom model.
			e.registerEntityRenderer(ModEntities.BRASS_BULLET.get(), net.minecraft.client.renderer.entity.ThrownItemRenderer::new);
			e.registerEntityRenderer(ModEntities.CLOCKWORK_ROBOT.get(), ClockworkRobotRenderer::new);
			e.registerEntityRenderer(ModEntities.BRASS_ALLAY.get(), BrassAllayRenderer::new);
e.registerEntityRenderer(ModEntities.SCARECROW.get(), ScarecrowRenderer::new);
		e.registerEntityRenderer(ModEntities.GOLDEN_ALLAY.get(), GoldenAllayRenderer::new);
			e.registerEntityRenderer(ModEntities.DEMON_FIREBALL.get(), net.minecraft.client.renderer.entity.ThrownItemRenderer::new);
				e.registerEntityRenderer(ModEntities.DEMON_WITHER_TURRET.get(), DemonWitherTurretRenderer::new);
							// The three effect entities have 0.01 boxes, so what a player sees of
							// them comes from these renderers.
							e.registerEntityRenderer(ModEntities.DEMON_SUMMON_EFFECT.get(), DemonSummonRenderer::new);
			e.registerEntityRenderer(ModEntities.HOLY_MARK_EFFECT.get(), HolyMarkRenderer::new);
	}
	}
}
