// Stand-in for Minecraft's AbstractClientPlayer: a player on the client, with its skin and elytra pose.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    public final ClientLevel clientLevel;

    // Stand-in constructor: the name and UUID stand for the GameProfile.
    public AbstractClientPlayer(ClientLevel clientLevel, String name, UUID uuid) {
        super(clientLevel, name, uuid);
        this.clientLevel = clientLevel;
    }

    // The default skin for a UUID, as DefaultPlayerSkin picks it (wide or slim by the UUID's hash).
    public PlayerSkin getSkin() {
        // Only steve here; the game picks among several default skins.
        boolean slim = (getUUID().hashCode() & 1) == 1;
        String model = slim ? "slim" : "wide";
        return new PlayerSkin(ResourceLocation.withDefaultNamespace("textures/entity/player/" + model + "/steve.png"), null, null, null,
                slim ? PlayerSkin.Model.SLIM : PlayerSkin.Model.WIDE, true);
    }
}
