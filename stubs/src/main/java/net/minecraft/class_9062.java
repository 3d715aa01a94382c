package net.minecraft;

/**
 * Stand-in for Minecraft's ItemActionResult (class_9062): the outcome of using a held item on a
 * block, which may hand the click on to the block's empty-hand use.
 */
public enum class_9062 {
    /** SUCCESS */
    field_47728,
    /** CONSUME */
    field_47729,
    /** Done, partly (stand-in-only name). */
    CONSUME_PARTIAL,
    /** PASS_TO_DEFAULT_BLOCK_INTERACTION: go on to the block's empty-hand use. */
    field_47731,
    /** Nothing happened, and the block's empty-hand use is skipped (stand-in-only name). */
    SKIP_DEFAULT_BLOCK_INTERACTION,
    /** FAIL */
    field_47733;

    /** success: SUCCESS where the hand should swing (the client), else CONSUME. */
    public static class_9062 method_55644(boolean swingHand) {
        return swingHand ? field_47728 : field_47729;
    }

    /** isAccepted (stand-in-only). */
    public boolean isAccepted() {
        return toActionResult().isAccepted();
    }

    /** The matching ActionResult (stand-in-only: toActionResult). */
    public class_1269 toActionResult() {
        return switch (this) {
            case field_47728 -> class_1269.field_5812;
            case field_47729 -> class_1269.field_21466;
            case CONSUME_PARTIAL -> class_1269.CONSUME_PARTIAL;
            case field_47731, SKIP_DEFAULT_BLOCK_INTERACTION -> class_1269.field_5811;
            case field_47733 -> class_1269.field_5814;
        };
    }
}
