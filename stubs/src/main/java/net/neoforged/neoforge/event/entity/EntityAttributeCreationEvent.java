// Stand-in for NeoForge's EntityAttributeCreationEvent: collects attribute suppliers for mod entity types into DefaultAttributes.
package net.neoforged.neoforge.event.entity;

import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class EntityAttributeCreationEvent extends Event implements IModBusEvent {
    private final Map<EntityType<? extends LivingEntity>, AttributeSupplier> map;
    public EntityAttributeCreationEvent() { this(new java.util.HashMap<>()); }
    public EntityAttributeCreationEvent(Map<EntityType<? extends LivingEntity>, AttributeSupplier> map) { this.map = map; }

    public void put(EntityType<? extends LivingEntity> entity, AttributeSupplier supplier) {
        if (DefaultAttributes.hasSupplier(entity) || map.containsKey(entity))
            throw new IllegalStateException("Duplicate DefaultAttributes entry: " + entity);
        map.put(entity, supplier);
        // Unlike NeoForge's event, which only fills its map for later merging, this stub writes
        // each supplier into DefaultAttributes at once.
        DefaultAttributes.put(entity, supplier);
    }

    public Map<EntityType<? extends LivingEntity>, AttributeSupplier> getAttributes() { return map; }
}
