/*
 * Withholds the smithing result for wither gear upgrades until the player has unlocked them. The
 * menu's player is stored when the menu is constructed. On each server-side result update,
 * WitherGearManager is asked whether the first three slots form a locked upgrade. If so, the
 * output is cleared and the vanilla result code is skipped.
 */
package cn.obnevio.astralstasis.mixin;

import cn.obnevio.astralstasis.server.WitherGearManager;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SmithingMenu.class)
public abstract class SmithingMenuMixin {
    @Unique
    private Player astralstasis$smithingPlayer;

    @Inject(method = "<init>(ILnet/minecraft/world/entity/player/Inventory;Lnet/minecraft/world/inventory/ContainerLevelAccess;)V", at = @At("RETURN"), remap = false)
    private void astralstasis$capturePlayer(int containerId, Inventory inventory,
            ContainerLevelAccess access, CallbackInfo ci) {
        this.astralstasis$smithingPlayer = inventory.player;
    }

    @Inject(method = {"createResult()V", "m_6640_()V"}, at = @At("HEAD"), cancellable = true, remap = false)
    private void astralstasis$requireWitherKill(CallbackInfo ci) {
        Player player = this.astralstasis$smithingPlayer;
        // The field stays null when this constructor hook did not run; the vanilla result is then
        // left alone.
        if (player == null) {
            return;
        }
        if (player.level().isClientSide || WitherGearManager.hasUnlocked(player)) {
            return;
        }
        SmithingMenu menu = (SmithingMenu) (Object) this;
        if (!WitherGearManager.isLockedUpgrade(menu.getSlot(0).getItem(), menu.getSlot(1).getItem(), menu.getSlot(2).getItem())) {
            return;
        }
        // Emptying the output first removes any result left from earlier inputs, since the
        // cancelled vanilla code would not replace it.
        menu.getSlot(3).set(ItemStack.EMPTY);
        ci.cancel();
    }
}
