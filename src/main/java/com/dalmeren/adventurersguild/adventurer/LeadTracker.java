package com.dalmeren.adventurersguild.adventurer;

import com.dalmeren.adventurersguild.expedition.Destination;
import com.dalmeren.adventurersguild.expedition.RaidSite;
import com.dalmeren.adventurersguild.expedition.Rumors;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3230;

import org.jetbrains.annotations.Nullable;

/** Tracks which adventurers follow which player, and the raids those parties run. */
public final class LeadTracker {
    private LeadTracker() {}

    /**
     * Leader to member ids, in memory only; pullAlong also reads the party saved on the player, so
     * members are found again after a restart.
     */
    private static final Map<UUID, Set<UUID>> PARTIES = new ConcurrentHashMap<>();
    private static final Map<UUID, RaidRun> RUNS = new ConcurrentHashMap<>();

    /** How close the leader must come to a raid site before the raid starts. */
    public static final int ARRIVAL = 32;

    /** Weak handles on adventurers, so a pull-along can still find one the level doesn't hold. */
    private static final Map<UUID, WeakReference<AdventurerEntity>> FOLLOWERS
            = new ConcurrentHashMap<>();

    /** Path of the party attachment's id. */
    private static final String SAVED_PARTY = "adventurersguild_party";

    static void track(AdventurerEntity member) {
        FOLLOWERS.put(member.method_5667(), new WeakReference<>(member));
    }

    static void follow(UUID leader, UUID member) {
        // Concurrent key sets, so members can be added while another caller iterates the party.
        PARTIES.computeIfAbsent(leader, la -> ConcurrentHashMap.newKeySet()).add(member);
    }

    static void leave(UUID leader, UUID member) {
        Set<UUID> party = PARTIES.get(leader);
        // Drops the leader's entry once its last member leaves, so no empty sets pile up.
        if (party != null && party.remove(member) && party.isEmpty()) PARTIES.remove(leader);
    }

    /**
     * Brings the leader's party along: loaded members catch up to the player
     * and their spots are saved, members that aren't loaded get the chunk they
     * were last seen in loaded. Then ticks the raid.
     */
    public static void pullAlong(class_1657 player) {
        if (!(player.method_37908() instanceof class_3218 level)) return;
        class_2487 saved = PartyData.get(player);
        // A copy of the members, so leave() during the loop never edits the set being iterated. It
        // merges the in-memory and saved parties without duplicates.
        Set<UUID> party = new LinkedHashSet<>(PARTIES.getOrDefault(player.method_5667(), Set.of()));
        for (String key : saved.method_10541()) {
            try {
                // The saved tag can hold other keys; only UUID keys are members.
                party.add(UUID.fromString(key));
            } catch (IllegalArgumentException ignored) {
                // Not a UUID key.
            }
        }
        // With no members at all, the raid is not ticked.
        if (party.isEmpty()) return;

        List<AdventurerEntity> members = new ArrayList<>();
        for (UUID id : party) {
            if (!(level.method_14190(id) instanceof AdventurerEntity member)) {
                WeakReference<AdventurerEntity> held = FOLLOWERS.get(id);
                AdventurerEntity limbo = held == null ? null : held.get();
                // Not in this level: take its spot from the handle if it's still alive.
                if (limbo != null && !limbo.method_31481()) {
                    // A live handle's position is newer than the saved one.
                    saved.method_10544(id.toString(), limbo.method_24515().method_10063());
                }
                // No saved spot: nothing to load.
                if (!saved.method_10545(id.toString())) continue;
                class_2338 lastSeen = class_2338.method_10092(saved.method_10537(id.toString()));
                // Load the chunk it was last seen in so it can come along.
                level.method_14178().method_17297(class_3230.field_19280,
                        new class_1923(lastSeen), 3, lastSeen);
                continue;
            }
            // A member can switch leaders while still listed here, so the leader is checked again
            // on every pull.
            if (player.method_5667().equals(member.leader())) {
                member.noteWhereLeaderIs(player);
                member.catchUpTo(player);
                members.add(member);
                // Remember where it is in case it unloads.
                saved.method_10544(id.toString(), member.method_24515().method_10063());
            } else {
                // It follows someone else now: drop it from this party.
                leave(player.method_5667(), id);
                // The saved entry must go too, or the next pull would bring the member back from
                // the tag.
                saved.method_10551(id.toString());
            }
        }
        // get() hands out a copy, so changes only stick once written back.
        PartyData.set(player, saved);

        tickRaid(player, level, members);
    }

    /**
     * Saves where a member was last seen on its leader's party data, if the
     * leader is online, and adds it to the party.
     */
    static void lastSeen(class_3218 level, UUID leader, UUID member, class_2338 pos) {
        // If the leader is offline, nothing is saved and the member is not added to the party.
        class_1657 player = level.method_8503().method_3760().method_14602(leader);
        if (player == null) return;
        class_2487 saved = PartyData.get(player);
        saved.method_10544(member.toString(), pos.method_10063());
        PartyData.set(player, saved);
        follow(leader, member);
    }

