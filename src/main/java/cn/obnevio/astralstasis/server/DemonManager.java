/*
 * Runs a demon profession for players on the server, and keeps most of its state as keys in each
 * player's persistent data. The skill entry points check unlock flags or form state and game-time
 * cooldowns stored under those keys, and the ones that cost power spend it through consume. The
 * event handlers cut incoming damage and soften falls after the form ends. On each player tick
 * they also regenerate power, apply the Nether buff or the weakness, keep the form's elytra and
 * armor in place, and drain power while the form is active. Changes the client needs to show are
 * pushed with SkillStateSync.send.
 */
package cn.obnevio.astralstasis.server;

import cn.obnevio.astralstasis.entity.DemonFireball;
import cn.obnevio.astralstasis.entity.DemonSummonEffect;
import cn.obnevio.astralstasis.entity.DemonWitherTurret;
import cn.obnevio.astralstasis.entity.ScarecrowEntity;
import cn.obnevio.astralstasis.registry.ModEntities;
import cn.obnevio.astralstasis.registry.ModItems;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "astralstasis")
public final class DemonManager {
    /**
     * The public keys are boolean unlock flags, plus FORM_ACTIVE, and may be read from outside
     * through has. The private keys hold power, timers and the chest backup.
     */
    public static final String PROFESSION = "astralstasis:demon_profession";
    public static final String FORM = "astralstasis:demon_form";
    public static final String FIREBALL = "astralstasis:demon_fireball";
    public static final String BORED_VICTORY = "astralstasis:demon_bored_victory";
    public static final String PRINCE = "astralstasis:demon_prince";
    /**
     * Integer power, kept within 0..MAX_POWER when read through power.
     */
    private static final String POWER = "astralstasis:demon_power";
    /**
     * Game time of the last regeneration step; 0 means the timer has not started.
     */
    private static final String LAST_REGEN = "astralstasis:demon_last_regen";
    /**
     * Game time up to which, inclusive, falls take a tenth of the damage.
     */
    private static final String FALL_SAFE_END = "astralstasis:demon_fall_safe_end";
    /**
     * Game time of the next flight power drain while the form is active.
     */
    private static final String FLIGHT_DRAIN = "astralstasis:demon_flight_drain";
    private static final String FLIGHT_BOOST_READY = "astralstasis:demon_flight_boost_ready";
    /**
     * Consecutive airborne ticks in form, used to delay automatic gliding.
     */
    private static final String FORM_AIR_TICKS = "astralstasis:demon_form_air_ticks";
    private static final String FORM_CHEST_BACKUP = "astralstasis:demon_form_chest_backup";
    /**
     * The *_READY keys hold the game time at which that action may be used again. A missing key
     * reads as 0, so the action is ready at once.
     */
    private static final String FIREBALL_READY = "astralstasis:demon_fireball_ready";
    private static final String PRINCE_READY = "astralstasis:demon_prince_ready";
    private static final String SCARECROW_READY = "astralstasis:demon_scarecrow_ready";
    public static final String FORM_ACTIVE = "astralstasis:demon_form_active";
    /**
     * Fixed modifier ids let hasModifier detect an existing bonus, so the form never stacks two
     * copies.
     */
    private static final ResourceLocation FORM_ARMOR_ID = ResourceLocation.fromNamespaceAndPath("astralstasis", "demon_form_armor");
    private static final ResourceLocation FORM_TOUGHNESS_ID = ResourceLocation.fromNamespaceAndPath("astralstasis", "demon_form_toughness");
    public static final int MAX_POWER = 20;

    private DemonManager() {
    }

    /**
     * A missing key reads as false, so a player who never unlocked anything has no flags.
     */
    public static boolean has(ServerPlayer player, String key) {
        return player.getPersistentData().getBoolean(key);
    }

    /**
     * A player with no stored value starts at full power, which is written back on first read. The
     * stored value is then clamped, so a stored 25 reads as 20 and a stored -3 reads as 0.
     */
    public static int power(ServerPlayer player) {
        if (!player.getPersistentData().contains(POWER)) {
            player.getPersistentData().putInt(POWER, MAX_POWER);
        }
        return Math.max(0, Math.min(MAX_POWER, player.getPersistentData().getInt(POWER)));
    }

