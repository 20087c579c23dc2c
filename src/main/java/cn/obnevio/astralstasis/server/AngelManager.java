/*
 * Runs the server side of an angel profession whose unlocks, power, cooldowns, saved items and
 * contract binding all live as keys in each player's persistent data, plus one in-memory map of
 * running hammer waves. Power is a 0–20 pool that the per-tick handler regenerates, and the
 * contract cast, the hammer strike and each 120-tick upkeep of the form or hammer spend from it.
 * The form and hammer modes are toggled by flag, take over the chest slot or the main hand while
 * active, and put back the items they replaced when they end. The contract binds one nearby living
 * entity whose damage is shared with its owner through a capped pool, handled in the
 * incoming-damage event. Each change to synced state is followed by SkillStateSync.send so the
 * client view stays current.
 */
package cn.obnevio.astralstasis.server;

import cn.obnevio.astralstasis.entity.GoldenAllayEntity;
import cn.obnevio.astralstasis.entity.HolyMarkEffect;
import cn.obnevio.astralstasis.registry.ModEntities;
import cn.obnevio.astralstasis.registry.ModItems;
import cn.obnevio.astralstasis.registry.ModSounds;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "astralstasis")
public final class AngelManager {
    /**
     * Unlock flags, stored as booleans in persistent data and granted through unlock; PROFESSION
     * gates the whole tick handler.
     */
    public static final String PROFESSION = "astralstasis:angel_profession";
    public static final String FORM = "astralstasis:angel_form";
    public static final String CONTRACT = "astralstasis:angel_contract";
    public static final String HAMMER = "astralstasis:angel_hammer";
    public static final String ASCENDER = "astralstasis:angel_ascender";
    /**
     * Mode flags that toggleForm and toggleHammer flip; they stay true until a toggle or a failed
     * upkeep charge clears them.
     */
    public static final String FORM_ACTIVE = "astralstasis:angel_form_active";
    public static final String HAMMER_ACTIVE = "astralstasis:angel_hammer_active";

    /**
     * Power is an int key that power() clamps to max(); both limits are 20, so a player starts and
     * caps at 20.
     */
    public static final String POWER = "astralstasis:angel_power";
    public static final int BASE_MAX = 20;
    public static final int MAX_POWER = 20;
    /**
     * Game time of the last regen step, or 0 while the timer has not started.
     */
    private static final String LAST_REGEN = "astralstasis:angel_last_regen";

    /**
     * UUID of the bound contract entity, looked up again each time through contractTarget.
     */
    private static final String CONTRACT_TARGET = "astralstasis:angel_contract_target";
    /**
     * FORM_DRAIN and HAMMER_DRAIN hold the game time of the next 2-power upkeep charge for each
     * mode.
     */
    private static final String FORM_DRAIN = "astralstasis:angel_form_drain";
    /**
     * Backups hold saved ItemStack data for the items that the elytra or the hammer displaced;
     * they are read back on end and removed afterwards.
     */
    private static final String FORM_CHEST_BACKUP = "astralstasis:angel_form_chest_backup";
    private static final String FORM_AIR_TICKS = "astralstasis:angel_form_air_ticks";
    private static final String HAMMER_DRAIN = "astralstasis:angel_hammer_drain";
    private static final String HAMMER_SLOT_BACKUP = "astralstasis:angel_hammer_slot_backup";
    private static final String HAMMER_OFFHAND_BACKUP = "astralstasis:angel_hammer_offhand_backup";
    /**
     * Game time before which summonGoldenAllay will not spawn another allay.
     */
    private static final String GOLDEN_ALLAY_READY = "astralstasis:angel_golden_allay_ready";
    /**
     * Set true around each hurt() call this class makes itself, so the damage handler does not
     * share that damage again and loop between owner and target.
     */
    private static final String REDIRECTING_DAMAGE = "astralstasis:angel_redirecting_damage";
    /**
     * Float pool of shared contract damage, capped at 10 by addContractPool.
     */
    private static final String CONTRACT_DAMAGE_POOL = "astralstasis:angel_contract_damage_pool";

    /**
     * Fixed modifier ids let addModifier detect that the form bonus is already applied and let
     * removeModifier take off exactly that bonus.
     */
    private static final ResourceLocation ARMOR_ID = ResourceLocation.fromNamespaceAndPath("astralstasis", "angel_form_armor");
    private static final ResourceLocation TOUGHNESS_ID = ResourceLocation.fromNamespaceAndPath("astralstasis", "angel_form_toughness");

    /**
     * The first slot of the main inventory list, which the hammer occupies and which
     * forceHammerInMainHand keeps selected.
     */
    private static final int HAMMER_SLOT = 0;

    private AngelManager() {
    }

    /**
     * A key that was never written reads as false, so a new player has nothing unlocked.
     */
    public static boolean has(ServerPlayer p, String key) {
        return p.getPersistentData().getBoolean(key);
    }

    /**
     * Returns early when the flag is already set, so the message and the sync only happen the
     * first time.
     */
    public static void unlock(ServerPlayer p, String key, String message) {
        if (has(p, key)) return;
        p.getPersistentData().putBoolean(key, true);
        p.displayClientMessage(Component.translatable(message).withStyle(net.minecraft.ChatFormatting.YELLOW), false);
        SkillStateSync.send(p);
    }

