package net.minecraft;

/** Stand-in for Minecraft's ActionResult (class_1269): the outcome of using a block, item or entity. */
public enum class_1269 {
    /** SUCCESS: done, and the hand swings. */
    field_5812,
    /** Done without using up the item (stand-in-only name). */
    SUCCESS_NO_ITEM_USED,
    /** CONSUME: done, no swing. */
    field_21466,
    /** Done, partly (stand-in-only name). */
    CONSUME_PARTIAL,
    /** PASS: nothing happened; the next handler may act. */
    field_5811,
    /** FAIL: refused. */
    field_5814;

    /** success: SUCCESS where the hand should swing (the client), else CONSUME. */
    public static class_1269 method_29236(boolean swingHand) {
        return swingHand ? field_5812 : field_21466;
    }

    /** isAccepted: whether the action happened (stand-in-only). */
    public boolean isAccepted() {
        return this == field_5812 || this == field_21466 || this == CONSUME_PARTIAL || this == SUCCESS_NO_ITEM_USED;
    }

}
