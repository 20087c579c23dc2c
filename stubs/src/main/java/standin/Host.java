// Does the host's part of starting the mod: finds the @Mod class, loads it on its bus, starts an integrated server and joins one player.
package standin;

import io.netty.buffer.Unpooled;
import java.util.function.Consumer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Host {
    public static String modId;
    public static Object mod;
    public static IEventBus modBus;
    public static ModContainer container;
    public static MinecraftServer server;
    public static ServerPlayer serverPlayer;

    private Host() {
    }

    // Loads the mod once per process; every call leaves the last world (its players log out), loads the configs from their
    // files and starts a fresh server with a fresh player.
    public static void boot() {
        if (server != null) List.copyOf(server.getPlayerList().getPlayers()).forEach(server.getPlayerList()::remove);
        PacketDistributor.disconnect();
        if (mod == null) loadMod();
        else loadConfigs();
        server = new MinecraftServer();
        serverPlayer = new ServerPlayer(server, server.overworld(), "Player");
        server.getPlayerList().placeNewPlayer(serverPlayer);
        ClientBoot.join(server, serverPlayer);
        PacketDistributor.deliverPending();
    }

    public static void tick(int n) {
        for (int i = 0; i < n; i++) {
            // The game runs server and client on their own threads at their own pace; here each
            // step ticks the server, then the client, always in that order.
            server.tickServer(() -> true);
            Minecraft.getInstance().tick();
        }
    }

    // The server's handling of a use-item packet: refused while the item cools down, RightClickItem (cancellable), then the item's use.
    public static InteractionResult useItem(ServerPlayer player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player.getCooldowns().isOnCooldown(stack.getItem())) return InteractionResult.PASS;
        PlayerInteractEvent.RightClickItem event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand));
        // A canceled RightClickItem gives PASS here, where the game returns the event's
        // cancellation result; the game also refuses spectators before any of this.
        if (event.isCanceled() || stack.isEmpty()) return InteractionResult.PASS;
        InteractionResultHolder<ItemStack> result = stack.use(player.level(), player, hand);
        if (result.getObject() != stack || result.getObject().getCount() != stack.getCount()) player.setItemInHand(hand, result.getObject());
        return result.getResult();
    }

    // The server's handling of a use-item-on packet for a right-clicked block: the block's use, and when that passes, the
    // main hand item's use on the block.
    public static InteractionResult useItemOn(ServerPlayer player, BlockHitResult hit) {
        // The game first posts RightClickBlock, refuses spectators, and lets the block react to
        // the held item before its item-less use, skipping the block when a sneaking player holds
        // an item; this stub only calls the item-less use.
        InteractionResult result = player.level().getBlockState(hit.getBlockPos()).useWithoutItem(player.level(), player, hit);
        ItemStack stack = player.getMainHandItem();
        if (result.consumesAction() || stack.isEmpty() || player.getCooldowns().isOnCooldown(stack.getItem())) return result;
        return stack.useOn(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
    }

    // What the open-screen packet does on the client: the menu type builds the client menu from the extra data.
    public static void openClientMenu(ServerPlayer player, AbstractContainerMenu menu, Component title, Consumer<RegistryFriendlyByteBuf> extraData) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || !mc.player.getUUID().equals(player.getUUID()) || menu.getType() == null || menu.getType() == MenuType.MERCHANT) return;
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), player.registryAccess());
        extraData.accept(buffer);
        AbstractContainerMenu client = menu.getType().create(menu.containerId, mc.player.getInventory(), buffer);
        ClientBoot.openMenu(client, title);
        menu.setSynchronizer(new ContainerSynchronizer() {
            public void sendSlotChange(AbstractContainerMenu from, int slot, ItemStack stack) { client.getSlot(slot).set(stack); }
            public void sendDataChange(AbstractContainerMenu from, int id, int value) { client.setData(id, value); }
        });
    }

    // The joined player as the server currently holds it (a respawn replaces the object).
    public static ServerPlayer player() {
        if (server == null || serverPlayer == null) return serverPlayer;
        ServerPlayer current = server.getPlayerList().getPlayer(serverPlayer.getUUID());
        return current != null ? current : serverPlayer;
    }

    public static List<ResourceKey<? extends Registry<?>>> registryKeys() {
        Set<ResourceKey<? extends Registry<?>>> keys = new LinkedHashSet<>();
        keys.add(Registries.BLOCK);
        keys.add(Registries.ITEM);
        for (Field f : Registries.class.getFields()) {
            if (!Modifier.isStatic(f.getModifiers()) || f.getType() != ResourceKey.class) continue;
            try {
                @SuppressWarnings("unchecked") ResourceKey<? extends Registry<?>> key = (ResourceKey<? extends Registry<?>>) f.get(null);
                keys.add(key);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return List.copyOf(keys);
    }

    private static void loadMod() {
        Class<?> modClass = null;
        List<Class<?>> subscribers = new ArrayList<>();
        for (String name : scanClassPath()) {
            Class<?> c;
            try {
                c = Class.forName(name, false, Host.class.getClassLoader());
            } catch (LinkageError | ClassNotFoundException e) {
                System.err.println("[standin] skipped " + name + ": " + e);
                continue;
            }
            Mod m = c.getAnnotation(Mod.class);
            // Only the first client @Mod class in name order is loaded, since the names come
            // sorted; FML constructs every @Mod class whose dist includes the client.
            if (m != null && modClass == null && Arrays.asList(m.dist()).contains(Dist.CLIENT)) modClass = c;
            if (c.isAnnotationPresent(EventBusSubscriber.class)) subscribers.add(c);
        }
        if (modClass == null) throw new IllegalStateException("No @Mod class on the class path");
        modId = modClass.getAnnotation(Mod.class).value();
        IEventBus bus = BusBuilder.builder().build();
        modBus = bus;
        container = new ModContainer(modId) {
            @Override
            public IEventBus getEventBus() {
                return bus;
            }
        };
        mod = construct(modClass);
        loadConfigs();
        for (Class<?> c : subscribers) {
            EventBusSubscriber s = c.getAnnotation(EventBusSubscriber.class);
            if ((s.modid().isEmpty() || s.modid().equals(modId)) && Arrays.asList(s.value()).contains(Dist.CLIENT))
                (s.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
        }
        for (ResourceKey<? extends Registry<?>> key : registryKeys()) {
            Registry<?> registry = BuiltInRegistries.registryOf(key);
            if (registry != null) modBus.post(new RegisterEvent(key, registry));
        }
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new FMLCommonSetupEvent());
        ClientBoot.registerClient(modBus);
    }

    /**
     * NeoForge reads server configs from each world's serverconfig folder when that world loads;
     * here every config, server ones included, is read from config/ at boot.
     */
    private static void loadConfigs() {
        // The game folder's config/ holds each config file, as NeoForge keeps them.
        for (ModConfig config : container.configs)
            config.getSpec().load(Minecraft.getInstance().gameDirectory.toPath().resolve("config").resolve(config.getFileName()));
    }

    private static Object construct(Class<?> modClass) {
        Constructor<?>[] ctors = modClass.getConstructors();
        if (ctors.length != 1) throw new IllegalStateException(modClass + " needs exactly one public constructor");
        // A parameter of any other type receives null here, where FML refuses a mod constructor
        // whose parameter types it cannot supply.
        Object[] args = Arrays.stream(ctors[0].getParameterTypes()).map(t -> t == IEventBus.class ? modBus
                : t == ModContainer.class ? container : t == Dist.class ? Dist.CLIENT : null).toArray();
        try {
            return ctors[0].newInstance(args);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // Names of the classes on the class path (folders and jars, following jar manifests) that carry @Mod or @EventBusSubscriber.
    private static Set<String> scanClassPath() {
        Set<String> found = new TreeSet<>();
        Set<Path> seen = new LinkedHashSet<>();
        Deque<Path> todo = new ArrayDeque<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) if (!entry.isEmpty()) todo.add(Path.of(entry));
        // Runners such as exec:java load the mod through a URLClassLoader of their own.
        for (ClassLoader l = Host.class.getClassLoader(); l != null; l = l.getParent()) {
            if (l instanceof URLClassLoader loader) for (URL url : loader.getURLs()) {
                try {
                    todo.add(Path.of(url.toURI()));
                } catch (Exception e) {
                    System.err.println("[standin] skipped class path entry " + url + ": " + e);
                }
            }
        }
        while (!todo.isEmpty()) {
            Path path = todo.poll().toAbsolutePath().normalize();
            if (!seen.add(path) || !Files.exists(path)) continue;
            try {
                if (Files.isDirectory(path)) {
                    try (Stream<Path> files = Files.walk(path)) {
                        for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator)
                            if (marked(Files.readAllBytes(f))) found.add(className(path.relativize(f).toString().replace(File.separatorChar, '/')));
                    }
                } else try (JarFile jar = new JarFile(path.toFile())) {
                    String cp = jar.getManifest() == null ? null : jar.getManifest().getMainAttributes().getValue(Attributes.Name.CLASS_PATH);
                    if (cp != null) for (String s : cp.trim().split("\\s+")) todo.add(Path.of(path.getParent().toUri().resolve(s)));
                    for (JarEntry e : (Iterable<JarEntry>) jar.stream()::iterator) {
                        if (!e.getName().endsWith(".class") || e.getName().startsWith("META-INF/")) continue;
                        try (InputStream in = jar.getInputStream(e)) {
                            if (marked(in.readAllBytes())) found.add(className(e.getName()));
                        }
                    }
                }
            } catch (IOException | IllegalArgumentException e) {
                System.err.println("[standin] skipped class path entry " + path + ": " + e);
            }
        }
        return found;
    }

    private static boolean marked(byte[] bytes) {
        String s = new String(bytes, StandardCharsets.ISO_8859_1);
        return s.contains("Lnet/neoforged/fml/common/Mod;") || s.contains("Lnet/neoforged/fml/common/EventBusSubscriber;");
    }

    private static String className(String file) {
        return file.substring(0, file.length() - 6).replace('/', '.');
    }
}
