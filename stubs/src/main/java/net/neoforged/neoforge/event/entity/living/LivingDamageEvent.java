// Stand-in for NeoForge's LivingDamageEvent: Pre (damage after armour, effects and absorption; may be changed) and Post (what was dealt).
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingDamageEvent extends LivingEvent {
    private final DamageSource source;

    protected LivingDamageEvent(LivingEntity entity, DamageSource source) {
        super(entity);
        this.source = source;
    }

    public DamageSource getSource() { return source; }

    public static class Pre extends LivingDamageEvent {
        private final float originalDamage;
        private float newDamage;

        /**
         * Takes the damage as a float, where NeoForge's Pre reads it from a DamageContainer, so
         * setNewDamage here changes only this field.
         */
        public Pre(LivingEntity entity, DamageSource source, float newDamage) {
            super(entity, source);
            this.originalDamage = newDamage;
            this.newDamage = newDamage;
        }

        public float getNewDamage() { return newDamage; }

        public void setNewDamage(float newDamage) { this.newDamage = newDamage; }
    }

    public static class Post extends LivingDamageEvent {
        private final float newDamage;

        public Post(LivingEntity entity, DamageSource source, float newDamage) {
            super(entity, source);
            this.newDamage = newDamage;
        }

        public float getNewDamage() { return newDamage; }
    }
}
