/*
 * Carries message objects over a single NeoForge custom payload type. registerMessage appends
 * codec and handler functions to a list, bind hooks payload registration onto the mod event bus,
 * and the send methods wrap a message in a LegacyPayload holding its list index and encoded bytes.
 * On arrival, dispatch uses that index to find the decoder and handler again, so both sides must
 * register the same message types in the same order.
 */
package cn.obnevio.astralstasis.compat;

import io.netty.buffer.Unpooled;
import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class SimpleChannel {
    private static final ResourceLocation PAYLOAD_ID = ResourceLocation.fromNamespaceAndPath("astralstasis", "legacy_network");
    /**
     * Every message shares this one id and type; the message kind travels inside the payload as an
     * index.
     */
    private static final CustomPacketPayload.Type<LegacyPayload> PAYLOAD_TYPE = new CustomPacketPayload.Type<>(PAYLOAD_ID);
    /**
     * Adapts LegacyPayload's own write and read to the stream-codec interface; the write lambda
     * receives the buffer first, then the payload.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, LegacyPayload> CODEC = StreamCodec.of(
            (buffer, payload) -> payload.write(buffer),
            LegacyPayload::read);

    private final List<Message<?>> messages = new ArrayList<>();
    private boolean bound;

    public <T> void registerMessage(int id, Class<T> type, BiConsumer<T, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, T> decoder,
                                    BiConsumer<T, Supplier<NetworkEvent.Context>> handler) {
        // The id parameter is not stored; the position in the list becomes the wire id, so the
        // first registration gets 0, the next 1, and so on.
        messages.add(new Message<>(type, encoder, decoder, handler));
    }

    public void bind(IEventBus modBus) {
        // Repeat calls return here, so the listener is added to the bus only once.
        if (bound) {
            return;
        }
        bound = true;
        modBus.addListener(this::registerPayloads);
    }

    private void registerPayloads(RegisterPayloadHandlersEvent event) {
        // playBidirectional installs one handler for both directions. The sender passed on is null
        // whenever the context player is not a ServerPlayer.
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playBidirectional(
                PAYLOAD_TYPE,
                CODEC,
                (payload, context) -> dispatch(payload, context.player() instanceof ServerPlayer serverPlayer ? serverPlayer : null));
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void dispatch(LegacyPayload payload, ServerPlayer sender) {
        // An id outside the registered range, e.g. 5 when only 3 messages exist, is dropped
        // without decoding.
        if (payload.messageId() < 0 || payload.messageId() >= messages.size()) {
            return;
        }
        Message message = messages.get(payload.messageId());
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.wrappedBuffer(payload.bytes()));
        Object decoded = message.decoder().apply(buffer);
        // Runnable::run as the second argument runs any task handed to it at once on the calling
        // thread.
        NetworkEvent.Context context = new NetworkEvent.Context(sender, Runnable::run);
        message.handler().accept(decoded, (Supplier<NetworkEvent.Context>) () -> context);
    }

    public void sendToServer(Object message) {
        sendInternal(message, true);
    }

    public void send(Object ignored, Object message) {
        sendInternal(message, false);
    }

    public void sendToPlayersNear(ServerLevel level, double x, double y, double z, double radius, Object message) {
        LegacyPayload payload = encodePayload(message);
        // Null means the message's class was never registered, and then nothing is sent; each send
        // method has the same check.
        if (payload != null) {
            PacketDistributor.sendToPlayersNear(level, null, x, y, z, radius, payload);
        }
    }

    public void sendToPlayer(ServerPlayer player, Object message) {
        LegacyPayload payload = encodePayload(message);
        if (payload != null) {
            PacketDistributor.sendToPlayer(player, payload);
        }
    }

    public void sendToPlayersTrackingEntityAndSelf(Entity entity, Object message) {
        LegacyPayload payload = encodePayload(message);
        if (payload != null) {
            PacketDistributor.sendToPlayersTrackingEntityAndSelf(entity, payload);
        }
    }

    public void sendToPlayersInDimension(ServerLevel level, Object message) {
        LegacyPayload payload = encodePayload(message);
        if (payload != null) {
            PacketDistributor.sendToPlayersInDimension(level, payload);
        }
    }

    private void sendInternal(Object message, boolean serverBound) {
        LegacyPayload payload = encodePayload(message);
        if (payload == null) {
            return;
        }
        if (serverBound) {
            PacketDistributor.sendToServer(payload);
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private LegacyPayload encodePayload(Object message) {
        int id = -1;
        // Takes the first registered type the message is an instance of, so a subclass registered
        // after its superclass gets the superclass's id.
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).type().isInstance(message)) {
                id = i;
                break;
            }
        }
        if (id < 0) {
            return null;
        }
        Message registered = messages.get(id);
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        encode(registered, message, buffer);
        // Copies only the readable bytes. For example, an encoder writing 5 bytes yields a 5-byte
        // array, sent as varint id, varint 5, then those bytes.
        byte[] bytes = new byte[buffer.readableBytes()];
        buffer.getBytes(buffer.readerIndex(), bytes);
        return new LegacyPayload(id, bytes);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void encode(Message message, Object value, FriendlyByteBuf buffer) {
        message.encoder().accept(value, buffer);
    }

    /**
     * Raw use of this record in dispatch and encode drops its type parameter, because the message
     * type is only known at run time from the list index.
     */
    private record Message<T>(Class<T> type, BiConsumer<T, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, T> decoder,
                              BiConsumer<T, Supplier<NetworkEvent.Context>> handler) {
    }

    public record LegacyPayload(int messageId, byte[] bytes) implements CustomPacketPayload {
        public static LegacyPayload read(RegistryFriendlyByteBuf buffer) {
            int id = buffer.readVarInt();
            int size = buffer.readVarInt();
            // Rejects negative lengths and lengths past the remaining data before allocating, e.g.
            // size 10 with 4 bytes readable throws instead of reading short.
            if (size < 0 || size > buffer.readableBytes()) {
                throw new DecoderException("Invalid payload size " + size + ", " + buffer.readableBytes() + " bytes readable");
            }
            byte[] bytes = new byte[size];
            buffer.readBytes(bytes);
            return new LegacyPayload(id, bytes);
        }

        public void write(RegistryFriendlyByteBuf buffer) {
            buffer.writeVarInt(messageId);
            buffer.writeVarInt(bytes.length);
            buffer.writeBytes(bytes);
        }

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            // Every payload reports the one shared type, so all of them reach the handler
            // registered in registerPayloads.
            return PAYLOAD_TYPE;
        }
    }
}
