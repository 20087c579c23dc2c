/*
 * Boots the mod in a test host and checks its registrations and config. The first test counts the
 * mod's entries in each built-in registry and in its creative tab. It then walks every compiled
 * class under the mod package, checking that each @EventBusSubscriber class is registered on the
 * bus it names and that its handlers take events of that bus. The second test edits the common
 * config file, boots again and measures the domain cast and cooldown in ticks.
 */
package cn.obnevio.astralstasis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.obnevio.astralstasis.network.CastStasisC2S;
import cn.obnevio.astralstasis.network.NetworkHandler;
import cn.obnevio.astralstasis.registry.ModCreativeTabs;
import cn.obnevio.astralstasis.server.SkillManager;
import cn.obnevio.astralstasis.server.StasisManager;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;
import standin.Host;

class BootTest {
    @Test
    void modLoadsItsRegistriesTabAndSubscribers() throws Exception {
        Host.boot();
        assertTrue(Host.mod instanceof AstralStasis);
        // Only ids in the astralstasis namespace are counted, so vanilla entries don't affect the
        // numbers; the registry key labels any failing assertion.
        Map.of(Registries.BLOCK, 1, Registries.ITEM, 17, Registries.ENTITY_TYPE, 12, Registries.MENU, 1, Registries.PARTICLE_TYPE, 3,
                Registries.SOUND_EVENT, 12, Registries.RECIPE_SERIALIZER, 1, Registries.CREATIVE_MODE_TAB, 1).forEach((key, n) ->
                assertEquals((long) n, BuiltInRegistries.registryOf(key).keySet().stream().filter(id -> id.getNamespace().equals("astralstasis")).count(), key.toString()));
        // distinct collapses repeated stacks of one item, so the tab must show 14 different mod
        // items.
        assertEquals(14, ModCreativeTabs.ASTROLOGER.get().getDisplayItems().stream()
                .map(s -> BuiltInRegistries.ITEM.getKey(s.getItem())).filter(id -> id.getNamespace().equals("astralstasis")).distinct().count());
        // Opens EventBus's private listeners map by reflection to see which subscriber classes
        // were registered.
        Field f = EventBus.class.getDeclaredField("listeners");
        f.setAccessible(true);
        // Finds the compiled class directory from AstralStasis's code source, so the walk covers
        // build output rather than sources.
        Path root = Path.of(AstralStasis.class.getProtectionDomain().getCodeSource().getLocation().toURI()).resolve("cn/obnevio/astralstasis");
        List<Path> files;
        try (var walk = Files.walk(root)) {
            files = walk.filter(p -> p.toString().endsWith(".class")).toList();
        }
        int live = 0;
        for (Path p : files) {
            // Turns a relative path such as client/ClientDomains.class into a dotted name,
            // whatever the platform's separator is.
            String name = root.relativize(p).toString().replace(p.getFileSystem().getSeparator(), ".");
            // Drops the 6-character ".class" suffix and loads the class without initialising it,
            // so no static initialiser runs during the scan.
            Class<?> c = Class.forName("cn.obnevio.astralstasis." + name.substring(0, name.length() - 6), false, getClass().getClassLoader());
            EventBusSubscriber s = c.getAnnotation(EventBusSubscriber.class);
            if (s == null) continue;
            boolean mod = s.bus() == EventBusSubscriber.Bus.MOD;
            // A MOD-bus subscriber must appear in the mod bus's listener map, and any other
            // subscriber in NeoForge.EVENT_BUS's map.
            assertTrue(((Map<?, ?>) f.get(mod ? Host.modBus : NeoForge.EVENT_BUS)).containsKey(c), c.getName());
            // Each @SubscribeEvent method's first parameter must be a mod-bus event exactly when
            // its class subscribes on the mod bus.
            for (Method m : c.getDeclaredMethods())
                if (m.isAnnotationPresent(SubscribeEvent.class))
                    assertEquals(mod, IModBusEvent.class.isAssignableFrom(m.getParameterTypes()[0]), m.toString());
            live++;
        }
        // Exactly 20 annotated subscriber classes must be found, so adding or removing one changes
        // this count.
        assertEquals(20, live);
    }

    @Test
    void configFileSecondsSetTheCastDomainsTicks() throws Exception {
        // This first boot writes the config file that the next lines edit.
        Host.boot();
        Path file = Path.of("run/config/astralstasis-common.toml");
        // Shortens the domain from 8 to 3 seconds and the cooldown from 22 to 5 seconds; replace
        // changes nothing if the file's text differs.
        Files.writeString(file, Files.readString(file).replace("duration_seconds = 8", "duration_seconds = 3").replace("cooldown_seconds = 22", "cooldown_seconds = 5"));
        try {
            Host.boot();
            ServerPlayer player = Host.player();
            player.getPersistentData().putBoolean(SkillManager.DOMAIN, true);
            NetworkHandler.CHANNEL.sendToServer(new CastStasisC2S());
            // 3 seconds is 60 ticks, so after 59 ticks the domain is still open and no cooldown
            // has begun.
            Host.tick(59);
            assertEquals(0, StasisManager.cooldownRemaining(player));
            // On tick 60 the domain ends and the cooldown starts at 5 × 20 = 100 ticks.
            Host.tick(1);
            assertEquals(100, StasisManager.cooldownRemaining(player));
        } finally {
            // The edited file is deleted even when an assertion fails, so the shortened values
            // don't carry into later boots.
            Files.delete(file);
        }
    }
}
