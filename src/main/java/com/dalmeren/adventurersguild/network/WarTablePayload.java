package com.dalmeren.adventurersguild.network;

import com.dalmeren.adventurersguild.expedition.Destination;
import com.dalmeren.adventurersguild.expedition.Expedition;
import com.dalmeren.adventurersguild.expedition.RaidSite;
import com.dalmeren.adventurersguild.expedition.Rumors;
import com.dalmeren.adventurersguild.tavern.ConstructionCrateBlockEntity;
import com.dalmeren.adventurersguild.tavern.WarTableSurvey;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

import org.jetbrains.annotations.Nullable;

/**
 * The war table's chart, sent to the player who used it: the surveyed land around the tavern at
 * a scale wide enough for every marker, the tavern itself, the known raid sites and the parties
 * out on expeditions.
 */
public record WarTablePayload(class_2338 tavern, int tier, int mapScale, byte[] mapColors,
                              List<Marker> markers) implements class_8710 {

    /**
     * The id "adventurersguild:war_table" must match on server and client.
     */
    public static final class_8710.class_9154<WarTablePayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("adventurersguild", "war_table"));
    /**
     * Uses write and read below; the two must stay in step field for field.
     */
    public static final class_9139<class_2540, WarTablePayload> CODEC =
            class_9139.method_56438((payload, buf) -> payload.write(buf), WarTablePayload::read);

    /** The widest survey a map can show: 2,048 blocks across. */
    private static final int MAX_SCALE = 4;

    /** Sent by ordinal, so both sides need the same enum. */
    public enum MarkerKind { TAVERN, RAID, EXPEDITION }

    /**
     * One thing on the chart. For a party, its size, the ticks until it is back, and whether it
     * is already on its way home.
     */
    public record Marker(MarkerKind kind, class_2338 pos, String label, int partySize, long ticksLeft,
                         boolean homeward) {}

    /** Charts the guild as it stands now. */
    public static WarTablePayload create(class_3218 level, ConstructionCrateBlockEntity crate) {
        class_2338 tavern = crate.method_11016();
        long now = level.method_8510();
        List<Marker> markers = new ArrayList<>();
        markers.add(new Marker(MarkerKind.TAVERN, tavern, "", 0, 0, false));
        for (RaidSite site : crate.raidSites()) {
            Rumors.RumorType type = Rumors.byId(site.type());
            String label = type == null ? site.type() : type.raid().displayName().getString();
            markers.add(new Marker(MarkerKind.RAID, site.pos(), label, 0, 0, false));
        }
        for (Expedition expedition : crate.expeditions()) {
            double fraction = fraction(expedition, now);
            Destination destination = crate.destination(expedition.destination());
            String label = destination == null ? expedition.destination() : destination.displayName().getString();
            markers.add(new Marker(MarkerKind.EXPEDITION, partyPosition(tavern, expedition, crate, fraction), label,
                    expedition.party().size(), Math.max(0, expedition.returnTime() - now), fraction > 0.5));
        }
        int scale = scaleFor(tavern, markers);
        return new WarTablePayload(tavern, crate.tier(), scale,
                WarTableSurvey.survey(level, tavern, scale), List.copyOf(markers));
    }

    /** The smallest scale whose chart, centred on the tavern, holds every marker. */
    private static int scaleFor(class_2338 tavern, List<Marker> markers) {
        int reach = 0;
        for (Marker marker : markers) {
            reach = Math.max(reach, Math.abs(marker.pos().method_10263() - tavern.method_10263()));
            reach = Math.max(reach, Math.abs(marker.pos().method_10260() - tavern.method_10260()));
        }
        int scale = 0;
        // A chart at scale s reaches 64 << s blocks each way from its centre.
        while (scale < MAX_SCALE && (64 << scale) < reach) scale++;
        return scale;
    }

    /** How far through its trip a party is, from 0 at departure to 1 on its return. */
    private static double fraction(Expedition expedition, long now) {
        long length = expedition.returnTime() - expedition.departTime();
        if (length <= 0) return 1.0;
        return Math.clamp((double) (now - expedition.departTime()) / length, 0.0, 1.0);
    }

    /**
     * Where a party is shown at a fraction of its trip: out and back in a straight line, reaching
     * its goal half way. A raid's goal is its site; any other trip's is a spot 110 to 230 blocks
     * out, the same each time for the same trip.
     */
    public static class_2338 partyPosition(class_2338 tavern, Expedition expedition,
                                           ConstructionCrateBlockEntity crate, double fraction) {
        class_2338 goal = raidSite(expedition, crate);
        if (goal == null) {
            // Seeded by the trip's id, so the spot never moves while the trip lasts.
            long seed = expedition.id().getMostSignificantBits() ^ expedition.id().getLeastSignificantBits();
            Random random = new Random(seed);
            double angle = random.nextDouble() * Math.PI * 2;
            double distance = 110 + random.nextDouble() * 120;
            goal = tavern.method_10069((int) Math.round(Math.cos(angle) * distance), 0,
                    (int) Math.round(Math.sin(angle) * distance));
        }
        double out = fraction <= 0.5 ? fraction * 2 : (1.0 - fraction) * 2;
        return new class_2338(
                (int) Math.round(tavern.method_10263() + (goal.method_10263() - tavern.method_10263()) * out),
                tavern.method_10264(),
                (int) Math.round(tavern.method_10260() + (goal.method_10260() - tavern.method_10260()) * out));
    }

    @Nullable
    private static class_2338 raidSite(Expedition expedition, ConstructionCrateBlockEntity crate) {
        for (RaidSite site : crate.raidSites()) {
            if (site.destinationId().equals(expedition.destination())) return site.pos();
        }
        return null;
    }

    /**
     * Field order here is the wire format; read must follow it exactly.
     */
    private void write(class_2540 buf) {
        buf.method_10807(tavern);
        buf.method_10804(tier);
        buf.method_10804(mapScale);
        buf.method_10804(mapColors.length);
        buf.writeBytes(mapColors);
        buf.method_34062(markers, (b, m) -> {
            b.method_10817(m.kind());
            b.method_10807(m.pos());
            b.method_10814(m.label());
            b.method_10804(m.partySize());
            b.method_10791(m.ticksLeft());
            b.method_52964(m.homeward());
        });
    }

    private static WarTablePayload read(class_2540 buf) {
        class_2338 tavern = buf.method_10811();
        int tier = buf.method_10816();
        int scale = buf.method_10816();
        byte[] colors = new byte[buf.method_10816()];
        buf.readBytes(colors);
        List<Marker> markers = buf.method_34066(b -> new Marker(b.method_10818(MarkerKind.class),
                b.method_10811(), b.method_19772(), b.method_10816(), b.method_10792(), b.readBoolean()));
        return new WarTablePayload(tavern, tier, scale, colors, markers);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
