/*
 * Describes a raid site learned from a rumour: its id, rumour type, position and who told of it.
 * The id links the site to a destination id, "raid/" plus the UUID, and idFrom turns such an id
 * back into the UUID. destination builds a raid Destination from the rumour type's raid template,
 * adding the distance and compass direction from a given point. save and load write and read the
 * four fields under matching tag keys, so a saved site loads back equal.
 */
package com.dalmeren.adventurersguild.expedition;

import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_3532;

import org.jetbrains.annotations.Nullable;

/**
 * A raid location the guild has heard of through a rumour, and who told of it.
 *
 * <p>Its destination id is {@code "raid/" + id}.
 */
public record RaidSite(UUID id, String type, class_2338 pos, String toldBy) {
    public static final String PREFIX = "raid/";

    public String destinationId() {
        return PREFIX + id;
    }

    @Nullable
    public static UUID idFrom(String destinationId) {
        // Ids without the prefix, or with a malformed UUID after it, give null rather than an
        // exception.
        if (!destinationId.startsWith(PREFIX)) return null;
        try {
            return UUID.fromString(destinationId.substring(PREFIX.length()));
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    /**
     * The raid as a destination, described by its distance and direction from
     * {@code from}. Null when the rumour type is unknown.
     */
    @Nullable
    public Destination destination(class_2338 from) {
        Rumors.RumorType rumor = Rumors.byId(type);
        if (rumor == null) return null;
        Destination template = rumor.raid();
        // The distance is the square root of the squared distance, rounded to the nearest 50
        // blocks: 4900 gives 70, then 1.4, rounds to 1, so "About 50 blocks".
        String where = String.format("About %d blocks %s, told of by %s. %s",
                Math.round(Math.sqrt(from.method_10262(pos)) / 50) * 50,
                direction(from, pos), toldBy,
                template.displayDescription().getString());
        // Difficulty, party limits, time, food, loot and recommended gear come from the template;
        // only the id, name and description are made for this site.
        return new Destination(destinationId(), template.icon(), template.difficulty(),
                template.minParty(), template.maxParty(), template.minutes(),
                template.foodPerMember(), "", "⚔ " + template.displayName().getString(),
                "", where, template.loot(), 2000, Destination.Kind.RAID,
                template.recommendedGear());
    }

    public static String direction(class_2338 from, class_2338 to) {
        // atan2 of (dx, -dz) makes 0° north (negative z) and 90° east; the angle is split into 45°
        // steps and wrapped mod 8, so due west (-90°) gives -2, which becomes 6, "west".
        double angle = Math.toDegrees(Math.atan2(to.method_10263() - from.method_10263(),
                from.method_10260() - to.method_10260()));
        String[] names = {"north", "north-east", "east", "south-east", "south", "south-west",
                "west", "north-west"};
        return names[class_3532.method_15387((int) Math.round(angle / 45), 8)];
    }

    public class_2487 save() {
        class_2487 tag = new class_2487();
        tag.method_25927("id", id);
        tag.method_10582("type", type);
        // The position is stored as one packed long, which load unpacks.
        tag.method_10544("pos", pos.method_10063());
        tag.method_10582("toldBy", toldBy);
        return tag;
    }

    public static RaidSite load(class_2487 tag) {
        return new RaidSite(tag.method_25926("id"), tag.method_10558("type"),
                class_2338.method_10092(tag.method_10537("pos")), tag.method_10558("toldBy"));
    }
}
