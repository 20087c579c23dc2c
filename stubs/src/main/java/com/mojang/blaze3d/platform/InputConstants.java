// Stand-in for Mojang's InputConstants: GLFW key codes and the Key/Type of a binding.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

public class InputConstants {
    public static final int KEY_0 = 48, KEY_A = 65, KEY_D = 68, KEY_E = 69, KEY_S = 83, KEY_W = 87, KEY_X = 88, KEY_SPACE = 32,
            KEY_ESCAPE = 256, KEY_RIGHT = 262, KEY_LEFT = 263, KEY_LSHIFT = 340;

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        private final Map<Integer, Key> map = new HashMap<>();

        public Key getOrCreate(int keyCode) { return map.computeIfAbsent(keyCode, c -> new Key(this, c)); }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type getType() { return type; }
        public int getValue() { return value; }
    }
}
