package cn.obnevio.astralstasis.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ElytraItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The elytra that the demon and angel forms put in the chest slot. It has no durability, so it
 * always glides and is never worn down.
 */
public final class TransformationElytraItem extends ElytraItem {
    public TransformationElytraItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public boolean canElytraFly(ItemStack stack, LivingEntity entity) {
        return true;
    }

    @Override
    public boolean elytraFlightTick(ItemStack stack, LivingEntity entity, int flightTicks) {
        return true;
    }
}
