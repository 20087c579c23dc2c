/*
 * A tamed robot entity bound to an owner: it follows and fights for them, counts down a lifetime
 * unless upgraded, and explodes when time runs out, when the owner changes dimension, or when the
 * owner is more than 24 blocks away. Each server tick runs these steps in a fixed order: freeze
 * while the furnace menu is open, life countdown, target validation and red glow, crowd quip,
 * owner distance checks with speed boost and water driving. With the pioneer upgrade and an online
 * owner it then runs the guardian beam, potion delivery and a small salvage furnace. The server
 * raises synced counters that the client reads to replay the attack animation and to draw the
 * beam.
 */
package cn.obnevio.astralstasis.entity;

import cn.obnevio.astralstasis.menu.MechanicalFurnaceMenu;
import cn.obnevio.astralstasis.menu.MetalSalvageRecipes;
import cn.obnevio.astralstasis.registry.ModSounds;
import cn.obnevio.astralstasis.server.MechanicManager;
import cn.obnevio.astralstasis.server.MechanicalCombat;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.FollowOwnerGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.OwnerHurtTargetGoal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class ClockworkRobot extends TamableAnimal implements GeoEntity {
    /**
     * The server adds one on each attack start. The client compares it with its last seen value,
     * so every new swing is detected, even one that begins while the previous animation is still
     * running.
     */
    private static final EntityDataAccessor<Integer> ATTACK_SEQUENCE =
            SynchedEntityData.defineId(ClockworkRobot.class, EntityDataSerializers.INT);
    /**
     * Network id of the entity under the guardian beam; 0 means no beam is active.
     */
    private static final EntityDataAccessor<Integer> BEAM_TARGET =
            SynchedEntityData.defineId(ClockworkRobot.class, EntityDataSerializers.INT);
    /**
     * Game time at which the current beam began, read by getBeamAttackScale.
     */
    private static final EntityDataAccessor<Integer> BEAM_START_TICK =
            SynchedEntityData.defineId(ClockworkRobot.class, EntityDataSerializers.INT);
    private static final RawAnimation RUN_ANIMATION = RawAnimation.begin().thenLoop("animation.jiqiren.run");
    private static final RawAnimation ATTACK_ANIMATION = RawAnimation.begin().thenPlay("animation.jiqiren.attack");
    /**
     * Scoreboard team given a red colour, so the glowing outline of the current target shows red.
     */
    private static final String TARGET_TEAM = "as_clap_target";
    /**
     * 20 ticks per second times 60, so each thrown potion effect lasts 1200 ticks (one minute).
     */
    private static final int POTION_DURATION_TICKS = 20 * 60;
    /**
     * 2400 ticks (two minutes) between potion deliveries.
     */
    private static final int POTION_COOLDOWN_TICKS = 20 * 60 * 2;
    /**
     * Effects drawn at random when neither the water case nor the fire or Nether case applies.
     */
    private static final List<Holder<MobEffect>> RANDOM_BUFFS = List.of(
            MobEffects.MOVEMENT_SPEED, MobEffects.REGENERATION, MobEffects.DAMAGE_BOOST,
            MobEffects.JUMP, MobEffects.NIGHT_VISION, MobEffects.WATER_BREATHING,
            MobEffects.DAMAGE_RESISTANCE, MobEffects.DIG_SPEED);
    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Kept apart from the built-in tame owner; getOwner resolves it only against online players.
     */
    private UUID ownerId;
    /**
     * 3600 ticks, three minutes of life; with the upgrade each tick raises it back to at least
     * this value.
     */
    private int lifeTicks = 20 * 60 * 3;
    /**
     * Both boost fields hold game-time ticks cast to int: boostEnd is when the current boost
     * stops, boostReady is when a new one may start.
     */
    private int boostEnd;
    private int boostReady;
    private int clientAttackSequence;
    /**
     * Client-only countdown that keeps the attack animation selected for 20 ticks after a new
     * sequence value arrives.
     */
    private int attackAnimationTicks;
    /**
     * Server countdown set by each attack start, so doHurtTarget does not start a second animation
     * for a swing that is already playing.
     */
    private int serverAttackAnimationTicks;
    private boolean replayAttackAfterHurt;
    /**
     * Bookkeeping for the glowing target, so its earlier glow flag and team can be restored when
     * it stops being the target.
     */
    private UUID glowingTargetId;
    private String previousTargetTeam;
    private boolean targetWasGlowing;
    private UUID beamTargetId;
    private int beamTicks;
    /**
     * Starts at 80, so a new robot waits 80 ticks before its first beam.
     */
    private int beamCooldown = 80;
    private Vec3 beamRobotAnchor;
    private Vec3 beamTargetAnchor;
    /**
     * Starts full, so the first potion arrives only after two minutes of upgraded ticking.
     */
    private int buffTicks = POTION_COOLDOWN_TICKS;
    private boolean returningWithBuff;
    private boolean pioneerUpgrade;
    private boolean returningToOwner;
    private long nextQuipTime;
    /**
     * Set when the outnumbered quip is said and cleared when the crowd drops to three or fewer, so
     * the quip fires once per crowd, not every tick.
     */
    private boolean crowdQuipArmed;
    /**
     * Slot 0 holds the input, slot 1 the redstone fuel and slot 2 the output.
     */
    private final SimpleContainer mechanicalFurnaceItems = new SimpleContainer(3);
    private int mechanicalBurnTicks, mechanicalProgress;
    /**
     * Feeds the menu's progress display: index 0 is the burn time left, 1 the progress, and 2 the
     * fixed 60-tick cook length. set ignores index 2.
     */
    private final ContainerData mechanicalFurnaceData = new ContainerData() {
        public int get(int index) { return switch (index) { case 0 -> mechanicalBurnTicks; case 1 -> mechanicalProgress; case 2 -> 60; default -> 0; }; }
        public void set(int index, int value) { if (index == 0) mechanicalBurnTicks = value; else if (index == 1) mechanicalProgress = value; }
        public int getCount() { return 3; }
    };

    /**
     * Persistence stops natural despawning. Floating navigation and a zero water malus let paths
     * cross water, which driveOnWater then handles.
     */
    public ClockworkRobot(EntityType<? extends ClockworkRobot> type, Level level) {
        super(type, level);
        setPersistenceRequired();
        getNavigation().setCanFloat(true);
        setPathfindingMalus(PathType.WATER, 0.0F);
    }

    /**
     * Base stats: 80 health, heavy armour, 8 melee damage and half knockback resistance. The speed
     * of 0.23 is the value tick doubles while boosting.
     */
    public static AttributeSupplier.Builder attributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 80.0)
                .add(Attributes.ARMOR, 8.0)
                .add(Attributes.ARMOR_TOUGHNESS, 8.0)
                .add(Attributes.MOVEMENT_SPEED, 0.23)
                .add(Attributes.ATTACK_DAMAGE, 8.0)
                .add(Attributes.FOLLOW_RANGE, 16.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.5);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(1, new FloatGoal(this));
        // Melee with a windup: the swing starts the animation, and the damage is applied a fixed
        // number of calls later, in a later call than the one that started it.
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.3, true) {
            private int windupTicks;
            private LivingEntity pendingTarget;

            @Override
            protected void checkAndPerformAttack(LivingEntity target) {
                // While a windup runs, each call only counts it down. At zero the stored victim is
                // hit if it is still alive, attackable and within 3.5 blocks (12.25 is 3.5
                // squared), a bit wider than the 3-block start range, so a target that steps back
                // slightly is still hit.
                if (windupTicks > 0) {
                    if (--windupTicks == 0) {
                        LivingEntity victim = pendingTarget;
                        pendingTarget = null;
                        if (victim != null && victim.isAlive() && canAttack(victim)
                                && distanceToSqr(victim) <= 12.25) {
                            doHurtTarget(victim);
                        }
                    }
                    return;
                }
                // A swing starts only within 3 blocks (9.0 is 3 squared) and after the goal's
                // cooldown; resetting the cooldown first stops a second windup from queuing.
                if (distanceToSqr(target) <= 9.0 && isTimeToAttack()) {
                    resetAttackCooldown();
                    pendingTarget = target;
                    windupTicks = 11; // Damage lands 11 ticks (0.55s) after the swing starts.
                    // The swing override also raises ATTACK_SEQUENCE, which starts the animation
                    // on clients.
                    ClockworkRobot.this.swing(InteractionHand.MAIN_HAND);
                }
            }

            @Override
            public void stop() {
                super.stop();
                windupTicks = 0;
                pendingTarget = null;
            }
        });
        // Walks to the owner at 1.15 speed once more than 4 blocks away, and stops within 2.
        goalSelector.addGoal(3, new FollowOwnerGoal(this, 1.15, 4.0F, 2.0F));
        goalSelector.addGoal(7, new WaterAvoidingRandomStrollGoal(this, 0.65));
        goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 12.0F));
        goalSelector.addGoal(9, new RandomLookAroundGoal(this));
        targetSelector.addGoal(1, new OwnerHurtByTargetGoal(this));
        targetSelector.addGoal(2, new OwnerHurtTargetGoal(this));
        targetSelector.addGoal(3, new HurtByTargetGoal(this));
        // Picks monsters that are Enemy, within 16 blocks (256 is 16 squared) and pass canAttack.
        // It searches on a random 1-in-60 chance and needs line of sight.
        targetSelector.addGoal(4, new NearestAttackableTargetGoal<>(this, Monster.class, 60, true, false,
                entity -> entity instanceof Enemy && distanceToSqr(entity) <= 256.0 && canAttack(entity)));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(ATTACK_SEQUENCE, 0);
        builder.define(BEAM_TARGET, 0);
        builder.define(BEAM_START_TICK, 0);
    }

    /**
     * Setting the owner also marks the robot tame, which the owner-based target goals rely on.
     */
    public void setOwnerId(UUID id) { this.ownerId = id; this.setTame(true, false); }
    public void setPioneerUpgrade(boolean upgraded) { this.pioneerUpgrade = upgraded; }
    public UUID getOwnerId() { return ownerId; }
    /**
     * Returns null on the client, when no owner is set, or when the owner is offline; otherwise
     * the online player with that id.
     */
    public LivingEntity getOwner() {
        return ownerId == null || !(level() instanceof ServerLevel server) ? null
                : server.getServer().getPlayerList().getPlayer(ownerId);
    }

    @Override
    public void tick() {
        // While the owner has this robot's furnace open, AI is switched off and horizontal motion
        // is zeroed before super.tick, so no leftover momentum carries it during this tick's move.
        boolean furnaceOpen = !level().isClientSide && isMechanicalFurnaceOpen();
        if (!level().isClientSide) setNoAi(furnaceOpen);
        if (furnaceOpen) {
            getNavigation().stop();
            Vec3 movement = getDeltaMovement();
            setDeltaMovement(0, movement.y, 0);
        }
        super.tick();
        // The client does no game logic. When the synced sequence changes it restarts the 20-tick
        // animation window and forces the controller to reset, so a swing during a running attack
        // animation replays from the start.
        if (level().isClientSide) {
            int sequence = entityData.get(ATTACK_SEQUENCE);
            if (sequence != clientAttackSequence) {
                clientAttackSequence = sequence;
                attackAnimationTicks = 20;
                AnimationController<ClockworkRobot> controller = animationCache.<ClockworkRobot>getManagerForId(getId())
                        .getAnimationControllers().get("main");
                if (controller != null) controller.forceAnimationReset();
            } else if (attackAnimationTicks > 0) {
                attackAnimationTicks--;
            }
            return;
        }
        // A dying robot drops its target glow and beam, keeping whatever beam cooldown it had, and
        // skips the rest of the tick.
        if (isDeadOrDying() || !isAlive()) {
            clearTargetGlow();
            clearBeam(beamCooldown);
            return;
        }
        if (serverAttackAnimationTicks > 0) serverAttackAnimationTicks--;
        // An attack that started while the robot was flashing hurt is played once more when
        // hurtTime ends. Passing false keeps this replay from arming another one.
        if (replayAttackAfterHurt && hurtTime <= 0) {
            replayAttackAfterHurt = false;
            startAttackAnimation(false);
        }
        ServerPlayer owner = getOwner() instanceof ServerPlayer player ? player : null;
        // tick only ever sets the upgrade to true, so it stays on after the owner loses the
        // mechanic. Without it lifeTicks drops by one each tick; 3600 ticks reach zero after three
        // minutes.
        if (owner != null && MechanicManager.has(owner, MechanicManager.PIONEER)) pioneerUpgrade = true;
        if (!pioneerUpgrade) lifeTicks--;
        else lifeTicks = Math.max(lifeTicks, 20 * 60 * 3);
        LivingEntity target = getTarget();
        // A target that has died or turned friendly is dropped before the glow update, so the glow
        // follows only a valid target.
        if (target != null && (!target.isAlive() || !canAttack(target))) {
            setTarget(null);
            target = null;
        }
        updateTargetGlow(target);
        // Counts attackable hostiles within 12 blocks; four or more trigger the outnumbered quip.
        int hostileCount = level().getEntitiesOfClass(Monster.class, getBoundingBox().inflate(12.0),
                mob -> mob.isAlive() && mob instanceof Enemy && canAttack(mob)).size();
        if (hostileCount > 3) {
            if (!crowdQuipArmed) { speakContext("message.astralstasis.claptrap.quip.outnumbered"); crowdQuipArmed = true; }
        } else {
            crowdQuipArmed = false;
        }
        final long now = level().getGameTime();
        if (owner != null) {
            // The owner being in another dimension ends the robot at once, with no quip.
            if (owner.level() != level()) { explode(4.0, 22.0F); return; }
            double distance = distanceToSqr(owner);
            // Beyond 24 blocks (576 squared) the farewell is said and the robot explodes.
            // speakContext lets this key through past 24 blocks, so the owner still sees it.
            if (distance > 24.0 * 24.0) {
                speakContext("message.astralstasis.claptrap.quip.farewell");
                explode(4.0, 22.0F);
                return;
            }
            // Between 12 and 24 blocks the robot drops its target and returns. A boost starts only
            // when boostReady has passed: at game time 1000 the boost runs to 1160 and the next
            // may start at 1320, so 8 seconds on and at least 8 off.
            if (distance > 12.0 * 12.0) {
                setTarget(null); // Owner-return mode drops the current target.
                if (!returningToOwner) speakContext("message.astralstasis.claptrap.quip.returning");
                returningToOwner = true;
                if (now >= boostReady) { boostEnd = (int) now + 160; boostReady = boostEnd + 160; }
            } else returningToOwner = false;
            // Being in water always counts as boosting, which doubles base speed from 0.23 to
            // 0.46. Land boosts emit 2 steam puffs, while driveOnWater emits its own.
            boolean waterDrive = isInWater();
            boolean boost = now < boostEnd || waterDrive;
            getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(boost ? 0.46 : 0.23);
            if (waterDrive) driveOnWater((ServerLevel) level());
            if (boost && !waterDrive) emitRearSteam((ServerLevel) level(), 2);
        }
        // The beam, potion and furnace systems need both the upgrade and an online owner.
        // Otherwise the beam is cleared with its cooldown kept, and any potion return is called
        // off.
        if (pioneerUpgrade && owner != null) {
            tickGuardianBeam(target);
            if (!furnaceOpen) tickBuffDelivery(owner);
            tickMechanicalFurnace();
        } else { clearBeam(beamCooldown); returningWithBuff = false; }
        // The freeze is applied again after the beam and potion steps, which move the navigation
        // or set the target.
        if (furnaceOpen) {
            getNavigation().stop();
            Vec3 movement = getDeltaMovement();
            setDeltaMovement(0, movement.y, 0);
        }
        // Runs last, after the other steps of the tick.
        if (lifeTicks <= 0) explode(4.0, 22.0F);
    }

    /**
     * Salvages one input item every 60 ticks using MetalSalvageRecipes. The netherite flag marks a
     * netherite ingot produced from something other than a netherite block or lodestone, which
     * triggers a quip.
     */
    private void tickMechanicalFurnace() {
        ItemStack input = mechanicalFurnaceItems.getItem(0);
        ItemStack output = MetalSalvageRecipes.result(input);
        boolean netheriteEquipment = output.is(Items.NETHERITE_INGOT)
                && !input.is(Items.NETHERITE_BLOCK) && !input.is(Items.LODESTONE);
        ItemStack currentOutput = mechanicalFurnaceItems.getItem(2);
        // Processing needs a recipe result and room in slot 2: the slot must be empty, or hold an
        // identical stack with space left for the whole result.
        boolean canProcess = !output.isEmpty() && (currentOutput.isEmpty() ||
                ItemStack.isSameItemSameComponents(currentOutput, output)
                        && currentOutput.getCount() + output.getCount() <= currentOutput.getMaxStackSize());
        // Progress resets only when the input can't be processed. Running out of fuel returns
        // below without touching progress, so it resumes where it stopped.
        if (!canProcess) { mechanicalProgress = 0; return; }
        // One redstone is used only when burn time runs out, giving BURN_TICKS_PER_REDSTONE ticks;
        // without redstone nothing advances.
        if (mechanicalBurnTicks <= 0) {
            ItemStack fuel = mechanicalFurnaceItems.getItem(1);
            if (!fuel.is(Items.REDSTONE)) return;
            fuel.shrink(1);
            mechanicalBurnTicks = MechanicalFurnaceMenu.BURN_TICKS_PER_REDSTONE;
            mechanicalFurnaceItems.setChanged();
        }
        mechanicalBurnTicks--;
        // Each call adds one, so progress 59 becomes 60, completes an item and goes back to 0.
        if (++mechanicalProgress < 60) return;
        mechanicalProgress = 0;
        input.shrink(1);
        if (currentOutput.isEmpty()) mechanicalFurnaceItems.setItem(2, output);
        else currentOutput.grow(output.getCount());
        mechanicalFurnaceItems.setChanged();
        level().playSound(null, blockPosition(), SoundEvents.BLASTFURNACE_FIRE_CRACKLE,
                SoundSource.BLOCKS, 0.75F, 1.0F);
        if (netheriteEquipment) speakContext("message.astralstasis.claptrap.quip.netherite_waste");
    }

    public SimpleContainer getMechanicalFurnaceItems() { return mechanicalFurnaceItems; }
    public ContainerData getMechanicalFurnaceData() { return mechanicalFurnaceData; }

    /**
     * Counts as open only while the owner's current menu is a MechanicalFurnaceMenu for this
     * robot; other players' menus are ignored.
     */
    private boolean isMechanicalFurnaceOpen() {
        if (!(level() instanceof ServerLevel server) || ownerId == null) return false;
        ServerPlayer owner = server.getServer().getPlayerList().getPlayer(ownerId);
        return owner != null && owner.containerMenu instanceof MechanicalFurnaceMenu menu
                && menu.isFor(this);
    }

    /**
     * Closes the owner's menu if it belongs to this robot and turns AI back on, so damage
     * interrupts the frozen furnace state.
     */
    private void closeMechanicalFurnace() {
        if (!(level() instanceof ServerLevel server) || ownerId == null) return;
        ServerPlayer owner = server.getServer().getPlayerList().getPlayer(ownerId);
        if (owner != null && owner.containerMenu instanceof MechanicalFurnaceMenu menu && menu.isFor(this))
            owner.closeContainer();
        setNoAi(false);
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer serverPlayer && player.getUUID().equals(ownerId)
                && MechanicManager.has(serverPlayer, MechanicManager.PIONEER)) {
            serverPlayer.openMenu(new SimpleMenuProvider((id, inventory, ignored) ->
                    new MechanicalFurnaceMenu(id, inventory, this),
                    Component.translatable("screen.astralstasis.mechanical_furnace")),
                    buffer -> buffer.writeVarInt(getId()));
            getNavigation().stop();
            setNoAi(true);
            return InteractionResult.CONSUME;
        }
        return super.mobInteract(player, hand);
    }

    /**
     * With a beam active, both entities are locked in place for 60 ticks, then the target takes 24
     * damage and the cooldown becomes 540 ticks (9 times 60, 27 seconds). A target that vanishes,
     * dies or moves past 18 blocks breaks the beam with a 600-tick cooldown.
     */
    private void tickGuardianBeam(@Nullable LivingEntity currentTarget) {
        if (beamTargetId != null && level() instanceof ServerLevel server) {
            Entity entity = server.getEntity(beamTargetId);
            if (!(entity instanceof LivingEntity target) || !target.isAlive() || distanceToSqr(target) > 18.0 * 18.0) {
                clearBeam(20 * 30);
                return;
            }
            getNavigation().stop();
            getLookControl().setLookAt(target, 45.0F, 45.0F);
            suppressBeamMovement(target);
            if (--beamTicks <= 0) { target.hurt(level().damageSources().mobAttack(this), 24.0F);
                server.playSound(null, target.blockPosition(), SoundEvents.GUARDIAN_ATTACK, SoundSource.HOSTILE, 1.1F, 0.8F);
                clearBeam(9 * 60); }
            return;
        }
        // The cooldown counts down only while no beam is active. A new beam needs a live target
        // within 16 blocks.
        if (beamCooldown > 0) beamCooldown--;
        if (beamCooldown > 0 || currentTarget == null || !currentTarget.isAlive() || distanceToSqr(currentTarget) > 256.0) return;
        beamTargetId = currentTarget.getUUID();
        beamTicks = 60;
        beamRobotAnchor = position();
        beamTargetAnchor = currentTarget.position();
        // The target is set on fire for six seconds when locked, before any beam damage.
        currentTarget.igniteForSeconds(6.0F);
        // The target's network id is synced so clients can draw the beam. 0 means there is no
        // beam. The start is the game time, which the client shares, unlike the entity's tickCount.
        entityData.set(BEAM_TARGET, currentTarget.getId());
        entityData.set(BEAM_START_TICK, (int) level().getGameTime());
        level().playSound(null, blockPosition(), SoundEvents.GUARDIAN_AMBIENT, SoundSource.HOSTILE, 0.8F, 1.3F);
    }

    /**
     * Resets all beam state and applies the given cooldown. Only the server clears the synced id,
     * since clients cannot write synced data.
     */
    private void clearBeam(int cooldown) {
        beamTargetId = null; beamTicks = 0; beamCooldown = cooldown; beamRobotAnchor = null; beamTargetAnchor = null;
        if (!level().isClientSide) entityData.set(BEAM_TARGET, 0);
    }

    /**
     * Anchors are filled here if the beam was loaded without them. Each tick both entities are put
     * back on their anchors with zero velocity. hasImpulse pushes the change to clients, and
     * zeroing fallDistance stops a target held in the air from building fall damage.
     */
    private void suppressBeamMovement(LivingEntity target) {
        if (beamRobotAnchor == null) beamRobotAnchor = position();
        if (beamTargetAnchor == null) beamTargetAnchor = target.position();
        setPos(beamRobotAnchor.x, beamRobotAnchor.y, beamRobotAnchor.z);
        setDeltaMovement(Vec3.ZERO);
        hasImpulse = true;
        getNavigation().stop();
        target.setPos(beamTargetAnchor.x, beamTargetAnchor.y, beamTargetAnchor.z);
        target.setDeltaMovement(Vec3.ZERO);
        target.hasImpulse = true;
        target.fallDistance = 0.0F;
        if (target instanceof Mob mob) mob.getNavigation().stop();
    }

    /**
     * Works on both sides through the synced id; returns null when it is 0, the entity is unknown
     * to this level, or it is dead.
     */
    @Nullable public LivingEntity getActiveBeamTarget() {
        int id = entityData.get(BEAM_TARGET);
        if (id == 0) return null;
        Entity entity = level().getEntity(id);
        return entity instanceof LivingEntity living && living.isAlive() ? living : null;
    }

    /**
     * Beam charge from 0 to 1 over 60 ticks, matching beamTicks. For a start of 1000 at game time
     * 1030 with partial tick 0.5: 30.5 / 60 gives about 0.51.
     */
    public float getBeamAttackScale(float partialTick) {
        return Mth.clamp((level().getGameTime() - entityData.get(BEAM_START_TICK) + partialTick) / 60.0F, 0.0F, 1.0F);
    }

    /**
     * beamTargetId is only set on the server, so this answers false on clients.
     */
    public boolean isBeamSuppressing(Entity entity) {
        return beamTargetId != null && (entity == this || beamTargetId.equals(entity.getUUID()));
    }

    /**
     * Keeps air full and holds the robot near the water surface. Fully under water it rises at
     * least 0.115 per tick. Otherwise it is pulled toward 0.72 above its block's base: block Y 62
     * at y 62.5 gives (62.72 - 62.5) * 0.18, about 0.04, clamped to [-0.06, 0.08].
     */
    private void driveOnWater(ServerLevel server) {
        setAirSupply(getMaxAirSupply());
        Vec3 movement = getDeltaMovement();
        boolean submerged = isUnderWater() || level().getFluidState(blockPosition().above()).is(FluidTags.WATER);
        double surfaceY = blockPosition().getY() + 0.72;
        double vertical = submerged ? Math.max(movement.y, 0.115)
                : Mth.clamp((surfaceY - getY()) * 0.18, -0.06, 0.08);
        setDeltaMovement(movement.x * 1.04, vertical, movement.z * 1.04);
        // Horizontal speed gets 4% more per tick, and steam appears only when that speed is above
        // 0.05 (0.0025 is 0.05 squared).
        if (movement.horizontalDistanceSqr() > 0.0025) emitRearSteam(server, 4);
    }

    /**
     * Puffs cloud particles 0.62 blocks behind the robot along its horizontal facing, 0.55 up.
     */
    private void emitRearSteam(ServerLevel server, int count) {
        Vec3 facing = getLookAngle();
        Vec3 rear = position().subtract(facing.x * 0.62, 0, facing.z * 0.62).add(0, 0.55, 0);
        server.sendParticles(ParticleTypes.CLOUD, rear.x, rear.y, rear.z, count,
                0.12, 0.12, 0.12, 0.025);
    }

    /**
     * The countdown runs only while not returning. Once returning, each tick drops the target and
     * paths to the owner at 1.5 speed. Within 3 blocks it throws and restarts the two-minute wait.
     * tick skips this step while the furnace is open, which pauses the countdown.
     */
    private void tickBuffDelivery(ServerPlayer owner) {
        if (!returningWithBuff && --buffTicks <= 0) returningWithBuff = true;
        if (!returningWithBuff) return;
        setTarget(null);
        getNavigation().moveTo(owner, 1.5);
        if (distanceToSqr(owner) <= 9.0) { throwBuffPotion(owner); returningWithBuff = false; buffTicks = POTION_COOLDOWN_TICKS; }
    }

    private void throwBuffPotion(ServerPlayer owner) {
        boolean waterBreathing = owner.isInWaterOrBubble() || owner.isUnderWater();
        Holder<MobEffect> effect = waterBreathing ? MobEffects.WATER_BREATHING
                : owner.isOnFire() || owner.level().dimension() == Level.NETHER
                ? MobEffects.FIRE_RESISTANCE
                : RANDOM_BUFFS.get(random.nextInt(RANDOM_BUFFS.size()));
        ItemStack stack = new ItemStack(Items.SPLASH_POTION);
        stack.set(DataComponents.POTION_CONTENTS, PotionContents.EMPTY.withEffectAdded(
                new MobEffectInstance(effect, POTION_DURATION_TICKS, 0)));
        ThrownPotion potion = new ThrownPotion(level(), this);
        potion.setItem(stack);
        // Aims from the potion's spawn point to the owner's eyes, slightly raised, at speed 0.65
        // with 0.05 spread.
        Vec3 aim = owner.getEyePosition().subtract(potion.position());
        potion.shoot(aim.x, aim.y + 0.15, aim.z, 0.65F, 0.05F);
        level().addFreshEntity(potion);
        level().playSound(null, blockPosition(), SoundEvents.SNOWBALL_THROW, SoundSource.NEUTRAL, 0.8F, 0.9F);
        if (waterBreathing) speakContext("message.astralstasis.claptrap.quip.water_breathing");
    }

    /**
     * Keeping the same target does nothing. A change first restores the old target, then records
     * whether the new one already glowed and which team it was on. It is then moved into the red
     * team so its outline shows red. An entity holds one team at a time, so the old team name is
     * kept for restoring.
     */
    private void updateTargetGlow(@Nullable LivingEntity target) {
        UUID next = target == null ? null : target.getUUID();
        if (next != null && next.equals(glowingTargetId)) return;
        clearTargetGlow();
        if (target == null) return;
        glowingTargetId = next;
        targetWasGlowing = target.isCurrentlyGlowing();
        target.setGlowingTag(true);
        Scoreboard scoreboard = level().getScoreboard();
        PlayerTeam previous = scoreboard.getPlayersTeam(target.getScoreboardName());
        previousTargetTeam = previous == null ? null : previous.getName();
        PlayerTeam red = scoreboard.getPlayerTeam(TARGET_TEAM);
        if (red == null) red = scoreboard.addPlayerTeam(TARGET_TEAM);
        red.setColor(ChatFormatting.RED);
        scoreboard.addPlayerToTeam(target.getScoreboardName(), red);
    }

    /**
     * Only the server restores. If the entity cannot be found, the recorded state is dropped
     * without being restored. The red team is removed only if the entity is still on it, and the
     * earlier team is restored only if it still exists.
     */
    private void clearTargetGlow() {
        if (glowingTargetId == null || !(level() instanceof ServerLevel server)) return;
        Entity entity = server.getEntity(glowingTargetId);
        if (entity != null) {
            if (!targetWasGlowing) entity.setGlowingTag(false);
            Scoreboard scoreboard = level().getScoreboard();
            PlayerTeam current = scoreboard.getPlayersTeam(entity.getScoreboardName());
            if (current != null && TARGET_TEAM.equals(current.getName()))
                scoreboard.removePlayerFromTeam(entity.getScoreboardName(), current);
            if (previousTargetTeam != null) {
                PlayerTeam previous = scoreboard.getPlayerTeam(previousTargetTeam);
                if (previous != null) scoreboard.addPlayerToTeam(entity.getScoreboardName(), previous);
            }
        }
        glowingTargetId = null; previousTargetTeam = null; targetWasGlowing = false;
    }

    public void speakContext(String translationKey) {
        // Quips share a 1-minute cooldown and only reach an owner in the same dimension within 24
        // blocks; the farewell, said when the owner is past 24 blocks, reaches them at any distance.
        if (level().isClientSide || isRemoved() || !isAlive() || level().getGameTime() < nextQuipTime) return;
        if (!(getOwner() instanceof ServerPlayer player) || player.level() != level()
                || distanceToSqr(player) > 24.0 * 24.0 && !translationKey.endsWith(".farewell")) return;
        nextQuipTime = level().getGameTime() + 20 * 60;
        player.displayClientMessage(Component.translatable("message.astralstasis.claptrap.says",
                Component.translatable(translationKey)).withStyle(ChatFormatting.GOLD), false);
        // A key with no matching sound gets the chat line only.
        SoundEvent voice = ModSounds.claptrapQuip(translationKey);
        if (voice != null) level().playSound(null, blockPosition(), voice, SoundSource.NEUTRAL, 1.0F, 1.0F);
    }

    /**
     * The glow is cleared before the entity is discarded. MechanicalCombat receives the owner id
     * and this robot along with the blast size.
     */
    public void explode(double radius, float damage) {
        clearTargetGlow();
        if (level() instanceof ServerLevel server)
            MechanicalCombat.explode(server, position(), radius, damage, ownerId, this);
        discard();
    }

    @Override
    public void die(DamageSource source) {
        if (!level().isClientSide) {
            clearTargetGlow();
            for (int i = 0; i < mechanicalFurnaceItems.getContainerSize(); i++) {
                ItemStack stack = mechanicalFurnaceItems.getItem(i);
                if (!stack.isEmpty()) spawnAtLocation(stack.copy());
                mechanicalFurnaceItems.setItem(i, ItemStack.EMPTY);
            }
        }
        super.die(source);
    }

    private void startAttackAnimation() {
        startAttackAnimation(true);
    }

    /**
     * Server only: it starts the 20-tick guard and raises the synced sequence. Attacks begun while
     * hurt mark a single replay unless allowReplay is false.
     */
    private void startAttackAnimation(boolean allowReplay) {
        if (level().isClientSide) return;
        serverAttackAnimationTicks = 20;
        entityData.set(ATTACK_SEQUENCE, entityData.get(ATTACK_SEQUENCE) + 1);
        if (allowReplay && hurtTime > 0) replayAttackAfterHurt = true;
    }

    @Override
    public void swing(InteractionHand hand) {
        super.swing(hand);
        startAttackAnimation();
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        boolean accepted = super.hurt(source, amount);
        if (accepted && !level().isClientSide) closeMechanicalFurnace();
        return accepted;
    }

    @Override
    public boolean doHurtTarget(Entity entity) {
        if (!level().isClientSide && serverAttackAnimationTicks <= 0) startAttackAnimation();
        boolean hit = super.doHurtTarget(entity);
        if (hit && entity instanceof LivingEntity living) {
            living.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 0, false, false, true));
            living.knockback(0.5, getX() - living.getX(), getZ() - living.getZ());
            if (level() instanceof ServerLevel server) {
                server.sendParticles(ParticleTypes.SWEEP_ATTACK, living.getX(), living.getY()+living.getBbHeight()*0.55, living.getZ(), 1, 0,0,0,0);
                server.playSound(null, living.blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.NEUTRAL, 1.0F, 1.0F);
                for (LivingEntity swept : server.getEntitiesOfClass(LivingEntity.class, living.getBoundingBox().inflate(1.0, 0.25, 1.0),
                        other -> other != living && other != this && canAttack(other))) {
                    swept.hurt(level().damageSources().mobAttack(this), 3.0F);
                    swept.knockback(0.5, getX() - swept.getX(), getZ() - swept.getZ());
                }
            }
            setDeltaMovement(getDeltaMovement().add(0, 0.25, 0));
        }
        return hit;
    }

    @Override
    public boolean canAttack(LivingEntity entity) {
        if (entity == null || !entity.isAlive() || ownerId != null && ownerId.equals(entity.getUUID())) return false;
        LivingEntity owner = getOwner();
        if (owner != null && (owner.isAlliedTo(entity) || entity.isAlliedTo(owner))) return false;
        if (entity instanceof TamableAnimal pet && pet.isTame() && ownerId != null && ownerId.equals(pet.getOwnerUUID()))
            return false;
        return super.canAttack(entity);
    }

    @Override
    public boolean canBeAffected(MobEffectInstance effect) { return false; }

    @Override
    @Nullable
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob other) { return null; }

    @Override
    public boolean isFood(ItemStack stack) { return false; }

    @Override
    public void remove(Entity.RemovalReason reason) { if (!level().isClientSide) clearTargetGlow(); super.remove(reason); }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (ownerId != null) tag.putUUID("Owner", ownerId);
        tag.putInt("Life", lifeTicks);
        tag.putInt("BeamCooldown", beamCooldown);
        tag.putInt("BuffTicks", buffTicks);
        tag.putBoolean("Pioneer", pioneerUpgrade);
        tag.putLong("NextQuip", nextQuipTime);
        // Every slot is saved in its place, an empty one as an empty tag, so fuel and output load
        // back into their own slots.
        ListTag furnace = new ListTag();
        for (int i = 0; i < mechanicalFurnaceItems.getContainerSize(); i++) furnace.add(mechanicalFurnaceItems.getItem(i).saveOptional(registryAccess()));
        tag.put("MechanicalFurnace", furnace);
        tag.putInt("MechanicalBurn", mechanicalBurnTicks); tag.putInt("MechanicalProgress", mechanicalProgress);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.hasUUID("Owner")) ownerId = tag.getUUID("Owner");
        if (tag.contains("Life")) lifeTicks = tag.getInt("Life");
        if (tag.contains("BeamCooldown")) beamCooldown = tag.getInt("BeamCooldown");
        if (tag.contains("BuffTicks")) buffTicks = tag.getInt("BuffTicks");
        if (tag.contains("NextQuip")) nextQuipTime = tag.getLong("NextQuip");
        pioneerUpgrade = tag.getBoolean("Pioneer");
        ListTag furnace = tag.getList("MechanicalFurnace", 10);
        for (int i = 0; i < furnace.size() && i < mechanicalFurnaceItems.getContainerSize(); i++)
            mechanicalFurnaceItems.setItem(i, ItemStack.parseOptional(registryAccess(), furnace.getCompound(i)));
        mechanicalBurnTicks = tag.getInt("MechanicalBurn");
        mechanicalProgress = tag.getInt("MechanicalProgress");
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "main", 0, state ->
                attackAnimationTicks > 0 ? state.setAndContinue(ATTACK_ANIMATION)
                        : state.isMoving() ? state.setAndContinue(RUN_ANIMATION) : PlayState.STOP));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return animationCache; }
}
