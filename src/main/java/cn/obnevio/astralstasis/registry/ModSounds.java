/*
 * Registers the mod's sound events through a deferred register, each a variable-range event whose
 * id is the astralstasis namespace plus its registration name. Ten of them are Claptrap quips, and
 * claptrapQuip maps a quip's translation key to its sound so a caller holding the message key can
 * fetch matching audio. That switch and the holders must be kept in step by hand: a key with no
 * case yields null.
 */
package cn.obnevio.astralstasis.registry;

import javax.annotation.Nullable;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModSounds {
    private ModSounds() {}

    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "astralstasis");

    /**
     * Going through register keeps the registry name and the sound id identical, so sounds.json
     * entries must use these exact names, such as starlit_domain_wind.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> STARLIT_DOMAIN_WIND =
            register("starlit_domain_wind");

    public static final DeferredHolder<SoundEvent, SoundEvent> PALADIN_LAST_STAND_SMASH =
            register("paladin_last_stand_smash");

    // ===== Claptrap catchphrase sounds =====
    // One DeferredHolder per quip.
    public static final DeferredHolder<SoundEvent, SoundEvent> CLAPTRAP_CREEPER       = register("claptrap_quip_creeper");
    public static final DeferredHolder<SoundEvent, SoundEvent> CLAPTRAP_FIRE          = register("claptrap_quip_fire");
    public static final DeferredHolder<SoundEvent, SoundEvent> CLAPTRAP_FAREWELL      = register("claptrap_quip_farewell");
    public static final DeferredHolder<SoundEvent, SoundEvent> CLAPTRAP_SHIELD        = register("claptrap_quip_shield");
    public static final DeferredHolder<SoundEvent, SoundEvent> CLAPTRAP_NEW_PET       = register("claptrap_quip_new_pet");
    public static final DeferredHolder<SoundEvent, SoundEvent> CLAPTRAP_PET_DEATH     = register("claptrap_quip_pet_death");
    public static final DeferredHolder<SoundEvent, SoundEvent> CLAPTRAP_PHANTOM       = register("claptrap_quip_phantom");
    public static final DeferredHolder<SoundEvent, SoundEvent> CLAPTRAP_RETURNING     = register("claptrap_quip_returning");
    public static final DeferredHolder<SoundEvent, SoundEvent> CLAPTRAP_OUTNUMBERED   = register("claptrap_quip_outnumbered");
    /**
     * Each quip's registry name is claptrap_quip_ plus the last segment of its translation key,
     * but claptrapQuip relies only on its explicit cases, not on building names from the key.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> CLAPTRAP_WATER_BREATHING = register("claptrap_quip_water_breathing");

    /** Resolves the translation-key of a Claptrap quip into the matching SoundEvent, or null if none matches. */
    @Nullable
    public static SoundEvent claptrapQuip(String translationKey) {
        // Matching is exact and case-sensitive: "message.astralstasis.claptrap.quip.fire"
        // resolves, while "fire" alone falls to default. A null key throws NullPointerException,
        // since a String switch dereferences it; get() needs the holders to be bound, so call this
        // only after registration.
        return switch (translationKey) {
            case "message.astralstasis.claptrap.quip.creeper"          -> CLAPTRAP_CREEPER.get();
            case "message.astralstasis.claptrap.quip.fire"             -> CLAPTRAP_FIRE.get();
            case "message.astralstasis.claptrap.quip.farewell"         -> CLAPTRAP_FAREWELL.get();
            case "message.astralstasis.claptrap.quip.shield"           -> CLAPTRAP_SHIELD.get();
            case "message.astralstasis.claptrap.quip.new_pet"          -> CLAPTRAP_NEW_PET.get();
            case "message.astralstasis.claptrap.quip.pet_death"        -> CLAPTRAP_PET_DEATH.get();
            case "message.astralstasis.claptrap.quip.phantom"          -> CLAPTRAP_PHANTOM.get();
            case "message.astralstasis.claptrap.quip.returning"        -> CLAPTRAP_RETURNING.get();
            case "message.astralstasis.claptrap.quip.outnumbered"      -> CLAPTRAP_OUTNUMBERED.get();
            case "message.astralstasis.claptrap.quip.water_breathing"  -> CLAPTRAP_WATER_BREATHING.get();
            // Null rather than a fallback sound, so callers must check the result before playing
            // it.
            default -> null;
        };
    }

    /**
     * One name feeds both parts: "starlit_domain_wind" becomes astralstasis:starlit_domain_wind as
     * the registry key and as the SoundEvent location.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> register(String name) {
        // Variable range means the distance the sound carries grows with the volume it is played
        // at, instead of being fixed.
        return SOUNDS.register(name,
                () -> SoundEvent.createVariableRangeEvent(
                        ResourceLocation.fromNamespaceAndPath("astralstasis", name)));
    }
}
