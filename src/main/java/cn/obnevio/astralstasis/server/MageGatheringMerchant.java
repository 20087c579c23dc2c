/*
 * Builds a one-offer merchant for a player. The offer is picked with a random source seeded from
 * the world seed and the current in-game day, so every player sees the same offer until the next
 * refresh. The candidate items come from a scan of the item registry for rare and epic items,
 * split into jukebox-playable records and all rare items. The scan runs on the first build and is
 * cached for the rest of the run.
 */
package cn.obnevio.astralstasis.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

public final class MageGatheringMerchant implements Merchant {
    private final MerchantOffers offers = new MerchantOffers();
    private Player tradingPlayer;
    private int xp;

    public MageGatheringMerchant(ServerPlayer player) {
        this.tradingPlayer = player;
        OfferPools pools = offerPools();
        // The day index changes at day time 6000 plus each multiple of 24000. floorDiv keeps it
        // correct below 6000: 5999 gives -1, 6000 gives 0, 30000 gives 1.
        long refresh = Math.floorDiv(player.level().getDayTime() - 6000L, 24000L);
        RandomSource random = RandomSource.create(player.serverLevel().getSeed() ^ refresh * -7046029254386353131L);

        // Picks a record 60% of the time when any exist, and otherwise an item from the whole rare
        // pool, which also contains the records.
        List<Item> pool = !pools.records.isEmpty() && random.nextFloat() < 0.60F ? pools.records : pools.rareItems;
        if (!pool.isEmpty()) {
            Item result = pool.get(random.nextInt(pool.size()));
            // The price ranges from 16 to 32 emeralds inclusive. The offer allows 12 uses and
            // gives no xp, with a price multiplier of 0.
            int emeralds = 16 + random.nextInt(17);
            offers.add(new MerchantOffer(new ItemCost(Items.EMERALD, emeralds), result.getDefaultInstance(), 12, 0, 0.0F));
        }
    }

    private record OfferPools(List<Item> rareItems, List<Item> records) {}

    /**
     * Written once after the first full scan; volatile makes the finished pools visible to other
     * threads that read them later.
     */
    private static volatile OfferPools cachedOfferPools;

    private static OfferPools offerPools() {
        OfferPools cached = cachedOfferPools;
        if (cached != null) {
            return cached;
        }

        List<Item> rareItems = new ArrayList<>();
        List<Item> records = new ArrayList<>();
        for (Item item : BuiltInRegistries.ITEM) {
            if (item == Items.AIR) {
                continue;
            }

            try {
                ItemStack stack = item.getDefaultInstance();
                Rarity rarity = stack.getRarity();
                // Keeps only items whose default stack is non-empty and has RARE or EPIC rarity.
                if (stack.isEmpty() || rarity != Rarity.RARE && rarity != Rarity.EPIC) {
                    continue;
                }
                rareItems.add(item);
                if (stack.has(DataComponents.JUKEBOX_PLAYABLE)) {
                    records.add(item);
                }
            } catch (RuntimeException ignored) {
                // Items whose default stack cannot be inspected are left out of the pools.
            }
        }

        // The pools are stored as unmodifiable copies so later readers cannot change them.
        cached = new OfferPools(List.copyOf(rareItems), List.copyOf(records));
        cachedOfferPools = cached;
        return cached;
    }

    @Override public void setTradingPlayer(Player player) { this.tradingPlayer = player; }
    @Override public Player getTradingPlayer() { return tradingPlayer; }
    @Override public MerchantOffers getOffers() { return offers; }
    /**
     * Replaces the contents in place, so the list returned by getOffers stays the same object.
     */
    @Override public void overrideOffers(MerchantOffers replacement) { offers.clear(); offers.addAll(replacement); }
    @Override public void notifyTrade(MerchantOffer offer) {}
    @Override public void notifyTradeUpdated(ItemStack stack) {}
    @Override public int getVillagerXp() { return xp; }
    @Override public void overrideXp(int value) { xp = value; }
    @Override public boolean showProgressBar() { return false; }
    @Override public SoundEvent getNotifyTradeSound() { return SoundEvents.WANDERING_TRADER_YES; }
    @Override public boolean isClientSide() { return false; }
}
