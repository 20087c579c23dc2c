/*
 * Tests wither gear on a booted Host. Smithing one of four vanilla items with a nether star stays
 * locked until the player kills a wither, or logs in already holding the vanilla kill_wither
 * advancement. After that, the smithing menu turns each base into its wither variant. The bow,
 * shield and sword are then tried in use through simulated mouse input, item use and ticks, and
 * the fishing rod through repeated casts. AROUND is the shared search box for arrows and caught
 * items, and the fixed zombie and hook positions both sit near its centre.
 */
package cn.obnevio.astralstasis.server;

import static org.junit.jupiter.api.Assertions.*;

import cn.obnevio.astralstasis.registry.ModItems;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import standin.Host;

class WitherGearTest {
    /**
     * A 100-block cube centred on the origin, where the zombie target and the fishing hook are
     * placed.
     */
    private static final AABB AROUND = new AABB(-50, -50, -50, 50, 50, 50);

    /**
     * Places a zombie at (0, 0, 3) with its AI off, so it stays put for the arrow and sword
     * checks.
     */
    private static Zombie zombieAhead(ServerLevel level) {
        Zombie zombie = EntityType.ZOMBIE.create(level);
        zombie.moveTo(0, 0, 3, 0, 0);
        zombie.setNoAi(true);
        level.addFreshEntity(zombie);
        return zombie;
    }

    @Test
    void witherKillUnlocksSmithingWitherGearWithoutTemplate() {
        Host.boot();
        ServerLevel level = Host.server.overworld();
        ServerPlayer player = Host.player();
        ItemStack star = new ItemStack(Items.NETHER_STAR);
        assertFalse(WitherGearManager.hasUnlocked(player));
        // With an empty first argument, where the smithing template would go, a netherite sword
        // plus a star counts as the locked upgrade. A diamond in that place, or an iron sword as
        // the base, does not.
        assertTrue(WitherGearManager.isLockedUpgrade(ItemStack.EMPTY, new ItemStack(Items.NETHERITE_SWORD), star));
        assertFalse(WitherGearManager.isLockedUpgrade(new ItemStack(Items.DIAMOND), new ItemStack(Items.BOW), star));
        assertFalse(WitherGearManager.isLockedUpgrade(ItemStack.EMPTY, new ItemStack(Items.IRON_SWORD), star));

        var wither = EntityType.WITHER.create(level);
        level.addFreshEntity(wither);
        // 10000 player-attack damage kills the wither at once and credits the kill to player,
        // which must set UNLOCKED and complete ADVANCEMENT.
        wither.hurt(level.damageSources().playerAttack(player), 10000);
        assertTrue(player.getPersistentData().getBoolean(WitherGearManager.UNLOCKED));
        assertTrue(player.getAdvancements().getOrStartProgress(Host.server.getAdvancements().get(WitherGearManager.ADVANCEMENT)).isDone());
        assertTrue(WitherGearManager.hasUnlocked(player));

        Map<Item, Item> upgrades = Map.of(Items.NETHERITE_SWORD, ModItems.WITHER_SWORD.get(), Items.SHIELD, ModItems.WITHER_SHIELD.get(),
                Items.BOW, ModItems.WITHER_BOW.get(), Items.FISHING_ROD, ModItems.WITHER_FISHING_ROD.get());
        upgrades.forEach((base, result) -> {
            // A fresh menu for each base, so nothing is left over from the previous upgrade.
            SmithingMenu menu = new SmithingMenu(1, player.getInventory(), ContainerLevelAccess.create(level, BlockPos.ZERO));
            menu.setCarried(new ItemStack(base));
            // Slot 1 takes the base and slot 2 the star. Slot 0, the template slot, stays empty,
            // and clicking result slot 3 lifts the crafted item onto the cursor.
            menu.clicked(1, 0, ClickType.PICKUP, player);
            menu.setCarried(star.copy());
            menu.clicked(2, 0, ClickType.PICKUP, player);
            menu.clicked(3, 0, ClickType.PICKUP, player);
            assertTrue(menu.getCarried().is(result), "from " + base);
            // Taking the result uses up one base and one star, leaving both input slots empty.
            assertTrue(menu.getSlot(1).getItem().isEmpty() && menu.getSlot(2).getItem().isEmpty());
            List<Component> tooltip = new ArrayList<>();
            result.appendHoverText(menu.getCarried(), Item.TooltipContext.of(level), tooltip, TooltipFlag.NORMAL);
            assertTrue(tooltip.stream().anyMatch(line -> line.getString().equals("tooltip.astralstasis.wither_gear.smithing")));
        });
    }

    // Reads src/test/resources/data/minecraft/advancement/nether/kill_wither.json (on mvn's test class path).
    @Test
    void vanillaWitherKillAdvancementUnlocksAtLogin() {
        Host.boot();
        ServerPlayer veteran = new ServerPlayer(Host.server, Host.server.overworld(), "Veteran");
        var killWither = Host.server.getAdvancements().get(ResourceLocation.withDefaultNamespace("nether/kill_wither"));
        // The advancement is awarded before placeNewPlayer, so the login check sees it already
        // done and has to set UNLOCKED without any new wither kill.
        veteran.getAdvancements().award(killWither, "killed_wither");
        Host.server.getPlayerList().placeNewPlayer(veteran);
        assertTrue(veteran.getPersistentData().getBoolean(WitherGearManager.UNLOCKED));
        assertTrue(WitherGearManager.hasUnlocked(veteran));
    }

