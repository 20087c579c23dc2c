// Stand-in for Minecraft's Creeper: swells while ignited or near its target and explodes at full swell.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Creeper extends Monster {
    private int swell;
    private final int maxSwell = 30;
    private final int explosionRadius = 3;
    private int swellDir = -1;
    private boolean ignited;
    private boolean powered;

    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerGoals() {
        // The game's creeper also floats, flees cats and ocelots, strolls and looks around; here
        // only melee chasing is kept.
        goalSelector.addGoal(4, new MeleeAttackGoal(this, 1.0, false));
        targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false, null));
        targetSelector.addGoal(2, new HurtByTargetGoal(this));
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.createMonsterAttributes().add(Attributes.MOVEMENT_SPEED, 0.25);
    }

    public boolean isIgnited() {
        return ignited;
    }

    public void ignite() {
        ignited = true;
    }

    @Override
    public void tick() {
        if (isAlive()) {
            // What SwellGoal does: swell within 3 blocks of the target, shrink beyond 7 or without one.
            LivingEntity target = getTarget();
            // Unlike the game's swell goal, this ignores whether the target is in sight.
            if (target == null || distanceToSqr(target) > 49.0) swellDir = -1;
            else if (distanceToSqr(target) < 9.0) swellDir = 1;
            if (ignited) swellDir = 1;
            swell = Math.max(0, swell + swellDir);
            if (swell >= maxSwell) {
                swell = maxSwell;
                explodeCreeper();
            }
        }
        super.tick();
    }

    private void explodeCreeper() {
        if (!level().isClientSide) {
            level().explode(this, getX(), getY(), getZ(), explosionRadius * (powered ? 2.0F : 1.0F), false, Level.ExplosionInteraction.MOB);
            discard();
        }
    }
}