    /**
     * Ignores the player and returns the fixed cap.
     */
    public static int max(ServerPlayer p) {
        return BASE_MAX;
    }

    /**
     * Writes full power on the first read, so new players start at 20, then clamps the stored
     * value without writing the clamp back: a stored 25 reads as 20, a stored -3 as 0.
     */
    public static int power(ServerPlayer p) {
        if (!p.getPersistentData().contains(POWER)) p.getPersistentData().putInt(POWER, MAX_POWER);
        return Math.max(0, Math.min(max(p), p.getPersistentData().getInt(POWER)));
    }

    /**
     * All-or-nothing: with 5 power a cost of 12 fails and leaves 5; with 14 it succeeds and leaves
     * 2. A failure also tries to summon the golden allay for players holding the ascender unlock.
     */
    public static boolean consume(ServerPlayer p, int amount) {
        int value = power(p);
        if (value < amount) {
            p.displayClientMessage(Component.translatable("message.astralstasis.angel_power_required").withStyle(net.minecraft.ChatFormatting.YELLOW), false);
            if (has(p, ASCENDER)) summonGoldenAllay(p);
            return false;
        }
        p.getPersistentData().putInt(POWER, value - amount);
        SkillStateSync.send(p);
        return true;
    }

    /**
     * Needs both the profession and the form unlock; the flag is written before beginForm or
     * endForm runs, and one sync covers both the flag and the equipment change.
     */
    public static void toggleForm(ServerPlayer p) {
        if (!has(p, PROFESSION) || !has(p, FORM)) return;
        boolean active = !has(p, FORM_ACTIVE);
        p.getPersistentData().putBoolean(FORM_ACTIVE, active);
        if (active) beginForm(p);
        else endForm(p);
        SkillStateSync.send(p);
    }

    /**
     * Same gating and ordering as toggleForm, for the hammer mode.
     */
    public static void toggleHammer(ServerPlayer p) {
        if (!has(p, PROFESSION) || !has(p, HAMMER)) return;
        boolean active = !has(p, HAMMER_ACTIVE);
        p.getPersistentData().putBoolean(HAMMER_ACTIVE, active);
        if (active) beginHammer(p);
        else endHammer(p);
        SkillStateSync.send(p);
    }

