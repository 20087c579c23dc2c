/*
 * Tracks whether a player may use wither-tier smithing upgrades through a flag in the player's
 * persistent data and a custom advancement. unlock sets the flag and completes that advancement,
 * and hasUnlocked accepts creative mode, the flag or the completed advancement.
 * syncFromVanillaAdvancement unlocks players who already finished the vanilla wither kill
 * advancement.
 */
package cn.obnevio.astralstasis.server;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class WitherGearManager {
    public static final String UNLOCKED = "astralstasis:wither_gear_unlocked";
    public static final ResourceLocation ADVANCEMENT = ResourceLocation.fromNamespaceAndPath("astralstasis", "wither_forging");

    private WitherGearManager() {
    }

    public static boolean hasUnlocked(Player player) {
        // Creative players pass here without the flag ever being written.
        if (player.getAbilities().instabuild || player.getPersistentData().getBoolean(UNLOCKED)) {
            return true;
        }
        // Advancement progress is only read on the server; a client-side player without the flag
        // gets false.
        if (player instanceof ServerPlayer serverPlayer) {
            AdvancementHolder advancement = serverPlayer.server.getAdvancements().get(ADVANCEMENT);
            return advancement != null && serverPlayer.getAdvancements().getOrStartProgress(advancement).isDone();
        }
        return false;
    }

    public static void unlock(ServerPlayer player) {
        // Returning on an existing flag stops repeat calls from awarding criteria again.
        if (player.getPersistentData().getBoolean(UNLOCKED)) {
            return;
        }
        player.getPersistentData().putBoolean(UNLOCKED, true);
        AdvancementHolder advancement = player.server.getAdvancements().get(ADVANCEMENT);
        if (advancement != null) {
            // Awarding every criterion completes the advancement whatever its criteria are; if it
            // isn't loaded, only the flag is set.
            for (String criterion : advancement.value().criteria().keySet()) {
                player.getAdvancements().award(advancement, criterion);
            }
        }
    }

    public static void syncFromVanillaAdvancement(ServerPlayer player) {
        if (hasUnlocked(player)) {
            return;
        }
        AdvancementHolder vanilla = player.server.getAdvancements().get(ResourceLocation.fromNamespaceAndPath("minecraft", "nether/kill_wither"));
        if (vanilla != null && player.getAdvancements().getOrStartProgress(vanilla).isDone()) {
            unlock(player);
        }
    }

    // A template-less smithing combination of an upgradeable item with a nether star.
    public static boolean isLockedUpgrade(ItemStack template, ItemStack base, ItemStack addition) {
        return template.isEmpty() && addition.is(Items.NETHER_STAR) && isUpgradeBase(base);
    }

    private static boolean isUpgradeBase(ItemStack stack) {
        // Any other base with a nether star is not gated.
        return stack.is(Items.NETHERITE_SWORD) || stack.is(Items.SHIELD) || stack.is(Items.BOW) || stack.is(Items.FISHING_ROD);
    }
}
