// Stand-in for Minecraft's WanderingTrader: trades on right-click and leaves when its despawn delay runs out.
package net.minecraft.world.entity.npc;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.UseItemGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class WanderingTrader extends AbstractVillager {
    private int despawnDelay;

    public WanderingTrader(EntityType<? extends WanderingTrader> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        // The game also drinks an invisibility potion at night and has trade, flee, panic and
        // wander-target goals.
        goalSelector.addGoal(0, new UseItemGoal<>(this, new ItemStack(Items.MILK_BUCKET), SoundEvents.WANDERING_TRADER_REAPPEARED,
                trader -> level().isDay() && trader.isInvisible()));
        goalSelector.addGoal(8, new WaterAvoidingRandomStrollGoal(this, 0.35));
        goalSelector.addGoal(10, new LookAtPlayerGoal(this, Player.class, 8.0F));
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Unlike the game, this neither refuses villager spawn eggs nor counts the talked-to
        // statistic.
        if (isAlive() && !isTrading()) {
            if (getOffers().isEmpty()) return InteractionResult.sidedSuccess(level().isClientSide);
            if (!level().isClientSide) {
                setTradingPlayer(player);
                openTradingScreen(player, getDisplayName(), 1);
            }
            return InteractionResult.sidedSuccess(level().isClientSide);
        }
        return super.mobInteract(player, hand);
    }

    // The game rolls these from its trade tables; the stand-in has none, so a plain trader offers nothing.
    @Override
    protected void updateTrades() {
    }

    @Override
    public boolean showProgressBar() {
        return false;
    }

    public void setDespawnDelay(int despawnDelay) {
        this.despawnDelay = despawnDelay;
    }

    public int getDespawnDelay() {
        return despawnDelay;
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (!level().isClientSide && despawnDelay > 0 && !isTrading() && --despawnDelay == 0) discard();
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        // The game's trader also saves its offers, inventory and wander target, which neither this
        // class nor its villager base saves here.
        super.addAdditionalSaveData(tag);
        tag.putInt("DespawnDelay", despawnDelay);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("DespawnDelay")) despawnDelay = tag.getInt("DespawnDelay");
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        return false;
    }

    protected SoundEvent getDrinkingSound(ItemStack stack) {
        return stack.is(Items.MILK_BUCKET) ? SoundEvents.WANDERING_TRADER_DRINK_MILK : SoundEvents.WANDERING_TRADER_DRINK_POTION;
    }

    @Override
    protected SoundEvent getTradeUpdatedSound(boolean yes) {
        return yes ? SoundEvents.WANDERING_TRADER_YES : SoundEvents.WANDERING_TRADER_NO;
    }

    @Override
    public SoundEvent getNotifyTradeSound() {
        return SoundEvents.WANDERING_TRADER_YES;
    }
}
