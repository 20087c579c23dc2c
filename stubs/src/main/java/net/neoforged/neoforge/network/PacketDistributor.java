// Stand-in for NeoForge's PacketDistributor: a loopback that encodes each payload with its codec, decodes it and runs its handler;
// the server handles a payload when it is sent, the client when it next processes its connection.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;
import io.netty.handler.codec.DecoderException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import standin.Host;

public final class PacketDistributor {
    // Client-bound payloads, in the order sent, until the client processes its connection.
    private static final List<Runnable> PENDING = new ArrayList<>();

    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        ServerPlayer sender = Host.player();
        if (sender == null) return;
        // Handled before this returns; NeoForge sends it over the connection instead.
        for (CustomPacketPayload p : all(payload, payloads)) transfer(p, true, sender).run();
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        toClient(player, all(payload, payloads));
    }

    public static void sendToPlayersInDimension(ServerLevel level, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (ServerPlayer p : players()) if (p.level() == level) toClient(p, all(payload, payloads));
    }

    public static void sendToPlayersNear(ServerLevel level, ServerPlayer excluded, double x, double y, double z, double radius, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (ServerPlayer p : players()) {
            double dx = x - p.getX(), dy = y - p.getY(), dz = z - p.getZ();
            if (p != excluded && p.level() == level && dx * dx + dy * dy + dz * dz < radius * radius) toClient(p, all(payload, payloads));
        }
    }

    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // Any player in the entity's level counts here; NeoForge sends only to players tracking
        // the entity, and to the entity itself.
        for (ServerPlayer p : players()) if (p == entity || p.level() == entity.level()) toClient(p, all(payload, payloads));
    }

    // Stand-in hook: the client calls this at the start of its tick, and the host once the client has joined.
    public static void deliverPending() {
        List<Runnable> queued = new ArrayList<>(PENDING);
        PENDING.clear();
        queued.forEach(Runnable::run);
    }

    // Stand-in hook: a new connection starts empty; what was sent on the old one is dropped with it.
    public static void disconnect() {
        PENDING.clear();
    }

    private static List<CustomPacketPayload> all(CustomPacketPayload payload, CustomPacketPayload[] payloads) {
        List<CustomPacketPayload> list = new ArrayList<>(List.of(payloads));
        list.addFirst(payload);
        return list;
    }

    private static List<ServerPlayer> players() {
        return Host.server == null ? List.of() : List.copyOf(Host.server.getPlayerList().getPlayers());
    }

    private static void toClient(ServerPlayer target, List<CustomPacketPayload> payloads) {
        // Only the joined player has a client; payloads to other players go nowhere.
        boolean joined = Host.serverPlayer != null && target.getUUID().equals(Host.serverPlayer.getUUID());
        for (CustomPacketPayload p : payloads) {
            Runnable delivery = transfer(p, false, target);
            if (joined) PENDING.add(delivery);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> Runnable transfer(CustomPacketPayload payload, boolean toServer, ServerPlayer player) {
        PayloadRegistrar.Registration<T> reg = (PayloadRegistrar.Registration<T>) PayloadRegistrar.PAYLOADS.get(payload.type().id());
        if (reg == null || !(toServer ? reg.toServer() : reg.toClient()))
            throw new UnsupportedOperationException("Payload " + payload.type().id() + " may not be sent to the " + (toServer ? "server" : "client"));
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), player.registryAccess());
        reg.codec().encode(buf, (T) payload);
        return () -> {
            T decoded = reg.codec().decode(buf);
            if (buf.isReadable()) throw new DecoderException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " bytes unread");
            Player receiver = toServer ? player : Minecraft.getInstance().player;
            reg.handler().handle(decoded, new Context(receiver));
        };
    }

    private record Context(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            // Runs at once on the calling thread; NeoForge hands the task to the receiving side's
            // main thread.
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    }
}
