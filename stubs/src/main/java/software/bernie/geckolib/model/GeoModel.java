// Stand-in for GeckoLib's GeoModel: loads the geo and animation files it names from the classpath (bones, clip
// names and lengths only) and animates an animatable by running its controllers.
package software.bernie.geckolib.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.Animation;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;

public abstract class GeoModel<T extends GeoAnimatable> {
    private static final Map<ResourceLocation, BakedGeoModel> BAKED_MODELS = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, Map<String, Animation>> BAKED_ANIMATIONS = new ConcurrentHashMap<>();
    private BakedGeoModel currentModel;

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    public RenderType getRenderType(T animatable, ResourceLocation texture) {
        return RenderType.entityCutoutNoCull(texture);
    }

    public BakedGeoModel getBakedModel(ResourceLocation location) {
        currentModel = BAKED_MODELS.computeIfAbsent(location, GeoModel::loadModel);
        return currentModel;
    }

    public Optional<GeoBone> getBone(String name) {
        return currentModel == null ? Optional.empty() : currentModel.getBone(name);
    }

    public Animation getAnimation(T animatable, String name) {
        return BAKED_ANIMATIONS.computeIfAbsent(getAnimationResource(animatable), GeoModel::loadAnimations).get(name);
    }

    public void handleAnimations(T animatable, long instanceId, AnimationState<T> animationState, float partialTick) {
        AnimatableManager<T> manager = animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
        double animTime = animatable.getTick(animatable) + partialTick;
        animationState.animationTick = animTime;
        if (currentModel != null)
            resetBones(currentModel.topLevelBones());
        // Controllers run on every call here. GeckoLib's model skips this work when the same
        // instance is drawn again at an unchanged frame time.
        for (AnimationController<T> controller : manager.getAnimationControllers().values())
            controller.process(this, animationState, animTime);
        setCustomAnimations(animatable, instanceId, animationState);
    }

    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {}

    private static void resetBones(List<GeoBone> bones) {
        for (GeoBone bone : bones) {
            bone.resetToInitialSnapshot();
            resetBones(bone.getChildBones());
        }
    }

    private static JsonObject read(ResourceLocation location) {
        String path = "assets/" + location.getNamespace() + "/" + location.getPath();
        try (InputStream in = GeoModel.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null)
                throw new IllegalStateException("Unable to find GeckoLib file: " + location);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Unable to read GeckoLib file: " + location, e);
        }
    }

    private static BakedGeoModel loadModel(ResourceLocation location) {
        Map<String, GeoBone> bones = new LinkedHashMap<>();
        List<GeoBone> top = new ArrayList<>();
        JsonArray geometry = read(location).getAsJsonArray("minecraft:geometry");
        JsonArray boneJson = geometry.get(0).getAsJsonObject().getAsJsonArray("bones");
        for (JsonElement element : boneJson == null ? new JsonArray() : boneJson) {
            JsonObject json = element.getAsJsonObject();
            GeoBone parent = json.has("parent") ? bones.get(json.get("parent").getAsString()) : null;
            GeoBone bone = new GeoBone(parent, json.get("name").getAsString());
            float[] pivot = floats(json, "pivot");
            float[] rotation = floats(json, "rotation");
            bone.setPivotX(-pivot[0]);
            bone.setPivotY(pivot[1]);
            bone.setPivotZ(pivot[2]);
            bone.setRotX((float) Math.toRadians(-rotation[0]));
            bone.setRotY((float) Math.toRadians(-rotation[1]));
            bone.setRotZ((float) Math.toRadians(rotation[2]));
            bone.saveInitialSnapshot();
            bones.put(bone.getName(), bone);
            (parent == null ? top : parent.getChildBones()).add(bone);
        }
        return new BakedGeoModel(top);
    }

    private static float[] floats(JsonObject json, String key) {
        float[] values = new float[3];
        if (json.has(key))
            for (int i = 0; i < 3; i++)
                values[i] = json.getAsJsonArray(key).get(i).getAsFloat();
        return values;
    }

    private static Map<String, Animation> loadAnimations(ResourceLocation location) {
        Map<String, Animation> animations = new HashMap<>();
        JsonObject all = read(location).getAsJsonObject("animations");
        for (String name : all == null ? List.<String>of() : all.keySet()) {
            JsonObject json = all.getAsJsonObject(name);
            JsonElement loop = json.get("loop");
            // A loop value given as the string "loop" goes to getAsBoolean, which parses it as
            // false and gives PLAY_ONCE. GeckoLib reads that string as LOOP.
            Animation.LoopType type = loop == null ? Animation.LoopType.PLAY_ONCE
                    : "hold_on_last_frame".equals(loop.getAsString()) ? Animation.LoopType.HOLD_ON_LAST_FRAME
                    : loop.getAsBoolean() ? Animation.LoopType.LOOP : Animation.LoopType.PLAY_ONCE;
            // A clip without animation_length is 0 ticks long here, so a PLAY_ONCE stage ends on
            // its first frame. GeckoLib instead takes the length from the clip's last keyframe.
            double seconds = json.has("animation_length") ? json.get("animation_length").getAsDouble() : 0;
            animations.put(name, new Animation(name, seconds * 20, type));
        }
        return animations;
    }
}
