package cn.obnevio.astralstasis.server;

import cn.obnevio.astralstasis.registry.ModItems;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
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

/**
 * Wither bow arrows and wither fishing rod catches.
 */
@EventBusSubscriber(modid = "astralstasis")
public final class WitherGearEvents {
    private static final String WITHER_ARROW = "astralstasis:projectile_from_wither_bow";

    private WitherGearEvents() {}

    /**
     * An arrow counts as a wither arrow only if its owner holds the wither bow in either hand when
     * the arrow joins the level.
     */
    @SubscribeEvent
    public static void onArrowSpawn(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide || !(event.getEntity() instanceof AbstractArrow arrow)) {
            return;
        }
        Entity owner = arrow.getOwner();
        if (!(owner instanceof Player player)
                || (!player.getMainHandItem().is(ModItems.WITHER_BOW.get())
                && !player.getOffhandItem().is(ModItems.WITHER_BOW.get()))) {
            return;
        }
        // Mark the arrow so its hit can apply Wither later.
        arrow.setBaseDamage(6.0D);
        // The mark goes in persistent data so the damage handler can tell these arrows apart from
        // ordinary ones.
        arrow.getPersistentData().putBoolean(WITHER_ARROW, true);
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingIncomingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        if (event.getSource().getDirectEntity() instanceof AbstractArrow arrow
                && arrow.getPersistentData().getBoolean(WITHER_ARROW)) {
            // Wither at amplifier 2, shown as level III, for 120 ticks (6 seconds), credited to
            // the arrow's owner.
            victim.addEffect(new MobEffectInstance(MobEffects.WITHER, 120, 2), arrow.getOwner());
        }
    }

    @SubscribeEvent
    public static void onItemFished(ItemFishedEvent event) {
        Player player = event.getEntity();
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }
        // The main hand is checked first, and the choice below confirms the rod really is the
        // wither rod.
        ItemStack rod = player.getMainHandItem().is(ModItems.WITHER_FISHING_ROD.get())
                ? player.getMainHandItem()
                : player.getOffhandItem();
        // The catch is replaced on a 20% roll.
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
        // The vanilla catch is cleared, so the treasure roll replaces it instead of adding to it.
        event.getDrops().clear();
        event.getDrops().addAll(treasure.getRandomItems(params));
    }
}
