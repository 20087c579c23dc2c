/*
 * Builds the mod's single network channel and registers each packet type on it with an id,
 * encoder, decoder and handler. The channel is created when the class loads; register numbers the
 * 23 message types in call order and then binds the channel to the mod event bus.
 */
package cn.obnevio.astralstasis.network;

import cn.obnevio.astralstasis.compat.NetworkRegistry;
import cn.obnevio.astralstasis.compat.SimpleChannel;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

public final class NetworkHandler {
    /**
     * Both sides compare this string exactly, so client and server agree only when both carry the
     * same value.
     */
    private static final String VERSION = "14";
    /**
     * VERSION is supplied as the local version, and VERSION::equals is passed for both acceptance
     * checks, so any other string, even "014", fails.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath("astralstasis", "main"),
            () -> VERSION,
            VERSION::equals,
            VERSION::equals
    );

    /**
     * Next message id; it starts at 0 and grows by one per registration, so CastStasisC2S gets 0
     * and ChooseProfessionC2S gets 22.
     */
    private static int id;

    private NetworkHandler() {
    }

    public static void register(IEventBus modEventBus) {
        // Ids follow this call order, and a packet on the wire names its message only by id, so
        // both sides must register the same list in the same order; moving one line renumbers
        // every message below it.
        CHANNEL.registerMessage(id++, CastStasisC2S.class, CastStasisC2S::encode, CastStasisC2S::decode, CastStasisC2S::handle);
        CHANNEL.registerMessage(id++, DomainStartedS2C.class, DomainStartedS2C::encode, DomainStartedS2C::decode, DomainStartedS2C::handle);
        CHANNEL.registerMessage(id++, TarotActionC2S.class, TarotActionC2S::encode, TarotActionC2S::decode, TarotActionC2S::handle);
        CHANNEL.registerMessage(id++, TarotLockC2S.class, TarotLockC2S::encode, TarotLockC2S::decode, TarotLockC2S::handle);
        CHANNEL.registerMessage(id++, TarotLockedS2C.class, TarotLockedS2C::encode, TarotLockedS2C::decode, TarotLockedS2C::handle);
        CHANNEL.registerMessage(id++, TarotStartC2S.class, TarotStartC2S::encode, TarotStartC2S::decode, TarotStartC2S::handle);
        CHANNEL.registerMessage(id++, TarotStartS2C.class, TarotStartS2C::encode, TarotStartS2C::decode, TarotStartS2C::handle);
        CHANNEL.registerMessage(id++, StargazeC2S.class, StargazeC2S::encode, StargazeC2S::decode, StargazeC2S::handle);
        CHANNEL.registerMessage(id++, SkillStateS2C.class, SkillStateS2C::encode, SkillStateS2C::decode, SkillStateS2C::handle);
        CHANNEL.registerMessage(id++, ShowStarPowerS2C.class, ShowStarPowerS2C::encode, ShowStarPowerS2C::decode, ShowStarPowerS2C::handle);
        CHANNEL.registerMessage(id++, TarotAutoHangedS2C.class, TarotAutoHangedS2C::encode, TarotAutoHangedS2C::decode, TarotAutoHangedS2C::handle);
        CHANNEL.registerMessage(id++, SummonRobotC2S.class, SummonRobotC2S::encode, SummonRobotC2S::decode, SummonRobotC2S::handle);
        CHANNEL.registerMessage(id++, SummonBrassAllayC2S.class, SummonBrassAllayC2S::encode, SummonBrassAllayC2S::decode, SummonBrassAllayC2S::handle);
        CHANNEL.registerMessage(id++, DangerOverlayS2C.class, DangerOverlayS2C::encode, DangerOverlayS2C::decode, DangerOverlayS2C::handle);
        CHANNEL.registerMessage(id++, OpenLecternS2C.class, OpenLecternS2C::encode, OpenLecternS2C::decode, OpenLecternS2C::handle);
        CHANNEL.registerMessage(id++, LecternActionC2S.class, LecternActionC2S::encode, LecternActionC2S::decode, LecternActionC2S::handle);
        CHANNEL.registerMessage(id++, MobilitySkillC2S.class, MobilitySkillC2S::encode, MobilitySkillC2S::decode, MobilitySkillC2S::handle);
        CHANNEL.registerMessage(id++, EarthquakeShakeS2C.class, EarthquakeShakeS2C::encode, EarthquakeShakeS2C::decode, EarthquakeShakeS2C::handle);
        CHANNEL.registerMessage(id++, DemonSkillC2S.class, DemonSkillC2S::encode, DemonSkillC2S::decode, DemonSkillC2S::handle);
        CHANNEL.registerMessage(id++, DemonBoostC2S.class, DemonBoostC2S::encode, DemonBoostC2S::decode, DemonBoostC2S::handle);
        CHANNEL.registerMessage(id++, DemonFlightVisualS2C.class, DemonFlightVisualS2C::encode, DemonFlightVisualS2C::decode, DemonFlightVisualS2C::handle);
        CHANNEL.registerMessage(id++, AngelSkillC2S.class, AngelSkillC2S::encode, AngelSkillC2S::decode, AngelSkillC2S::handle);
        CHANNEL.registerMessage(id++, ChooseProfessionC2S.class, ChooseProfessionC2S::encode, ChooseProfessionC2S::decode, ChooseProfessionC2S::handle);
        // Binding comes last, once the full list of messages is registered on the channel.
        CHANNEL.bind(modEventBus);
    }
}
