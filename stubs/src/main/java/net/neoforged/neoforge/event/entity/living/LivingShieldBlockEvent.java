// Stand-in for NeoForge's LivingShieldBlockEvent: posted when a raised shield would block damage; blocked amount and outcome may be changed.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

public class LivingShieldBlockEvent extends LivingEvent implements ICancellableEvent {
    private final DamageSource source;
    private final float originalBlockedDamage;
    /**
     * No setters here, unlike NeoForge, where handlers can change both.
     */
    private float blockedDamage;
    private final boolean originalBlocked;
    private boolean blocked;

    public LivingShieldBlockEvent(LivingEntity blocker, DamageSource source, float originalBlockedDamage, boolean originalBlocked) {
        super(blocker);
        this.source = source;
        this.originalBlockedDamage = originalBlockedDamage;
        this.blockedDamage = originalBlockedDamage;
        this.originalBlocked = originalBlocked;
        this.blocked = originalBlocked;
    }

    public DamageSource getDamageSource() { return source; }
    public float getBlockedDamage() { return blockedDamage; }
    public boolean getBlocked() { return blocked && !isCanceled(); }
}
