/*
 * Handles NeoForge events on the server to grant, keep and sync the mod's per-player skill flags,
 * which live in the player's persistent data through the manager classes. New trader spawns may be
 * swapped for an astrologer, and trader llamas near one are blocked. A Warden or Wither killed by
 * a player unlocks skills for each profession that player holds and awards advancements. An echo
 * shard can unlock the domain skill, and clone, login and wake-up events copy, reset, hand out the
 * guide or refill star power. Several handlers end with SkillStateSync.send so the client sees the
 * new state.
 */
package cn.obnevio.astralstasis.server;

import cn.obnevio.astralstasis.entity.Astrologer;
import cn.obnevio.astralstasis.registry.ModEntities;
import cn.obnevio.astralstasis.registry.ModItems;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.horse.TraderLlama;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.entity.player.PlayerWakeUpEvent;

@EventBusSubscriber(modid = "astralstasis")
public final class ServerEvents {
    private ServerEvents() {
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        // Checks both client side and ServerLevel so the pattern variable is bound; addFreshEntity
        // and the random roll only make sense on the server. Entities loaded from disk already
        // had their roll when they first spawned.
        if (event.getLevel().isClientSide() || !(event.getLevel() instanceof ServerLevel level) || event.loadedFromDisk()) {
            return;
        }
        Entity entity = event.getEntity();
        // Sometimes replace a wandering trader with an astrologer at the same spot
        if (entity instanceof WanderingTrader wanderingTrader) {
            // The roll is 30 percent per trader spawn. An entity that is already an astrologer is
            // never replaced, so an astrologer joining the level is not rolled again.
            if (!(entity instanceof Astrologer) && level.random.nextFloat() < 0.30F) {
                // If create returns null, the trader spawns as normal.
                Astrologer astrologer = ModEntities.ASTROLOGER.get().create(level);
                if (astrologer != null) {
                    astrologer.moveTo(wanderingTrader.getX(), wanderingTrader.getY(), wanderingTrader.getZ(),
                            wanderingTrader.getYRot(), wanderingTrader.getXRot());
                    // The astrologer takes over the trader's remaining despawn timer, so it leaves
                    // on the same schedule.
                    astrologer.setDespawnDelay(wanderingTrader.getDespawnDelay());
                    level.addFreshEntity(astrologer);
                    // Cancelling the join keeps the original trader out of the level.
                    event.setCanceled(true);
                }
            }
        }
        // Trader llamas near an astrologer are not spawned
        if (entity instanceof TraderLlama llama
                && !level.getEntitiesOfClass(Astrologer.class, llama.getBoundingBox().inflate(16.0D)).isEmpty()) {
            // The search box is the llama's bounding box grown by 16 blocks in every direction.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        // getEntity is the entity credited with the damage, so a player's own projectile still
        // counts.
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Each profession check is independent, so one kill can unlock skills for several
        // professions.
        if (event.getEntity() instanceof Warden) {
            if (DemonManager.has(player, "astralstasis:demon_profession")) {
                DemonManager.unlock(player, "astralstasis:demon_bored_victory",
                        "message.astralstasis.unlock.bored_victory");
            }
            if (MechanicManager.has(player, "astralstasis:mechanic_profession")) {
                MechanicManager.unlock(player, "astralstasis:mechanic_robot", "message.astralstasis.unlock.collect_funds");
                awardSkillAdvancement(player, "collect_funds");
            }
            if (SkillManager.has(player, SkillManager.PROFESSION)) {
                // The warden flag is stored before the domain unlock and stays set afterwards.
                player.getPersistentData().putBoolean(SkillManager.WARDEN_KILLED, true);
                SkillManager.unlock(player, SkillManager.DOMAIN, "message.astralstasis.unlock.starlit_domain",
                        ChatFormatting.AQUA);
                awardSkillAdvancement(player, "starlit_domain");
            }
            if (AngelManager.has(player, "astralstasis:angel_profession")) {
                AngelManager.unlock(player, "astralstasis:angel_ascender", "message.astralstasis.unlock.angel_ascender");
            }
            // A single sync is sent after all the warden unlocks.
            SkillStateSync.send(player);
        }
        if (event.getEntity() instanceof WitherBoss) {
            if (DemonManager.has(player, "astralstasis:demon_profession")) {
                DemonManager.unlock(player, "astralstasis:demon_prince", "message.astralstasis.unlock.demon_prince");
            }
            // This runs for every player killer, whatever their profession.
            WitherGearManager.unlock(player);
            if (MechanicManager.has(player, "astralstasis:mechanic_profession")) {
                MechanicManager.unlock(player, "astralstasis:mechanic_ascender",
                        "message.astralstasis.unlock.mechanical_pioneer");
                awardSkillAdvancement(player, "mechanical_pioneer");
            }
            if (SkillManager.has(player, SkillManager.PROFESSION)) {
                SkillManager.unlock(player, SkillManager.ASCENDER, "message.astralstasis.unlock.fate_weaver",
                        ChatFormatting.GOLD);
                // refill also sends the state and the star-power display packet.
                StarPowerManager.refill(player);
                awardSkillAdvancement(player, "fate_weaver");
            }
            if (AngelManager.has(player, "astralstasis:angel_profession")) {
                AngelManager.unlock(player, "astralstasis:angel_hammer", "message.astralstasis.unlock.angel_hammer");
            }
        }
    }

    @SubscribeEvent
    public static void onUseItem(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (event.getItemStack().getItem() == Items.ECHO_SHARD) {
            // The domain unlock is granted only when a warden kill is recorded and the domain is
            // not already held. After that the shard does nothing special.
            if (SkillManager.has(player, SkillManager.WARDEN_KILLED) && !SkillManager.has(player, SkillManager.DOMAIN)) {
                SkillManager.unlock(player, SkillManager.DOMAIN, "message.astralstasis.unlock.starlit_domain",
                        ChatFormatting.AQUA);
                awardSkillAdvancement(player, "starlit_domain");
                // Creative players keep the shard.
                if (!player.getAbilities().instabuild) {
                    event.getItemStack().shrink(1);
                }
                // Cancelling stops the item's normal right-click use once the unlock has been
                // granted.
                event.setCanceled(true);
                SkillStateSync.send(player);
            }
        }
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        // Flags are copied on every clone, whether the player died or not. The death-only resets
        // below run after the copy, so they overwrite the copied values.
        if (event.getOriginal() instanceof ServerPlayer oldPlayer && event.getEntity() instanceof ServerPlayer newPlayer) {
            SkillManager.copyPersistent(oldPlayer, newPlayer);
            if (event.isWasDeath()) {
                StarPowerManager.resetAfterDeath(newPlayer);
                TarotManager.resetAfterDeath(newPlayer);
                StasisManager.resetAfterDeath(newPlayer);
                StargazeManager.resetAfterDeath(newPlayer);
            }
            SkillStateSync.send(newPlayer);
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            WitherGearManager.syncFromVanillaAdvancement(player);
            // GUIDE_GIVEN is among the keys copied on clone, so the tome is given only once per
            // player.
            if (!SkillManager.has(player, SkillManager.GUIDE_GIVEN)) {
                ItemStack guide = new ItemStack(ModItems.MOON_TOME.get());
                // If the inventory cannot take the tome, it is dropped at the player's position.
                if (!player.getInventory().add(guide)) {
                    player.drop(guide, false);
                }
                player.getPersistentData().putBoolean(SkillManager.GUIDE_GIVEN, true);
            }
            SkillStateSync.send(player);
        }
    }

    @SubscribeEvent
    public static void onWake(PlayerWakeUpEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            StarPowerManager.refill(player);
        }
    }

    /**
     * The shared root advancement is granted first, then the named one.
     */
    private static void awardSkillAdvancement(ServerPlayer player, String path) {
        award(player, "career_root");
        award(player, path);
    }

    /**
     * This returns quietly if no advancement with that id is loaded. Otherwise it awards every
     * criterion, which completes the advancement.
     */
    private static void award(ServerPlayer player, String path) {
        AdvancementHolder holder = player.server.getAdvancements()
                .get(ResourceLocation.fromNamespaceAndPath("astralstasis", path));
        if (holder == null) {
            return;
        }
        for (String criterion : holder.value().criteria().keySet()) {
            player.getAdvancements().award(holder, criterion);
        }
    }
}
