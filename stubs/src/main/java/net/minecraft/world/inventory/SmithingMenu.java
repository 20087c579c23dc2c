// Stand-in for Minecraft's SmithingMenu: template, base and addition slots whose result comes from the level's smithing recipes.
package net.minecraft.world.inventory;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.crafting.SmithingRecipeInput;
import net.minecraft.world.level.Level;

public class SmithingMenu extends AbstractContainerMenu {
    protected final Container inputSlots = new SimpleContainer(3) {
        @Override
        public void setChanged() {
            slotsChanged(this);
        }
    };
    protected final Container resultSlots = new SimpleContainer(1);
    protected final ContainerLevelAccess access;
    protected final Player player;
    private final Level level;
    @Nullable
    private RecipeHolder<SmithingRecipe> selectedRecipe;

    public SmithingMenu(int containerId, Inventory playerInventory) {
        this(containerId, playerInventory, ContainerLevelAccess.NULL);
    }

    public SmithingMenu(int containerId, Inventory playerInventory, ContainerLevelAccess access) {
        super(MenuType.SMITHING, containerId);
        this.access = access;
        this.player = playerInventory.player;
        this.level = player.level();
        addSlot(new Slot(inputSlots, 0, 8, 48));
        addSlot(new Slot(inputSlots, 1, 26, 48));
        addSlot(new Slot(inputSlots, 2, 44, 48));
        addSlot(new Slot(resultSlots, 0, 98, 48) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public boolean mayPickup(Player player) {
                return selectedRecipe != null && selectedRecipe.value().matches(createRecipeInput(), level);
            }

            // Takes one item from each filled input and nothing more; Minecraft's result slot also
            // records the used recipe and plays the smithing sound.
            @Override
            public void onTake(Player player, ItemStack stack) {
                for (int i = 0; i < 3; i++) {
                    if (!inputSlots.getItem(i).isEmpty()) inputSlots.removeItem(i, 1);
                }
                super.onTake(player, stack);
            }
        });
        addPlayerSlots(playerInventory, 8, 84);
    }

    private SmithingRecipeInput createRecipeInput() {
        return new SmithingRecipeInput(inputSlots.getItem(0), inputSlots.getItem(1), inputSlots.getItem(2));
    }

    public void createResult() {
        SmithingRecipeInput input = createRecipeInput();
        List<RecipeHolder<SmithingRecipe>> recipes = level.getRecipeManager().getRecipesFor(RecipeType.SMITHING, input, level);
        if (recipes.isEmpty()) {
            selectedRecipe = null;
            resultSlots.setItem(0, ItemStack.EMPTY);
        } else {
            selectedRecipe = recipes.get(0);
            resultSlots.setItem(0, selectedRecipe.value().assemble(input, level.registryAccess()));
        }
    }

    @Override
    public void slotsChanged(Container container) {
        super.slotsChanged(container);
        if (container == inputSlots) createResult();
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        access.execute((level, pos) -> clearContainer(player, inputSlots));
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, BuiltInRegistries.BLOCK.get(ResourceLocation.withDefaultNamespace("smithing_table")));
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Player items go into the first input slot that accepts them; Minecraft picks the
        // template, base or addition slot by checking the smithing recipes, and otherwise moves
        // the item between the main inventory and the hotbar.
        return quickMove(player, index, 4, 0, 3);
    }
}