    /** Starts a raid once the leader is inside the site's arrival range, then ticks it. */
    private static void tickRaid(class_1657 player, class_3218 level, List<AdventurerEntity> members) {
        // The first member with both a raid and a site guides; the others just follow.
        AdventurerEntity guide = members.stream()
                .filter(m -> m.leadRaid() != null && m.leadSite() != null).findFirst().orElse(null);
        RaidRun run = RUNS.get(player.method_5667());
        // A run is kept only while its raid matches the guide's.
        if (guide == null || (run != null && !run.raid().equals(guide.leadRaid()))) {
            // No guide any more, or the guide is on another raid: end the old run.
            if (run != null) RUNS.remove(player.method_5667()).end();
            if (guide == null) return;
            run = null;
        }
        // A won raid with no run left has nothing to start, so the player is only told to head
        // home.
        if (guide.leadRaidWon() && run == null) {
            player.method_7353(class_2561.method_43471("message.adventurersguild.raid.bring_home")
                    .method_27692(class_124.field_1065), true);
            return;
        }

        class_2338 site = guide.leadSite();
        if (run == null) {
            double dx = site.method_10263() + 0.5 - player.method_23317();
            double dz = site.method_10260() + 0.5 - player.method_23321();
            // Horizontal distance to the block centre, truncated, so 32.9 counts as 32 and starts
            // the raid.
            int distance = (int) Math.sqrt(dx * dx + dz * dz);
            if (distance > ARRIVAL) {
                player.method_7353(class_2561.method_43469(
                        "message.adventurersguild.raid.heading", distance,
                        RaidSite.direction(player.method_24515(), site))
                        .method_27692(class_124.field_1054), true);
                return;
            }
            // A missing raid type is passed on as an empty string, never null.
            String rumor = guide.leadRaidType() == null ? "" : guide.leadRaidType();
            run = new RaidRun(player.method_5667(), guide.leadRaid(), rumor, destinationOf(guide.leadRaid(), rumor));
            RUNS.put(player.method_5667(), run);
        }
        String raid = run.raid();
        // Only members on this run's raid take part in its tick.
        run.tick(player, level, members.stream().filter(m -> raid.equals(m.leadRaid())).toList());
        if (run.isWon()) {
            player.method_7353(class_2561.method_43471("message.adventurersguild.raid.bring_home")
                    .method_27692(class_124.field_1065), true);
        }
    }

    /** The raid's destination: from the rumor type if it is known, else by raid id. */
    @Nullable
    private static Destination destinationOf(String raid, String type) {
        Rumors.RumorType rumor = Rumors.byId(type);
        return rumor != null ? rumor.raid() : Destination.byId(raid);
    }

    /** The adventurers in the player's level that follow this player. */
    public static List<AdventurerEntity> partyOf(class_1657 player) {
        Set<UUID> party = PARTIES.get(player.method_5667());
        List<AdventurerEntity> members = new ArrayList<>();
        if (party == null || !(player.method_37908() instanceof class_3218 level)) return members;
        for (UUID id : party) {
            if (level.method_14190(id) instanceof AdventurerEntity member
                    && player.method_5667().equals(member.leader())) {
                members.add(member);
            }
        }
        return members;
    }

    /** The player's raid in progress, or null. */
    @Nullable
    public static RaidRun raidOf(class_1657 player) {
        return RUNS.get(player.method_5667());
    }

    /** The foes of a player's raid, by entity UUID — empty when no raid runs. */
    public static List<UUID> waveOf(class_1657 player) {
        RaidRun run = RUNS.get(player.method_5667());
        return run == null ? List.of() : List.copyOf(run.foes());
    }

    /**
     * The party saved on the player: follower UUID to the packed block
     * position it was last seen at, one flat tag kept through death.
     */
    public static final class PartyData {
        private PartyData() {}

        private static final AttachmentType<class_2487> TYPE = AttachmentRegistry.<class_2487>builder()
                .persistent(class_2487.field_25128).copyOnDeath()
                .buildAndRegister(class_2960.method_60655("adventurersguild", SAVED_PARTY));

        public static void init() {
            // Loading the class registers the attachment type.
        }

        public static class_2487 get(class_1657 player) {
            class_2487 tag = player.getAttached(TYPE);
            // A copy, so callers can edit it freely until they call set().
            return tag == null ? new class_2487() : tag.method_10553();
        }

        public static void set(class_1657 player, class_2487 tag) {
            // An empty party removes the attachment rather than storing an empty tag.
            if (tag.method_33133()) {
                player.removeAttached(TYPE);
            } else {
                player.setAttached(TYPE, tag);
            }
        }
    }
}