    /**
     * True when the player holds any one of the four professions, checked through each
     * profession's own manager.
     */
    public static boolean hasAnyProfession(ServerPlayer player) {
        return SkillManager.has(player, "astralstasis:profession")
                || MechanicManager.has(player, "astralstasis:mechanic_profession")
                || has(player, PROFESSION)
                || AngelManager.has(player, "astralstasis:angel_profession");
    }

    /**
     * Does nothing if the key is already set, so the unlock message is shown and synced only once.
     */
    public static void unlock(ServerPlayer player, String key, String messageKey) {
        if (has(player, key)) return;
        player.getPersistentData().putBoolean(key, true);
        player.displayClientMessage(Component.translatable(messageKey).withStyle(ChatFormatting.DARK_RED), false);
        SkillStateSync.send(player);
    }

    /**
     * Either spends all the units or spends nothing. For example, with 5 power a cost of 12 leaves
     * power at 5, shows the power-required message, and with the bored-victory unlock also tries
     * to summon a scarecrow.
     */
    public static boolean consume(ServerPlayer player, int units) {
        int current = power(player);
        if (current < units) {
            player.displayClientMessage(Component.translatable("message.astralstasis.demon_power_required")
                    .withStyle(ChatFormatting.RED), false);
            if (has(player, BORED_VICTORY)) summonScarecrow(player);
            return false;
        }
        player.getPersistentData().putInt(POWER, current - units);
        SkillStateSync.send(player);
        return true;
    }

    /**
     * Delegates to toggleForm, so the flight key flips the whole form on and off.
     */
    public static void activateFlight(ServerPlayer player) {
        toggleForm(player);
    }

    public static void toggleForm(ServerPlayer player) {
        // Needs both the profession and the form unlock; otherwise the toggle leaves state
        // untouched.
        if (!has(player, PROFESSION) || !has(player, FORM)) return;
        boolean active = !has(player, FORM_ACTIVE);
        player.getPersistentData().putBoolean(FORM_ACTIVE, active);
        if (active) beginForm(player);
        else endForm(player);
        SkillStateSync.send(player);
    }

