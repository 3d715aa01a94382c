package com.dalmeren.adventurersguild.tavern;

import net.minecraft.class_3341;

/**
 * Volumes for the tavern ambience layers, worked out from how many are inside and how close the
 * listener is to the tavern.
 */
public record TavernAmbienceMix(float fire, float quietChatter, float busyCrowd, float mugChancePerTick) {

    /** Fire volume while the tavern is quiet. */
    private static final float FIRE_BASE = 0.22f;
    /** The loudest the ambience gets for a listener outside the tavern. */
    public static final float THROUGH_WALLS = 0.35f;
    /** Blocks outside the tavern by which the ambience has faded out. */
    public static final double FADE_DISTANCE = 12.0;

    /**
     * Volume factor for a listener: full inside, otherwise muffled by the walls and fading away
     * by {@link #FADE_DISTANCE} from the tavern volume.
     */
    public static float proximity(class_3341 tavern, double x, double y, double z, boolean indoors) {
        if (indoors) return 1.0f;
        // The max face is taken as the inclusive block coordinate plus one, so standing anywhere
        // in the outer block column counts as zero distance.
        double dx = Math.max(0, Math.max(tavern.method_35415() - x, x - (tavern.method_35418() + 1)));
        double dy = Math.max(0, Math.max(tavern.method_35416() - y, y - (tavern.method_35419() + 1)));
        double dz = Math.max(0, Math.max(tavern.method_35417() - z, z - (tavern.method_35420() + 1)));
        double outside = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // At 6 blocks outside the factor is 0.35 * 0.5 = 0.175; at 12 or more it is 0.
        return (float) (THROUGH_WALLS * Math.max(0, 1 - outside / FADE_DISTANCE));
    }

    public static TavernAmbienceMix forOccupancy(int inside) {
        if (inside <= 0) return new TavernAmbienceMix(FIRE_BASE, 0, 0, 0);
        if (inside <= 2) {
            // A handful: quiet chatter, and with two a mug now and then.
            return new TavernAmbienceMix(FIRE_BASE, 0.35f + 0.2f * inside, 0,
                    inside == 2 ? CHATTER_MUGS_TWO : 0);
        }
        // Three or more: the fire is quieter under a crowd that grows with each head.
        float crowd = Math.min(1, CROWD_LEVEL_BASE + CROWD_LEVEL_PER_HEAD * (inside - 3));
        return new TavernAmbienceMix(CHATTER_FIRE_AMONG_PEOPLE, 0.4f, crowd,
                Math.min(0.012f, CHATTER_MUGS_PER_HEAD * inside));
    }

    private static final float CHATTER_FIRE_AMONG_PEOPLE = 0.15f;
    private static final float CROWD_LEVEL_BASE = 0.45f;
    private static final float CROWD_LEVEL_PER_HEAD = 0.15f;
    private static final float CHATTER_MUGS_PER_HEAD = 0.003f;
    private static final float CHATTER_MUGS_TWO = 0.002f;
}
