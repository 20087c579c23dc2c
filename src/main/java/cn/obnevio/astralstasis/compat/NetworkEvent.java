package cn.obnevio.astralstasis.compat;

import java.util.concurrent.Executor;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;

/** Holder of the per-message context handed to the legacy message handlers. */
public final class NetworkEvent {
    /**
     * Only the nested Context is used; the outer class is never instantiated.
     */
    private NetworkEvent() {
    }

    public static final class Context {
        @Nullable
        private final ServerPlayer sender;
        private final Executor executor;

        /**
         * The executor decides where enqueued work runs; SimpleChannel passes Runnable::run, so it
         * runs at once on the calling thread.
         */
        public Context(@Nullable ServerPlayer sender, Executor executor) {
            this.sender = sender;
            this.executor = executor;
        }

        /**
         * Handlers wrap their work in this call. Where the work runs depends entirely on the
         * executor passed in.
         */
        public void enqueueWork(Runnable work) {
            executor.execute(work);
        }

        /**
         * Kept for the handlers' sake; SimpleChannel drops a message once its handler returns, so
         * nothing reads the flag.
         */
        public void setPacketHandled(boolean handled) {
        }

        /**
         * Null for messages that reached the client, or that did not come from a player.
         */
        @Nullable
        public ServerPlayer getSender() {
            return sender;
        }
    }
}
