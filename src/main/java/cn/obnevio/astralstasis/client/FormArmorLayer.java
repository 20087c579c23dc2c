/*
 * A player render layer that draws an enlarged elytra on the local player while the client skill
 * state reports angel or demon form. If angel form is set, the wildflower texture is used, even
 * when demon form is also set. Otherwise the dracula texture is used.
 */
package cn.obnevio.astralstasis.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.ElytraModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public final class FormArmorLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    /**
     * Baked once from the vanilla elytra layer when the layer is built, then reused every frame.
     */
    private final ElytraModel<AbstractClientPlayer> elytra;
    private static final ResourceLocation DRACULA =
            texture("external/dracula_elytra.png");
    private static final ResourceLocation WILDFLOWER =
            texture("external/wildflower_elytra.png");

    /**
     * For example, "external/dracula_elytra.png" becomes
     * astralstasis:textures/external/dracula_elytra.png.
     */
    private static ResourceLocation texture(String path) {
        return ResourceLocation.fromNamespaceAndPath("astralstasis",
                "textures/" + path);
    }

    public FormArmorLayer(
            RenderLayerParent<AbstractClientPlayer,
                    PlayerModel<AbstractClientPlayer>> parent,
            EntityModelSet set) {
        super(parent);
        elytra = new ElytraModel<>(set.bakeLayer(ModelLayers.ELYTRA));
    }

    @Override
    public void render(PoseStack pose,
                       MultiBufferSource buffer,
                       int light,
                       AbstractClientPlayer player,
                       float limb,
                       float amount,
                       float partial,
                       float age,
                       float yaw,
                       float pitch) {
        // The form flags are static client fields, so the wings are only ever drawn on the local
        // player and never on other players.
        if (!player.isLocalPlayer()) return;
        boolean angel = ClientSkillState.angelForm;
        boolean demon = ClientSkillState.demonForm;
        if (!angel && !demon) return;
        pose.pushPose();
        // 以背部附近的锚点为中心放大鞘翅。
        pose.translate(0f, 1.80f, -0.25f);
        pose.scale(1.55f, 1.55f, 1.55f);
        pose.translate(0f, -1.80f, 0.25f);
        // Feeds the player's limb swing, age and head angles into the model so the wings move the
        // way vanilla elytra do.
        elytra.setupAnim(player, limb, amount, age, yaw, pitch);
        // The cutout type without culling draws both faces of the wings with hard alpha edges. The
        // 0xFFFFFFFF colour means opaque and untinted.
        elytra.renderToBuffer(pose,
                buffer.getBuffer(RenderType.entityCutoutNoCull(
                        angel ? WILDFLOWER : DRACULA)),
                light,
                OverlayTexture.NO_OVERLAY,
                0xFFFFFFFF);
        // Restores the pose so the layers drawn after this one are not scaled.
        pose.popPose();
    }
}
