// Stand-in for Minecraft's DefaultAttributes: suppliers by entity type, filled by EntityAttributeCreationEvent; vanilla types fall back to their class's create*Attributes().
package net.minecraft.world.entity.ai.attributes;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();
    private static final Map<Class<?>, AttributeSupplier> BY_CLASS = new HashMap<>();
    private static final String[] FACTORIES = {"createAttributes", "createMonsterAttributes", "createMobAttributes", "createLivingAttributes"};

    /**
     * Only suppliers added through put count here. Minecraft's table already holds a supplier for
     * every vanilla living type, but here the class fallback in supplierFor is not seen.
     */
    public static boolean hasSupplier(EntityType<?> type) { return SUPPLIERS.containsKey(type); }

    // Stand-in: the supplier a new entity gets; registered one first, else the vanilla factory of its class.
    public static synchronized AttributeSupplier supplierFor(EntityType<?> type, Class<?> entityClass) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        if (supplier != null) return supplier;
        return BY_CLASS.computeIfAbsent(entityClass, c -> {
            for (Class<?> k = c; k != null; k = k.getSuperclass()) {
                for (String name : FACTORIES) {
                    try {
                        Method m = k.getDeclaredMethod(name);
                        if (Modifier.isStatic(m.getModifiers()) && m.getReturnType() == AttributeSupplier.Builder.class) {
                            m.setAccessible(true);
                            return ((AttributeSupplier.Builder) m.invoke(null)).build();
                        }
                    } catch (NoSuchMethodException ignored) {
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            throw new IllegalStateException("No attribute supplier for " + type);
        });
    }

    // Stand-in: called by EntityAttributeCreationEvent.put.
    public static synchronized void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) { SUPPLIERS.put(type, supplier); }
}
