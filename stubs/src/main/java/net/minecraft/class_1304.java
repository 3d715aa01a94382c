package net.minecraft;

/** Stand-in for Minecraft's EquipmentSlot (class_1304): the hand and armor slots of a living entity. */
public enum class_1304 {
    /** MAINHAND */
    field_6173(true, 0, "mainhand"),
    /** OFFHAND */
    field_6171(true, 1, "offhand"),
    /** FEET */
    field_6166(false, 0, "feet"),
    /** LEGS */
    field_6172(false, 1, "legs"),
    /** CHEST */
    field_6174(false, 2, "chest"),
    /** HEAD */
    field_6169(false, 3, "head"),
    /** BODY: the body armor of animals (wolves, horses). */
    field_48824(false, 0, "body");

    private final boolean hand;
    private final int entitySlotId;
    private final String slotName;

    class_1304(boolean hand, int entitySlotId, String slotName) {
        this.hand = hand;
        this.entitySlotId = entitySlotId;
        this.slotName = slotName;
    }

    /** isArmorSlot: one of the four humanoid armor slots. */
    public boolean isArmorSlot() {
        return !hand && this != field_48824;
    }

    /** getEntitySlotId: index within the hand list (0, 1) or the armor list (feet 0 ... head 3). */
    public int getEntitySlotId() {
        return entitySlotId;
    }

    /** getName */
    public String getName() {
        return slotName;
    }
}
