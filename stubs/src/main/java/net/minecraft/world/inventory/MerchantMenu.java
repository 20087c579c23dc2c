// Stand-in for Minecraft's MerchantMenu: two payment slots and a result slot filled from the merchant's offers.
package net.minecraft.world.inventory;

import javax.annotation.Nullable;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

public class MerchantMenu extends AbstractContainerMenu {
    private final Merchant trader;
    private final SimpleContainer tradeContainer = new SimpleContainer(3) {
        @Override
        public void setChanged() {
            slotsChanged(this);
        }
    };
    private int selectionHint;
    @Nullable
    private MerchantOffer activeOffer;

    public MerchantMenu(int containerId, Inventory playerInventory, Merchant trader) {
        super(MenuType.MERCHANT, containerId);
        this.trader = trader;
        addSlot(new Slot(tradeContainer, 0, 136, 37));
        addSlot(new Slot(tradeContainer, 1, 162, 37));
        addSlot(new Slot(tradeContainer, 2, 220, 37) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public void onTake(Player player, ItemStack stack) {
                MerchantOffer offer = activeOffer;
                // Payments are tried only in slot order; Minecraft also accepts them the other way
                // round.
                if (offer != null && offer.take(tradeContainer.getItem(0), tradeContainer.getItem(1))) {
                    trader.notifyTrade(offer);
                    trader.overrideXp(trader.getVillagerXp() + offer.getXp());
                }
                super.onTake(player, stack);
            }
        });
        addPlayerSlots(playerInventory, 108, 84);
    }

    @Override
    public void slotsChanged(Container container) {
        if (container != tradeContainer) return;
        ItemStack a = tradeContainer.getItem(0);
        ItemStack b = tradeContainer.getItem(1);
        MerchantOffers offers = trader.getOffers();
        activeOffer = null;
        // Offers are matched only with the first slot as the first cost; Minecraft also tries the
        // two payment slots swapped.
        if (selectionHint >= 0 && selectionHint < offers.size() && offers.get(selectionHint).satisfiedBy(a, b)) {
            activeOffer = offers.get(selectionHint);
        } else {
            for (MerchantOffer o : offers) {
                if (o.satisfiedBy(a, b)) {
                    activeOffer = o;
                    break;
                }
            }
        }
        ItemStack result = activeOffer == null || activeOffer.isOutOfStock() ? ItemStack.EMPTY : activeOffer.assemble();
        if (!ItemStack.matches(result, tradeContainer.getItem(2))) {
            tradeContainer.items.set(2, result);
        }
    }

    public void setSelectionHint(int index) {
        this.selectionHint = index;
        slotsChanged(tradeContainer);
    }

    public MerchantOffers getOffers() {
        return trader.getOffers();
    }

    @Override
    public boolean stillValid(Player player) {
        return trader.getTradingPlayer() == player;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        trader.setTradingPlayer(null);
        clearContainer(player, new SimpleContainer(tradeContainer.removeItemNoUpdate(0), tradeContainer.removeItemNoUpdate(1)));
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-clicking a player item fills the payment slots here; Minecraft instead moves it
        // between the main inventory and the hotbar.
        return quickMove(player, index, 3, 0, 2);
    }
}
