// Stand-in for the game client's start: posts the client registration events, joins the player, renders frames into records.
package standin;

import java.net.URL;
import java.util.*;
import java.util.function.Supplier;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.*;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.*;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.*;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

public final class ClientBoot {
    public static final Map<EntityType<?>, EntityRendererProvider<?>> RENDERER_PROVIDERS = new LinkedHashMap<>();
    public static final Map<ModelLayerLocation, Supplier<LayerDefinition>> LAYER_DEFINITIONS = new LinkedHashMap<>();
    public static final Map<String, ShaderInstance> SHADERS = new LinkedHashMap<>();
    public static final List<ResourceLocation> GUI_LAYERS = List.of(VanillaGuiLayers.CAMERA_OVERLAYS, VanillaGuiLayers.CROSSHAIR,
            VanillaGuiLayers.HOTBAR, VanillaGuiLayers.EXPERIENCE_BAR, VanillaGuiLayers.PLAYER_HEALTH, VanillaGuiLayers.FOOD_LEVEL, VanillaGuiLayers.CHAT);
    public static Frame lastFrame;
    private static final Random RANDOM = new Random();

    // What one frame drew: world vertices per RenderType (and name tags), directly drawn meshes, the GUI, the camera.
    public record Frame(MultiBufferSource.BufferSource world, List<BufferUploader.Draw> meshes, GuiGraphics gui, List<Entity> rendered,
            Vec3 cameraPosition, float yaw, float pitch, float roll) { }

    private ClientBoot() { }

