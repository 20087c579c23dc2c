/*
 * A GeckoLib model for the skill effect entity that returns fixed resources and, after each
 * animation pass, sets bone visibility from the effect's current skill and laser flag. The flags
 * are rewritten from live state on every call, so a bone hidden for one skill shows again when the
 * skill changes.
 */
package cn.obnevio.astralstasis.client;

import cn.obnevio.astralstasis.entity.Astrologer;
import cn.obnevio.astralstasis.entity.AstrologerSkillEffect;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.model.GeoModel;

public final class AstrologerSkillEffectModel extends GeoModel<AstrologerSkillEffect> {
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath("astralstasis", "geo/astrologer_skill_effects.geo.json");
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("astralstasis", "textures/entity/astrologer_skill_effects.png");
    private static final ResourceLocation ANIMATION = ResourceLocation.fromNamespaceAndPath("astralstasis", "animations/astrologer_skill_effects.animation.json");

    @Override
    public ResourceLocation getModelResource(AstrologerSkillEffect effect) { return MODEL; }

    @Override
    public ResourceLocation getTextureResource(AstrologerSkillEffect effect) { return TEXTURE; }

    @Override
    public ResourceLocation getAnimationResource(AstrologerSkillEffect effect) { return ANIMATION; }

    @Override
    public void handleAnimations(AstrologerSkillEffect effect, long instanceId, AnimationState<AstrologerSkillEffect> animationState, float partialTick) {
        // Visibility is written after the superclass pass, so these values are the last ones set
        // for the frame.
        super.handleAnimations(effect, instanceId, animationState, partialTick);
        // CROSS hides the "all", "magic_ten" and "magic5" to "magic8" groups along with their
        // children.
        boolean hideOtherSkills = effect.getSkill() == Astrologer.CROSS;
        getBone("all").ifPresent(bone -> {
            bone.setHidden(hideOtherSkills);
            bone.setChildrenHidden(hideOtherSkills);
        });
        // Only this bone's own flag is toggled; its children keep whatever state they already had.
        getBone("magic_d").ifPresent(bone -> bone.setHidden(!effect.isLaserBeamVisible()));
        // SWORD hides the five "mis" bones; a name missing from the model yields an empty Optional
        // and is skipped.
        boolean hiddenForSword = effect.getSkill() == Astrologer.SWORD;
        for (String name : new String[]{"mis1", "mis2", "mis3", "mis4", "mis5"}) {
            getBone(name).ifPresent(bone -> {
                bone.setHidden(hiddenForSword);
                bone.setChildrenHidden(hiddenForSword);
            });
        }
        getBone("magic_ten").ifPresent(bone -> {
            bone.setHidden(hideOtherSkills);
            bone.setChildrenHidden(hideOtherSkills);
        });
        for (String name : new String[]{"magic5", "magic6", "magic7", "magic8"}) {
            getBone(name).ifPresent(bone -> {
                bone.setHidden(hideOtherSkills);
                bone.setChildrenHidden(hideOtherSkills);
            });
        }
    }
}