    @Test
    void witherBowShieldAndSwordInUse() {
        Host.boot();
        ServerLevel level = Host.server.overworld();
        ServerPlayer player = Host.player();
        Zombie zombie = zombieAhead(level);
        ItemStack bow = new ItemStack(ModItems.WITHER_BOW.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, bow);
        player.getInventory().setItem(1, new ItemStack(Items.ARROW));
        Host.tick(1);
        // Holding right click for 25 ticks is past the 20 ticks a vanilla bow needs for a full
        // draw.
        Minecraft.getInstance().pressMouse(1, 0, 0);
        Host.tick(25);
        Minecraft.getInstance().releaseMouse(1, 0, 0);
        Host.tick(1);
        // The only arrow in AROUND must carry base damage 6.0, where a vanilla arrow starts at
        // 2.0.
        assertEquals(6.0, level.getEntitiesOfClass(AbstractArrow.class, AROUND).get(0).getBaseDamage());
        Host.tick(3);
        // Three more ticks let the arrow reach the zombie, which must then have Wither at
        // amplifier 2.
        assertEquals(2, zombie.getEffect(MobEffects.WITHER).getAmplifier());
        // The single arrow in slot 1 is still there after the shot.
        assertEquals(1, player.getInventory().getItem(1).getCount(), "infinity while released");
        // Whatever let the shot skip ammo must not leave enchantments on the stack.
        assertFalse(bow.has(DataComponents.ENCHANTMENTS) && !bow.get(DataComponents.ENCHANTMENTS).isEmpty(), "infinity not kept");

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WITHER_SHIELD.get()));
        Host.useItem(player, InteractionHand.MAIN_HAND);
        // Six ticks of use passes the 5 ticks vanilla needs before a raised shield blocks, so the
        // 5-point hit is refused and health stays at 20.
        Host.tick(6);
        player.setHealth(20);
        assertTrue(player.isBlocking());
        assertFalse(player.hurt(level.damageSources().mobAttack(zombie), 5));
        assertEquals(20, player.getHealth());
        player.stopUsingItem();

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WITHER_SWORD.get()));
        zombie.setHealth(20);
        // Clears the hurt cooldown left by the arrow hit, so the sword hit isn't ignored.
        zombie.invulnerableTime = 0;
        // One tick lets the player pick up the new main-hand item's attribute modifiers before it
        // attacks.
        Host.tick(1);
        player.attack(zombie);
        // Health has to fall from 20 to below 12, so more than 8 damage has to get through the
        // zombie's natural armour.
        assertTrue(zombie.getHealth() < 12, "netherite 4 + 5 + 1, less zombie armour: " + zombie.getHealth());
    }

    // Casts until a bite and reels in, n times; returns how many catches were not fish.
    private static int treasures(ServerPlayer player, Item rod, int casts) {
        ServerLevel level = player.serverLevel();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(rod));
        for (int i = 0; i < casts; i++) {
            Host.useItem(player, InteractionHand.MAIN_HAND);
            var hook = player.fishing;
            // The hook is moved to (0, -1, 2) and stopped, and water is placed in its block, so it
            // rests in water and can get a bite.
            hook.moveTo(0, -1, 2, 0, 0);
            hook.setDeltaMovement(Vec3.ZERO);
            level.setBlock(hook.blockPosition(), Blocks.WATER.defaultBlockState(), 3);
            while (!hook.biting()) hook.tick();
            // Using the rod while the hook bites reels in one catch as an item entity.
            Host.useItem(player, InteractionHand.MAIN_HAND);
        }
        List<ItemEntity> caught = level.getEntitiesOfClass(ItemEntity.class, AROUND);
        // Each cast has to leave exactly one item, so the count of non-fish is a count of casts.
        assertEquals(casts, caught.size());
        // Removing the items keeps a later call in the same test from counting these catches
        // again.
        caught.forEach(ItemEntity::discard);
        return (int) caught.stream().map(ItemEntity::getItem)
                .filter(s -> !s.is(Items.COD) && !s.is(Items.SALMON) && !s.is(Items.TROPICAL_FISH) && !s.is(Items.PUFFERFISH)).count();
    }

    @Test
    void witherFishingRodCatchesTreasureOneTimeInFive() {
        Host.boot();
        // At one catch in five, 200 casts give about 40. The bounds accept 16 to 69.
        int treasure = treasures(Host.player(), ModItems.WITHER_FISHING_ROD.get(), 200);
        assertTrue(treasure > 15 && treasure < 70, "treasure " + treasure);
        assertEquals(0, treasures(Host.player(), Items.FISHING_ROD, 30));
    }
}
