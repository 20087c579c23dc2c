// Stand-in for Minecraft's CraftingMenu: a 3x3 grid whose result comes from the level's crafting recipes.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;

public class CraftingMenu extends AbstractContainerMenu {
    private final Container craftSlots = new SimpleContainer(9) {
        @Override
        public void setChanged() {
            slotsChanged(this);
        }
    };
    private final Container resultSlots = new SimpleContainer(1);
    private final ContainerLevelAccess access;
    private final Player player;

    public CraftingMenu(int containerId, Inventory playerInventory) {
        this(containerId, playerInventory, ContainerLevelAccess.NULL);
    }

    public CraftingMenu(int containerId, Inventory playerInventory, ContainerLevelAccess access) {
        super(MenuType.CRAFTING, containerId);
        this.access = access;
        this.player = playerInventory.player;
        addSlot(new Slot(resultSlots, 0, 124, 35) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            // Takes one item from each filled grid slot and nothing more; Minecraft's result slot
            // also hands back recipe leftovers such as empty buckets and awards crafting
            // statistics.
            @Override
            public void onTake(Player player, ItemStack stack) {
                for (int i = 0; i < 9; i++) {
                    if (!craftSlots.getItem(i).isEmpty()) craftSlots.removeItem(i, 1);
                }
                super.onTake(player, stack);
            }
        });
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) addSlot(new Slot(craftSlots, c + r * 3, 30 + c * 18, 17 + r * 18));
        }
        addPlayerSlots(playerInventory, 8, 84);
    }

    @Override
    public void slotsChanged(Container container) {
        access.execute((level, pos) -> {
            if (level.isClientSide) return;
            List<ItemStack> grid = new ArrayList<>();
            for (int i = 0; i < 9; i++) grid.add(craftSlots.getItem(i));
            CraftingInput input = CraftingInput.of(3, 3, grid);
            resultSlots.setItem(0, level.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, level)
                    .map(r -> r.value().assemble(input, level.registryAccess())).orElse(ItemStack.EMPTY));
        });
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        access.execute((level, pos) -> clearContainer(player, craftSlots));
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, BuiltInRegistries.BLOCK.get(ResourceLocation.withDefaultNamespace("crafting_table")));
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Player items that cannot enter the grid stay where they are here; Minecraft then moves
        // them between the main inventory and the hotbar.
        return quickMove(player, index, 10, 1, 10);
    }
}
