/*
 * Draws a client-side particle halo around the one living entity whose id matches
 * ClientSkillState.angelContractTargetId. It hooks the post-render event for every living entity
 * and returns early for the others. Particles are emitted on every fifth tick of the entity's own
 * tickCount. A per-entity record of the last emitting tick stops repeated render calls within the
 * same tick from emitting again.
 */
package cn.obnevio.astralstasis.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLivingEvent;

@EventBusSubscriber(modid = "astralstasis", value = Dist.CLIENT)
public final class AngelContractRenderer {
    /**
     * Maps an entity id to the tickCount at which that entity last emitted particles.
     */
    private static final Map<Integer, Integer> LAST_PARTICLE_TICK = new HashMap<>();

    private AngelContractRenderer() {
    }

    @SubscribeEvent
    public static <T extends LivingEntity, M extends EntityModel<T>> void renderBlessing(RenderLivingEvent.Post<T, M> event) {
        LivingEntity entity = event.getEntity();
        // A negative target id means no entity is currently marked.
        if (ClientSkillState.angelContractTargetId < 0 || entity.getId() != ClientSkillState.angelContractTargetId) {
            return;
        }
        int tick = entity.tickCount;
        // This keeps only ticks 0, 5, 10 and so on of the entity's life.
        if (tick % 5 != 0) {
            return;
        }
        // put both records this tick and returns the prior value, so only the first render call in
        // a tick gets past this point. Later frames in the same tick see the same stored tick and
        // return.
        Integer previousTick = LAST_PARTICLE_TICK.put(entity.getId(), tick);
        if (previousTick != null && previousTick == tick) {
            return;
        }
        if (Minecraft.getInstance().level == null) {
            return;
        }
        // The radius is 0.58 of the hitbox width with a floor of 0.45. A width of 0.6 gives 0.348,
        // raised to 0.45, while a width of 1.4 gives 0.812.
        double radius = Math.max(0.45, entity.getBbWidth() * 0.58);
        double y = entity.getY() + entity.getBbHeight() * 0.55;
        for (int i = 0; i < 5; i++) {
            // The five particles are spaced 72 degrees apart. The pattern advances 0.18 rad per
            // tick, about 0.9 rad between emissions. Odd indices are lifted 0.18, and each
            // particle drifts slowly upward.
            double angle = tick * 0.18 + Math.PI * 2.0 * i / 5.0;
            Minecraft.getInstance().level.addParticle(ParticleTypes.WAX_ON,
                    entity.getX() + Math.cos(angle) * radius,
                    y + (i % 2) * 0.18,
                    entity.getZ() + Math.sin(angle) * radius,
                    0.0, 0.015, 0.0);
        }
    }
}