    /**
     * The first flight drain falls 120 ticks after the form starts. A worn chest item other than
     * the form elytra is saved to the backup key before the elytra replaces it, and an empty chest
     * clears any old backup.
     */
    private static void beginForm(ServerPlayer player) {
        long now = player.level().getGameTime();
        player.getPersistentData().putLong(FLIGHT_DRAIN, now + 120L);
        player.getPersistentData().putInt(FORM_AIR_TICKS, 0);
        ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);
        if (!chest.is(ModItems.DEMON_FORM_ELYTRA.get())) {
            if (chest.isEmpty()) player.getPersistentData().remove(FORM_CHEST_BACKUP);
            else player.getPersistentData().put(FORM_CHEST_BACKUP, chest.saveOptional(player.registryAccess()));
            player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ModItems.DEMON_FORM_ELYTRA.get()));
        }
        addFormModifier(player, Attributes.ARMOR, FORM_ARMOR_ID, 6.0D);
        addFormModifier(player, Attributes.ARMOR_TOUGHNESS, FORM_TOUGHNESS_ID, 6.0D);
    }

    /**
     * The elytra is swapped back only if it is still worn. The backup is cleared either way, so an
     * item saved here is dropped if the chest slot changed meanwhile. Falls in the 100 ticks after
     * the form ends take a tenth of the damage, so a form that ends mid-air is not a deadly drop.
     */
    private static void endForm(ServerPlayer player) {
        if (player.isFallFlying()) player.stopFallFlying();
        player.getPersistentData().putLong(FALL_SAFE_END, player.level().getGameTime() + 100L);
        removeFormModifier(player, Attributes.ARMOR, FORM_ARMOR_ID);
        removeFormModifier(player, Attributes.ARMOR_TOUGHNESS, FORM_TOUGHNESS_ID);
        player.getPersistentData().remove(FLIGHT_DRAIN);
        if (player.getItemBySlot(EquipmentSlot.CHEST).is(ModItems.DEMON_FORM_ELYTRA.get())) {
            ItemStack restore = player.getPersistentData().contains(FORM_CHEST_BACKUP)
                    ? ItemStack.parseOptional(player.registryAccess(), player.getPersistentData().getCompound(FORM_CHEST_BACKUP))
                    : ItemStack.EMPTY;
            player.setItemSlot(EquipmentSlot.CHEST, restore);
        }
        player.getPersistentData().remove(FORM_CHEST_BACKUP);
        player.getPersistentData().remove(FORM_AIR_TICKS);
    }

    /**
     * Adds the bonus only when this id is absent, so onPlayerTick can call it every tick. A
     * transient modifier is not saved with the player, and re-adding it restores the bonus after a
     * reload.
     */
    private static void addFormModifier(ServerPlayer player, Holder<Attribute> attribute, ResourceLocation id, double amount) {
        AttributeInstance instance = player.getAttribute(attribute);
        if (instance != null && !instance.hasModifier(id)) {
            instance.addTransientModifier(new AttributeModifier(id, amount, AttributeModifier.Operation.ADD_VALUE));
        }
    }

    private static void removeFormModifier(ServerPlayer player, Holder<Attribute> attribute, ResourceLocation id) {
        AttributeInstance instance = player.getAttribute(attribute);
        if (instance != null) instance.removeModifier(id);
    }

    /**
     * Works only while the form is active, the player is alive and gliding, with a 40 tick
     * cooldown and no power cost.
     */
    public static void boostFlight(ServerPlayer player) {
        if (!isFlying(player) || !player.isAlive() || !player.isFallFlying()) return;
        long now = player.level().getGameTime();
        if (player.getPersistentData().getLong(FLIGHT_BOOST_READY) > now) return;
        player.getPersistentData().putLong(FLIGHT_BOOST_READY, now + 40L);
        Vec3 look = player.getLookAngle();
        Vec3 velocity = player.getDeltaMovement();
        // Each axis becomes 0.5 × velocity + 0.85 × look. For example, looking along +x at speed
        // 1.0 gives x = 0.5 + 0.85 = 1.35, and from rest it gives 0.85. Repeated boosts settle
        // near 1.7 times the look vector.
        player.setDeltaMovement(velocity.add(look.x * 0.10D + (look.x * 1.5D - velocity.x) * 0.5D,
                look.y * 0.10D + (look.y * 1.5D - velocity.y) * 0.5D,
                look.z * 0.10D + (look.z * 1.5D - velocity.z) * 0.5D));
        // The fall distance is reset so that the glide built up before the boost does not turn
        // into fall damage.
        player.fallDistance = 0.0F;
        // Marks the player so the changed velocity is sent to the client.
        player.hurtMarked = true;
        player.serverLevel().sendParticles(ParticleTypes.FIREWORK,
                player.getX(), player.getY() + 1.0D, player.getZ(), 18, 0.18D, 0.18D, 0.18D, 0.08D);
        player.serverLevel().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.PHANTOM_FLAP, SoundSource.PLAYERS, 0.45F, 0.9F);
    }

    public static void castFireball(ServerPlayer player) {
        if (!has(player, FIREBALL)) return;
        long now = player.level().getGameTime();
        // The cooldown is checked first, so a shot still on cooldown spends no power. The 20 tick
        // cooldown is set only after one power is spent.
        if (player.getPersistentData().getLong(FIREBALL_READY) > now || !consume(player, 1)) return;
        player.getPersistentData().putLong(FIREBALL_READY, now + 20L);
        DemonFireball fireball = ModEntities.DEMON_FIREBALL.get().create(player.serverLevel());
        if (fireball == null) return;
        fireball.setOwner(player);
        fireball.setPos(player.getX(), player.getEyeY() - 0.1D, player.getZ());
        Vec3 look = player.getLookAngle();
        // Starts at 0.6 blocks per tick along the look direction, with accelerationPower adding
        // further push in flight.
        fireball.setDeltaMovement(look.scale(0.60D));
        fireball.accelerationPower = 0.10D;
        player.serverLevel().playSound(null, player.getX(), player.getEyeY(), player.getZ(),
                SoundEvents.BLAZE_SHOOT, SoundSource.PLAYERS, 1.0F, 1.0F);
        player.serverLevel().addFreshEntity(fireball);
    }

    /**
     * Costs 12 power. The cooldown is not started here; beginPrinceCooldown sets it to 720 ticks.
     */
    public static void summonPrince(ServerPlayer player) {
        if (!has(player, PRINCE)) return;
        long now = player.level().getGameTime();
        long ready = player.getPersistentData().getLong(PRINCE_READY);
        // While on cooldown the player sees the remaining seconds instead of a summon.
        if (ready > now) {
            showCooldown(player, ready - now);
            return;
        }
        // Only one turret per owner is allowed within 128 blocks, in any direction, of the
        // player's bounding box; in that case the call returns without spending power.
        if (!player.serverLevel().getEntitiesOfClass(DemonWitherTurret.class, player.getBoundingBox().inflate(128.0D),
                e -> player.getUUID().equals(e.getOwnerId())).isEmpty()) {
            return;
        }
        if (!consume(player, 12)) return;
        // Uses the horizontal look direction. When the player looks straight up or down it is
        // nearly zero, so +Z is used instead of normalizing a zero vector.
        Vec3 look = player.getLookAngle().multiply(1.0D, 0.0D, 1.0D);
        if (look.lengthSqr() < 0.001D) look = new Vec3(0.0D, 0.0D, 1.0D);
        look = look.normalize();
        Vec3 wanted = player.position().add(look.scale(6.0D));
        BlockPos ground = findGround(player.serverLevel(), BlockPos.containing(wanted));
        // The anchor is the bottom center of the block above the found ground.
        Vec3 anchor = Vec3.atBottomCenterOf(ground.above());
        DemonWitherTurret turret = ModEntities.DEMON_WITHER_TURRET.get().create(player.serverLevel());
        if (turret != null) {
            turret.setOwnerId(player.getUUID());
            turret.setAnchor(anchor);
            // The turret is placed 2.25 blocks below its anchor, while the summon effect sits just
            // above the anchor.
            turret.moveTo(anchor.x, anchor.y - 2.25D, anchor.z, player.getYRot(), 0.0F);
            player.serverLevel().addFreshEntity(turret);
        }
        DemonSummonEffect effect = ModEntities.DEMON_SUMMON_EFFECT.get().create(player.serverLevel());
        if (effect != null) {
            effect.setOwnerId(player.getUUID());
            effect.moveTo(anchor.x, anchor.y + 0.02D, anchor.z, player.getYRot(), 0.0F);
            player.serverLevel().addFreshEntity(effect);
        }
    }

    /**
     * Steps down while the block is air, at most 8 times. For example, from y=70 with solid ground
     * at y=64 it returns 64. Over a deeper drop it returns start minus 8, which may still be air.
     */
    private static BlockPos findGround(ServerLevel level, BlockPos start) {
        BlockPos.MutableBlockPos pos = start.mutable();
        for (int i = 0; i < 8 && level.getBlockState(pos).isAir(); i++) pos.move(0, -1, 0);
        return pos.immutable();
    }

    public static boolean isFlying(ServerPlayer player) {
        return player.getPersistentData().getBoolean(FORM_ACTIVE);
    }

    /**
     * A fixed 1200 while the form is active; power, not a timer, limits how long the form lasts.
     */
    public static int flightTicks(ServerPlayer player) {
        return isFlying(player) ? 1200 : 0;
    }

    public static int flightCooldownTicks(ServerPlayer player) {
        return 0;
    }

    /**
     * Remaining prince cooldown in ticks, never negative.
     */
    public static int princeCooldownTicks(ServerPlayer player) {
        return (int) Math.max(0L, player.getPersistentData().getLong(PRINCE_READY) - player.level().getGameTime());
    }

    public static void beginPrinceCooldown(ServerPlayer player) {
        player.getPersistentData().putLong(PRINCE_READY, player.level().getGameTime() + 720L);
        SkillStateSync.send(player);
    }

    private static void showCooldown(ServerPlayer player, long ticks) {
        // (ticks + 19) / 20 rounds up to whole seconds, so 21 ticks shows 2 and 20 ticks shows 1.
        player.displayClientMessage(Component.translatable("message.astralstasis.demon_skill_cooldown", (ticks + 19L) / 20L)
                .withStyle(ChatFormatting.GRAY), false);
        SkillStateSync.send(player);
    }

    @SubscribeEvent
    public static void onHurt(LivingIncomingDamageEvent event) {
        // Cancels all damage from wither skulls fired by a turret that belongs to the struck
        // player, so the prince never hurts its owner.
        if (event.getEntity() instanceof ServerPlayer protectedOwner
                && event.getSource().getDirectEntity() instanceof WitherSkull skull
                && skull.getOwner() instanceof DemonWitherTurret turret
                && protectedOwner.getUUID().equals(turret.getOwnerId())) {
            event.setCanceled(true);
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Players with the demon profession take half damage from fire and explosions.
        if (has(player, PROFESSION) && (event.getSource().is(DamageTypeTags.IS_FIRE) || event.getSource().is(DamageTypeTags.IS_EXPLOSION))) {
            event.setAmount(event.getAmount() * 0.5F);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        long now = player.level().getGameTime();
        // Everything below runs only for players with the demon profession.
        if (!has(player, PROFESSION)) return;
        tickPower(player, now);
        tickScarecrow(player, now);

        // Runs once a second outside the form. The effect lasts 30 ticks, longer than the 20 tick
        // gap, so it never lapses between refreshes: strength in the Nether, weakness in every
        // other dimension.
        if (player.tickCount % 20 == 0 && !has(player, FORM_ACTIVE)) {
            if (player.level().dimension() == Level.NETHER) {
                player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 30, 0, false, false, true));
            } else {
                player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 30, 0, false, false, true));
            }
        }

        if (has(player, FORM_ACTIVE)) {
            // Re-equips the form elytra if it was removed while the form is active. A chest item
            // swapped in goes back to the inventory, and the elytra copy that the swap left there
            // is taken away.
            ItemStack worn = player.getItemBySlot(EquipmentSlot.CHEST);
            if (!worn.is(ModItems.DEMON_FORM_ELYTRA.get())) {
                for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                    if (player.getInventory().getItem(i).is(ModItems.DEMON_FORM_ELYTRA.get())) player.getInventory().setItem(i, ItemStack.EMPTY);
                }
                player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ModItems.DEMON_FORM_ELYTRA.get()));
                player.getInventory().placeItemBackInInventory(worn);
            }
            // Touching ground resets the air counter and stops gliding. After 3 airborne ticks in
            // a row, gliding starts on its own, so short hops do not open the wings.
            if (player.onGround()) {
                player.getPersistentData().putInt(FORM_AIR_TICKS, 0);
                if (player.isFallFlying()) player.stopFallFlying();
            } else {
                int airTicks = player.getPersistentData().getInt(FORM_AIR_TICKS) + 1;
                player.getPersistentData().putInt(FORM_AIR_TICKS, airTicks);
                if (airTicks >= 3 && !player.isFallFlying()) player.startFallFlying();
            }
            // Every 120 ticks the form costs 2 power. When consume fails, the form is ended here
            // with the same cleanup as a manual toggle, including the fall grace period.
            if (now >= player.getPersistentData().getLong(FLIGHT_DRAIN)) {
                if (!consume(player, 2)) {
                    player.getPersistentData().putBoolean(FORM_ACTIVE, false);
                    endForm(player);
                    SkillStateSync.send(player);
                } else {
                    player.getPersistentData().putLong(FLIGHT_DRAIN, now + 120L);
                }
            }
            // Re-checked because the drain step may just have ended the form, and adding the bonus
            // then would leave armor on a player out of form.
            if (has(player, FORM_ACTIVE)) {
                addFormModifier(player, Attributes.ARMOR, FORM_ARMOR_ID, 6.0D);
                addFormModifier(player, Attributes.ARMOR_TOUGHNESS, FORM_TOUGHNESS_ID, 6.0D);
            }
        }
    }

    /**
     * Adds 2 power per interval: 120 ticks in the Nether or at night, 480 otherwise. A LAST_REGEN
     * of 0 means not started yet, so the first call only sets the timer. At full power the timer
     * keeps pace, so power spent later comes back a whole interval after it was spent.
     */
    private static void tickPower(ServerPlayer player, long now) {
        // Example at night: power 14, LAST_REGEN 1000, now 1120 gives 1120 - 1000 = 120, so power
        // becomes 16 and the timer moves to 1120. By day the same gap is too short and nothing
        // changes.
        int current = power(player);
        if (current >= MAX_POWER) {
            player.getPersistentData().putLong(LAST_REGEN, now);
            return;
        }
        long last = player.getPersistentData().getLong(LAST_REGEN);
        boolean fast = player.level().dimension() == Level.NETHER || player.level().isNight();
        long interval = fast ? 20L * 6L : 20L * 24L;
        if (last == 0L) {
            player.getPersistentData().putLong(LAST_REGEN, now);
        } else if (now - last >= interval) {
            player.getPersistentData().putLong(LAST_REGEN, now);
            player.getPersistentData().putInt(POWER, Math.min(MAX_POWER, current + 2));
            SkillStateSync.send(player);
        }
    }

    /**
     * Summons only at zero power and with the bored-victory unlock; the cooldown and the nearby
     * check in summonScarecrow keep this per-tick call from spawning repeatedly.
     */
    private static void tickScarecrow(ServerPlayer player, long now) {
        if (!has(player, BORED_VICTORY) || power(player) > 0) return;
        summonScarecrow(player);
    }

    private static void summonScarecrow(ServerPlayer player) {
        long now = player.level().getGameTime();
        long ready = player.getPersistentData().getLong(SCARECROW_READY);
        // The 1200 tick cooldown is set only after a scarecrow actually spawns, so a blocked
        // attempt does not delay the next one.
        if (ready > now) return;
        // Only one owned scarecrow may exist within 32 blocks of the player's bounding box.
        if (!player.serverLevel().getEntitiesOfClass(ScarecrowEntity.class, player.getBoundingBox().inflate(32.0D),
                e -> player.getUUID().equals(e.getOwnerId())).isEmpty()) {
            return;
        }
        // Places the scarecrow one block behind the player, horizontally. When the player looks
        // straight up or down, +Z is used instead.
        Vec3 back = player.getLookAngle().multiply(-1.0D, 0.0D, -1.0D);
        if (back.lengthSqr() < 0.01D) back = new Vec3(0.0D, 0.0D, 1.0D);
        back = back.normalize();
        BlockPos pos = BlockPos.containing(player.position().add(back));
        ScarecrowEntity entity = ModEntities.SCARECROW.get().create(player.serverLevel());
        if (entity == null) return;
        entity.setOwnerId(player.getUUID());
        entity.moveTo(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, player.getYRot(), 0.0F);
        player.serverLevel().addFreshEntity(entity);
        player.getPersistentData().putLong(SCARECROW_READY, now + 20L * 60L);
        player.displayClientMessage(Component.literal("我感受到了你的恐惧").withStyle(ChatFormatting.DARK_RED), false);
        player.serverLevel().sendParticles(ParticleTypes.SMOKE,
                entity.getX(), entity.getY() + 1.0D, entity.getZ(), 20, 0.35D, 0.6D, 0.35D, 0.02D);
    }

    @SubscribeEvent
    public static void onFall(LivingFallEvent event) {
        // The comparison is inclusive, so a landing on the exact end tick still takes a tenth of
        // the damage.
        if (event.getEntity() instanceof ServerPlayer player && player.getPersistentData().getLong(FALL_SAFE_END) >= player.level().getGameTime()) {
            event.setDamageMultiplier(0.1F);
        }
    }

    /**
     * Copies the unlocks and current power to the new player. Form state and cooldowns are not
     * copied, so the new player starts out of form, wearing the chest item that an active form
     * had backed up.
     */
    public static void copy(ServerPlayer from, ServerPlayer to) {
        for (String key : new String[]{PROFESSION, FORM, FIREBALL, BORED_VICTORY, PRINCE}) {
            if (has(from, key)) to.getPersistentData().putBoolean(key, true);
        }
        // Power is read through power, so the copied value is clamped to 0..MAX_POWER, and a
        // source player with no stored power gives full power.
        to.getPersistentData().putInt(POWER, power(from));
        if (has(from, FORM_ACTIVE)) {
            to.setItemSlot(EquipmentSlot.CHEST, ItemStack.parseOptional(to.registryAccess(), from.getPersistentData().getCompound(FORM_CHEST_BACKUP)));
        }
    }
}
