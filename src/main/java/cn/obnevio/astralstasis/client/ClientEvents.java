/*
 * Wires the mod's client side: on the mod bus it registers four key mappings, a menu screen and
 * item model properties, and on the game bus it polls those keys and the jump key every client
 * tick. Skill key clicks are passed by slot index to ClientSkillLoadout, which decides which
 * packet to send. While ClientSkillState reports a demon or angel form, jump input becomes
 * DemonBoostC2S packets, driven by three static counters that persist across ticks. The same tick
 * then runs the tarot, domain particle, skill state and flight visual updates, in a fixed order
 * after input handling.
 */
package cn.obnevio.astralstasis.client;

import cn.obnevio.astralstasis.network.DemonBoostC2S;
import cn.obnevio.astralstasis.network.NetworkHandler;
import cn.obnevio.astralstasis.registry.ModItems;
import cn.obnevio.astralstasis.registry.ModMenus;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.FishingRodItem;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

public final class ClientEvents {
    /**
     * Jump tracking state, changed only by the client tick: whether jump was down last tick, how
     * many consecutive ticks it has been held, and how many fresh presses count toward a
     * double-tap boost.
     */
    private static boolean jumpWasDown;
    private static int jumpHoldTicks;
    private static int jumpPresses;

    public static final KeyMapping SKILL_ONE = new KeyMapping(
            "key.astralstasis.skill_one",
            InputConstants.Type.MOUSE,
            3,
            "key.categories.astralstasis"
    );
    public static final KeyMapping SKILL_TWO = new KeyMapping(
            "key.astralstasis.skill_two",
            InputConstants.Type.MOUSE,
            4,
            "key.categories.astralstasis"
    );
    public static final KeyMapping SKILL_THREE = new KeyMapping(
            "key.astralstasis.skill_three",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_X,
            "key.categories.astralstasis"
    );
    public static final KeyMapping SKILL_PANEL = new KeyMapping(
            "key.astralstasis.skill_panel",
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_0,
            "key.categories.astralstasis"
    );

    private ClientEvents() {
    }

