// Stand-in for Minecraft's EntityRenderDispatcher: the baked renderers by entity type and player skin, and the camera.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import org.joml.Quaternionf;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class EntityRenderDispatcher {
    public final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    public final Map<PlayerSkin.Model, EntityRenderer<? extends Player>> playerRenderers = new HashMap<>();
    public final EntityRendererProvider.Context context;
    public Camera camera;
    public Level level;

    public EntityRenderDispatcher(ItemRenderer itemRenderer, EntityModelSet entityModels, Font font) {
        this.context = new EntityRendererProvider.Context(this, itemRenderer, entityModels, font);
    }

    // Stand-in for the resource reload: makes every renderer from its registered provider, and the two player renderers.
    public void createRenderers(Map<EntityType<?>, EntityRendererProvider<?>> providers) {
        renderers.clear();
        providers.forEach((type, provider) -> renderers.put(type, provider.create(context)));
        renderers.put(EntityType.ZOMBIE, new ZombieRenderer(context)); // vanilla, for a mob the mod draws around
        playerRenderers.put(PlayerSkin.Model.WIDE, new PlayerRenderer(context, false));
        playerRenderers.put(PlayerSkin.Model.SLIM, new PlayerRenderer(context, true));
    }

    /**
     * The picked entity is ignored here, while the game keeps it for later use.
     */
    public void prepare(Level level, Camera camera, Entity crosshairPickEntity) {
        this.level = level;
        this.camera = camera;
    }

    public Quaternionf cameraOrientation() { return camera == null ? new Quaternionf() : camera.rotation(); }
    /**
     * With no camera this gives 0, where the game would throw because it reads the camera
     * unchecked.
     */
    public double distanceToSqr(Entity entity) { return camera == null ? 0.0 : camera.getPosition().distanceToSqr(entity.position()); }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        if (entity instanceof AbstractClientPlayer player) return (EntityRenderer<? super T>) playerRenderers.get(player.getSkin().model());
        return (EntityRenderer<? super T>) renderers.get(entity.getType());
    }

    public <E extends Entity> boolean shouldRender(E entity, Frustum frustum, double camX, double camY, double camZ) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        return renderer != null && renderer.shouldRender(entity, frustum, camX, camY, camZ);
    }

    /**
     * Draws only the renderer's own pass, with no crash-report wrapping; the game's dispatcher
     * also draws the shadow, the flames of a burning entity and debug hitboxes.
     */
    public <E extends Entity> void render(E entity, double x, double y, double z, float rotationYaw, float partialTick, PoseStack poseStack,
            MultiBufferSource buffer, int packedLight) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        if (renderer == null) return;
        Vec3 offset = renderer.getRenderOffset(entity, partialTick);
        poseStack.pushPose();
        poseStack.translate(x + offset.x, y + offset.y, z + offset.z);
        renderer.render(entity, rotationYaw, partialTick, poseStack, buffer, packedLight);
        poseStack.popPose();
    }
}
