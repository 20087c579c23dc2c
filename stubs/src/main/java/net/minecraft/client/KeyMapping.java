// Stand-in for Minecraft's KeyMapping: a named binding with held state and a queue of clicks.
package net.minecraft.client;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    public static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private final String name;
    private final String category;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) { this(name, InputConstants.Type.KEYSYM, keyCode, category); }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.key = type.getOrCreate(keyCode);
        this.category = category;
        ALL.put(name, this);
    }

    public static void click(InputConstants.Key key) {
        for (KeyMapping mapping : ALL.values()) if (mapping.key == key) mapping.clickCount++;
    }

    public static void set(InputConstants.Key key, boolean held) {
        for (KeyMapping mapping : ALL.values()) if (mapping.key == key) mapping.setDown(held);
    }

    public static void releaseAll() {
        for (KeyMapping mapping : ALL.values()) {
            mapping.clickCount = 0;
            mapping.setDown(false);
        }
    }

    public boolean isDown() { return isDown; }
    public void setDown(boolean value) { isDown = value; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public String getName() { return name; }
    public String getCategory() { return category; }
    public InputConstants.Key getKey() { return key; }
    public void setKey(InputConstants.Key key) { this.key = key; }
    /**
     * scanCode is ignored here, whereas Minecraft, given an unknown key code, matches a scancode
     * binding against scanCode instead.
     */
    public boolean matches(int keyCode, int scanCode) { return key.getType() == InputConstants.Type.KEYSYM && key.getValue() == keyCode; }
}
