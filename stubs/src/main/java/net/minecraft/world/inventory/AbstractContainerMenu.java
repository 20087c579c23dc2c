// Stand-in for Minecraft's AbstractContainerMenu: slots, carried stack, data slots and the vanilla click handling.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;
    public final NonNullList<Slot> slots = NonNullList.create();
    private final List<ContainerData> dataSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    @Nullable
    private final MenuType<?> menuType;
    public final int containerId;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    protected static boolean stillValid(ContainerLevelAccess access, Player player, @Nullable Block targetBlock) {
        return access.evaluate((level, pos) -> (targetBlock == null || level.getBlockState(pos).is(targetBlock))
                && player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0, true);
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected static void checkContainerSize(Container container, int minSize) {
        if (container.getContainerSize() < minSize) throw new IllegalArgumentException("Container size " + container.getContainerSize() + " is smaller than expected " + minSize);
    }

    protected static void checkContainerDataCount(ContainerData data, int minSize) {
        if (data.getCount() < minSize) throw new IllegalArgumentException("Container data count " + data.getCount() + " is smaller than expected " + minSize);
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected void addDataSlots(ContainerData data) {
        dataSlots.add(data);
    }

    // The 27 main and 9 hotbar slots of the player's inventory, laid out as vanilla menus do.
    void addPlayerSlots(Inventory inventory, int left, int top) {
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 9; c++) addSlot(new Slot(inventory, c + r * 9 + 9, left + c * 18, top + r * 18));
        }
        for (int c = 0; c < 9; c++) addSlot(new Slot(inventory, c, left + c * 18, top + 58));
    }

    @Nullable
    private ContainerSynchronizer synchronizer;

    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        broadcastChanges();
    }

    /**
     * Sends every slot and every data value on each call; Minecraft's menu remembers what it last
     * sent, sends only the values that changed, and also syncs the carried stack.
     */
    public void broadcastChanges() {
        if (synchronizer == null) return;
        for (int i = 0; i < slots.size(); i++) synchronizer.sendSlotChange(this, i, slots.get(i).getItem().copy());
        int id = 0;
        for (ContainerData data : dataSlots) {
            for (int j = 0; j < data.getCount(); j++) synchronizer.sendDataChange(this, id++, data.get(j));
        }
    }

    public Slot getSlot(int slotId) {
        return slots.get(slotId);
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    /**
     * Only PICKUP, QUICK_MOVE, SWAP and THROW clicks are handled here, so CLONE, QUICK_CRAFT and
     * PICKUP_ALL do nothing, unlike Minecraft, which clones stacks in creative mode, spreads a
     * dragged stack over slots and gathers matching stacks onto the cursor.
     */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        Inventory inventory = player.getInventory();
        if ((clickType == ClickType.PICKUP || clickType == ClickType.QUICK_MOVE) && (button == 0 || button == 1)) {
            if (slotId == SLOT_CLICKED_OUTSIDE) {
                if (!carried.isEmpty()) player.drop(button == 0 ? carried : carried.split(1), true);
                if (button == 0) carried = ItemStack.EMPTY;
            } else if (slotId >= 0 && clickType == ClickType.QUICK_MOVE) {
                Slot slot = slots.get(slotId);
                if (!slot.mayPickup(player)) return;
                ItemStack moved = quickMoveStack(player, slotId);
                while (!moved.isEmpty() && slot.getItem().is(moved.getItem())) moved = quickMoveStack(player, slotId);
            } else if (slotId >= 0) {
                Slot slot = slots.get(slotId);
                ItemStack inSlot = slot.getItem();
                if (inSlot.isEmpty()) {
                    if (!carried.isEmpty()) carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
                } else if (slot.mayPickup(player)) {
                    if (carried.isEmpty()) {
                        Optional<ItemStack> taken = slot.tryRemove(button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2, Integer.MAX_VALUE, player);
                        taken.ifPresent(s -> {
                            carried = s;
                            slot.onTake(player, s);
                        });
                    } else if (slot.mayPlace(carried)) {
                        if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                            carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
                        } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                            ItemStack old = carried;
                            carried = inSlot;
                            slot.setByPlayer(old);
                        }
                    } else if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                        slot.tryRemove(inSlot.getCount(), carried.getMaxStackSize() - carried.getCount(), player).ifPresent(s -> {
                            carried.grow(s.getCount());
                            slot.onTake(player, s);
                        });
                    }
                }
                slot.setChanged();
            }
        } else if (clickType == ClickType.SWAP && slotId >= 0 && (button >= 0 && button < 9 || button == 40)) {
            ItemStack fromInv = inventory.getItem(button);
            Slot slot = slots.get(slotId);
            ItemStack inSlot = slot.getItem();
            if (fromInv.isEmpty() && !inSlot.isEmpty()) {
                if (slot.mayPickup(player)) {
                    inventory.setItem(button, inSlot);
                    slot.setByPlayer(ItemStack.EMPTY);
                    slot.onTake(player, inSlot);
                }
            } else if (inSlot.isEmpty() && !fromInv.isEmpty()) {
                if (slot.mayPlace(fromInv)) {
                    int max = slot.getMaxStackSize(fromInv);
                    if (fromInv.getCount() > max) {
                        slot.setByPlayer(fromInv.split(max));
                    } else {
                        inventory.setItem(button, ItemStack.EMPTY);
                        slot.setByPlayer(fromInv);
                    }
                }
            } else if (!inSlot.isEmpty() && slot.mayPickup(player) && slot.mayPlace(fromInv)) {
                int max = slot.getMaxStackSize(fromInv);
                if (fromInv.getCount() > max) {
                    slot.setByPlayer(fromInv.split(max));
                    slot.onTake(player, inSlot);
                    if (!inventory.add(inSlot)) player.drop(inSlot, true);
                } else {
                    inventory.setItem(button, inSlot);
                    slot.setByPlayer(fromInv);
                    slot.onTake(player, inSlot);
                }
            }
        } else if (clickType == ClickType.THROW && carried.isEmpty() && slotId >= 0) {
            Slot slot = slots.get(slotId);
            ItemStack thrown = slot.safeTake(button == 0 ? 1 : slot.getItem().getCount(), Integer.MAX_VALUE, player);
            if (!thrown.isEmpty()) player.drop(thrown, true);
        }
    }

    /**
     * Returns the carried stack to the inventory for any player; Minecraft does this only for
     * server players and drops the stack instead when the player is dead or disconnected.
     */
    public void removed(Player player) {
        if (!carried.isEmpty()) {
            player.getInventory().placeItemBackInInventory(carried);
            carried = ItemStack.EMPTY;
        }
    }

    /**
     * Always puts each item back in the inventory; Minecraft drops the items instead when the
     * player is dead or disconnected.
     */
    protected void clearContainer(Player player, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            player.getInventory().placeItemBackInInventory(container.removeItemNoUpdate(i));
        }
    }

    public void slotsChanged(Container container) {
        broadcastChanges();
    }

    public void setData(int id, int value) {
        for (ContainerData data : dataSlots) {
            if (id < data.getCount()) {
                data.set(id, value);
                return;
            }
            id -= data.getCount();
        }
    }

    public abstract boolean stillValid(Player player);

    protected boolean moveItemStackTo(ItemStack stack, int startIndex, int endIndex, boolean reverseDirection) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int i = reverseDirection ? endIndex - 1 : startIndex; !stack.isEmpty() && (reverseDirection ? i >= startIndex : i < endIndex); i += reverseDirection ? -1 : 1) {
                Slot slot = slots.get(i);
                ItemStack target = slot.getItem();
                if (!target.isEmpty() && ItemStack.isSameItemSameComponents(stack, target)) {
                    int total = target.getCount() + stack.getCount();
                    int max = slot.getMaxStackSize(target);
                    if (total <= max) {
                        stack.setCount(0);
                        target.setCount(total);
                        slot.setChanged();
                        moved = true;
                    } else if (target.getCount() < max) {
                        stack.shrink(max - target.getCount());
                        target.setCount(max);
                        slot.setChanged();
                        moved = true;
                    }
                }
            }
        }
        if (!stack.isEmpty()) {
            for (int i = reverseDirection ? endIndex - 1 : startIndex; reverseDirection ? i >= startIndex : i < endIndex; i += reverseDirection ? -1 : 1) {
                Slot slot = slots.get(i);
                if (slot.getItem().isEmpty() && slot.mayPlace(stack)) {
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                    slot.setChanged();
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }

    public void setCarried(ItemStack stack) {
        this.carried = stack;
    }

    public ItemStack getCarried() {
        return carried;
    }

    // Shared quickMoveStack shape of vanilla menus: slots below split move into the player slots, others into [split, end).
    ItemStack quickMove(Player player, int index, int split, int toStart, int toEnd) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        if (index < split ? !moveItemStackTo(stack, split, slots.size(), true) : !moveItemStackTo(stack, toStart, toEnd, false)) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        if (stack.getCount() == copy.getCount()) return ItemStack.EMPTY;
        slot.onTake(player, stack);
        return copy;
    }
}
