// Stand-in for Minecraft's LocalPlayer: the client's own player, its keyboard input, the messages shown to it and the menu it closes.
package net.minecraft.client.player;

import java.util.*;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import standin.Host;

public class LocalPlayer extends AbstractClientPlayer {
    public Input input;
    // Stand-in record of chat and action-bar messages shown on the client.
    public final List<Component> messages = new ArrayList<>();

    public LocalPlayer(ClientLevel level, String name, UUID uuid) {
        super(level, name, uuid);
        this.input = new KeyboardInput(Minecraft.getInstance().options);
    }

    @Override
    public boolean isLocalPlayer() { return true; }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) { messages.add(message); }

    // The container-close packet: the server's copy of this player closes its menu too.
    @Override
    public void closeContainer() {
        ServerPlayer server = Host.player();
        if (server != null && server.getUUID().equals(getUUID())) server.closeContainer();
        super.closeContainer();
        Minecraft.getInstance().setScreen(null);
    }

    // Stand-in for the server's position and state updates: takes the server copy's place, pose and state.
    public void copyFrom(Player server) {
        xo = getX();
        yo = getY();
        zo = getZ();
        yRotO = getYRot();
        xRotO = getXRot();
        setPos(server.getX(), server.getY(), server.getZ());
        setYRot(server.getYRot());
        setXRot(server.getXRot());
        yBodyRot = server.yBodyRot;
        yHeadRot = server.yHeadRot;
        setDeltaMovement(server.getDeltaMovement());
        tickCount = server.tickCount;
        hurtTime = server.hurtTime;
        deathTime = server.deathTime;
        setHealth(server.getHealth());
        setSharedFlag(7, server.isFallFlying());
        setInvisible(server.isInvisible());
        for (int i = 0; i < getInventory().getContainerSize(); i++) getInventory().setItem(i, server.getInventory().getItem(i).copy());
        getInventory().selected = server.getInventory().selected;
    }
}
