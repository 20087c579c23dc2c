/*
 * Adds behaviour to two held items through three server-side event handlers. An arrow that joins
 * the level while its owning player holds the wither bow in either hand gets base damage 6 and a
 * persistent-data flag. Any later damage whose direct source is a flagged arrow adds Wither at
 * amplifier 2 for 120 ticks, credited to the arrow's owner. Fishing with the wither rod has a 20%
 * chance to cancel the normal catch and hand out a roll of the vanilla fishing treasure table
 * instead.
 */
package cn.obnevio.astralstasis.server;

import cn.obnevio.astralstasis.registry.ModItems;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;

@EventBusSubscriber(modid = "astralstasis")
public final class WitherGearEvents {
    /**
     * Key of the boolean flag stored on arrow persistent data; onLivingHurt reads it on the arrow
     * that deals the hit.
     */
    private static final String WITHER_ARROW = "astralstasis:projectile_from_wither_bow";

    private WitherGearEvents() {}

    @SubscribeEvent
    public static void onArrowSpawn(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide || !(event.getEntity() instanceof AbstractArrow arrow)) {
            return;
        }
        // The bow check looks at what the owner holds when the arrow enters the level, in either
        // hand, and applies to every AbstractArrow subtype.
        Entity owner = arrow.getOwner();
        if (!(owner instanceof Player player)
                || (!player.getMainHandItem().is(ModItems.WITHER_BOW.get())
                && !player.getOffhandItem().is(ModItems.WITHER_BOW.get()))) {
            return;
        }
        // Mark the arrow so its hit can apply Wither later.
        arrow.setBaseDamage(6.0D);
        arrow.getPersistentData().putBoolean(WITHER_ARROW, true);
    }

    /**
     * Only arrows count, not their owner hitting directly; amplifier 2 is Wither III, for 120
     * ticks (six seconds).
     */
    @SubscribeEvent
    public static void onLivingHurt(LivingIncomingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        if (event.getSource().getDirectEntity() instanceof AbstractArrow arrow
                && arrow.getPersistentData().getBoolean(WITHER_ARROW)) {
            victim.addEffect(new MobEffectInstance(MobEffects.WITHER, 120, 2), arrow.getOwner());
        }
    }

    @SubscribeEvent
    public static void onItemFished(ItemFishedEvent event) {
        Player player = event.getEntity();
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }
        // The main hand wins when it holds the rod; the item check below repeats on the chosen
        // stack, so a rod in neither hand returns.
        ItemStack rod = player.getMainHandItem().is(ModItems.WITHER_FISHING_ROD.get())
                ? player.getMainHandItem()
                : player.getOffhandItem();
        // nextFloat lies in [0, 1), so the roll passes 20% of the time.
        if (!rod.is(ModItems.WITHER_FISHING_ROD.get()) || player.getRandom().nextFloat() >= 0.20F) {
            return;
        }
        // Replace the catch with a roll from the fishing treasure table.
        LootParams params = new LootParams.Builder(level)
                .withParameter(LootContextParams.ORIGIN, event.getHookEntity().position())
                .withParameter(LootContextParams.TOOL, rod)
                .withParameter(LootContextParams.THIS_ENTITY, event.getHookEntity())
                .withLuck(player.getLuck())
                .create(LootContextParamSets.FISHING);
        LootTable treasure = level.getServer().reloadableRegistries()
                .getLootTable(BuiltInLootTables.FISHING_TREASURE);
        // The hook throws its own catch, not the event's copy of it, so the catch is cancelled and
        // the treasure is thrown to the player here as the hook throws a catch, with its
        // experience.
        event.setCanceled(true);
        FishingHook hook = event.getHookEntity();
        for (ItemStack stack : treasure.getRandomItems(params)) {
            // Velocity matches a thrown catch: 0.1 of the offset to the player, plus a lift of
            // 0.08 times the fourth root of the distance. Example: a player 16 blocks away on
            // level ground gives an upward speed of 2 * 0.08 = 0.16.
            double dx = player.getX() - hook.getX();
            double dy = player.getY() - hook.getY();
            double dz = player.getZ() - hook.getZ();
            level.addFreshEntity(new ItemEntity(level, hook.getX(), hook.getY(), hook.getZ(), stack,
                    dx * 0.1D, dy * 0.1D + Math.sqrt(Math.sqrt(dx * dx + dy * dy + dz * dz)) * 0.08D, dz * 0.1D));
            // One orb per rolled stack, worth 1 to 6 experience, placed at the player.
            level.addFreshEntity(new ExperienceOrb(level, player.getX(), player.getY() + 0.5D, player.getZ() + 0.5D, player.getRandom().nextInt(6) + 1));
        }
    }
}
