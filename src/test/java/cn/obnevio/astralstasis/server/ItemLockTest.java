/*
 * Sets the demon and angel profession, form and hammer flags directly on one player. The skill
 * packets then put the form elytra in the chest slot and the angel hammer in hotbar slot 0. The
 * test checks the ModItems and AngelManager predicates that decide whether those items are locked.
 */
package cn.obnevio.astralstasis.server;

import static org.junit.jupiter.api.Assertions.*;

import cn.obnevio.astralstasis.network.AngelSkillC2S;
import cn.obnevio.astralstasis.network.DemonSkillC2S;
import cn.obnevio.astralstasis.network.NetworkHandler;
import cn.obnevio.astralstasis.registry.ModItems;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import standin.Host;

// The lock mixins are not applied by the stand-in; these are the rules they call, on the items the skills put in place.
class ItemLockTest {
    @Test
    void formElytraAndActiveHammerAreLocked() {
        Host.boot();
        ServerPlayer player = Host.player();
        // Both professions are flagged on the same player, so demon and angel skills can be used
        // in one test.
        for (String key : new String[] {DemonManager.PROFESSION, DemonManager.FORM, AngelManager.PROFESSION, AngelManager.HAMMER})
            player.getPersistentData().putBoolean(key, true);
        assertFalse(ModItems.isTransformationElytra(new ItemStack(Items.IRON_CHESTPLATE)));
        NetworkHandler.CHANNEL.sendToServer(new DemonSkillC2S(0));
        assertTrue(ModItems.isTransformationElytra(player.getItemBySlot(EquipmentSlot.CHEST)));

        NetworkHandler.CHANNEL.sendToServer(new AngelSkillC2S(3));
        assertTrue(player.getInventory().getItem(0).is(ModItems.ANGEL_HAMMER.get()));
        assertTrue(AngelManager.has(player, AngelManager.HAMMER_ACTIVE));
        // A second use of the hammer skill clears HAMMER_ACTIVE again.
        NetworkHandler.CHANNEL.sendToServer(new AngelSkillC2S(3));
        assertFalse(AngelManager.has(player, AngelManager.HAMMER_ACTIVE));
    }
}
