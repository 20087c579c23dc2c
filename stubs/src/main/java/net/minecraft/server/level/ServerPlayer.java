// Stand-in for Minecraft's ServerPlayer: the joined player on the integrated server; chat sent to it is kept in `messages`.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final List<Component> messages = new ArrayList<>();
    private int containerCounter;
    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) { this(server, level, name, UUID.randomUUID()); }

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name, UUID uuid) {
        super(level, name, uuid);
        this.server = server;
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }
    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        // Here a change of level only moves the player between the two levels' entity maps;
        // vanilla goes through changeDimension.
        if (level != serverLevel()) {
            serverLevel().removePlayerImmediately(this, RemovalReason.CHANGED_DIMENSION);
            unsetRemoved();
            level.addNewPlayer(this);
        }
        moveTo(x, y, z, yRot, xRot);
    }
    public PlayerAdvancements getAdvancements() { return server.getPlayerList().getPlayerAdvancements(this); }
    public void sendSystemMessage(Component message) { sendSystemMessage(message, false); }
    /**
     * The overlay flag is ignored and the message is only stored in messages; vanilla sends it to
     * the client as a packet.
     */
    public void sendSystemMessage(Component message, boolean overlay) { messages.add(message); }
    @Override public void displayClientMessage(Component message, boolean actionBar) { sendSystemMessage(message, actionBar); }

    @Override
    public OptionalInt openMenu(@Nullable MenuProvider provider) { return openMenu(provider, buffer -> {}); }

    @Override
    public OptionalInt openMenu(@Nullable MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        standin.Host.openClientMenu(this, menu, provider.getDisplayName(), extraDataWriter);
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void tick() {
        super.tick();
        if (containerMenu != null) containerMenu.broadcastChanges();
    }

    @Override
    public void closeContainer() {
        if (containerMenu != null) containerMenu.removed(this);
        super.closeContainer();
    }
}
