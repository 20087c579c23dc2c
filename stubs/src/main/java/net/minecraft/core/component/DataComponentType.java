// Stand-in for Minecraft's DataComponentType: a typed key for item components.
package net.minecraft.core.component;

public interface DataComponentType<T> {
    static <T> Builder<T> builder() { return new Builder<>(); }

    class Builder<T> {
        public DataComponentType<T> build() { return new SimpleType<>(); }
    }

    class SimpleType<T> implements DataComponentType<T> {
    }
}
