// Stand-in for Minecraft's Player: name, inventory-backed equipment, abilities, cooldowns, ender chest, open menu, sleeping, elytra flag, attack.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;
import java.util.UUID;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerWakeUpEvent;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    protected PlayerEnderChestContainer enderChestInventory = new PlayerEnderChestContainer();
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = createItemCooldowns();
    @Nullable
    public AbstractContainerMenu containerMenu;
    @Nullable
    public FishingHook fishing;
    private int sleepCounter;

    // Stand-in constructor: the name and UUID stand for the GameProfile.
    protected Player(Level level, String name, UUID uuid) {
        super(EntityType.PLAYER, level);
        this.name = name;
        setUUID(uuid);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1F)
                .add(Attributes.ATTACK_SPEED).add(Attributes.LUCK);
    }

    protected ItemCooldowns createItemCooldowns() { return new ItemCooldowns(); }
    public Inventory getInventory() { return inventory; }
    public PlayerEnderChestContainer getEnderChestInventory() { return enderChestInventory; }
    public Abilities getAbilities() { return abilities; }
    public ItemCooldowns getCooldowns() { return cooldowns; }
    /**
     * Abstract in the game, like isSpectator below, and answered from the game mode; here it
     * follows instabuild and spectator is always false.
     */
    public boolean isCreative() { return abilities.instabuild; }
    @Override public boolean isSpectator() { return false; }
    public boolean isLocalPlayer() { return false; }
    @Override public Component getName() { return Component.literal(name); }
    @Override public String getScoreboardName() { return name; }
    public float getLuck() { return (float) getAttributeValue(Attributes.LUCK); }

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
        if (isSleeping()) {
            if (sleepCounter < 100) sleepCounter++;
        } else if (sleepCounter > 0 && ++sleepCounter >= 110) {
            sleepCounter = 0;
        }
    }

    @Override protected void tickDeath() { deathTime++; }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // The game checks the bypasses-invulnerability tag instead of these two types, and also
        // scales difficulty-dependent damage.
        if (abilities.invulnerable && !source.is(net.minecraft.world.damagesource.DamageTypes.FELL_OUT_OF_WORLD)
                && !source.is(net.minecraft.world.damagesource.DamageTypes.GENERIC_KILL)) return false;
        return super.hurt(source, amount);
    }

    @Override public boolean canBeSeenAsEnemy() { return !abilities.invulnerable && super.canBeSeenAsEnemy(); }

    /**
     * Deals the flat attack-damage value; the game also scales by attack cooldown and adds
     * criticals, sweeps, knockback and enchantment damage.
     */
    public void attack(Entity target) {
        if (!target.isAttackable()) return;
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        if (!target.hurt(damageSources().playerAttack(this), damage)) return;
        setLastHurtMob(target);
        if (target instanceof LivingEntity living) getMainHandItem().hurtEnemy(living, this);
    }

    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        return entity instanceof Mob mob ? mob.interact(this, hand) : InteractionResult.PASS;
    }

    public void displayClientMessage(Component message, boolean actionBar) {
    }

    public OptionalInt openMenu(@Nullable MenuProvider menu) { return OptionalInt.empty(); }
    public OptionalInt openMenu(MenuProvider menu, Consumer<RegistryFriendlyByteBuf> extraDataWriter) { return openMenu(menu); }
    public void closeContainer() { containerMenu = null; }
    @Nullable public ItemEntity drop(ItemStack stack, boolean includeThrowerName) { return drop(stack, false, includeThrowerName); }

    @Nullable
    public ItemEntity drop(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        if (!level().isClientSide) level().addFreshEntity(item);
        return item;
    }

    public void startFallFlying() { setSharedFlag(7, true); }

    public void stopFallFlying() {
        setSharedFlag(7, true);
        setSharedFlag(7, false);
    }

    public void stopSleepInBed(boolean wakeImmediately, boolean updateLevelForSleepingPlayers) {
        NeoForge.EVENT_BUS.post(new PlayerWakeUpEvent(this, wakeImmediately, updateLevelForSleepingPlayers));
        super.stopSleeping();
        sleepCounter = wakeImmediately ? 0 : 100;
    }

    @Override public Iterable<ItemStack> getArmorSlots() { return inventory.armor; }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            case BODY -> ItemStack.EMPTY;
            default -> inventory.armor.get(slot.getIndex());
        };
    }

    /**
     * Unlike the game, this does not call the equip hook that plays the equip sound.
     */
    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.setItem(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            case BODY -> {
            }
            default -> inventory.armor.set(slot.getIndex(), stack);
        }
    }
}