    @EventBusSubscriber(modid = "astralstasis", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
    public static final class ModBus {
        /**
         * The static mappings registered here are the same instances the tick handler polls for
         * clicks.
         */
        @SubscribeEvent
        public static void registerKeys(RegisterKeyMappingsEvent event) {
            event.register(SKILL_ONE);
            event.register(SKILL_TWO);
            event.register(SKILL_THREE);
            event.register(SKILL_PANEL);
        }

        @SubscribeEvent
        public static void registerMenuScreens(RegisterMenuScreensEvent event) {
            event.register(ModMenus.MECHANICAL_FURNACE.get(), MechanicalFurnaceScreen::new);
        }

        @SubscribeEvent
        public static void registerItemProperties(FMLClientSetupEvent event) {
            // enqueueWork defers these registrations to the main thread instead of running them
            // during parallel mod setup.
            event.enqueueWork(() -> {
                // Draw progress in 20-tick units: after 10 ticks of drawing, duration minus
                // remaining is 10, so pull is 0.5, and 20 ticks gives 1.0; the value is not
                // clamped, and it is 0 with no holder.
                ItemProperties.register(ModItems.WITHER_BOW.get(), ResourceLocation.withDefaultNamespace("pull"),
                        (stack, level, entity, seed) -> entity == null ? 0.0F
                                : (float) (stack.getUseDuration(entity) - entity.getUseItemRemainingTicks()) / 20.0F);
                // The identity check against getUseItem means only the exact stack being used
                // reports 1, not another stack of the same item.
                ItemProperties.register(ModItems.WITHER_BOW.get(), ResourceLocation.withDefaultNamespace("pulling"),
                        (stack, level, entity, seed) ->
                                entity != null && entity.isUsingItem() && entity.getUseItem() == stack
                                        ? 1.0F : 0.0F);
                ItemProperties.register(ModItems.WITHER_SHIELD.get(), ResourceLocation.withDefaultNamespace("blocking"),
                        (stack, level, entity, seed) ->
                                entity != null && entity.isUsingItem() && entity.getUseItem() == stack
                                        ? 1.0F : 0.0F);
                ItemProperties.register(ModItems.WITHER_FISHING_ROD.get(), ResourceLocation.withDefaultNamespace("cast"),
                        (stack, level, entity, seed) -> {
                            if (entity == null) return 0.0F;
                            boolean main = entity.getMainHandItem() == stack;
                            boolean off = entity.getOffhandItem() == stack;
                            // A rod in the main hand takes precedence over the off hand
                            if (entity.getMainHandItem().getItem() instanceof FishingRodItem)
                                off = false;
                            // Reports 1 only for a Player with an active fishing hook; with rods
                            // in both hands, the off-hand rod stays at 0 because the main-hand
                            // check cleared off.
                            return (main || off) && entity instanceof Player p && p.fishing != null ? 1.0F : 0.0F;
                        });
            });
        }
    }

    @EventBusSubscriber(modid = "astralstasis", value = Dist.CLIENT)
    public static final class ForgeBus {
        @SubscribeEvent
        public static void clientTick(ClientTickEvent.Post event) {
            // Looping on consumeClick drains every click queued since the last tick, so two quick
            // presses both fire; indexes 0 to 2 match the loadout's three slots.
            while (SKILL_ONE.consumeClick()) {
                ClientSkillLoadout.activate(0);
            }
            while (SKILL_TWO.consumeClick()) {
                ClientSkillLoadout.activate(1);
            }
            while (SKILL_THREE.consumeClick()) {
                ClientSkillLoadout.activate(2);
            }
            Minecraft mc = Minecraft.getInstance();
            if (mc.player != null && mc.level != null) {
                boolean transformed = ClientSkillState.demonForm || ClientSkillState.angelForm;
                boolean jumpDown = mc.options.keyJump.isDown();
                // Leaving both forms clears all counters, so a half-finished double tap cannot
                // carry into the next transformation.
                if (!transformed) {
                    jumpWasDown = false;
                    jumpHoldTicks = 0;
                    jumpPresses = 0;
                } else if (jumpDown) {
                    // The increment comes before the checks, so the first held tick counts as 1
                    // and the hold boost fires at ticks 8, 48, 88 and so on.
                    jumpHoldTicks++;
                    // Every second fresh jump press triggers a boost
                    if (!jumpWasDown) {
                        jumpPresses++;
                        // jumpPresses is not cleared on release, so within one form press,
                        // release, press sends one boost and restarts the count at 0.
                        if (jumpPresses >= 2) {
                            NetworkHandler.CHANNEL.sendToServer(new DemonBoostC2S());
                            jumpPresses = 0;
                        }
                    }
                    // Holding jump boosts after 8 ticks, then every 40 ticks
                    if (jumpHoldTicks >= 8 && (jumpHoldTicks - 8) % 40 == 0) {
                        NetworkHandler.CHANNEL.sendToServer(new DemonBoostC2S());
                    }
                    jumpWasDown = true;
                } else {
                    // Releasing restarts the hold timer, so the next hold again waits 8 ticks, but
                    // keeps jumpPresses for the double-tap count.
                    jumpWasDown = false;
                    jumpHoldTicks = 0;
                }
            }
            // The panel key is drained whether or not a player exists; openSkillPanel makes its
            // own null check.
            while (SKILL_PANEL.consumeClick()) {
                openSkillPanel();
            }
            TarotClient.tick();
            ClientDomains.tickParticles();
            ClientSkillState.tick();
            DemonFlightVisualState.tick();
        }
    }

    private static void openSkillPanel() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            return;
        }
        // The profession selection screen opens when omniscient or when none of the four
        // profession flags is set; otherwise the skill panel opens.
        if (ClientSkillState.omniscient
                || !ClientSkillState.profession && !ClientSkillState.mechanic && !ClientSkillState.demon
                && !ClientSkillState.angel) {
            mc.setScreen(new ProfessionSelectionScreen());
        } else {
            mc.setScreen(new SkillPanelScreen());
        }
    }
}