    public static void registerClient(IEventBus modBus) {
        Minecraft mc = Minecraft.getInstance();
        EntityRenderDispatcher dispatcher = mc.getEntityRenderDispatcher();
        modBus.post(new FMLClientSetupEvent());
        modBus.post(new RegisterKeyMappingsEvent(mc.options));
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions(LAYER_DEFINITIONS));
        LAYER_DEFINITIONS.forEach((location, definition) -> mc.getEntityModels().roots.put(location, definition.get()));
        modBus.post(new EntityRenderersEvent.RegisterRenderers(RENDERER_PROVIDERS));
        dispatcher.createRenderers(RENDERER_PROVIDERS);
        modBus.post(new EntityRenderersEvent.AddLayers(dispatcher.playerRenderers, dispatcher.context));
        modBus.post(new RegisterParticleProvidersEvent(mc.particleEngine));
        modBus.post(new RegisterMenuScreensEvent(MenuScreens.SCREENS));
        RegisterShadersEvent shaders = modBus.post(new RegisterShadersEvent(ClientBoot::resource));
        shaders.shaders.forEach(s -> SHADERS.put(s.getName(), s));
    }

    // Resources come from the class path (the mod's src/main/resources).
    private static Optional<Resource> resource(ResourceLocation id) {
        URL url = ClientBoot.class.getClassLoader().getResource("assets/" + id.getNamespace() + "/" + id.getPath());
        return url == null ? Optional.empty() : Optional.of(new Resource(url::openStream));
    }

    public static void join(MinecraftServer server, ServerPlayer serverPlayer) {
        Minecraft mc = Minecraft.getInstance();
        mc.level = new ClientLevel(serverPlayer.level());
        mc.player = new LocalPlayer(mc.level, serverPlayer.getScoreboardName(), serverPlayer.getUUID());
        mc.player.setId(serverPlayer.getId()); // the login packet gives the client player its server id
        mc.particleEngine.setLevel(mc.level);
        mc.player.copyFrom(serverPlayer);
        mc.player.copyFrom(serverPlayer); // twice, so the old position is the current one
        mc.setScreen(null);
        mc.hitResult = null;
        KeyMapping.releaseAll();
    }

    // The client's side of the particle packet a ServerLevel sends to a player: the joined player's client spawns them.
    public static void receiveParticles(ServerPlayer to, net.minecraft.core.particles.ParticleOptions type, double x, double y, double z,
            int count, double dx, double dy, double dz, double speed) {
        Minecraft mc = Minecraft.getInstance();
        if (to != Host.player() || mc.level == null || mc.level.dimension() != to.level().dimension()) return;
        if (count == 0) mc.level.addParticle(type, x, y, z, speed * dx, speed * dy, speed * dz);
        for (int i = 0; i < count; i++)
            mc.level.addParticle(type, x + RANDOM.nextGaussian() * dx, y + RANDOM.nextGaussian() * dy, z + RANDOM.nextGaussian() * dz,
                    RANDOM.nextGaussian() * speed, RANDOM.nextGaussian() * speed, RANDOM.nextGaussian() * speed);
    }

    // Opens the registered screen for a menu the server opened for the joined player.
    public static boolean openMenu(AbstractContainerMenu menu, Component title) { return MenuScreens.open(menu, Minecraft.getInstance(), title); }

    public static Frame renderFrame(float partialTick) {
        Minecraft mc = Minecraft.getInstance();
        BufferUploader.drawn.clear();
        MultiBufferSource.BufferSource world = new MultiBufferSource.BufferSource();
        DeltaTracker delta = new DeltaTracker.DefaultValue(partialTick);
        List<Entity> rendered = new ArrayList<>();
        Camera camera = mc.gameRenderer.getMainCamera();
        float roll = 0.0F;
        Entity viewer = mc.getCameraEntity();
        if (mc.level != null && viewer != null) {
            boolean firstPerson = mc.options.getCameraType().isFirstPerson();
            camera.setup(viewer, !firstPerson, mc.options.getCameraType().isMirrored(), partialTick);
            ViewportEvent.ComputeCameraAngles angles = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(mc.gameRenderer, camera,
                    partialTick, camera.getYRot(), camera.getXRot(), 0.0F));
            camera.setAnglesInternal(angles.getYaw(), angles.getPitch());
            roll = angles.getRoll();
            // The game builds this frustum from the field-of-view option and the window's size;
            // this stub always uses 70 degrees and a 427:240 aspect.
            Frustum frustum = new Frustum(new Matrix4f().rotation(camera.rotation().conjugate(new Quaternionf())),
                    new Matrix4f().perspective((float) Math.toRadians(70.0), 427.0F / 240.0F, 0.05F, 1024.0F));
            Vec3 cam = camera.getPosition();
            frustum.prepare(cam.x, cam.y, cam.z);
            EntityRenderDispatcher dispatcher = mc.getEntityRenderDispatcher();
            dispatcher.prepare(mc.level, camera, null);
            PoseStack pose = new PoseStack();
            // Unlike the game, no terrain, sky or block entities are drawn: each stage only posts
            // its event, with entities drawn just before AFTER_ENTITIES and particles just before
            // AFTER_PARTICLES.
            for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.ORDER) {
                if (stage == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
                    for (Entity e : mc.level.entitiesForRendering()) {
                        if (e == viewer && firstPerson || !dispatcher.shouldRender(e, frustum, cam.x, cam.y, cam.z)) continue;
                        // Every entity is lit at full brightness here, where the game passes the
                        // light level at the entity's position.
                        dispatcher.render(e, Mth.lerp(partialTick, e.xo, e.getX()) - cam.x, Mth.lerp(partialTick, e.yo, e.getY()) - cam.y,
                                Mth.lerp(partialTick, e.zo, e.getZ()) - cam.z, Mth.lerp(partialTick, e.yRotO, e.getYRot()), partialTick, pose,
                                world, LightTexture.FULL_BRIGHT);
                        rendered.add(e);
                    }
                    world.endBatch();
                }
                if (stage == RenderLevelStageEvent.Stage.AFTER_PARTICLES) mc.particleEngine.render(null, camera, partialTick);
                NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, pose, delta, camera));
            }
        }
        GuiGraphics gui = new GuiGraphics(mc, new MultiBufferSource.BufferSource());
        if (mc.player != null && !mc.options.hideGui) {
            // Only these vanilla layers are walked, and only their Pre and Post events are posted;
            // the game draws each layer between them and walks layers mods register too.
            for (ResourceLocation layer : GUI_LAYERS) {
                if (!NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(gui, delta, layer)).isCanceled()) {
                    NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Post(gui, delta, layer));
                }
            }
        }
        if (mc.screen != null) mc.screen.render(gui, (int) mc.mouseX, (int) mc.mouseY, partialTick);
        return lastFrame = new Frame(world, List.copyOf(BufferUploader.drawn), gui, rendered, camera.getPosition(), camera.getYRot(), camera.getXRot(), roll);
    }
}
