/*
 * Implements a cat-themed wandering trader that sells a fixed skull and up to three random rare or
 * epic items, and turns into a 1000-health boss when an accepted hit lands on its peaceful form.
 * On the server, aiStep drives the boss: it picks a skill from absolute-tick cooldowns, then pins
 * the entity at a captured origin while per-skill handlers deal damage on chosen skill ticks.
 * Per-cast UUID sets limit each target to one hit per skill. Three synced values (boss flag,
 * active skill, skill tick) let the client choose GeckoLib animations. The boss reverts to
 * peaceful form when no player or hostile is near, or when fed a diamond.
 */
package cn.obnevio.astralstasis.entity;

import cn.obnevio.astralstasis.network.EarthquakeShakeS2C;
import cn.obnevio.astralstasis.network.NetworkHandler;
import cn.obnevio.astralstasis.registry.ModEntities;
import cn.obnevio.astralstasis.registry.ModParticles;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.UseItemGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public final class Astrologer extends WanderingTrader implements GeoEntity {
    /**
     * Synced boss flag read by isBossForm; it is also the only state written to the save tag,
     * under "AstralBossForm".
     */
    private static final EntityDataAccessor<Boolean> BOSS_FORM = SynchedEntityData.defineId(
            Astrologer.class,
            EntityDataSerializers.BOOLEAN
    );
    /**
     * Synced id of the running skill (NONE, SWORD, LASER or CROSS), so registerControllers can
     * pick an animation on the client.
     */
    private static final EntityDataAccessor<Integer> ACTIVE_SKILL = SynchedEntityData.defineId(
            Astrologer.class,
            EntityDataSerializers.INT
    );
    /**
     * Synced copy of skillTick, rewritten after every server skill tick and reset to 0 whenever a
     * skill starts or finishes.
     */
    private static final EntityDataAccessor<Integer> SKILL_TICK = SynchedEntityData.defineId(
            Astrologer.class,
            EntityDataSerializers.INT
    );

    /**
     * Skill ids stored in ACTIVE_SKILL; runActiveSkill and registerControllers switch on them.
     */
    public static final int NONE = 0;
    public static final int SWORD = 2;
    public static final int LASER = 3;
    public static final int CROSS = 4;

    /**
     * The sword skill lasts 28 ticks, but its orbs only deal damage on skill ticks 1 to 20.
     */
    private static final int ORBIT_DURATION = 28;
    private static final int SONIC_DURATION = 30;
    /**
     * Sonic cooldowns count from the end of the cast. A cast started at tick 1000 ends at 1030 and
     * is ready again at 1270, or at 1150 while enraged.
     */
    private static final int NORMAL_SONIC_COOLDOWN = 240;
    private static final int ENRAGED_SONIC_COOLDOWN = 120;
    /**
     * Also sets the cross cooldown: 480 * 5 / 2 = 1200 ticks after the cross starts.
     */
    private static final int TELEPORT_STRIKE_INTERVAL = 480;
    private static final double ATTACK1_CAST_RANGE = 1.4;
    private static final double CRITICAL_FLEE_RANGE = 8.0;
    private static final double CAT_MOVEMENT_SPEED = 0.38675;
    /**
     * The cross skill lasts 132 + 60 = 192 ticks. The wave grows 0.2 blocks per tick, so on its
     * last tick it reaches 60 * 0.2 = 12 blocks, which equals CROSS_WAVE_RADIUS.
     */
    private static final int CROSS_WAVE_START = 132;
    private static final int CROSS_WAVE_DURATION = 60;
    private static final double CROSS_WAVE_RADIUS = 12;
    private static final double CROSS_WAVE_SPEED = 0.2;
    /**
     * Red giant timeline in visual ticks: it is shown from 76 to 136, grows in over 8 ticks, and
     * falls from 11.5 to -1.35 blocks above the origin between ticks 82 and 130.
     */
    public static final int RED_GIANT_VISIBLE_START = 76;
    public static final int RED_GIANT_VISIBLE_END = 136;
    public static final int RED_GIANT_APPEAR_DURATION = 8;
    public static final int RED_GIANT_FALL_START = 82;
    public static final int RED_GIANT_FALL_DURATION = 48;
    public static final double RED_GIANT_START_Y = 11.5;
    public static final double RED_GIANT_END_Y = -1.35;
    public static final double RED_GIANT_RADIUS = 6.0;
    private static final double CAT_MODEL_SCALE = 0.7;
    /**
     * 0.7 / 16 = 0.04375 blocks per model unit; this turns orbit keyframes into world offsets.
     */
    private static final double MODEL_UNITS_TO_BLOCKS = CAT_MODEL_SCALE / 16.0;
    private static final double CAT_FLOAT_HEIGHT = 0.25;
    /**
     * Extra margin added around target hitboxes when testing an orb's swept path.
     */
    private static final double ORB_HIT_RADIUS = 0.162225;
    private static final double SONIC_RANGE = 15.0;
    private static final double SONIC_HIT_RADIUS = 1.25;
    private static final ResourceLocation EARTHQUAKE_SLOW_ID = ResourceLocation
            .fromNamespaceAndPath("astralstasis", "earthquake_slowness");
    /**
     * ADD_MULTIPLIED_TOTAL with -0.45 multiplies the final movement speed by 0.55 for as long as
     * the modifier stays on.
     */
    private static final AttributeModifier EARTHQUAKE_SLOW = new AttributeModifier(
            EARTHQUAKE_SLOW_ID,
            -0.45,
            AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL
    );
    /**
     * faceTarget turns at most 45 degrees per call. A skill may only start when the facing is
     * within 3 degrees of the target.
     */
    private static final float TURN_SPEED_DEGREES = 45.0F;
    private static final float CAST_ALIGNMENT_DEGREES = 3.0F;
    /**
     * During the cross, the caster hangs 6 blocks above its origin until skill tick 134, then
     * eases down over 34 ticks and lands at tick 168.
     */
    public static final int CROSS_DESCENT_START = 134;
    public static final int CROSS_DESCENT_DURATION = 34;
    private static final double CROSS_DESCENT_HEIGHT = 6.0;
    /**
     * Lazily built, process-wide list of rare and epic items; null until rareTradeCandidates()
     * first runs.
     */
    private static @Nullable List<Item> rareTradeCandidates;

    private static final RawAnimation IDLE_ANIMATION = RawAnimation.begin()
            .thenLoop("animation.mage_cat.idle");
    /**
     * Attack animations hold their last frame, so the pose stays until ACTIVE_SKILL returns to
     * NONE.
     */
    private static final RawAnimation ATTACK1_ANIMATION = RawAnimation.begin()
            .thenPlayAndHold("animation.mage_cat.attack1");
    private static final RawAnimation ATTACK2_ANIMATION = RawAnimation.begin()
            .thenPlayAndHold("animation.mage_cat.attack2");

    /**
     * Left orb path in model units. It has nine keyframes, and the last equals the first so the
     * loop closes. orbitPosition spends 2.5 ticks on each of the eight segments, 20 ticks per
     * loop.
     */
    private static final Vec3[] LEFT_ORBIT_KEYFRAMES = {
            new Vec3(-19.25, 26.5, 5.0),
            new Vec3(-16.263456, 27.5, -16.263456),
            new Vec3(0.0, 21.5, -23.0),
            new Vec3(16.263456, 27.5, -16.263456),
            new Vec3(23.0, 27.0, 0.0),
            new Vec3(16.263456, 23.0, 16.263456),
            new Vec3(0.0, 20.0, 23.0),
            new Vec3(-16.263456, 23.0, 16.263456),
            new Vec3(-19.25, 26.5, 5.0)
    };
    /**
     * Right orb path, built the same way as the left one and mirrored in x.
     */
    private static final Vec3[] RIGHT_ORBIT_KEYFRAMES = {
            new Vec3(17.260728, 34.553879, -0.796108),
            new Vec3(16.263456, 30.0, -16.263456),
            new Vec3(0.0, 21.5, -23.0),
            new Vec3(-16.263456, 25.0, -16.263456),
            new Vec3(-23.0, 28.0, 0.0),
            new Vec3(-16.263456, 27.0, 16.263456),
            new Vec3(0.0, 29.0, 23.0),
            new Vec3(16.263456, 31.0, 16.263456),
            new Vec3(17.260728, 34.553879, -0.796108)
    };

    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Boss bar shown only in boss form; updateBossBar and startSeenByPlayer manage which players
     * see it.
     */
    private final ServerBossEvent bossEvent = new ServerBossEvent(
            Component.translatable("entity.astralstasis.astrologer"),
            BossEvent.BossBarColor.BLUE,
            BossEvent.BossBarOverlay.PROGRESS
    );

    /**
     * Stops configureBossGoals from rebuilding goals twice; revertToPeacefulForm clears it.
     */
    private boolean bossGoalsConfigured;
    /**
     * Server-side tick counter of the running skill, counting up to skillDuration.
     */
    private int skillTick;
    private int skillDuration;
    /**
     * Cooldown fields hold absolute tickCount values at which each action may run again, not
     * remaining ticks.
     */
    private int swordReady;
    private int laserReady;
    /**
     * tickCount at which the last sonic cast ends; 0 means no sonic cast since boss form began,
     * which turns off the enraged cooldown cap.
     */
    private int lastSonicAnimationEnd;
    private int crossReady;
    private int closeRepelReady;
    private int nextTeleportStrikeTick;
    /**
     * Index 0 is the left orb and index 1 the right. Each orb may hit a target once per cast.
     */
    private final List<Set<java.util.UUID>> orbitHitTargets = List.of(
            new HashSet<>(),
            new HashSet<>()
    );
    /**
     * Per-cast hit sets. clearSkillHitTracking empties them when a skill starts and when it
     * finishes.
     */
    private final Set<java.util.UUID> sonicHitTargets = new HashSet<>();
    private final Set<java.util.UUID> crossHitTargets = new HashSet<>();
    private final Set<java.util.UUID> redGiantHitTargets = new HashSet<>();
    /**
     * UUIDs that got the slow modifier, kept so the modifier can be taken off by id later.
     */
    private final Set<java.util.UUID> earthquakeSlowedTargets = new HashSet<>();
    /**
     * Captured by startSkill: the cast position and the unit horizontal facing used for every hit
     * shape of that cast.
     */
    private net.minecraft.world.phys.Vec3 skillOrigin = net.minecraft.world.phys.Vec3.ZERO;
    private net.minecraft.world.phys.Vec3 skillDirection = new net.minecraft.world.phys.Vec3(0.0, 0.0, 1.0);
    /**
     * Facing captured at cast start and reapplied every skill tick by lockCastingTransform.
     */
    private float lockedSkillYaw;
    private float lockedSkillPitch;
    /**
     * Set as the mob's target again on every skill tick, so target goals cannot change it during a
     * cast.
     */
    private @Nullable LivingEntity lockedSkillTarget;

    /**
     * The custom name is set after super returns, when bossEvent already exists, so the override
     * below can also rename the boss bar.
     */
    public Astrologer(EntityType<? extends WanderingTrader> type, Level level) {
        super(type, level);
        setCustomName(Component.translatable("entity.astralstasis.astrologer"));
        setCustomNameVisible(true);
    }

    public float getNameTagOffsetY() {
        return 2.85F;
    }

    /**
     * Peaceful-form attributes; applyPeacefulAttributes writes the same base values back when the
     * boss reverts.
     */
    public static AttributeSupplier.Builder attributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.MOVEMENT_SPEED, CAT_MOVEMENT_SPEED)
                .add(Attributes.FOLLOW_RANGE, 30.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.0)
                .add(Attributes.ARMOR, 0.0)
                .add(Attributes.ATTACK_DAMAGE, 0.0);
    }

    @Override
    protected void registerGoals() {
        // Drops any UseItemGoal registered so far, then adds one milk goal at priority 0 that only
        // runs in daytime while the entity is invisible. revertToPeacefulForm calls this method
        // again after clearing every goal.
        super.registerGoals();
        goalSelector.removeAllGoals(goal -> goal instanceof UseItemGoal);
        goalSelector.addGoal(0, new UseItemGoal<>(
                this,
                new ItemStack(Items.MILK_BUCKET),
                SoundEvents.WANDERING_TRADER_REAPPEARED,
                trader -> level().isDay() && trader.isInvisible()
        ));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(BOSS_FORM, false);
        builder.define(ACTIVE_SKILL, NONE);
        builder.define(SKILL_TICK, 0);
    }

    /**
     * Forces peaceful-form health to exactly 20 after vanilla spawn setup.
     */
    @Override
    public SpawnGroupData finalizeSpawn(
            ServerLevelAccessor level,
            DifficultyInstance difficulty,
            MobSpawnType reason,
            @Nullable SpawnGroupData data
    ) {
        SpawnGroupData result = super.finalizeSpawn(level, difficulty, reason, data);
        setHealth(20.0F);
        return result;
    }

    @Override
    protected void updateTrades() {
        // Rebuilds all offers: one skull offer for 16 emeralds with 9 uses, then up to three rare
        // offers.
        getOffers().clear();
        getOffers().add(new MerchantOffer(
                new ItemCost(Items.EMERALD, 16),
                new ItemStack(Items.WITHER_SKELETON_SKULL),
                9,
                20,
                0.0F
        ));

        // Works on a copy and removes each pick, so the three rare offers never repeat an item;
        // with fewer candidates, fewer offers are made.
        List<Item> candidates = new ArrayList<>(rareTradeCandidates());
        for (int offer = 0; offer < 3 && !candidates.isEmpty(); offer++) {
            Item item = candidates.remove(random.nextInt(candidates.size()));
            // nextInt(33) yields 0 to 32, so each rare item costs 32 to 64 emeralds and can be
            // bought once.
            int emeralds = 32 + random.nextInt(33);
            getOffers().add(new MerchantOffer(
                    new ItemCost(Items.EMERALD, emeralds),
                    item.getDefaultInstance(),
                    1,
                    20,
                    0.0F
            ));
        }
    }

    /**
     * Scans the item registry once, skipping air, spawn eggs and empty default stacks, and keeps
     * RARE or EPIC items. The result is cached as an immutable list for all later calls.
     */
    private static List<Item> rareTradeCandidates() {
        List<Item> cached = rareTradeCandidates;
        if (cached != null) {
            return cached;
        }

        List<Item> candidates = new ArrayList<>();
        for (Item item : BuiltInRegistries.ITEM) {
            if (item == Items.AIR || item instanceof SpawnEggItem) {
                continue;
            }
            try {
                ItemStack stack = item.getDefaultInstance();
                if (stack.isEmpty()) {
                    continue;
                }
                Rarity rarity = stack.getRarity();
                if (rarity == Rarity.RARE || rarity == Rarity.EPIC) {
                    candidates.add(item);
                }
            } catch (RuntimeException ignored) {
                // Items whose default stack cannot be built are skipped.
            }
        }
        cached = List.copyOf(candidates);
        rareTradeCandidates = cached;
        return cached;
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        // A diamond pacifies the boss. One is taken unless the player has instant build, and the
        // boss then reverts and shows heart particles. Both sides return success, so the hand
        // swing shows on the client.
        if (isBossForm() && held.is(Items.DIAMOND)) {
            if (!level().isClientSide) {
                if (!player.getAbilities().instabuild) {
                    held.shrink(1);
                }
                revertToPeacefulForm();
                if (level() instanceof ServerLevel serverLevel) {
                    serverLevel.sendParticles(
                            ParticleTypes.HEART,
                            getX(),
                            getY() + getBbHeight() + 0.25,
                            getZ(),
                            8,
                            0.45,
                            0.35,
                            0.45,
                            0.04
                    );
                }
            }
            return InteractionResult.sidedSuccess(level().isClientSide);
        }
        // Any other interaction in boss form passes, which keeps the trading screen closed.
        return isBossForm() ? InteractionResult.PASS : super.mobInteract(player, hand);
    }

    @Override
    public void tick() {
        // Keeps the trader despawn delay at its maximum on every tick while in boss form.
        if (isBossForm()) {
            setDespawnDelay(Integer.MAX_VALUE);
        }
        super.tick();
        if (level().isClientSide) {
            return;
        }

        // Every 10 ticks in peaceful form, zombies within 24 blocks that target this entity lose
        // their target.
        if (tickCount % 10 == 0) {
            for (Zombie zombie : level().getEntitiesOfClass(
                    Zombie.class,
                    getBoundingBox().inflate(24.0)
            )) {
                if (!isBossForm() && zombie.getTarget() == this) {
                    zombie.setTarget(null);
                }
            }
        }

        if (isBossForm()) {
            updateBossBar();
        }
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (level().isClientSide || !isBossForm() || isDeadOrDying()) {
            return;
        }

        // While a skill runs: re-target, stay in place, run the handler, then advance the tick.
        // Handlers see ticks 0 to duration - 1. For example, the 28-tick sword ends right after
        // the call in which skillTick becomes 28.
        if (entityData.get(ACTIVE_SKILL) != NONE) {
            if (lockedSkillTarget != null) {
                setTarget(lockedSkillTarget);
            }
            navigation.stop();
            lockCastingTransform();
            runActiveSkill();
            skillTick++;
            entityData.set(SKILL_TICK, skillTick);
            if (skillTick >= skillDuration) {
                finishSkill();
            }
            return;
        }

        // Reverts when no player or hostile lies in the bounding box inflated by 30 blocks; this
        // is a box test, not a sphere.
        if (!hasCombatTargetWithin(30.0)) {
            revertToPeacefulForm();
            return;
        }

        LivingEntity target = getTarget();
        if (target == null || !target.isAlive() || target.distanceToSqr(this) > 30.0 * 30.0) {
            return;
        }

        // When health falls below half, a pending sonic cooldown is cut to the enraged length. End
        // 1030 with ready 1270 becomes min(1270, 1150) = 1150.
        if (isEnragedHealth() && lastSonicAnimationEnd > 0) {
            laserReady = Math.min(laserReady, lastSonicAnimationEnd + ENRAGED_SONIC_COOLDOWN);
        }

        if (isCriticalHealth()) {
            runCriticalHealthAi(target);
            return;
        }

        double distance = distanceTo(target);
        // These repeat chooseSkill's first two conditions. When either skill is ready, the boss
        // stands still and only turns, so the cast is not held back by walking.
        boolean crossAvailable = tickCount >= crossReady
                && hasAffectableTargetWithin(position(), CROSS_WAVE_RADIUS);
        boolean sonicAvailable = tickCount >= laserReady && distance <= SONIC_RANGE;
        if (crossAvailable || sonicAvailable) {
            navigation.stop();
        } else if (distance > ATTACK1_CAST_RANGE) {
            navigation.moveTo(target, 1.0);
        } else {
            navigation.stop();
        }

        faceTarget(target);
        // A skill can start only on even ticks and only when facing the target within 3 degrees.
        if (tickCount % 2 == 0 && isFacingTarget(target) && chooseSkill(target)) {
            return;
        }

        // The strike timer resets even when no target is found or the teleport fails, so the next
        // try comes 480 ticks later.
        if (!crossAvailable && !sonicAvailable && tickCount >= nextTeleportStrikeTick) {
            nextTeleportStrikeTick = tickCount + TELEPORT_STRIKE_INTERVAL;
            LivingEntity strikeTarget = nearestCombatTarget(10.0);
            if (strikeTarget != null && teleportStrike(strikeTarget)) {
                return;
            }
        }

        // Pushes a target within 0.75 blocks away only while all three skill cooldowns are
        // pending.
        if (distance <= 0.75 && tickCount < swordReady && tickCount < laserReady && tickCount < crossReady) {
            repelCloseTarget(target);
        }
    }

    /**
     * Does nothing if already a boss or on the client. Attributes are raised before healing, so
     * the boss starts at 1000 health. All three skill cooldowns are set to now, so every skill is
     * ready at once; the first teleport strike waits 480 ticks.
     */
    private void activateBossForm(@Nullable LivingEntity attacker) {
        if (isBossForm() || level().isClientSide) {
            return;
        }

        entityData.set(BOSS_FORM, true);
        applyBossAttributes();
        setHealth(getMaxHealth());
        setSilent(true);
        setPersistenceRequired();
        setDespawnDelay(Integer.MAX_VALUE);
        bossEvent.setVisible(true);
        // Closes any open trade screen before stopTrading, so no player keeps a merchant menu for
        // a boss.
        if (getTradingPlayer() != null) {
            getTradingPlayer().closeContainer();
        }
        stopTrading();
        xpReward = 50;
        configureBossGoals();
        if (attacker != null && canAffectTarget(attacker)) {
            setTarget(attacker);
        }
        swordReady = tickCount;
        laserReady = tickCount;
        crossReady = tickCount;
        lastSonicAnimationEnd = 0;
        nextTeleportStrikeTick = tickCount + TELEPORT_STRIKE_INTERVAL;
        playSkillSound(SoundEvents.BEACON_ACTIVATE, 2.0F, 0.72F);
        updateBossBar();
    }

    private void applyBossAttributes() {
        setAttributeBase(Attributes.MAX_HEALTH, 1000.0);
        setAttributeBase(Attributes.MOVEMENT_SPEED, CAT_MOVEMENT_SPEED);
        setAttributeBase(Attributes.FOLLOW_RANGE, 30.0);
        setAttributeBase(Attributes.KNOCKBACK_RESISTANCE, 1.0);
        setAttributeBase(Attributes.ARMOR, 8.0);
    }

    private void applyPeacefulAttributes() {
        setAttributeBase(Attributes.MAX_HEALTH, 20.0);
        setAttributeBase(Attributes.MOVEMENT_SPEED, CAT_MOVEMENT_SPEED);
        setAttributeBase(Attributes.FOLLOW_RANGE, 30.0);
        setAttributeBase(Attributes.KNOCKBACK_RESISTANCE, 0.0);
        setAttributeBase(Attributes.ARMOR, 0.0);
    }

    /**
     * finishSkill also removes any earthquake slowdown. Health returns to the peaceful maximum of
     * 20. All goals are cleared and registerGoals restores the trader set, then trades are
     * rebuilt.
     */
    private void revertToPeacefulForm() {
        entityData.set(BOSS_FORM, false);
        finishSkill();
        bossEvent.setVisible(false);
        bossEvent.removeAllPlayers();
        applyPeacefulAttributes();
        setHealth(getMaxHealth());
        setSilent(false);
        setTarget(null);
        xpReward = 0;
        bossGoalsConfigured = false;
        goalSelector.removeAllGoals(goal -> true);
        targetSelector.removeAllGoals(goal -> true);
        registerGoals();
        updateTrades();
    }

    /**
     * Skips attributes this entity lacks instead of failing.
     */
    private void setAttributeBase(Holder<Attribute> attribute, double value) {
        AttributeInstance instance = getAttribute(attribute);
        if (instance != null) {
            instance.setBaseValue(value);
        }
    }

    /**
     * Replaces every goal with a slow random stroll, retaliation targeting, and a nearest-target
     * search. The search runs at random interval 10, needs line of sight, and accepts only players
     * or hostiles.
     */
    private void configureBossGoals() {
        if (bossGoalsConfigured) {
            return;
        }
        bossGoalsConfigured = true;
        goalSelector.removeAllGoals(goal -> true);
        targetSelector.removeAllGoals(goal -> true);
        goalSelector.addGoal(7, new RandomStrollGoal(this, 0.8));
        targetSelector.addGoal(1, new HurtByTargetGoal(this));
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(
                this,
                LivingEntity.class,
                10,
                true,
                false,
                this::isPreferredCombatTarget
        ));
    }

    /**
     * Checked in priority order: cross, then sonic, then sword. The cross needs any affectable
     * entity within 12 blocks of the caster, not just the current target; the sword needs the
     * target within 1.4 blocks.
     */
    private boolean chooseSkill(LivingEntity target) {
        double distance = distanceTo(target);
        if (tickCount >= crossReady && hasAffectableTargetWithin(position(), CROSS_WAVE_RADIUS)) {
            startSkill(CROSS, CROSS_WAVE_START + CROSS_WAVE_DURATION, target);
            return true;
        }
        if (tickCount >= laserReady && distance <= SONIC_RANGE) {
            startSkill(LASER, SONIC_DURATION, target);
            return true;
        }
        if (distance <= ATTACK1_CAST_RANGE && tickCount >= swordReady) {
            startSkill(SWORD, ORBIT_DURATION, target);
            return true;
        }
        return false;
    }

    /**
     * Below 20% health the only attack is the sonic wave. Otherwise the boss flees to a random
     * spot up to 10 blocks across and 5 up or down, away from a target closer than 8 blocks. It
     * picks a new spot when navigation ends or every 10 ticks.
     */
    private void runCriticalHealthAi(LivingEntity target) {
        double distance = distanceTo(target);
        if (tickCount >= laserReady && distance <= SONIC_RANGE) {
            navigation.stop();
            faceTarget(target);
            if (tickCount % 2 == 0 && isFacingTarget(target)) {
                startSkill(LASER, SONIC_DURATION, target);
            }
            return;
        }

        if (distance < CRITICAL_FLEE_RANGE && (navigation.isDone() || tickCount % 10 == 0)) {
            Vec3 escape = DefaultRandomPos.getPosAway(this, 10, 5, target.position());
            if (escape != null) {
                navigation.moveTo(escape.x, escape.y, escape.z, 1.15);
            }
        }
    }

    /**
     * With the boss maximum of 1000, enraged means below 500 health and critical below 200.
     */
    private boolean isEnragedHealth() {
        return getHealth() < getMaxHealth() * 0.5F;
    }

    private boolean isCriticalHealth() {
        return getHealth() < getMaxHealth() * 0.2F;
    }

    /**
     * Captures origin, facing and target, then clears the last cast's hit sets, which also lifts
     * any leftover slowdown. Only then does the cross apply its own slowdown. The sword cooldown
     * equals its duration, so a new sword can start as soon as the last one ends.
     */
    private void startSkill(int skill, int duration, LivingEntity target) {
        entityData.set(ACTIVE_SKILL, skill);
        entityData.set(SKILL_TICK, 0);
        skillTick = 0;
        skillDuration = duration;
        navigation.stop();
        skillOrigin = position();
        lockedSkillTarget = target;
        skillDirection = horizontalForward();
        lockedSkillYaw = getYRot();
        lockedSkillPitch = getXRot();
        clearSkillHitTracking();
        lockCastingTransform();

        if (skill == SWORD) {
            swordReady = tickCount + duration;
        } else if (skill == LASER) {
            lastSonicAnimationEnd = tickCount + duration;
            laserReady = lastSonicAnimationEnd + (isEnragedHealth()
                    ? ENRAGED_SONIC_COOLDOWN
                    : NORMAL_SONIC_COOLDOWN);
        } else if (skill == CROSS) {
            crossReady = tickCount + TELEPORT_STRIKE_INTERVAL * 5 / 2;
            playSkillSound(SoundEvents.PORTAL_TRIGGER, 2.5F, 1.0F);
            beginEarthquakeControl(duration);
        }

        // The cross also spawns a separate effect entity, given the skill id, a length of duration
        // - 10 ticks (182 for the cross, at least 1), the origin, the locked yaw and this entity's
        // UUID.
        if (skill == CROSS && level() instanceof ServerLevel serverLevel) {
            var effect = ModEntities.ASTROLOGER_SKILL_EFFECT.get().create(serverLevel);
            if (effect != null) {
                effect.initialize(
                        skill,
                        Math.max(1, duration - 10),
                        skillOrigin,
                        lockedSkillYaw,
                        getUUID()
                );
                serverLevel.addFreshEntity(effect);
            }
        }
    }

    /**
     * Called when a skill runs out, on reverting to peaceful form, and through
     * clearSkillHitTracking; it lifts the slowdown each time.
     */
    private void finishSkill() {
        entityData.set(ACTIVE_SKILL, NONE);
        entityData.set(SKILL_TICK, 0);
        skillTick = 0;
        skillDuration = 0;
        lockedSkillTarget = null;
        clearSkillHitTracking();
    }

    private void clearSkillHitTracking() {
        for (Set<java.util.UUID> targets : orbitHitTargets) {
            targets.clear();
        }
        sonicHitTargets.clear();
        crossHitTargets.clear();
        redGiantHitTargets.clear();
        clearEarthquakeSlowdown();
    }

    /**
     * Yaw 0 faces +Z, so the target yaw is atan2(-dx, dz). The turn is wrapped, then clamped to 45
     * degrees. From yaw 170 to -170, the delta wraps from -340 to 20 and the new yaw is 190. A
     * target at almost the same XZ position causes no turn.
     */
    private void faceTarget(LivingEntity target) {
        net.minecraft.world.phys.Vec3 direction = target.position().subtract(position());
        direction = new net.minecraft.world.phys.Vec3(direction.x, 0.0, direction.z);
        if (direction.lengthSqr() < 1.0e-5) {
            return;
        }

        float targetYaw = (float)(Mth.atan2(-direction.x, direction.z) * Mth.RAD_TO_DEG);
        float delta = Mth.wrapDegrees(targetYaw - getYRot());
        float yaw = getYRot() + Mth.clamp(delta, -TURN_SPEED_DEGREES, TURN_SPEED_DEGREES);
        setYRot(yaw);
        yBodyRot = yaw;
        yHeadRot = yaw;
    }

    /**
     * True when the angle to the target is at most 3 degrees, meaning a dot product of at least
     * cos 3 degrees, about 0.99863. A target at the same XZ position always counts as faced.
     */
    private boolean isFacingTarget(LivingEntity target) {
        net.minecraft.world.phys.Vec3 targetDirection = target.position().subtract(position());
        targetDirection = new net.minecraft.world.phys.Vec3(targetDirection.x, 0.0, targetDirection.z);
        if (targetDirection.lengthSqr() < 1.0e-5) {
            return true;
        }
        return horizontalForward().dot(targetDirection.normalize()) >= Mth.cos(CAST_ALIGNMENT_DEGREES * Mth.DEG_TO_RAD);
    }

    /**
     * Unit horizontal facing for the current yaw; yaw 90 gives (-1, 0, 0).
     */
    private net.minecraft.world.phys.Vec3 horizontalForward() {
        float yawRadians = getYRot() * Mth.DEG_TO_RAD;
        return new net.minecraft.world.phys.Vec3(-Mth.sin(yawRadians), 0.0, Mth.cos(yawRadians));
    }

    /**
     * Pins position and velocity, and sets both current and previous rotations to the locked
     * facing, so the entity neither drifts nor turns while casting. For the cross it rises 6
     * blocks at once: at tick 151, progress 0.5 gives 3 blocks, and from tick 168 it is back on
     * the origin.
     */
    private void lockCastingTransform() {
        net.minecraft.world.phys.Vec3 castingPosition = skillOrigin;
        if (entityData.get(ACTIVE_SKILL) == CROSS) {
            float descent = Mth.clamp(
                    (skillTick - CROSS_DESCENT_START) / (float) CROSS_DESCENT_DURATION,
                    0.0F,
                    1.0F
            );
            castingPosition = skillOrigin.add(0.0, CROSS_DESCENT_HEIGHT * (1.0 - smoothStep(descent)), 0.0);
        }
        setPos(castingPosition.x, castingPosition.y, castingPosition.z);
        setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
        setYRot(lockedSkillYaw);
        setXRot(lockedSkillPitch);
        yRotO = lockedSkillYaw;
        xRotO = lockedSkillPitch;
        yBodyRot = lockedSkillYaw;
        yBodyRotO = lockedSkillYaw;
        yHeadRot = lockedSkillYaw;
        yHeadRotO = lockedSkillYaw;
    }

    /**
     * Clamped smoothstep 3v² - 2v³; for example 0.25 maps to 0.15625.
     */
    private static float smoothStep(float value) {
        value = Mth.clamp(value, 0.0F, 1.0F);
        return value * value * (3.0F - 2.0F * value);
    }

    /**
     * Scale factor from 0 to 1 for the red giant; visual tick 80 gives (80 - 76) / 8 = 0.5, which
     * maps to 0.5.
     */
    public static float redGiantAppear(double visualTick) {
        return smoothStep((float)((visualTick - RED_GIANT_VISIBLE_START) / RED_GIANT_APPEAR_DURATION));
    }

    /**
     * Height above origin for the red giant: 11.5 before tick 82, -1.35 from tick 130. At tick
     * 106, progress 0.5 gives 11.5 - 0.5 * 12.85 = 5.075.
     */
    public static double redGiantY(double visualTick) {
        float fall = smoothStep((float)((visualTick - RED_GIANT_FALL_START) / RED_GIANT_FALL_DURATION));
        return net.minecraft.util.Mth.lerp(fall, RED_GIANT_START_Y, RED_GIANT_END_Y);
    }

    /**
     * Damages living non-Astrologer entities that touch a sphere centered at the red giant's
     * height. Its radius grows to 6 blocks as it appears. Each entity takes 300 damage once per
     * cast, and only between visual ticks 76 and 136.
     */
    void damageRedGiantContacts(double visualTick) {
        if (visualTick < RED_GIANT_VISIBLE_START || visualTick > RED_GIANT_VISIBLE_END) {
            return;
        }
        double radius = RED_GIANT_RADIUS * redGiantAppear(visualTick);
        if (radius <= 0.0) {
            return;
        }
        net.minecraft.world.phys.Vec3 center = skillOrigin.add(0.0, redGiantY(visualTick), 0.0);
        net.minecraft.world.phys.AABB area = new net.minecraft.world.phys.AABB(center, center).inflate(radius);
        for (LivingEntity target : level().getEntitiesOfClass(
                LivingEntity.class,
                area,
                candidate -> canAffectTarget(candidate) && !(candidate instanceof Astrologer)
        )) {
            if (redGiantHitTargets.contains(target.getUUID())
                    || target.getBoundingBox().distanceToSqr(center) > radius * radius) {
                continue;
            }
            redGiantHitTargets.add(target.getUUID());
            // Clearing invulnerableTime lets this hit land even if the target was hurt within the
            // last few ticks.
            target.invulnerableTime = 0;
            target.hurt(damageSources().mobAttack(this), 300.0F);
        }
    }

    private void runActiveSkill() {
        switch (entityData.get(ACTIVE_SKILL)) {
            case SWORD -> runSwordSkill();
            case LASER -> runLaserSkill();
            case CROSS -> runCrossSkill();
            default -> {
            }
        }
    }

    /**
     * On each of ticks 1 to 20, sweeps both orbs from their previous tick position to the current
     * one, so fast orbs cannot skip over a target.
     */
    private void runSwordSkill() {
        if (skillTick <= 0 || skillTick > 20) {
            return;
        }
        damageTargetsAlongOrbPath(false, orbitPosition(false, skillTick - 1.0), orbitPosition(false, skillTick));
        damageTargetsAlongOrbPath(true, orbitPosition(true, skillTick - 1.0), orbitPosition(true, skillTick));
    }

    /**
     * Broad phase: entities in the segment's box, widened by the orb radius. Narrow phase: the
     * target's hitbox, widened the same way, must hold an endpoint or be crossed by the segment. A
     * hit deals 15 damage. knockback pushes against the given vector, so the target moves along
     * the cast direction; the sound plays only if hurt succeeded.
     */
    private void damageTargetsAlongOrbPath(boolean rightOrb, net.minecraft.world.phys.Vec3 start, net.minecraft.world.phys.Vec3 end) {
        Set<java.util.UUID> hitTargets = orbitHitTargets.get(rightOrb ? 1 : 0);
        net.minecraft.world.phys.AABB area = new net.minecraft.world.phys.AABB(start, end).inflate(ORB_HIT_RADIUS);
        for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, area, this::canAffectTarget)) {
            if (hitTargets.contains(target.getUUID())) {
                continue;
            }
            net.minecraft.world.phys.AABB hitbox = target.getBoundingBox().inflate(ORB_HIT_RADIUS);
            if (!hitbox.contains(start)
                    && !hitbox.contains(end)
                    && hitbox.clip(start, end).isEmpty()) {
                continue;
            }
            hitTargets.add(target.getUUID());
            target.invulnerableTime = 0;
            if (target.hurt(damageSources().mobAttack(this), 15.0F)) {
                target.knockback(1.0, -skillDirection.x, -skillDirection.z);
                playSkillSound(SoundEvents.AMETHYST_BLOCK_RESONATE, 1.7F, 0.92F);
            }
        }
    }

    /**
     * Ticks of 20 or more wrap once by 20, and ticks of 40 or more give the last keyframe. Tick 6
     * gives frame 2.4, which lies 40% of the way from keyframe 2 to keyframe 3. Tick 20 wraps to
     * 0, the same point as the closing keyframe.
     */
    private net.minecraft.world.phys.Vec3 orbitPosition(boolean rightOrb, double animationTick) {
        Vec3[] frames = rightOrb ? RIGHT_ORBIT_KEYFRAMES : LEFT_ORBIT_KEYFRAMES;
        double loopTick = animationTick >= 20.0 ? animationTick - 20.0 : animationTick;
        if (loopTick >= 20.0) {
            return modelPointToWorld(frames[frames.length - 1]);
        }
        double frame = loopTick / 2.5;
        int index = Mth.clamp((int) Math.floor(frame), 0, frames.length - 2);
        return modelPointToWorld(frames[index].lerp(frames[index + 1], frame - index));
    }

    /**
     * Model x runs along the left-hand lateral (-dz, 0, dx), and negative model z points forward.
     * Facing +Z, keyframe (0, 21.5, -23) lands 1.190625 blocks up, counting the 0.25 float, and
     * 1.00625 blocks ahead.
     */
    private net.minecraft.world.phys.Vec3 modelPointToWorld(Vec3 modelPoint) {
        net.minecraft.world.phys.Vec3 lateral = new net.minecraft.world.phys.Vec3(-skillDirection.z, 0.0, skillDirection.x);
        return skillOrigin
                .add(lateral.scale(modelPoint.x * MODEL_UNITS_TO_BLOCKS))
                .add(0.0, modelPoint.y * MODEL_UNITS_TO_BLOCKS + CAT_FLOAT_HEIGHT, 0.0)
                .add(skillDirection.scale(-modelPoint.z * MODEL_UNITS_TO_BLOCKS));
    }

    /**
     * The wave fires once, on tick 25 of the 30-tick cast, from 0.875 blocks ahead and about 1.3
     * blocks up.
     */
    private void runLaserSkill() {
        if (skillTick != 25) {
            return;
        }
        net.minecraft.world.phys.Vec3 origin = skillOrigin
                .add(skillDirection.scale(0.875))
                .add(0.0, 1.2999999999999998, 0.0);
        playSonicWave(origin);
    }

    private void runCrossSkill() {
        // Each tick of the cross first refreshes the slowdown on everyone inside 12 blocks. Damage
        // starts only with the wave.
        if (skillTick == 53) {
            playSkillSound(SoundEvents.BELL_RESONATE, 2.5F, 1.0F);
        }
        applyEarthquakeSlowdown();
        if (skillTick < CROSS_WAVE_START || skillTick >= CROSS_WAVE_START + CROSS_WAVE_DURATION) {
            return;
        }

        // From tick 132 to 191 the radius runs 0.2, 0.4 and so on up to 12.0, and a particle ring
        // is drawn every second tick.
        double radius = (skillTick - CROSS_WAVE_START + 1.0) * CROSS_WAVE_SPEED;
        damageTargetsReachedByEarthquake(radius);
        if ((skillTick - CROSS_WAVE_START) % 2 == 0) {
            spawnEarthquakeRing(radius);
        }
    }

    /**
     * Slows targets at once and sends EarthquakeShakeS2C, carrying the origin and the full skill
     * duration, to players within 24 blocks of the origin.
     */
    private void beginEarthquakeControl(int duration) {
        applyEarthquakeSlowdown();
        if (level() instanceof ServerLevel serverLevel) {
            NetworkHandler.CHANNEL.sendToPlayersNear(
                    serverLevel,
                    skillOrigin.x,
                    skillOrigin.y,
                    skillOrigin.z,
                    24.0,
                    new EarthquakeShakeS2C(skillOrigin, duration)
            );
        }
    }

    private void playSonicWave(net.minecraft.world.phys.Vec3 origin) {
        if (!(level() instanceof ServerLevel serverLevel)) {
            return;
        }

        serverLevel.playSound(
                null,
                origin.x,
                origin.y,
                origin.z,
                SoundEvents.WARDEN_SONIC_BOOM,
                SoundSource.HOSTILE,
                2.0F,
                1.0F
        );

        // 0.75 is exact in binary, so this draws exactly 21 particles, at 0, 0.75, up to 15
        // blocks.
        for (double distance = 0.0; distance <= SONIC_RANGE; distance += 0.75) {
            net.minecraft.world.phys.Vec3 point = origin.add(skillDirection.scale(distance));
            serverLevel.sendParticles(
                    ModParticles.TAROT_SONIC.get(),
                    point.x,
                    point.y,
                    point.z,
                    1,
                    0.0,
                    0.0,
                    0.0,
                    0.0
            );
        }

        net.minecraft.world.phys.Vec3 end = origin.add(skillDirection.scale(SONIC_RANGE));
        net.minecraft.world.phys.AABB area = new net.minecraft.world.phys.AABB(origin, end).inflate(SONIC_HIT_RADIUS);
        // For each entity, finds the point on the 15-block beam nearest its hitbox center. It is a
        // hit when that point lies inside the hitbox widened by 1.25 blocks, where the squared
        // distance is 0. Set.add returning true limits each target to one hit of 20.
        for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, area, this::canAffectTarget)) {
            net.minecraft.world.phys.Vec3 relative = target.getBoundingBox().getCenter().subtract(origin);
            double along = Mth.clamp(relative.dot(skillDirection), 0.0, SONIC_RANGE);
            net.minecraft.world.phys.Vec3 closest = origin.add(skillDirection.scale(along));
            if (target.getBoundingBox().inflate(SONIC_HIT_RADIUS).distanceToSqr(closest) > 0.0) {
                continue;
            }
            if (sonicHitTargets.add(target.getUUID())) {
                target.invulnerableTime = 0;
                target.hurt(damageSources().sonicBoom(this), 20.0F);
            }
        }
    }

    /**
     * Measures the horizontal distance from the origin to the nearest point of the target's box;
     * dx and dz are 0 when the origin lies within the box's span on that axis. A box 3 to 3.6
     * blocks east gives dx = 3. Vertical reach is set only by the query box, 4 blocks up or down.
     */
    private void damageTargetsReachedByEarthquake(double radius) {
        net.minecraft.world.phys.AABB area = new net.minecraft.world.phys.AABB(skillOrigin, skillOrigin)
                .inflate(radius + 1.0, 4.0, radius + 1.0);
        for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, area, this::canAffectTarget)) {
            if (crossHitTargets.contains(target.getUUID())) {
                continue;
            }
            net.minecraft.world.phys.AABB box = target.getBoundingBox();
            double dx = Math.max(Math.max(box.minX - skillOrigin.x, 0.0), skillOrigin.x - box.maxX);
            double dz = Math.max(Math.max(box.minZ - skillOrigin.z, 0.0), skillOrigin.z - box.maxZ);
            if (dx * dx + dz * dz > radius * radius) {
                continue;
            }

            crossHitTargets.add(target.getUUID());
            // Max health is read before the hit, so when the 60-damage hit kills, the boss heals
            // by the victim's full maximum.
            float maxHealth = target.getMaxHealth();
            target.invulnerableTime = 0;
            if (target.hurt(damageSources().mobAttack(this), 60.0F) && target.isDeadOrDying()) {
                heal(maxHealth);
            }
        }
    }

    /**
     * Uses feet position inside a 12-block cylinder, 8 blocks up or down. The modifier is added
     * only if its id is absent, so refreshing every tick does not stack it. Targets that leave the
     * circle stay slowed until clearEarthquakeSlowdown runs.
     */
    private void applyEarthquakeSlowdown() {
        net.minecraft.world.phys.AABB area = new net.minecraft.world.phys.AABB(skillOrigin, skillOrigin)
                .inflate(CROSS_WAVE_RADIUS, 8.0, CROSS_WAVE_RADIUS);
        for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, area, this::canAffectTarget)) {
            double dx = target.getX() - skillOrigin.x;
            double dz = target.getZ() - skillOrigin.z;
            if (dx * dx + dz * dz > CROSS_WAVE_RADIUS * CROSS_WAVE_RADIUS) {
                continue;
            }
            AttributeInstance movement = target.getAttribute(Attributes.MOVEMENT_SPEED);
            if (movement == null) {
                continue;
            }
            if (movement.getModifier(EARTHQUAKE_SLOW_ID) == null) {
                movement.addTransientModifier(EARTHQUAKE_SLOW);
            }
            earthquakeSlowedTargets.add(target.getUUID());
        }
    }

    private void clearEarthquakeSlowdown() {
        for (java.util.UUID id : earthquakeSlowedTargets) {
            removeEarthquakeSlowdown(id);
        }
        earthquakeSlowedTargets.clear();
    }

    /**
     * Looks up the UUID in this server level only. If no living entity with that UUID is found
     * there, nothing changes.
     */
    private void removeEarthquakeSlowdown(java.util.UUID id) {
        if (!(level() instanceof ServerLevel serverLevel)) {
            return;
        }
        net.minecraft.world.entity.Entity entity = serverLevel.getEntity(id);
        if (entity instanceof LivingEntity living) {
            AttributeInstance movement = living.getAttribute(Attributes.MOVEMENT_SPEED);
            if (movement != null) {
                movement.removeModifier(EARTHQUAKE_SLOW_ID);
            }
        }
    }

    private void spawnEarthquakeRing(double radius) {
        if (!(level() instanceof ServerLevel serverLevel)) {
            return;
        }
        // Spaces particles about 0.4 blocks apart along the ring, with at least 16. Radius 6 gives
        // ceil(37.70 / 0.4) = 95 points, while radius 0.2 is raised to 0.25 and gives the floor of
        // 16.
        int points = Math.max(16, (int) Math.ceil(Mth.TWO_PI * Math.max(radius, 0.25) / 0.4));
        for (int point = 0; point < points; point++) {
            double angle = Mth.TWO_PI * point / points;
            // Each particle is jittered up to 0.125 blocks in or out of the ring and up to 0.25
            // blocks up.
            double bandRadius = Math.max(0.0, radius + (random.nextDouble() - 0.5) * 0.25);
            double x = skillOrigin.x + Math.cos(angle) * bandRadius;
            double y = skillOrigin.y + random.nextDouble() * 0.25;
            double z = skillOrigin.z + Math.sin(angle) * bandRadius;
            serverLevel.sendParticles(
                    ParticleTypes.LAVA,
                    x,
                    y,
                    z,
                    1,
                    0.0,
                    0.0,
                    0.0,
                    0.0
            );
        }
    }

    /**
     * True for any affectable entity whose feet lie within the sphere, not only players or
     * hostiles.
     */
    private boolean hasAffectableTargetWithin(net.minecraft.world.phys.Vec3 center, double radius) {
        net.minecraft.world.phys.AABB area = new net.minecraft.world.phys.AABB(center, center).inflate(radius);
        for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, area, this::canAffectTarget)) {
            if (target.position().distanceToSqr(center) <= radius * radius) {
                return true;
            }
        }
        return false;
    }

    /**
     * A box test of players and hostiles around the bounding box, used to decide whether boss form
     * should continue.
     */
    private boolean hasCombatTargetWithin(double radius) {
        net.minecraft.world.phys.AABB area = getBoundingBox().inflate(radius);
        return !level().getEntitiesOfClass(LivingEntity.class, area, this::isPreferredCombatTarget).isEmpty();
    }

    /**
     * Runs at most once per 10 ticks; the knockback pushes the target along the boss's facing.
     * hurtMarked makes the server send the new velocity to clients.
     */
    private void repelCloseTarget(LivingEntity target) {
        if (tickCount < closeRepelReady) {
            return;
        }
        closeRepelReady = tickCount + 10;
        net.minecraft.world.phys.Vec3 forward = horizontalForward();
        target.knockback(0.42, -forward.x, -forward.z);
        target.hurtMarked = true;
    }

    /**
     * Any other living entity counts except creative or spectator players, so passive mobs and
     * other Astrologers can be hit by most skills.
     */
    private boolean canAffectTarget(LivingEntity target) {
        if (target == this || !target.isAlive()) {
            return false;
        }
        return !(target instanceof Player player) || (!player.isCreative() && !player.isSpectator());
    }

    private boolean isPreferredCombatTarget(LivingEntity target) {
        return canAffectTarget(target) && (target instanceof Player || target instanceof Enemy);
    }

    /**
     * Starts from radius squared, so box corners beyond the radius are ignored; on equal distance,
     * the later candidate wins.
     */
    private @Nullable LivingEntity nearestCombatTarget(double radius) {
        LivingEntity closest = null;
        double closestDistance = radius * radius;
        for (LivingEntity candidate : level().getEntitiesOfClass(
                LivingEntity.class,
                getBoundingBox().inflate(radius),
                this::isPreferredCombatTarget
        )) {
            double distance = candidate.distanceToSqr(this);
            if (distance <= closestDistance) {
                closest = candidate;
                closestDistance = distance;
            }
        }
        return closest;
    }

    /**
     * Aims for one block in front of where the target looks horizontally, or toward this entity if
     * the target looks straight up or down. Heights are tried in the order 0, +0.5, -0.5 and +1
     * until the moved box is free of collisions.
     */
    private boolean teleportStrike(LivingEntity target) {
        net.minecraft.world.phys.Vec3 targetForward = target.getLookAngle().multiply(1.0, 0.0, 1.0);
        if (targetForward.lengthSqr() < 1.0e-5) {
            targetForward = position().subtract(target.position()).multiply(1.0, 0.0, 1.0);
        }
        if (targetForward.lengthSqr() < 1.0e-5) {
            return false;
        }
        targetForward = targetForward.normalize();

        net.minecraft.world.phys.Vec3 base = target.position().add(targetForward);
        net.minecraft.world.phys.Vec3 origin = position();
        net.minecraft.world.phys.Vec3 destination = null;
        for (double yOffset : new double[]{0.0, 0.5, -0.5, 1.0}) {
            net.minecraft.world.phys.Vec3 candidate = base.add(0.0, yOffset, 0.0);
            if (level().noCollision(this, getBoundingBox().move(candidate.subtract(origin)))) {
                destination = candidate;
                break;
            }
        }
        if (destination == null) {
            return false;
        }

        if (level() instanceof ServerLevel serverLevel) {
            serverLevel.playSound(null, origin.x, origin.y, origin.z, SoundEvents.ENDERMAN_TELEPORT,
                    SoundSource.HOSTILE, 1.2F, 1.0F);
            serverLevel.sendParticles(ParticleTypes.PORTAL, origin.x, origin.y + 0.8, origin.z,
                    32, 0.35, 0.6, 0.35, 0.15);
        }
        // The entity has already moved here. Because faceTarget turns at most 45 degrees, when the
        // facing ends up more than 3 degrees off, the method returns false and no sword starts at
        // the new spot.
        setPos(destination.x, destination.y, destination.z);
        setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
        faceTarget(target);
        setTarget(target);
        if (!isFacingTarget(target)) {
            return false;
        }

        if (level() instanceof ServerLevel serverLevel) {
            serverLevel.playSound(null, destination.x, destination.y, destination.z,
                    SoundEvents.ENDERMAN_TELEPORT, SoundSource.HOSTILE, 1.2F, 1.0F);
            serverLevel.sendParticles(ParticleTypes.PORTAL, destination.x, destination.y + 0.8,
                    destination.z, 32, 0.35, 0.6, 0.35, 0.15);
        }
        startSkill(SWORD, ORBIT_DURATION, target);
        return true;
    }

    private void playSkillSound(SoundEvent sound, float volume, float pitch) {
        level().playSound(null, blockPosition(), sound, SoundSource.HOSTILE, volume, pitch);
    }

    /**
     * 625 is 25 squared: non-spectator players in this level within 25 blocks see the bar, and all
     * other players in the level are removed from it.
     */
    private void updateBossBar() {
        bossEvent.setProgress(Mth.clamp(getHealth() / getMaxHealth(), 0.0F, 1.0F));
        bossEvent.setName(getDisplayName());
        if (!(level() instanceof ServerLevel serverLevel)) {
            return;
        }
        for (ServerPlayer player : serverLevel.players()) {
            if (player.serverLevel() == serverLevel && player.distanceToSqr(this) <= 625.0 && !player.isSpectator()) {
                bossEvent.addPlayer(player);
            } else {
                bossEvent.removePlayer(player);
            }
        }
    }

    public boolean isBossForm() {
        return entityData.get(BOSS_FORM);
    }

    public int getActiveSkill() {
        return entityData.get(ACTIVE_SKILL);
    }

    public int getSkillTick() {
        return entityData.get(SKILL_TICK);
    }

    /**
     * Always reports that no melee hit landed; damage comes only from the skill handlers.
     */
    public boolean doHurtTarget(Entity target) {
        return false;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (!isBossForm()) {
            if (amount <= 0.0F || isInvulnerableTo(source)) {
                return false;
            }
            // The peaceful form cannot be killed; an accepted hit turns it into the boss.
            float survivableDamage = Math.min(amount, Math.max(0.0F, getHealth() - 1.0F));
            boolean accepted = survivableDamage <= 0.0F || super.hurt(source, survivableDamage);
            if (accepted) {
                activateBossForm(source.getEntity() instanceof LivingEntity living ? living : null);
            }
            return accepted;
        }
        // In boss form, explosions, falls, suffocation and fire blocks do no damage, lava and
        // burning deal a quarter, and hot floor, wither and drowning deal a tenth.
        if (source.is(DamageTypeTags.IS_EXPLOSION)
                || source.is(DamageTypes.FALL)
                || source.is(DamageTypes.IN_WALL)
                || source.is(DamageTypes.IN_FIRE)) {
            return false;
        }
        if (source.is(DamageTypes.LAVA) || source.is(DamageTypes.ON_FIRE)) {
            amount *= 0.25F;
        } else if (source.is(DamageTypes.HOT_FLOOR)
                || source.is(DamageTypes.WITHER)
                || source.is(DamageTypes.DROWN)) {
            amount *= 0.1F;
        }
        return super.hurt(source, amount);
    }

    @Override
    public boolean isPushable() {
        return !isBossForm() && super.isPushable();
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return !isBossForm() && super.removeWhenFarAway(distance);
    }

    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        super.startSeenByPlayer(player);
        if (isBossForm() && player.distanceToSqr(this) <= 625.0) {
            bossEvent.addPlayer(player);
        }
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        bossEvent.removePlayer(player);
    }

    @Override
    public void setCustomName(@Nullable Component name) {
        super.setCustomName(name);
        // bossEvent is assigned by a field initializer, which runs only after the superclass
        // constructor, so this guard covers any call made before then.
        if (bossEvent != null) {
            bossEvent.setName(getDisplayName());
        }
    }

    @Override
    public void die(DamageSource source) {
        // Lifts any slowdown before death, hides the boss bar, and drops a cat spawn egg on the
        // server in either form.
        clearEarthquakeSlowdown();
        if (isBossForm()) {
            playSkillSound(SoundEvents.CONDUIT_DEACTIVATE, 2.0F, 1.0F);
            bossEvent.setProgress(0.0F);
            bossEvent.setVisible(false);
            bossEvent.removeAllPlayers();
        }
        if (!level().isClientSide) {
            spawnAtLocation(Items.CAT_SPAWN_EGG);
        }
        super.die(source);
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Only the boss flag is saved; cooldowns and skill progress are not.
        tag.putBoolean("AstralBossForm", isBossForm());
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Restores boss attributes and goals, keeping the loaded health but capping it at the boss
        // maximum. Cooldown fields are not loaded, so they start at zero.
        if (tag.getBoolean("AstralBossForm")) {
            entityData.set(BOSS_FORM, true);
            float savedHealth = getHealth();
            applyBossAttributes();
            setHealth(Math.min(savedHealth, getMaxHealth()));
            setSilent(true);
            setPersistenceRequired();
            setDespawnDelay(Integer.MAX_VALUE);
            xpReward = 50;
            configureBossGoals();
        }
        // A cast in progress when saved never resumes; the loaded entity starts with no active
        // skill.
        entityData.set(ACTIVE_SKILL, NONE);
        entityData.set(SKILL_TICK, 0);
    }

    @Override
    public void playSound(SoundEvent sound, float volume, float pitch) {
        // The boss form is fully silent through this path, and trader and villager ambient sounds
        // are dropped in either form.
        if (isBossForm()
                || sound == SoundEvents.WANDERING_TRADER_AMBIENT
                || sound == SoundEvents.VILLAGER_AMBIENT) {
            return;
        }
        super.playSound(sound, volume, pitch);
    }

    @Override
    protected SoundEvent getAmbientSound() {
        // The sound getters below return null in boss form and cat sounds otherwise.
        return isBossForm() ? null : SoundEvents.CAT_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return isBossForm() ? null : SoundEvents.CAT_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return isBossForm() ? null : SoundEvents.CAT_DEATH;
    }

    @Override
    protected SoundEvent getDrinkingSound(ItemStack stack) {
        return isBossForm() ? null : SoundEvents.CAT_EAT;
    }

    @Override
    protected SoundEvent getTradeUpdatedSound(boolean success) {
        return success ? SoundEvents.CAT_PURR : SoundEvents.CAT_HISS;
    }

    @Override
    public SoundEvent getNotifyTradeSound() {
        return SoundEvents.CAT_PURREOW;
    }

    /**
     * Purrs only in peaceful form; playSound already mutes the boss.
     */
    public void playCelebrateSound() {
        if (!isBossForm()) {
            playSound(SoundEvents.CAT_PURR, 1.0F, 1.0F);
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Chooses the animation from the synced skill id with no blend time; NONE and CROSS both
        // fall back to the idle loop.
        controllers.add(new AnimationController<>(this, "main", 0, state -> {
            return state.setAndContinue(switch (getActiveSkill()) {
                case SWORD -> ATTACK1_ANIMATION;
                case LASER -> ATTACK2_ANIMATION;
                default -> IDLE_ANIMATION;
            });
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animationCache;
    }
}
