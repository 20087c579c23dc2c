/*
 * Sends packets through the test host and checks what the client draws and spawns: angel and demon
 * wings, domain spheres and particles, the contract ring, the mod's particle classes and the demon
 * flight flames. Each test boots fresh, sends packets as the local player and ticks the host. It
 * then reads a rendered frame's vertices and meshes or the level's list of spawned particles.
 */
package cn.obnevio.astralstasis.client;

import static org.junit.jupiter.api.Assertions.*;

import cn.obnevio.astralstasis.network.*;
import cn.obnevio.astralstasis.registry.ModParticles;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import org.junit.jupiter.api.Test;
import standin.ClientBoot;
import standin.Host;

class ClientVisualsTest {
    static final Minecraft MC = Minecraft.getInstance();

    /**
     * Counts the vertices drawn in one frame with the given external texture under the
     * cutout-no-cull entity type; 0 means those wings were not drawn.
     */
    static int wings(String texture) {
        RenderType type = RenderType.entityCutoutNoCull(ResourceLocation.fromNamespaceAndPath("astralstasis", "textures/external/" + texture));
        return ClientBoot.renderFrame(0).world().vertices(type).size();
    }

    /**
     * Compares by identity, which works for the vanilla particle types used here because each is
     * its own options instance.
     */
    static long particles(net.minecraft.core.particles.ParticleOptions type) {
        return MC.level.spawnedParticles.stream().filter(p -> p.options() == type).count();
    }

    @Test
    void formWingsDrawOnLocalPlayerOnlyInForm() {
        Host.boot();
        // Third-person view is needed for the local player's own model, and so its wings, to be
        // rendered.
        MC.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        NetworkHandler.CHANNEL.sendToServer(new ChooseProfessionC2S(3));
        Host.tick(1);
        // With profession 3 chosen but no skill used yet, neither wing texture is drawn.
        assertEquals(0, wings("wildflower_elytra.png") + wings("dracula_elytra.png"));
        NetworkHandler.CHANNEL.sendToServer(new AngelSkillC2S(0));
        Host.tick(1);
        assertTrue(wings("wildflower_elytra.png") > 0);
        assertEquals(0, wings("dracula_elytra.png"));
        // Sending the same skill again turns the form off, and the wings disappear with it.
        NetworkHandler.CHANNEL.sendToServer(new AngelSkillC2S(0));
        Host.tick(1);
        assertEquals(0, wings("wildflower_elytra.png") + wings("dracula_elytra.png"));
        // A fresh boot gives a clean player for profession 2, whose demon form must draw only the
        // dracula wings.
        Host.boot();
        MC.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        NetworkHandler.CHANNEL.sendToServer(new ChooseProfessionC2S(2));
        NetworkHandler.CHANNEL.sendToServer(new DemonSkillC2S(0));
        Host.tick(1);
        assertTrue(wings("dracula_elytra.png") > 0);
        assertEquals(0, wings("wildflower_elytra.png"));
    }

    @Test
    void domainSpheresAndParticlesLastUntilTheDomainEnds() {
        Host.boot();
        ClientDomains.active(Long.MAX_VALUE); // drops domains other tests left on the client
        Host.player().getPersistentData().putBoolean("astralstasis:domain", true);
        NetworkHandler.CHANNEL.sendToServer(new CastStasisC2S());
        Host.tick(1);
        assertEquals(1, ClientDomains.active(MC.level.getGameTime()).size());
        // On its first tick the cast spawns 24 particles in total across these three types.
        assertEquals(24, particles(ParticleTypes.END_ROD) + particles(ParticleTypes.ELECTRIC_SPARK) + particles(ParticleTypes.ENCHANT));
        assertEquals(3, ClientBoot.renderFrame(0).meshes().size());
        // Advances 169 more ticks past the 8-second domain, then clears the list, so anything
        // counted after the next tick is new.
        Host.tick(8 * 20 + 9);
        MC.level.spawnedParticles.clear();
        Host.tick(1);
        assertEquals(0, particles(ParticleTypes.END_ROD) + particles(ParticleTypes.ENCHANT));
        assertTrue(ClientDomains.active(MC.level.getGameTime()).isEmpty());
        // With no domain left, none of the 3 meshes drawn while it was open remain.
        assertEquals(0, ClientBoot.renderFrame(0).meshes().size());
    }

