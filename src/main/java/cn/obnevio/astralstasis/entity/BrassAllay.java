/*
 * A flying, persistent mob that serves the player whose UUID it holds: it flies to nearby living
 * entities, takes one random item and brings it back. Each server tick follows a fixed priority.
 * If the owner is gone it drops its item and vanishes; if it is carrying something it heads home
 * and delivers; otherwise it times out, or chases the remembered or nearest valid target and
 * steals on contact. Failing all that, it returns to or hovers near the owner. The carried field
 * holds the real stack; the main hand only holds a copy for display and animation.
 */
package cn.obnevio.astralstasis.entity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class BrassAllay extends Mob implements GeoEntity {
    private static final RawAnimation FLY = RawAnimation.begin().thenLoop("animation.brass_allay.fly");
    private static final RawAnimation TAKING = RawAnimation.begin().thenLoop("animation.brass_allay.taking");
    /**
     * The six slots searched and emptied on non-player targets; players are searched through every
     * slot of their inventory container instead.
     */
    private static final EquipmentSlot[] EQUIPMENT = {
            EquipmentSlot.MAINHAND,
            EquipmentSlot.OFFHAND,
            EquipmentSlot.HEAD,
            EquipmentSlot.CHEST,
            EquipmentSlot.LEGS,
            EquipmentSlot.FEET
    };

    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);

    @Nullable
    private UUID ownerId;
    @Nullable
    private UUID targetId;
    /**
     * The real taken stack, EMPTY while searching; while it is non-empty the allay only heads home
     * and its lifetime does not count down.
     */
    private ItemStack carried = ItemStack.EMPTY;
    /**
     * Ticks left to find something: 240 is 12 seconds, counted down only while the allay is
     * empty-handed and its owner is present.
     */
    private int lifeTicks = 240;
    /**
     * Starts at 0, so the first tick without a target scans at once; after that, scans run at most
     * every 20 ticks.
     */
    private int scanTicks;
    /**
     * Read only by the animation predicate, to force a reset on the first evaluation and whenever
     * the taking state flips.
     */
    private boolean animationInitialized;
    private boolean playingTakingAnimation;

    public BrassAllay(EntityType<? extends BrassAllay> type, Level level) {
        super(type, level);
        // Fly control with a maximum turn of 20 and hovering enabled, paired with the flying
        // navigation below.
        this.moveControl = new FlyingMoveControl(this, 20, true);
        this.setNoGravity(true);
        // Keeps the allay from despawning by distance; it leaves only through the discard paths in
        // tick, through delivery or through death.
        this.setPersistenceRequired();
    }

    public static AttributeSupplier.Builder attributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.MOVEMENT_SPEED, 0.28)
                .add(Attributes.FLYING_SPEED, 0.38)
                .add(Attributes.FOLLOW_RANGE, 24.0);
    }

    @Override
    protected PathNavigation createNavigation(Level level) {
        FlyingPathNavigation navigation = new FlyingPathNavigation(this, level);
        navigation.setCanFloat(true);
        navigation.setCanOpenDoors(false);
        navigation.setCanPassDoors(true);
        return navigation;
    }

    public void setOwnerId(UUID ownerId) {
        this.ownerId = ownerId;
    }

    @Nullable
    public UUID getOwnerId() {
        return ownerId;
    }

    @Nullable
    private ServerPlayer owner() {
        // Returns null on the client and whenever the owner is not an online player; tick and
        // isValidTarget both treat that as the owner being gone.
        if (this.ownerId == null || !(this.level() instanceof ServerLevel level)) {
            return null;
        }
        return level.getPlayerByUUID(this.ownerId) instanceof ServerPlayer player ? player : null;
    }

    @Override
    public void tick() {
        super.tick();
        this.setNoGravity(true);
        // A dying allay neither steals nor delivers; die() has already dropped what it carried.
        if (this.level().isClientSide || this.isDeadOrDying()) {
            return;
        }
        if (this.ownerId == null) {
            // With no owner the allay stops pathing and drifts. Horizontal speed is damped to 82%
            // and vertical to 72% each tick, plus a small sine bob. It never steals or expires in
            // this state.
            this.navigation.stop();
            Vec3 motion = this.getDeltaMovement();
            this.setDeltaMovement(motion.x * 0.82D, motion.y * 0.72D
                    + Math.sin(this.tickCount * 0.18D) * 0.003D, motion.z * 0.82D);
            return;
        }
        ServerPlayer owner = this.owner();
        // If the owner is offline or in another dimension, the allay is discarded; any carried
        // item is dropped where it was.
        if (owner == null || owner.level() != this.level()) {
            this.spawnAtLocation(this.carried);
            this.discard();
            return;
        }
        // Checked before the lifetime countdown, so an allay carrying loot never times out on the
        // way back.
        if (!this.carried.isEmpty()) {
            this.navigation.moveTo(owner, 1.45D);
            this.lookAt(owner, 30.0F, 30.0F);
            // 3.0 is squared, so delivery happens within about 1.73 blocks of the owner.
            if (this.distanceToSqr(owner) <= 3.0D) {
                this.deliver(owner);
            }
            return;
        }

        // Pre-decrement: starting from 240, the counter hits 0 on the 240th empty-handed tick, and
        // that tick discards the allay.
        if (--this.lifeTicks <= 0) {
            this.discard();
            return;
        }

        // A remembered target is kept while it stays valid. Scanning only starts once the target
        // is lost and the scan timer has run out, so a target lost between scans can leave the
        // allay without one for up to 20 ticks.
        LivingEntity target = this.resolveTarget();
        if (target == null && --this.scanTicks <= 0) {
            this.scanTicks = 20;
            target = this.findClosestTarget(owner);
            // Storing null here as well means a failed scan is not retried until the timer runs
            // out again.
            this.targetId = target == null ? null : target.getUUID();
        }

        if (target != null) {
            this.navigation.moveTo(target, 1.4D);
            this.lookAt(target, 30.0F, 30.0F);
            // 2.25 is 1.5 blocks squared; the steal happens on the tick the allay gets that close.
            if (this.distanceToSqr(target) <= 2.25D) {
                this.steal(target);
            }
            return;
        }

        // Beyond about 2.83 blocks (8 squared) from the owner, it flies to a point 1.1 blocks
        // above the owner's feet; otherwise it hovers with damped motion.
        if (this.distanceToSqr(owner) > 8.0D) {
            this.navigation.moveTo(owner.getX(), owner.getY() + 1.1D, owner.getZ(), 1.1D);
            return;
        }

        Vec3 motion = this.getDeltaMovement();
        this.setDeltaMovement(motion.x * 0.88D, motion.y * 0.82D
                + Math.sin(this.tickCount * 0.2D) * 0.004D, motion.z * 0.88D);
    }

    @Nullable
    private LivingEntity resolveTarget() {
        if (this.targetId == null || !(this.level() instanceof ServerLevel level)) {
            return null;
        }
        Entity entity = level.getEntity(this.targetId);
        // A target that despawned, died or no longer qualifies is forgotten here, which sends tick
        // back to scanning.
        if (!(entity instanceof LivingEntity living) || !this.isValidTarget(living)) {
            this.targetId = null;
            return null;
        }
        return living;
    }

    @Nullable
    private LivingEntity findClosestTarget(ServerPlayer owner) {
        // The box is the owner's box grown by 12 blocks, and isValidTarget narrows it to a
        // 12-block sphere around the owner; of the entities left, the one closest to the allay
        // wins.
        return this.level().getEntitiesOfClass(LivingEntity.class, owner.getBoundingBox().inflate(12.0D),
                        this::isValidTarget)
                .stream()
                .min(Comparator.comparingDouble(this::distanceToSqr))
                .orElse(null);
    }

    /**
     * This returns false whenever the owner is unavailable, so no target survives the owner
     * leaving. Another allay is never a target: what it holds in its hand is only a display copy
     * of the stack it carries.
     */
    private boolean isValidTarget(LivingEntity target) {
        ServerPlayer owner = this.owner();
        return owner != null
                && target != this
                && target != owner
                && !(target instanceof BrassAllay)
                && target.isAlive()
                && target.distanceToSqr(owner) <= 12.0D * 12.0D
                && this.hasStealableItem(target);
    }

    /**
     * Any one non-empty slot qualifies a target. This has to agree with steal, which builds its
     * choices from the same slots.
     */
    private boolean hasStealableItem(LivingEntity target) {
        if (target instanceof Player player) {
            for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
                if (!player.getInventory().getItem(slot).isEmpty()) {
                    return true;
                }
            }
            return false;
        }
        for (EquipmentSlot slot : EQUIPMENT) {
            if (!target.getItemBySlot(slot).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private void steal(LivingEntity target) {
        // Each occupied slot becomes a deferred take, so only the one chosen below is actually
        // emptied.
        List<RunnableSteal> choices = new ArrayList<>();
        if (target instanceof Player player) {
            for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
                int currentSlot = slot;
                if (!player.getInventory().getItem(currentSlot).isEmpty()) {
                    choices.add(() -> {
                        // The stack is copied before the slot is cleared, so the allay holds its
                        // own stack.
                        ItemStack taken = player.getInventory().getItem(currentSlot).copy();
                        player.getInventory().setItem(currentSlot, ItemStack.EMPTY);
                        return taken;
                    });
                }
            }
        } else {
            for (EquipmentSlot slot : EQUIPMENT) {
                if (!target.getItemBySlot(slot).isEmpty()) {
                    choices.add(() -> {
                        ItemStack taken = target.getItemBySlot(slot).copy();
                        target.setItemSlot(slot, ItemStack.EMPTY);
                        return taken;
                    });
                }
            }
        }

        // With nothing to take, the target is forgotten and tick goes back to scanning.
        if (choices.isEmpty()) {
            this.targetId = null;
            return;
        }
        // Uniform pick among occupied slots: with three occupied slots, nextInt(3) picks each with
        // probability one third.
        this.carried = choices.get(this.random.nextInt(choices.size())).take();
        // The main hand gets only a copy, for display and for the animation predicate; carried
        // stays the source of truth.
        this.setItemSlot(EquipmentSlot.MAINHAND, this.carried.copy());
        this.targetId = null;
    }

    private void deliver(ServerPlayer owner) {
        ItemStack remaining = this.carried.copy();
        // Inventory.add shrinks the given stack by what fits, so remaining ends up as the part the
        // inventory could not take. With 64 items and room for 40, the other 24 are dropped at the
        // owner.
        owner.getInventory().add(remaining);
        if (!remaining.isEmpty()) {
            owner.drop(remaining, false);
        }
        this.carried = ItemStack.EMPTY;
        this.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        // Each allay delivers once and is then removed.
        this.discard();
    }

    @Override
    public void die(DamageSource source) {
        // The carried stack drops where the allay dies; the display copy is cleared first so it
        // never drops as a second one.
        if (!this.level().isClientSide && !this.carried.isEmpty()) {
            this.spawnAtLocation(this.carried);
            this.carried = ItemStack.EMPTY;
            this.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        }
        super.die(source);
    }

    @Override
    public boolean canBeAffected(MobEffectInstance effect) {
        return false;
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (this.ownerId != null) {
            tag.putUUID("Owner", this.ownerId);
        }
        if (this.targetId != null) {
            tag.putUUID("Target", this.targetId);
        }
        // Life is always saved, but scanTicks is not, so a reloaded allay scans on its first tick
        // without a target.
        tag.putInt("Life", this.lifeTicks);
        if (!this.carried.isEmpty()) {
            tag.put("Carried", this.carried.save(this.registryAccess()));
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.hasUUID("Owner")) {
            this.ownerId = tag.getUUID("Owner");
        }
        if (tag.hasUUID("Target")) {
            this.targetId = tag.getUUID("Target");
        }
        if (tag.contains("Life")) {
            this.lifeTicks = tag.getInt("Life");
        }
        if (tag.contains("Carried")) {
            this.carried = ItemStack.parseOptional(this.registryAccess(), tag.getCompound("Carried"));
            // The display copy is derived from carried and is restored with it, so the animation
            // state matches after loading.
            this.setItemSlot(EquipmentSlot.MAINHAND, this.carried.copy());
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "main", 0, state -> {
            // Decided from the main-hand item, which is synced equipment, so clients see the
            // switch when the allay picks up or delivers.
            boolean taking = !this.getMainHandItem().isEmpty();
            if (!this.animationInitialized || taking != this.playingTakingAnimation) {
                // Resetting on the first evaluation and on each state change makes the new looping
                // animation start from its beginning.
                state.getController().forceAnimationReset();
                this.animationInitialized = true;
                this.playingTakingAnimation = taking;
            }
            return state.setAndContinue(taking ? TAKING : FLY);
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animationCache;
    }

    @FunctionalInterface
    private interface RunnableSteal {
        ItemStack take();
    }
}
