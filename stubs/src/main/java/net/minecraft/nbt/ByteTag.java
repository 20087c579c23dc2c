// Stand-in for Minecraft's ByteTag: one byte value.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    private final byte data;

    private ByteTag(byte data) { this.data = data; }

    /**
     * Always a new tag; Minecraft hands out a cached instance for every byte, so identity
     * comparisons differ.
     */
    public static ByteTag valueOf(byte data) { return new ByteTag(data); }

    @Override
    public byte getId() { return TAG_BYTE; }

    @Override
    public Number getAsNumber() { return data; }
}