    /**
     * The first upkeep charge falls 120 ticks after activation, not at once.
     */
    private static void beginForm(ServerPlayer p) {
        p.getPersistentData().putLong(FORM_DRAIN, p.level().getGameTime() + 120L);
        p.getPersistentData().putInt(FORM_AIR_TICKS, 0);
        // A chest slot that already holds the form elytra is left alone and its backup kept; an
        // empty chest removes any stale backup, so endForm later restores an empty slot.
        ItemStack chest = p.getItemBySlot(EquipmentSlot.CHEST);
        if (!chest.is(ModItems.ANGEL_FORM_ELYTRA.get())) {
            if (chest.isEmpty()) p.getPersistentData().remove(FORM_CHEST_BACKUP);
            else p.getPersistentData().put(FORM_CHEST_BACKUP, chest.saveOptional(p.registryAccess()));
            p.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ModItems.ANGEL_FORM_ELYTRA.get()));
        }
        // Adds +3 armor and +3 toughness as transient ADD_VALUE modifiers; addModifier skips
        // either one that is already present.
        addModifier(p, Attributes.ARMOR, ARMOR_ID, 3.0D);
        addModifier(p, Attributes.ARMOR_TOUGHNESS, TOUGHNESS_ID, 3.0D);
    }

    /**
     * Gliding is stopped before the elytra leaves the chest slot.
     */
    private static void endForm(ServerPlayer p) {
        if (p.isFallFlying()) p.stopFallFlying();
        removeModifier(p, Attributes.ARMOR, ARMOR_ID);
        removeModifier(p, Attributes.ARMOR_TOUGHNESS, TOUGHNESS_ID);
        p.getPersistentData().remove(FORM_DRAIN);
        // The backup is restored only if the elytra is still worn; otherwise whatever is there
        // stays, and the backup is dropped by the next lines in either case.
        if (p.getItemBySlot(EquipmentSlot.CHEST).is(ModItems.ANGEL_FORM_ELYTRA.get())) {
            ItemStack restored = p.getPersistentData().contains(FORM_CHEST_BACKUP)
                ? ItemStack.parseOptional(p.registryAccess(), p.getPersistentData().getCompound(FORM_CHEST_BACKUP))
                : ItemStack.EMPTY;
            p.setItemSlot(EquipmentSlot.CHEST, restored);
        }
        p.getPersistentData().remove(FORM_CHEST_BACKUP);
        p.getPersistentData().remove(FORM_AIR_TICKS);
    }

    /**
     * Runs every tick, but only acts for ascender holders at zero power; summonGoldenAllay's
     * cooldown and owner check keep this from spawning an allay each tick.
     */
    private static void tickGoldenAllay(ServerPlayer p, long time) {
        if (!has(p, ASCENDER)) return;
        if (power(p) > 0) return;
        summonGoldenAllay(p);
    }

    /**
     * Spawns nothing while the cooldown is running or while an allay owned by this player is
     * within 32 blocks of its bounding box. The cooldown of 1200 ticks is only started once an
     * allay has really been added, so a null create() leaves it unchanged.
     */
    private static void summonGoldenAllay(ServerPlayer p) {
        long gameTime = p.level().getGameTime();
        long ready = p.getPersistentData().getLong(GOLDEN_ALLAY_READY);
        if (ready > gameTime) return;
        if (!p.serverLevel().getEntitiesOfClass(GoldenAllayEntity.class, p.getBoundingBox().inflate(32.0D),
            goldenAllay -> p.getUUID().equals(goldenAllay.getOwnerId())).isEmpty()) return;
        // Places the allay one block ahead along the look direction and 0.4 higher, facing the
        // player's yaw.
        Vec3 look = p.getLookAngle().normalize();
        Vec3 target = p.position().add(look);
        GoldenAllayEntity allay = ModEntities.GOLDEN_ALLAY.get().create(p.serverLevel());
        if (allay == null) return;
        allay.setOwnerId(p.getUUID());
        allay.moveTo(target.x, target.y + 0.4D, target.z, p.getYRot(), 0.0F);
        p.serverLevel().addFreshEntity(allay);
        p.getPersistentData().putLong(GOLDEN_ALLAY_READY, gameTime + 1200L);
        p.serverLevel().sendParticles(ParticleTypes.END_ROD, allay.getX(), allay.getY(), allay.getZ(), 16, 0.3D, 0.3D, 0.3D, 0.03D);
    }

    /**
     * Works only while the form is active, the player is alive and already gliding, with a 40-tick
     * cooldown kept under its own key.
     */
    public static void boostFlight(ServerPlayer p) {
        if (!has(p, FORM_ACTIVE) || !p.isAlive() || !p.isFallFlying()) return;
        long time = p.level().getGameTime();
        if (p.getPersistentData().getLong("astralstasis:angel_flight_boost_ready") > time) return;
        p.getPersistentData().putLong("astralstasis:angel_flight_boost_ready", time + 40L);
        Vec3 look = p.getLookAngle();
        Vec3 velocity = p.getDeltaMovement();
        // Each axis becomes v + 0.1·look + 0.5·(1.5·look − v) = 0.5·v + 0.85·look; from rest with
        // look (0,0,1) the new velocity is (0,0,0.85), and the boost keeps half of the old speed.
        p.setDeltaMovement(velocity.add(look.x * 0.10D + (look.x * 1.5D - velocity.x) * 0.5D,
            look.y * 0.10D + (look.y * 1.5D - velocity.y) * 0.5D,
            look.z * 0.10D + (look.z * 1.5D - velocity.z) * 0.5D));
        // Clears the fall distance built up so far; hurtMarked makes the server send the new
        // velocity to the client.
        p.fallDistance = 0.0F;
        p.hurtMarked = true;
        p.serverLevel().sendParticles(ParticleTypes.FIREWORK, p.getX(), p.getY() + 1.0D, p.getZ(), 18, 0.18D, 0.18D, 0.18D, 0.08D);
        p.serverLevel().playSound(null, p.getX(), p.getY(), p.getZ(), SoundEvents.PHANTOM_FLAP, SoundSource.PLAYERS, 0.45F, 1.25F);
    }

    /**
     * The first hammer upkeep charge falls 120 ticks after activation.
     */
    private static void beginHammer(ServerPlayer p) {
        p.getPersistentData().putLong(HAMMER_DRAIN, p.level().getGameTime() + 120L);
        ItemStack main = p.getInventory().items.get(HAMMER_SLOT);
        // Slot 0 is backed up unless it already holds a hammer; the offhand is backed up only when
        // it is not empty.
        if (!main.is(ModItems.ANGEL_HAMMER.get())) p.getPersistentData().put(HAMMER_SLOT_BACKUP, main.saveOptional(p.registryAccess()));
        if (!p.getOffhandItem().isEmpty()) p.getPersistentData().put(HAMMER_OFFHAND_BACKUP, p.getOffhandItem().saveOptional(p.registryAccess()));
        // Both hands are cleared before forceHammerInMainHand runs, so the backed-up items are not
        // also placed back into the inventory and duplicated.
        p.getInventory().items.set(HAMMER_SLOT, ItemStack.EMPTY);
        p.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        forceHammerInMainHand(p);
    }

    /**
     * Every hammer is removed first, and then slot 0 is overwritten with the backup, or with an
     * empty stack when there is no backup.
     */
    private static void endHammer(ServerPlayer p) {
        p.getPersistentData().remove(HAMMER_DRAIN);
        clearSummonedHammers(p);
        ItemStack restored = p.getPersistentData().contains(HAMMER_SLOT_BACKUP)
            ? ItemStack.parseOptional(p.registryAccess(), p.getPersistentData().getCompound(HAMMER_SLOT_BACKUP))
            : ItemStack.EMPTY;
        p.getInventory().items.set(HAMMER_SLOT, restored);
        // The offhand is restored only when a backup exists, so an item picked up into it
        // meanwhile stays otherwise.
        if (p.getPersistentData().contains(HAMMER_OFFHAND_BACKUP))
            p.setItemInHand(InteractionHand.OFF_HAND, ItemStack.parseOptional(p.registryAccess(), p.getPersistentData().getCompound(HAMMER_OFFHAND_BACKUP)));
        p.getPersistentData().remove(HAMMER_SLOT_BACKUP);
        p.getPersistentData().remove(HAMMER_OFFHAND_BACKUP);
    }

    /**
     * The loop starts at 1, so the hammer in slot 0 survives while every other copy in the main
     * inventory list is removed; at most one hammer is left there.
     */
    private static void forceHammerInMainHand(ServerPlayer p) {
        for (int i = 1; i < p.getInventory().items.size(); i++) {
            if (p.getInventory().items.get(i).is(ModItems.ANGEL_HAMMER.get())) p.getInventory().items.set(i, ItemStack.EMPTY);
        }
        ItemStack main = p.getInventory().items.get(HAMMER_SLOT);
        if (!main.is(ModItems.ANGEL_HAMMER.get())) {
            p.getInventory().items.set(HAMMER_SLOT, new ItemStack(ModItems.ANGEL_HAMMER.get()));
            // An item swapped into slot 0 goes back to the inventory instead of being overwritten.
            p.getInventory().placeItemBackInInventory(main);
        }
        // Selecting slot 0 and clearing the offhand every tick keeps the hammer in the main hand
        // for as long as the hammer is active. An item put in the offhand goes back to the
        // inventory; a hammer swapped there is only cleared.
        p.getInventory().selected = HAMMER_SLOT;
        ItemStack offhand = p.getOffhandItem();
        p.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        if (!offhand.is(ModItems.ANGEL_HAMMER.get())) p.getInventory().placeItemBackInInventory(offhand);
    }

    /**
     * Unlike forceHammerInMainHand this includes slot 0, and also clears a hammer held in the
     * offhand.
     */
    private static void clearSummonedHammers(ServerPlayer p) {
        for (int i = 0; i < p.getInventory().items.size(); i++) {
            if (p.getInventory().items.get(i).is(ModItems.ANGEL_HAMMER.get())) p.getInventory().items.set(i, ItemStack.EMPTY);
        }
        if (p.getOffhandItem().is(ModItems.ANGEL_HAMMER.get())) p.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
    }

    /**
     * A missing attribute instance gives null and is skipped; the hasModifier check keeps the same
     * id from being added twice when this runs every tick.
     */
    private static void addModifier(ServerPlayer p, net.minecraft.core.Holder<Attribute> attribute, ResourceLocation id, double amount) {
        var instance = p.getAttribute(attribute);
        if (instance != null && !instance.hasModifier(id)) {
            instance.addTransientModifier(new AttributeModifier(id, amount, AttributeModifier.Operation.ADD_VALUE));
        }
    }

    /**
     * Removes by id, so removing a modifier that is absent does nothing.
     */
    private static void removeModifier(ServerPlayer p, net.minecraft.core.Holder<Attribute> attribute, ResourceLocation id) {
        var instance = p.getAttribute(attribute);
        if (instance != null) instance.removeModifier(id);
    }

    public static void copy(ServerPlayer from, ServerPlayer to) {
        // Unlocks and power carry over to the new player, but the active flags are cleared, since
        // the form and hammer items and attribute modifiers belong to the old player. The items
        // that an active form or hammer stood in for are given back to the new player.
        for (String key : new String[]{PROFESSION, FORM, CONTRACT, HAMMER, ASCENDER}) if (has(from, key)) to.getPersistentData().putBoolean(key, true);
        // power(from) also initializes the old player's power if it was never set, so the new
        // player gets 20 in that case.
        to.getPersistentData().putInt(POWER, power(from));
        to.getPersistentData().remove(FORM_ACTIVE);
        to.getPersistentData().remove(HAMMER_ACTIVE);
        // A missing backup reads as an empty compound, which parses to an empty stack, so the slot
        // is cleared.
        if (has(from, FORM_ACTIVE)) to.setItemSlot(EquipmentSlot.CHEST, ItemStack.parseOptional(to.registryAccess(), from.getPersistentData().getCompound(FORM_CHEST_BACKUP)));
        if (has(from, HAMMER_ACTIVE)) to.getInventory().items.set(HAMMER_SLOT, ItemStack.parseOptional(to.registryAccess(), from.getPersistentData().getCompound(HAMMER_SLOT_BACKUP)));
        // Checked apart from the hammer flag, so any offhand backup still present on the old
        // player is handed over.
        if (from.getPersistentData().contains(HAMMER_OFFHAND_BACKUP))
            to.setItemInHand(InteractionHand.OFF_HAND, ItemStack.parseOptional(to.registryAccess(), from.getPersistentData().getCompound(HAMMER_OFFHAND_BACKUP)));
    }

    /**
     * Runs after each player tick for server players with the profession: hammer wave segments,
     * allay check, regen, form upkeep, hammer upkeep and the contract, in that order.
     */
    @SubscribeEvent
    public static void tick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer p) || !has(p, PROFESSION)) return;
        long time = p.level().getGameTime();
        tickHammerJustice(p, time);
        tickGoldenAllay(p, time);
        // Regen adds 2 power per interval of 120 ticks by day or 480 by night, capped at max: at
        // 17 power by day, 120 ticks later it is 19, and the next step reaches 20, not 21.
        int current = power(p);
        int maxPower = max(p);
        if (current < maxPower) {
            long last = p.getPersistentData().getLong(LAST_REGEN);
            long interval = p.level().isDay() ? 120L : 480L;
            // The first tick below max only starts the timer, so the first +2 comes one whole
            // interval later.
            if (last == 0L) {
                p.getPersistentData().putLong(LAST_REGEN, time);
            } else if (time - last >= interval) {
                p.getPersistentData().putLong(LAST_REGEN, time);
                p.getPersistentData().putInt(POWER, Math.min(maxPower, current + 2));
                SkillStateSync.send(p);
            }
        } else {
            // At full power the timer keeps pace, so power spent later comes back a whole interval
            // after it was spent.
            p.getPersistentData().putLong(LAST_REGEN, time);
        }
        // Form upkeep runs every tick while the flag is set.
        if (has(p, FORM_ACTIVE)) {
            ItemStack worn = p.getItemBySlot(EquipmentSlot.CHEST);
            if (!worn.is(ModItems.ANGEL_FORM_ELYTRA.get())) {
                // A chest item swapped in goes back to the inventory, and the elytra copy that the
                // swap left there is taken away, before the elytra is worn again.
                for (int i = 0; i < p.getInventory().getContainerSize(); i++)
                    if (p.getInventory().getItem(i).is(ModItems.ANGEL_FORM_ELYTRA.get())) p.getInventory().setItem(i, ItemStack.EMPTY);
                p.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ModItems.ANGEL_FORM_ELYTRA.get()));
                p.getInventory().placeItemBackInInventory(worn);
            }
            // Standing on the ground resets the air counter and stops gliding; after three ticks
            // in a row off the ground, gliding starts on its own.
            if (p.onGround()) {
                p.getPersistentData().putInt(FORM_AIR_TICKS, 0);
                if (p.isFallFlying()) p.stopFallFlying();
            } else {
                int airTicks = p.getPersistentData().getInt(FORM_AIR_TICKS) + 1;
                p.getPersistentData().putInt(FORM_AIR_TICKS, airTicks);
                if (airTicks >= 3 && !p.isFallFlying()) p.startFallFlying();
            }
            // Charges 2 power each 120 ticks; without regen, 20 power pays for 10 charges, and the
            // failed 11th charge ends the form and restores the chest item.
            if (time >= p.getPersistentData().getLong(FORM_DRAIN)) {
                if (consume(p, 2)) p.getPersistentData().putLong(FORM_DRAIN, time + 120L);
                else {
                    p.getPersistentData().putBoolean(FORM_ACTIVE, false);
                    endForm(p);
                    SkillStateSync.send(p);
                }
            }
            // Re-applies the bonus every tick while the form lasts; addModifier makes this a no-op
            // when both modifiers are already present.
            if (has(p, FORM_ACTIVE)) {
                addModifier(p, Attributes.ARMOR, ARMOR_ID, 3.0D);
                addModifier(p, Attributes.ARMOR_TOUGHNESS, TOUGHNESS_ID, 3.0D);
            }
        }
        // Keeps the hammer in hand each tick and charges it on the same 120-tick, 2-power schedule
        // as the form.
        if (has(p, HAMMER_ACTIVE)) {
            forceHammerInMainHand(p);
            if (time >= p.getPersistentData().getLong(HAMMER_DRAIN)) {
                if (consume(p, 2)) p.getPersistentData().putLong(HAMMER_DRAIN, time + 120L);
                else {
                    p.getPersistentData().putBoolean(HAMMER_ACTIVE, false);
                    endHammer(p);
                    SkillStateSync.send(p);
                }
            }
        }
        // The UUID is resolved only in the player's current level; when that gives no entity, this
        // block is skipped and the binding is kept.
        Entity raw = contractTarget(p);
        if (raw instanceof LivingEntity target) {
            // A dead target ends the binding and clears the pool; the early return skips the rest
            // of this tick's contract work.
            if (!target.isAlive()) {
                p.getPersistentData().remove(CONTRACT_TARGET);
                p.getPersistentData().remove(CONTRACT_DAMAGE_POOL);
                SkillStateSync.send(p);
                return;
            }
            // The rest runs only on every fifth player tick.
            if (p.tickCount % 5 != 0) return;
            Vec3 mark = target.position().add(0, target.getBbHeight() * 0.5D, 0);
            p.serverLevel().sendParticles(ParticleTypes.WAX_ON, mark.x, mark.y, mark.z, 2, 0.25D, 0.35D, 0.25D, 0.0D);
            // A bound mob never targets its owner: it turns on its own last attacker if that
            // attacker is alive and is neither the player nor itself, or, when it has no live
            // target, on the player's last victim if that one is alive, is not the mob and is not
            // allied to the player.
            if (target instanceof Mob mob) {
                if (mob.getTarget() == p) {
                    mob.setTarget(null);
                }
                LivingEntity hurtBy = mob.getLastHurtByMob();
                if (hurtBy != null && hurtBy.isAlive() && hurtBy != p && hurtBy != mob) {
                    mob.setTarget(hurtBy);
                } else if ((mob.getTarget() == null || !mob.getTarget().isAlive()) && p.getLastHurtMob() instanceof LivingEntity hurtMob && hurtMob.isAlive() && hurtMob != mob && !hurtMob.isAlliedTo(p)) {
                    mob.setTarget(hurtMob);
                }
                // 24 * 24 = 576 is a 24-block range compared against squared distance.
                double distance = mob.distanceToSqr(p);
                if (distance > 24 * 24 && (mob.getTarget() == null || !mob.getTarget().isAlive())) {
                    mob.getNavigation().moveTo(p, 1.15D);
                }
                // Beyond 24 blocks the mob is teleported 2 blocks behind the player's look
                // direction, with portal particles and a sound.
                if (distance > 24 * 24) {
                    Vec3 behind = p.position().subtract(p.getLookAngle().scale(2.0D));
                    mob.teleportTo(behind.x, behind.y, behind.z);
                    p.serverLevel().sendParticles(ParticleTypes.PORTAL, behind.x, behind.y + 1.0D, behind.z, 20, 0.3D, 0.5D, 0.3D, 0.15D);
                    p.serverLevel().playSound(null, behind.x, behind.y, behind.z, SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 0.65F, 1.2F);
                }
            } else if (target.distanceToSqr(p) > 24 * 24) {
                Vec3 behind = p.position().subtract(p.getLookAngle().scale(2.0D));
                target.teleportTo(behind.x, behind.y, behind.z);
            }
        }
    }

    /**
     * Returns null when no UUID is stored or when the entity is not found in this level.
     */
    private static Entity contractTarget(ServerPlayer p) {
        if (!p.getPersistentData().hasUUID(CONTRACT_TARGET)) return null;
        return p.serverLevel().getEntity(p.getPersistentData().getUUID(CONTRACT_TARGET));
    }

    /**
     * Gives the entity's numeric id, or -1 when no bound entity is found.
     */
    public static int contractTargetId(ServerPlayer p) {
        Entity target = contractTarget(p);
        return target == null ? -1 : target.getId();
    }

    /**
     * Scans a box around the 6-block look segment from the eye, inflated by 1 block, for living
     * entities that are alive, not allied, have at most 240 max health, and are not a wither, an
     * ender dragon or of a class whose simple name contains "boss".
     */
    public static boolean contract(ServerPlayer p) {
        if (!has(p, CONTRACT)) return false;
        Vec3 eye = p.getEyePosition();
        Vec3 end = eye.add(p.getLookAngle().scale(6.0D));
        AABB box = new AABB(eye, end).inflate(1.0D);
        LivingEntity best = null;
        double bestDistance = Double.MAX_VALUE;
        Vec3 look = p.getLookAngle().normalize();
        for (LivingEntity candidate : p.serverLevel().getEntitiesOfClass(LivingEntity.class, box,
            target -> target != p && target.isAlive() && target.getMaxHealth() <= 240.0F && !target.isAlliedTo(p)
                && !(target instanceof WitherBoss) && !(target instanceof EnderDragon)
                && !target.getClass().getSimpleName().toLowerCase(Locale.ROOT).contains("boss"))) {
            // Projects each candidate onto the look ray; it must lie 0–6 blocks ahead and within
            // the side radius, and the one nearest along the ray wins.
            Vec3 toTarget = candidate.getEyePosition().subtract(eye);
            double forward = toTarget.dot(look);
            if (forward < 0.0D || forward > 6.0D) continue;
            Vec3 side = toTarget.subtract(look.scale(forward));
            // The side radius is at least 0.9: width 0.6 gives 0.8, raised to 0.9; width 3.0 gives
            // 2.0.
            double bodyRadius = Math.max(0.9D, candidate.getBbWidth() * 0.5D + 0.5D);
            if (side.lengthSqr() > bodyRadius * bodyRadius || forward >= bestDistance) continue;
            best = candidate;
            bestDistance = forward;
        }
        // Power is only spent once a valid target has been found; aiming at the entity already
        // bound does nothing.
        if (best == null || best == contractTarget(p) || !consume(p, 12)) return false;
        // Rebinding to a new target kills a living old target. The key is removed first, so the
        // kill is not treated as contract damage.
        Entity old = contractTarget(p);
        if (old instanceof LivingEntity oldLiving && oldLiving.isAlive()) {
            float remainingHealth = oldLiving.getHealth();
            p.getPersistentData().remove(CONTRACT_TARGET);
            p.getPersistentData().putBoolean(REDIRECTING_DAMAGE, true);
            oldLiving.hurt(p.damageSources().genericKill(), Float.MAX_VALUE);
            // The owner pays back the old target's remaining health but is never brought below 1
            // health by this: old target at 30 health and owner at 20 gives 19; an owner at 1
            // health takes nothing.
            float reflected = Math.max(0.0F, Math.min(remainingHealth, p.getHealth() - 1.0F));
            if (reflected > 0.0F) {
                p.hurt(p.damageSources().generic(), reflected);
            }
            p.getPersistentData().putBoolean(REDIRECTING_DAMAGE, false);
            p.displayClientMessage(Component.literal("你令天堂蒙羞").withStyle(net.minecraft.ChatFormatting.RED), false);
        }
        // Binds the new target and starts it with an empty pool.
        p.getPersistentData().putUUID(CONTRACT_TARGET, best.getUUID());
        p.getPersistentData().remove(CONTRACT_DAMAGE_POOL);
        p.serverLevel().playSound(null, best.getX(), best.getY(), best.getZ(), SoundEvents.CHAIN_PLACE, SoundSource.PLAYERS, 1.0F, 1.1F);
        SkillStateSync.send(p);
        return true;
    }

    /**
     * Checks each player in the hurt entity's level and returns at the first whose contract
     * involves the hurt entity, either as the target or as the owner.
     */
    @SubscribeEvent
    public static void redirectContractDamage(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof LivingEntity hurt) || !(hurt.level() instanceof ServerLevel level)) return;
        Entity attacker = event.getSource().getEntity();
        for (ServerPlayer p : level.players()) {
            Entity raw = contractTarget(p);
            if (raw == hurt) {
                // Damage from the owner, or from the target hitting itself, is cancelled outright.
                if (attacker == p || attacker == raw) {
                    event.setCanceled(true);
                    return;
                }
                if (!p.getPersistentData().getBoolean(REDIRECTING_DAMAGE)) {
                    // The target takes half the raw damage, and half of the armor-reduced amount,
                    // at most 10, goes to the pool. Raw 12 reduced to 8 by armor leaves the target
                    // 6 and adds 4; a pool of 7 then reaches 10, so the owner takes 10 and the
                    // pool resets.
                    float postArmor = net.minecraft.world.damagesource.CombatRules.getDamageAfterAbsorb(hurt, event.getAmount(), event.getSource(),
                        hurt.getArmorValue(), (float) hurt.getAttributeValue(Attributes.ARMOR_TOUGHNESS));
                    float transmitted = Math.min(10.0F, postArmor * 0.5F);
                    event.setAmount(event.getAmount() * 0.5F);
                    addContractPool(p, transmitted);
                    p.getPersistentData().putBoolean(REDIRECTING_DAMAGE, true);
                    // The flag is set around the owner's hurt so that damage does not come back
                    // through the owner branch below.
                    if (takeContractPool(p)) p.hurt(p.damageSources().generic(), 10.0F);
                    p.getPersistentData().putBoolean(REDIRECTING_DAMAGE, false);
                }
                return;
            }
            // The owner branch mirrors the target branch: damage is halved, the same single pool
            // is fed, and a full pool hurts the bound entity for 10.
            if (hurt == p && raw instanceof LivingEntity ally) {
                // Hits from the bound entity on its own owner are cancelled.
                if (attacker == ally) {
                    event.setCanceled(true);
                    return;
                }
                if (!p.getPersistentData().getBoolean(REDIRECTING_DAMAGE)) {
                    float postArmor = net.minecraft.world.damagesource.CombatRules.getDamageAfterAbsorb(p, event.getAmount(), event.getSource(),
                        p.getArmorValue(), (float) p.getAttributeValue(Attributes.ARMOR_TOUGHNESS));
                    float transmitted = Math.min(10.0F, postArmor * 0.5F);
                    event.setAmount(event.getAmount() * 0.5F);
                    addContractPool(p, transmitted);
                    p.getPersistentData().putBoolean(REDIRECTING_DAMAGE, true);
                    if (takeContractPool(p)) ally.hurt(p.damageSources().generic(), 10.0F);
                    p.getPersistentData().putBoolean(REDIRECTING_DAMAGE, false);
                }
                // A bound mob turns on whoever hurt its owner, unless that attacker is the mob
                // itself.
                if (ally instanceof Mob mob && attacker instanceof LivingEntity enemy && enemy != ally) {
                    mob.setTarget(enemy);
                }
                return;
            }
        }
    }

    /**
     * Amounts of zero or less are ignored; the sum is capped at 10, so 7 + 4 stores 10.
     */
    private static void addContractPool(ServerPlayer p, float amount) {
        if (amount <= 0.0F) return;
        float pool = p.getPersistentData().getFloat(CONTRACT_DAMAGE_POOL) + amount;
        if (pool >= 10.0F) p.getPersistentData().putFloat(CONTRACT_DAMAGE_POOL, 10.0F);
        else p.getPersistentData().putFloat(CONTRACT_DAMAGE_POOL, pool);
    }

    /**
     * Only a full pool of 10 pays out; paying out resets it to 0, and anything below 10 stays
     * unchanged.
     */
    private static boolean takeContractPool(ServerPlayer p) {
        float pool = p.getPersistentData().getFloat(CONTRACT_DAMAGE_POOL);
        if (pool < 10.0F) return false;
        p.getPersistentData().putFloat(CONTRACT_DAMAGE_POOL, 0.0F);
        return true;
    }

    /**
     * While the hammer is active, right-click item use from the offhand is cancelled.
     */
    @SubscribeEvent
    public static void blockOffhandWhileHammered(net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickItem event) {
        if (event.getEntity() instanceof ServerPlayer p && has(p, HAMMER_ACTIVE) && event.getHand() == InteractionHand.OFF_HAND) {
            event.setCanceled(true);
        }
    }

    /**
     * Needs the hammer mode, a hammer in hand, no wave already running for this player, and 2
     * power, spent only after the other checks pass. Segment 1 lands at once, and
     * tickHammerJustice lands segments 2 and 3.
     */
    public static void hammerJustice(ServerPlayer p) {
        if (!has(p, HAMMER_ACTIVE) || !p.getMainHandItem().is(ModItems.ANGEL_HAMMER.get())) return;
        if (HAMMER_WAVES.containsKey(p.getUUID())) return;
        if (!consume(p, 2)) return;
        p.swing(InteractionHand.MAIN_HAND, true);
        HammerJusticeWave wave = new HammerJusticeWave(p.getEyePosition(), p.getLookAngle().normalize(), p.level().getGameTime(), 2, new HashSet<>());
        HAMMER_WAVES.put(p.getUUID(), wave);
        emitHammerImpact(p, wave, 1);
    }

    /**
     * Segment n is due 6·(n−1) ticks after the start: a wave started at 100 lands segment 2 at 106
     * and segment 3 at 112, then is removed. The while loop lands any overdue segments together,
     * and the record is replaced only when the next segment changed.
     */
    private static void tickHammerJustice(ServerPlayer p, long time) {
        HammerJusticeWave wave = HAMMER_WAVES.get(p.getUUID());
        if (wave == null) return;
        int due = (int) ((time - wave.startedAt()) / 6L) + 1;
        int next = wave.nextSegment();
        while (next <= 3 && next <= due) {
            emitHammerImpact(p, wave, next);
            next++;
        }
        if (next > 3) HAMMER_WAVES.remove(p.getUUID());
        else if (next != wave.nextSegment()) HAMMER_WAVES.put(p.getUUID(), new HammerJusticeWave(wave.origin(), wave.direction(), wave.startedAt(), next, wave.struck()));
    }

    /**
     * Segments land 4, 8 and 12 blocks from the starting eye position along the starting look; a
     * downward ray from 2 above to 10 below snaps the impact just onto the first collidable block
     * surface, and with no hit the raw point is used.
     */
    private static void emitHammerImpact(ServerPlayer p, HammerJusticeWave wave, int segment) {
        Vec3 impact = wave.origin().add(wave.direction().scale(segment * 4.0D));
        BlockHitResult hit = p.serverLevel().clip(new ClipContext(impact.add(0.0D, 2.0D, 0.0D),
            impact.add(0.0D, -10.0D, 0.0D), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
        if (hit.getType() == HitResult.Type.BLOCK) {
            impact = hit.getLocation().add(0.0D, 0.018D, 0.0D);
        }
        HolyMarkEffect mark = ModEntities.HOLY_MARK_EFFECT.get().create(p.serverLevel());
        if (mark != null) {
            mark.setPos(impact.x, impact.y, impact.z);
            p.serverLevel().addFreshEntity(mark);
        }
        // The damage box reaches 2.1 blocks from the impact point on each axis, close to the
        // particle ring's radius of 2.15 ± 0.12.
        AABB box = new AABB(impact, impact).inflate(2.1D);
        for (int i = 0; i < 40; i++) {
            double angle = Math.PI * 2.0D * i / 40.0D;
            double radius = 2.15D + 0.12D * Math.sin(i * 1.7D);
            p.serverLevel().sendParticles(ParticleTypes.WAX_ON,
                impact.x + Math.cos(angle) * radius, impact.y + 0.04D, impact.z + Math.sin(angle) * radius,
                1, 0.0D, 0.02D, 0.0D, 0.0D);
        }
        // A cross of five points on each axis, 0.45 blocks apart, is drawn inside the ring.
        for (int i = -2; i <= 2; i++) {
            p.serverLevel().sendParticles(ParticleTypes.WAX_ON, impact.x + i * 0.45D, impact.y + 0.06D, impact.z, 2, 0.03D, 0.02D, 0.03D, 0.0D);
            p.serverLevel().sendParticles(ParticleTypes.WAX_ON, impact.x, impact.y + 0.06D, impact.z + i * 0.45D, 2, 0.03D, 0.02D, 0.03D, 0.0D);
        }
        // The pitch rises 0.06 per segment: 1.41, 1.47, 1.53.
        p.serverLevel().playSound(null, impact.x, impact.y, impact.z, ModSounds.PALADIN_LAST_STAND_SMASH.get(),
            SoundSource.PLAYERS, 0.65F, 1.35F + segment * 0.06F);
        // The struck set's add returns false for an entity id already recorded, so each entity
        // takes the 12 sonic boom damage at most once per wave, even if it stands in more than one
        // segment.
        for (LivingEntity target : p.serverLevel().getEntitiesOfClass(LivingEntity.class, box,
            living -> living != p && living.isAlive() && !living.isAlliedTo(p) && wave.struck().add(living.getId()))) {
            target.hurt(p.damageSources().sonicBoom(p), 12.0F);
        }
    }

    /**
     * The struck set is passed on unchanged when a wave record is replaced, so every segment of a
     * wave shares it.
     */
    private record HammerJusticeWave(Vec3 origin, Vec3 direction, long startedAt, int nextSegment,
                                     HashSet<Integer> struck) {
    }

    /**
     * Running waves live only in this static map keyed by player UUID, one per player; they are
     * not saved with the player data.
     */
    private static final Map<UUID, HammerJusticeWave> HAMMER_WAVES = new HashMap<>();
}
