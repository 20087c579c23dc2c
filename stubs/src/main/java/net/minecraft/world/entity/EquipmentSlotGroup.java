// Stand-in for Minecraft's EquipmentSlotGroup: which equipment slots an item modifier applies in.
package net.minecraft.world.entity;

public enum EquipmentSlotGroup {
    ANY("any"), MAINHAND("mainhand"), OFFHAND("offhand"), HAND("hand"), FEET("feet"), LEGS("legs"), CHEST("chest"), HEAD("head"),
    ARMOR("armor"), BODY("body");
    /**
     * The game's EquipmentSlotGroup exposes this key; this stub never reads it.
     */
    private final String key;
    EquipmentSlotGroup(String key) { this.key = key; }

    public boolean test(EquipmentSlot slot) {
        return switch (this) {
            case ANY -> true;
            case MAINHAND -> slot == EquipmentSlot.MAINHAND;
            case OFFHAND -> slot == EquipmentSlot.OFFHAND;
            case HAND -> slot.getType() == EquipmentSlot.Type.HAND;
            case FEET -> slot == EquipmentSlot.FEET;
            case LEGS -> slot == EquipmentSlot.LEGS;
            case CHEST -> slot == EquipmentSlot.CHEST;
            case HEAD -> slot == EquipmentSlot.HEAD;
            case ARMOR -> slot.getType() == EquipmentSlot.Type.HUMANOID_ARMOR;
            case BODY -> slot == EquipmentSlot.BODY;
        };
    }

}
