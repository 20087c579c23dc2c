// Stand-in for Minecraft's FishingHook: flies until it meets a block; in water a fish bites after a random wait; retrieve() catches.
package net.minecraft.world.entity.projectile;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;

public class FishingHook extends Projectile {
    private final int luck;
    private final int lureSpeed;
    private boolean inWater;
    private int nibble;
    private int timeUntilLured;
    private int timeUntilHooked;

    public FishingHook(EntityType<? extends FishingHook> type, Level level) {
        this(type, level, 0, 0);
    }

    private FishingHook(EntityType<? extends FishingHook> type, Level level, int luck, int lureSpeed) {
        super(type, level);
        this.luck = Math.max(0, luck);
        this.lureSpeed = Math.max(0, lureSpeed);
    }

    public FishingHook(Player player, Level level, int luck, int lureSpeed) {
        this(EntityType.FISHING_BOBBER, level, luck, lureSpeed);
        setOwner(player);
        moveTo(player.getX(), player.getEyeY(), player.getZ(), player.getYRot(), player.getXRot());
        setDeltaMovement(player.getLookAngle().scale(0.6));
        player.fishing = this;
    }

    @Nullable
    public Player getPlayerOwner() {
        return getOwner() instanceof Player player ? player : null;
    }

    private boolean shouldStopFishing(Player player) {
        boolean rod = player.getMainHandItem().getItem() instanceof FishingRodItem || player.getOffhandItem().getItem() instanceof FishingRodItem;
        if (!player.isRemoved() && player.isAlive() && rod && distanceToSqr(player) <= 1024.0) return false;
        discard();
        return true;
    }

    @Override
    public void tick() {
        super.tick();
        Player player = getPlayerOwner();
        if (player == null) {
            discard();
            return;
        }
        if (level().isClientSide || shouldStopFishing(player)) return;
        // Only the block at the hook's own position is read, so it never collides on the way or
        // hooks entities, and the wait counts down one per tick whatever the weather or sky,
        // unlike Minecraft's hook, which hits blocks, can hook mobs and counts faster in rain.
        BlockState block = level().getBlockState(blockPosition());
        inWater = block.getFluidState().is(Fluids.WATER);
        if (inWater) {
            setDeltaMovement(Vec3.ZERO);
            catchingFish();
        } else if (block.isAir()) {
            Vec3 motion = getDeltaMovement();
            Vec3 next = position().add(motion);
            setDeltaMovement(motion.scale(0.92).add(0.0, -0.03, 0.0));
            setPos(next.x, next.y, next.z);
        } else {
            setDeltaMovement(Vec3.ZERO);
            setOnGround(true);
        }
    }

    private void catchingFish() {
        if (nibble > 0) {
            if (--nibble <= 0) {
                timeUntilLured = 0;
                timeUntilHooked = 0;
            }
        } else if (timeUntilHooked > 0) {
            if (--timeUntilHooked <= 0) nibble = 20 + random.nextInt(21);
        } else if (timeUntilLured > 0) {
            if (--timeUntilLured <= 0) timeUntilHooked = 20 + random.nextInt(61);
        } else {
            timeUntilLured = 100 + random.nextInt(501) - lureSpeed;
        }
    }

    // Stand-in: whether a fish is on the hook now (the game shows it by the bobber dipping).
    public boolean biting() {
        return nibble > 0;
    }

    /**
     * No experience is dropped and no hooked entity is reeled in, unlike Minecraft's retrieve,
     * which also spawns experience orbs for a catch and pulls hooked mobs.
     */
    public int retrieve(ItemStack stack) {
        Player player = getPlayerOwner();
        if (level().isClientSide || player == null || shouldStopFishing(player)) return 0;
        int damage = 0;
        ItemFishedEvent event = null;
        if (nibble > 0 && level() instanceof ServerLevel server) {
            LootParams params = new LootParams.Builder(server)
                    .withParameter(LootContextParams.ORIGIN, position())
                    .withParameter(LootContextParams.TOOL, stack)
                    .withParameter(LootContextParams.THIS_ENTITY, this)
                    .withLuck(luck + player.getLuck())
                    .create(LootContextParamSets.FISHING);
            List<ItemStack> drops = server.getServer().reloadableRegistries().getLootTable(BuiltInLootTables.FISHING).getRandomItems(params);
            event = new ItemFishedEvent(drops, onGround() ? 2 : 1, this);
            NeoForge.EVENT_BUS.post(event);
            if (event.isCanceled()) {
                discard();
                return event.getRodDamage();
            }
            for (ItemStack caught : drops) {
                double dx = player.getX() - getX(), dy = player.getY() - getY(), dz = player.getZ() - getZ();
                ItemEntity item = new ItemEntity(level(), getX(), getY(), getZ(), caught,
                        dx * 0.1, dy * 0.1 + Math.sqrt(Math.sqrt(dx * dx + dy * dy + dz * dz)) * 0.08, dz * 0.1);
                level().addFreshEntity(item);
            }
            damage = 1;
        }
        if (onGround()) damage = 2;
        discard();
        return event == null ? damage : event.getRodDamage();
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        Player player = getPlayerOwner();
        if (player != null && player.fishing == this) player.fishing = null;
        super.remove(reason);
    }
}
