// Does the host's part of starting the mod: boots it, runs 100 ticks and prints what it registered and what the player holds and was told.
package standin;

import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public final class Launcher {
    private Launcher() {
    }

    public static void main(String[] args) {
        Host.boot();
        Host.tick(100);
        System.out.println("Mod " + Host.modId + " (" + Host.mod.getClass().getName() + ") after " + Host.server.getTickCount() + " ticks");
        for (ResourceKey<? extends Registry<?>> key : Host.registryKeys()) {
            Registry<?> registry = BuiltInRegistries.registryOf(key);
            if (registry == null) continue;
            List<String> ids = registry.keySet().stream().filter(id -> id.getNamespace().equals(Host.modId)).map(Object::toString).sorted().toList();
            if (!ids.isEmpty()) System.out.println(key.location() + " (" + ids.size() + "): " + String.join(", ", ids));
        }
        ServerPlayer player = Host.player();
        Inventory inventory = player.getInventory();
        System.out.println("Inventory of " + player.getName().getString() + ":");
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty()) System.out.println("  slot " + i + ": " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " x " + stack.getCount());
        }
        // Reads a message list that Minecraft's real ServerPlayer does not have; there, chat sent
        // to a player goes out as packets over its network connection and is not kept.
        System.out.println("Chat (" + player.messages.size() + "):");
        for (Component message : player.messages) System.out.println("  " + message.getString());
    }
}
