package cn.obnevio.astralstasis.menu;

import cn.obnevio.astralstasis.entity.ClockworkRobot;
import cn.obnevio.astralstasis.registry.ModMenus;

import javax.annotation.Nullable;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The clockwork robot's furnace: input, redstone fuel and output, over the robot's own container
 * and counters (burn, progress, total). The client gets empty copies that the menu sync fills.
 */
public final class MechanicalFurnaceMenu extends AbstractContainerMenu {
    /** Burn ticks one redstone gives in ClockworkRobot.tickMechanicalFurnace. */
    public static final int BURN_TICKS_PER_REDSTONE = 10;
    /**
     * Menu slot layout: 0 to 2 are the furnace, 3 to 29 the main inventory, 30 to 38 the hotbar.
     * SLOT_END, 39, is exclusive.
     */
    private static final int INPUT = 0;
    private static final int FUEL = 1;
    private static final int OUTPUT = 2;
    private static final int INVENTORY_START = 3;
    private static final int HOTBAR_START = INVENTORY_START + 27;
    private static final int SLOT_END = HOTBAR_START + 9;

    @Nullable
    private final ClockworkRobot robot;
    private final ContainerData data;

    public MechanicalFurnaceMenu(int containerId, Inventory inventory, ClockworkRobot robot) {
        // Server side: the menu works directly on the robot's live container and counters, so
        // changes in either show in both.
        this(containerId, inventory, robot, robot.getMechanicalFurnaceItems(), robot.getMechanicalFurnaceData());
    }

    private MechanicalFurnaceMenu(int containerId, Inventory inventory, @Nullable ClockworkRobot robot, Container container, ContainerData data) {
        super(ModMenus.MECHANICAL_FURNACE.get(), containerId);
        // These checks throw if the robot's container has fewer than 3 slots or its data has fewer
        // than 3 values.
        checkContainerSize(container, 3);
        checkContainerDataCount(data, 3);
        this.robot = robot;
        this.data = data;
        addSlot(new Slot(container, INPUT, 56, 17));
        addSlot(new Slot(container, FUEL, 56, 53) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.is(Items.REDSTONE);
            }
        });
        addSlot(new Slot(container, OUTPUT, 116, 35) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                // Players can only take from the output; the robot fills it.
                return false;
            }
        });
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Main inventory rows use player inventory indices 9 to 35. The hotbar below uses
                // indices 0 to 8.
                addSlot(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(inventory, column, 8 + column * 18, 142));
        }
        // Data index 0 is burn, 1 is progress and 2 is total. These are synced to the client
        // copies.
        addDataSlots(data);
    }

    /**
     * Reads the robot's entity id written by ClockworkRobot.mobInteract. The robot may be missing
     * on the client; the menu then only loses isFor and stillValid, which the server decides.
     */
    public static MechanicalFurnaceMenu fromNetwork(int containerId, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        ClockworkRobot robot = inventory.player.level().getEntity(buffer.readVarInt()) instanceof ClockworkRobot found ? found : null;
        // The robot's real items are not sent here; the slot and data sync fill these empty copies
        // afterwards.
        return new MechanicalFurnaceMenu(containerId, inventory, robot, new SimpleContainer(3), new SimpleContainerData(3));
    }

    public boolean isFor(ClockworkRobot robot) {
        return this.robot == robot;
    }

    /** Flame height in pixels for a flame that is maxPixels tall when a redstone is fresh. */
    public int burnScaled(int maxPixels) {
        // With 5 burn ticks left and a 14-pixel flame, this gives 5 * 14 / 10 = 7 pixels.
        return data.get(0) * maxPixels / BURN_TICKS_PER_REDSTONE;
    }

    /** Arrow length in pixels; total is the robot's 60 ticks an item. */
    public int progressScaled(int maxPixels) {
        int total = data.get(2);
        // A total of 0, for example before the first sync, draws no arrow instead of dividing by
        // zero. Progress 30 of 60 with 24 pixels gives 12.
        return total <= 0 ? 0 : data.get(1) * maxPixels / total;
    }

    @Override
    public boolean stillValid(Player player) {
        // A missing robot always closes the menu. Otherwise the player must stay within 8 blocks
        // of a living robot.
        return robot != null && robot.isAlive() && player.distanceToSqr(robot) <= 8.0D * 8.0D;
    }

    /**
     * Furnace slots go to the player's inventory; from the inventory redstone goes to fuel, a
     * salvageable item to the input, and anything else between the main inventory and the hotbar.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        boolean moved;
        if (index < INVENTORY_START) {
            // Furnace items fill the inventory from the hotbar end first.
            moved = moveItemStackTo(stack, INVENTORY_START, SLOT_END, true);
        } else if (stack.is(Items.REDSTONE)) {
            // Redstone only ever goes to fuel. If fuel is full, the stack stays where it is.
            moved = moveItemStackTo(stack, FUEL, FUEL + 1, false);
        } else if (!MetalSalvageRecipes.result(stack).isEmpty()) {
            moved = moveItemStackTo(stack, INPUT, INPUT + 1, false);
        } else if (index < HOTBAR_START) {
            moved = moveItemStackTo(stack, HOTBAR_START, SLOT_END, false);
        } else {
            moved = moveItemStackTo(stack, INVENTORY_START, HOTBAR_START, false);
        }
        if (!moved) {
            // Returning EMPTY ends the shift-click; returning original makes the caller try again.
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // onTake runs for every successful move, including moves from the player's inventory.
        slot.onTake(player, stack);
        return original;
    }
}
