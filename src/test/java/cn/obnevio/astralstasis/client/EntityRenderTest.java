/*
 * Spawns every mod entity in front of the player and checks which renderer draws it and with which
 * texture. It then follows the astrologer boss through one skill cast, frame by frame. Vertices
 * are counted per render type and texture in a rendered frame, at four per quad, so counts read as
 * quads × 4.
 */
package cn.obnevio.astralstasis.client;

import static org.junit.jupiter.api.Assertions.*;

import cn.obnevio.astralstasis.entity.*;
import cn.obnevio.astralstasis.registry.ModEntities;
import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import standin.ClientBoot;
import standin.Host;

class EntityRenderTest {
    /**
     * Sums the vertices for one texture across the three entity render types, so a check needn't
     * know which type a renderer uses.
     */
    static int drawn(ClientBoot.Frame f, String texture) {
        ResourceLocation t = ResourceLocation.parse(texture);
        return f.world().vertices(RenderType.entityCutoutNoCull(t)).size() + f.world().vertices(RenderType.entityTranslucent(t)).size()
                + f.world().vertices(RenderType.entityCutout(t)).size();
    }

    /**
     * Creates the entity at (x, 0, 8), lets the caller set it up before it joins the level, then
     * adds it.
     */
    static <T extends Entity> T spawn(EntityType<T> type, double x, java.util.function.Consumer<T> setup) {
        T e = type.create(Host.player().level());
        e.moveTo(x, 0, 8, 0, 0);
        setup.accept(e);
        Host.player().level().addFreshEntity(e);
        return e;
    }

