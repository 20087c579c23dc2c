/*
 * Freezes the transformation elytra in a player's inventory, and also the angel hammer while the
 * angel_hammer_active mechanic is on. MenuLock cancels any container click that touches a locked
 * item, whether it sits on the cursor, in the clicked slot, or in the hotbar or offhand slot a
 * swap names. DropLock stops Player.drop for the same items and puts the stack back into the
 * inventory.
 */
package cn.obnevio.astralstasis.mixin;

import cn.obnevio.astralstasis.registry.ModItems;
import cn.obnevio.astralstasis.server.AngelManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public abstract class TransformationElytraLockMixin {
    @Mixin(AbstractContainerMenu.class)
    public static abstract class MenuLock {
        @Inject(method = "clicked", at = @At("HEAD"), cancellable = true)
        private void astralstasis$lockTransformationElytra(int slotId, int button, ClickType clickType, Player player, CallbackInfo callback) {
            AbstractContainerMenu menu = (AbstractContainerMenu) (Object) this;
            boolean carried = ModItems.isTransformationElytra(menu.getCarried());
            // A swap click (number key or offhand key) also moves the hotbar or offhand item that
            // the button names.
            ItemStack swapped = clickType == ClickType.SWAP && (button >= 0 && button < 9 || button == Inventory.SLOT_OFFHAND) ? player.getInventory().getItem(button) : ItemStack.EMPTY;
            // The bounds check skips ids that name no slot, such as the negative ids used for
            // clicks outside the window.
            boolean slotItem = slotId >= 0 && slotId < menu.slots.size() && ModItems.isTransformationElytra(menu.getSlot(slotId).getItem()) || ModItems.isTransformationElytra(swapped);
            boolean hammerCarried = menu.getCarried().is(ModItems.ANGEL_HAMMER.get());
            boolean hammerSlot = slotId >= 0 && slotId < menu.slots.size() && menu.getSlot(slotId).getItem().is(ModItems.ANGEL_HAMMER.get()) || swapped.is(ModItems.ANGEL_HAMMER.get());
            // The hammer lock needs a ServerPlayer, so on the client only the elytra checks apply.
            // The elytra is locked whatever the mechanic state.
            boolean hammerLocked = player instanceof ServerPlayer serverPlayer
                    && AngelManager.has(serverPlayer, "astralstasis:angel_hammer_active")
                    && (hammerCarried || hammerSlot);
            if (carried || slotItem || hammerLocked) {
                // Cancelling at the head skips the whole click, so the cursor stack and every slot
                // stay as they were.
                callback.cancel();
            }
        }
    }

    @Mixin(Player.class)
    public static abstract class DropLock {
        @Inject(method = "drop(Lnet/minecraft/world/item/ItemStack;ZZ)Lnet/minecraft/world/entity/item/ItemEntity;", at = @At("HEAD"), cancellable = true)
        private void astralstasis$preventDrop(ItemStack stack, boolean around, boolean includeThrower, CallbackInfoReturnable<ItemEntity> callback) {
            // Any player keeps the elytra, while the hammer is kept only by a server player whose
            // angel hammer mechanic is active.
            if (ModItems.isTransformationElytra(stack)
                    || (Player) (Object) this instanceof ServerPlayer serverPlayer
                    && AngelManager.has(serverPlayer, "astralstasis:angel_hammer_active")
                    && stack.is(ModItems.ANGEL_HAMMER.get())) {
                // Returning null means no item entity is created. The callers have already taken
                // the stack out of the inventory, so it goes back in rather than being lost.
                ((Player) (Object) this).getInventory().add(stack);
                callback.setReturnValue(null);
            }
        }
    }
}
