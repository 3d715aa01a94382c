/*
 * An immutable village request of one of two kinds, where each kind uses only its own fields and
 * the factories fill the other kind's fields with fixed placeholders. Progress and price changes
 * produce new copies through the with methods instead of mutating. A job contract becomes a
 * Destination whose id embeds the contract UUID, so idFrom can map a running expedition back to
 * its contract. save/load persist it as a compound tag and write/read send it over a buffer, and
 * those two pairs must keep the same fields and buffer order.
 */
package com.dalmeren.adventurersguild.expedition;

import java.util.UUID;

import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;

/**
 * A standing request from a village, filed at the Guild.
 *
 * <p>Any village can file them — Minecraft Comes Alive towns get
 * their named patron cited in the write-up. Two kinds: bring goods (the village
 * is short of something and pays for it), or a job (it has a
 * problem and wants an expedition run to that terrain).
 */
public record Contract(
        UUID id,
        String village,
        Type type,
        // delivery
        class_1792 item, int count, int delivered,
        // job
        String job, String target,
        int reward,
        // common
        long expires) {
    /**
     * destinationId and idFrom both rely on this prefix, so an id built by one parses back in the
     * other.
     */
    public static final String PREFIX = "contract/";

    public enum Type { DELIVERY, JOB }

    public static Contract delivery(UUID id, String village, class_1792 item,
                                    int count, int reward, long expires) {
        // A delivery starts with nothing delivered, and its job and target are blank.
        return new Contract(id, village, Type.DELIVERY, item, count, 0, "", "", reward, expires);
    }

    public static Contract job(UUID id, String village, String job, String target, int reward, long expires) {
        // Job contracts carry this item with a count of zero; load discards only delivery
        // contracts whose item resolves to it, so job contracts survive a reload.
        return new Contract(id, village, Type.JOB, class_1802.field_8162, 0, 0, job, target, reward, expires);
    }

    /**
     * Clamped at zero, so count 32 with delivered 40 reports 0 rather than -8.
     */
    public int remaining() {
        return Math.max(0, count - delivered);
    }

    /**
     * Takes the new running total, not an increment; deliver passes delivered plus the amount just
     * handed in.
     */
    public Contract withDelivered(int total) {
        return new Contract(id, village, type, item, count, total, job, target, reward, expires);
    }

    public Contract withReward(int value) {
        return new Contract(id, village, type, item, count, delivered, job, target, value, expires);
    }

    /** The destination id an expedition for this contract runs under. */
    public String destinationId() {
        return "contract/" + id;
    }

    /**
     * Returns null when the prefix is absent or the rest is not a valid UUID, so "contract/abc"
     * yields null instead of throwing.
     */
    @Nullable
    public static UUID idFrom(String destinationId) {
        if (!destinationId.startsWith(PREFIX)) return null;
        try {
            return UUID.fromString(destinationId.substring(PREFIX.length()));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String title() {
        return type == Type.DELIVERY
                ? "Goods for " + village
                : switch (job) {
                    case "escort" -> "Escort for " + village;
                    case "clear" -> "Trouble at " + village;
                    case "recover" -> "Heirloom for " + village;
                    default -> "Survey for " + village;
                };
    }

    /** The expedition this contract turns into, when it is a job. */
    @Nullable
    public Destination destination() {
        // Delivery contracts, and jobs whose target is not a known destination, produce no
        // expedition.
        if (type != Type.JOB) return null;
        Destination base = Destination.byId(target);
        if (base == null) return null;

        String region = base.displayName().getString();
        String story = switch (job) {
            case "escort" -> "Escort a merchant from " + village + " through the " + region + " and back.";
            case "clear" -> "Something out by the " + region + " has " + village + " frightened. Deal with it.";
            case "recover" -> "Thieves took an heirloom from " + village + " and fled to the " + region + ". Get it back.";
            default -> village + " wants the " + region + " mapped before they build a road through.";
        };

        // Copies the target terrain's icon, difficulty, party limits, duration, food, loot and
        // gear, but runs under this contract's own id and title, with the reward appended to the
        // story.
        return new Destination(destinationId(), base.icon(), base.difficulty(),
                base.minParty(), base.maxParty(), base.minutes(), base.foodPerMember(),
                "", "✉ " + title(), "",
                story + " Pays " + Currency.amount(reward).getString() + ".",
                base.loot(), 3_000, Destination.Kind.EXPEDITION, base.recommendedGear());
    }

    public class_2487 save() {
        class_2487 tag = new class_2487();
        tag.method_25927("id", id);
        tag.method_10582("village", village);
        tag.method_10582("type", type.name());
        // The item is stored as its registry id string and resolved again on load.
        tag.method_10582("item", class_7923.field_41178.method_10221(item).toString());
        tag.method_10569("count", count);
        tag.method_10569("delivered", delivered);
        tag.method_10582("job", job);
        tag.method_10582("target", target);
        tag.method_10569("reward", reward);
        tag.method_10544("expires", expires);
        return tag;
    }

    @Nullable
    public static Contract load(class_2487 tag) {
        Type type;
        try {
            // A type name that is not DELIVERY or JOB makes the whole contract unreadable, so it
            // returns null.
            type = Type.valueOf(tag.method_10558("type"));
        } catch (IllegalArgumentException e) {
            return null;
        }
        // An item id that fails to parse falls back to the placeholder item, which then rejects
        // delivery contracts on the next line.
        class_2960 itemId = class_2960.method_12829(tag.method_10558("item"));
        class_1792 item = itemId == null ? class_1802.field_8162 : class_7923.field_41178.method_10223(itemId);
        if (type == Type.DELIVERY && item == class_1802.field_8162) return null;

        return new Contract(tag.method_25926("id"), tag.method_10558("village"), type, item,
                tag.method_10550("count"), tag.method_10550("delivered"),
                tag.method_10558("job"), tag.method_10558("target"),
                tag.method_10550("reward"), tag.method_10537("expires"));
    }

    /**
     * Field order here must match the argument order in read exactly.
     */
    public void write(class_2540 buf) {
        buf.method_10797(id);
        buf.method_10814(village);
        buf.method_10817(type);
        buf.method_10812(class_7923.field_41178.method_10221(item));
        buf.method_10804(count);
        buf.method_10804(delivered);
        buf.method_10814(job);
        buf.method_10814(target);
        buf.method_10804(reward);
        buf.method_10791(expires);
    }

    public static Contract read(class_2540 buf) {
        // Java evaluates constructor arguments left to right, so the reads happen in the same
        // order write used.
        return new Contract(buf.method_10790(), buf.method_19772(), buf.method_10818(Type.class),
                class_7923.field_41178.method_10223(buf.method_10810()), buf.method_10816(), buf.method_10816(),
                buf.method_19772(), buf.method_19772(), buf.method_10816(), buf.method_10792());
    }
}