    @Test
    void everyTypeDrawsThroughItsRenderer() {
        Host.boot();
        UUID owner = Host.player().getUUID();
        Map<Entity, Object[]> expect = new LinkedHashMap<>();
        // Maps each entity to its expected renderer class and a texture it must draw with;
        // LinkedHashMap keeps spawn order.
        expect.put(spawn(ModEntities.ASTROLOGER.get(), -6, e -> { }), new Object[]{AstrologerRenderer.class, "astralstasis:textures/entity/mage_cat.png"});
        // Starts the effect on skill 2, which decides the visible bones counted after the frame.
        expect.put(spawn(ModEntities.ASTROLOGER_SKILL_EFFECT.get(), -5, e -> e.initialize(2, 100, new Vec3(-5, 0, 8), 0, owner)),
                new Object[]{AstrologerSkillEffectRenderer.class, "astralstasis:textures/entity/astrologer_skill_effects.png"});
        expect.put(spawn(ModEntities.STEAM_BOMB.get(), -4, e -> { }), new Object[]{PumpkinBombRenderer.class, "astralstasis:textures/entity/pumpkin_projectile.png"});
        expect.put(spawn(ModEntities.BRASS_BULLET.get(), -3, e -> { }), new Object[]{ThrownItemRenderer.class, "minecraft:textures/item/iron_nugget.png"});
        expect.put(spawn(ModEntities.CLOCKWORK_ROBOT.get(), -2, e -> { }), new Object[]{ClockworkRobotRenderer.class, "astralstasis:textures/entity/jiqiren.png"});
        // The allay holds a diamond so its held item is drawn and can be counted later.
        BrassAllay allay = spawn(ModEntities.BRASS_ALLAY.get(), -1, e -> e.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND)));
        expect.put(allay, new Object[]{BrassAllayRenderer.class, "astralstasis:textures/entity/brass_allay.png"});
        expect.put(spawn(ModEntities.SCARECROW.get(), 0, e -> e.setOwnerId(owner)), new Object[]{ScarecrowRenderer.class, "astralstasis:textures/entity/scarecrow.png"});
        expect.put(spawn(ModEntities.GOLDEN_ALLAY.get(), 1, e -> { }), new Object[]{GoldenAllayRenderer.class, "astralstasis:textures/entity/golden_allay.png"});
        expect.put(spawn(ModEntities.DEMON_FIREBALL.get(), 2, e -> { }), new Object[]{ThrownItemRenderer.class, "minecraft:textures/item/fire_charge.png"});
        expect.put(spawn(ModEntities.DEMON_WITHER_TURRET.get(), 3, e -> e.setOwnerId(owner)), new Object[]{DemonWitherTurretRenderer.class, "minecraft:textures/entity/wither/wither.png"});
        expect.put(spawn(ModEntities.DEMON_SUMMON_EFFECT.get(), 4, e -> e.setOwnerId(owner)), new Object[]{DemonSummonRenderer.class, "astralstasis:textures/external/inferno_calls_1.png"});
        expect.put(spawn(ModEntities.HOLY_MARK_EFFECT.get(), 5, e -> { }), new Object[]{HolyMarkRenderer.class, "astralstasis:textures/external/holy_mark_1.png"});
        // Two ticks pass before a frame is rendered at partial tick 0.5.
        Host.tick(2);
        ClientBoot.Frame frame = ClientBoot.renderFrame(0.5F);
        expect.forEach((e, x) -> {
            assertTrue(frame.rendered().contains(e), e.getType().toString());
            assertSame(x[0], Minecraft.getInstance().getEntityRenderDispatcher().getRenderer(e).getClass(), e.getType().toString());
            // At least 4 vertices means at least one quad used the expected texture.
            assertTrue(drawn(frame, (String) x[1]) >= 4, e.getType() + " drew nothing with " + x[1]);
        });
        RenderType effect = RenderType.entityCutoutNoCull(ResourceLocation.parse("astralstasis:textures/entity/astrologer_skill_effects.png"));
        assertEquals(7 * 4, frame.world().vertices(effect).size()); // skill 2 hides mis1-5, and the laser is off: 7 of 13 bones
        assertEquals(4, drawn(frame, "minecraft:textures/item/diamond.png")); // the allay's held item, on its one "youshou" bone
        // Also checks that the grayscale shader was loaded under the mod's namespace.
        assertTrue(ClientBoot.SHADERS.containsKey("astralstasis:rendertype_astral_grayscale"));
    }

    @Test
    void astrologerAndItsSkillEffectFollowTheSkillAndTick() {
        Host.boot();
        Astrologer cat = spawn(ModEntities.ASTROLOGER.get(), 0, e -> e.setYRot(180)); // facing the player
        Host.tick(1);
        String mage = "astralstasis:textures/entity/mage_cat.png", orb = "astralstasis:textures/block/astral_lectern/orb_outer.png";
        RenderType effect = RenderType.entityCutoutNoCull(ResourceLocation.parse("astralstasis:textures/entity/astrologer_skill_effects.png"));
        RenderType halo = RenderType.entityTranslucent(ResourceLocation.parse("astralstasis:textures/entity/astrologer_skill_effects.png"));
        String red = "astralstasis:textures/entity/red_orb_outer.png";
        ClientBoot.Frame f = ClientBoot.renderFrame(0);
        // While idle, the cat draws 12 mage-texture vertices (3 quads) and 2 × 12 × 24 × 4 = 2304
        // orb vertices.
        assertEquals(12, drawn(f, mage));
        assertEquals(2 * 12 * 24 * 4, drawn(f, orb)); // one sphere on each orb bone
        Host.player().attack(cat); // the boss wakes and casts the cross first, once it faces the player (a stroll may have turned it)
        List<AstrologerSkillEffect> cast = List.of();
        // Polls for up to 10 ticks for any skill effect within 20 blocks of the cat, stopping at
        // the first tick that finds one.
        for (int i = 0; i < 10 && cast.isEmpty(); i++) {
            Host.tick(1);
            cast = Host.player().level().getEntitiesOfClass(AstrologerSkillEffect.class, cat.getBoundingBox().inflate(20), x -> true);
        }
        AstrologerSkillEffect fx = cast.get(0);
        // The first cast must be skill 4.
        assertEquals(4, fx.getSkill());
        f = ClientBoot.renderFrame(0);
        assertEquals(0, drawn(f, mage) + drawn(f, orb)); // hidden until its descent at skill tick 134
        assertEquals(6 * 4, f.world().vertices(effect).size()); // "all", "magic_ten", magic5-8 and the laser hidden
        assertEquals(0, drawn(f, red));
        // After 79 more ticks the red texture must be drawing.
        Host.tick(79);
        assertTrue(drawn(ClientBoot.renderFrame(0), red) > 0); // red giant from tick 76
        // Sixty ticks later the cat and its mage texture are back and the red texture is gone,
        // while the translucent halo draws 16 quads.
        Host.tick(60);
        f = ClientBoot.renderFrame(0);
        assertEquals(12, drawn(f, mage));
        assertEquals(16 * 4, f.world().vertices(halo).size());
        assertEquals(0, drawn(f, red));
        // Thirty ticks after that the halo draws nothing.
        Host.tick(30);
        assertEquals(0, ClientBoot.renderFrame(0).world().vertices(halo).size());
    }
}