    @Test
    void contractRingSpawnsAroundTheBoundEntity() {
        Host.boot();
        Zombie zombie = EntityType.ZOMBIE.create(Host.player().level());
        // The zombie stands 3 blocks along z from the origin; the next assertions check that the
        // contract bound it and that the client got its id.
        zombie.moveTo(0, 0, 3, 0, 0);
        Host.player().level().addFreshEntity(zombie);
        NetworkHandler.CHANNEL.sendToServer(new ChooseProfessionC2S(3));
        NetworkHandler.CHANNEL.sendToServer(new AngelSkillC2S(1));
        Host.tick(1);
        assertEquals(zombie.getId(), ClientSkillState.angelContractTargetId);
        // Ticks up to the zombie's next multiple of 5: at tickCount 7 it ticks 3 more, and at 10
        // it ticks 5.
        Host.tick(5 - zombie.tickCount % 5);
        MC.level.spawnedParticles.clear();
        // The ring's particles spawn while this frame renders, after the list was cleared.
        ClientBoot.renderFrame(0);
        var wax = MC.level.spawnedParticles.stream().filter(p -> p.options() == ParticleTypes.WAX_ON).toList();
        assertEquals(5, wax.size());
        // All 5 wax particles sit 0.45 blocks from the zombie horizontally, within 1e-6.
        wax.forEach(p -> assertEquals(0.45, Math.hypot(p.x() - zombie.getX(), p.z() - zombie.getZ()), 1e-6));
    }

    @Test
    void particleProvidersMakeTheirParticles() {
        Host.boot();
        NetworkHandler.CHANNEL.sendToServer(new ChooseProfessionC2S(0));
        // Day time 18000 is midnight on Minecraft's clock.
        Host.server.overworld().setDayTime(18000);
        NetworkHandler.CHANNEL.sendToServer(new StargazeC2S());
        // The stargaze must produce 20 + 82 + 46 = 148 StargazeFireworkParticle instances.
        assertEquals(20 + 82 + 46, MC.particleEngine.particles.stream().filter(p -> p.getClass() == StargazeFireworkParticle.class).count());
        MC.particleEngine.particles.clear();
        MC.level.addParticle(ModParticles.TAROT_SONIC.get(), 0, 1, 3, 0, 0, 0);
        MC.level.addParticle(ModParticles.RED_STARGAZE_FIREWORK.get(), 0, 1, 3, 0, 0.1, 0);
        // Relies on the cleared list holding particles in insertion order, so index 0 is the sonic
        // particle and index 1 the red firework.
        Particle sonic = MC.particleEngine.particles.get(0), red = MC.particleEngine.particles.get(1);
        assertSame(TarotSonicParticle.class, sonic.getClass());
        assertSame(RedStargazeFireworkParticle.class, red.getClass());
        var drawn = ClientBoot.renderFrame(0).meshes().stream().filter(d -> d.mesh().drawState().format() == DefaultVertexFormat.PARTICLE)
                .flatMap(d -> d.mesh().vertices.stream()).toList();
        // Only particle-format vertices are counted; 8 means each of the two particles drew one
        // quad of 4 vertices.
        assertEquals(8, drawn.size());
        assertTrue(drawn.stream().anyMatch(v -> (v.color & 0xFFFFFF) == 0xFF473D)); // the red spark's colour
        // After 17 ticks the sonic particle has died while the red firework is still alive.
        Host.tick(17);
        assertFalse(sonic.isAlive());
        assertTrue(red.isAlive());
    }

    @Test
    void flightVisualIsHeldAndTicksDown() {
        Host.boot();
        int id = Host.player().getId();
        // Sent straight to the player with its own id and 3; five ticks later exactly 3 flame
        // particles must have spawned.
        NetworkHandler.CHANNEL.sendToPlayer(Host.player(), new DemonFlightVisualS2C(id, 3));
        Host.tick(5);
        assertEquals(3, particles(ParticleTypes.FLAME));
    }
}
