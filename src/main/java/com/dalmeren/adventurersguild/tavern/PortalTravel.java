package com.dalmeren.adventurersguild.tavern;

import com.dalmeren.adventurersguild.adventurer.AdventurerEntity;
import com.dalmeren.adventurersguild.adventurer.LeadTracker;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_124;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3341;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

import org.jetbrains.annotations.Nullable;

/**
 * Portal travel for the guild portals: out to the party's lead site, and back home to the tavern.
 * The whole party travels with the leader.
 */
public final class PortalTravel {
    private PortalTravel() {}

    /** How far short of the objective, toward the portal, the party emerges. */
    private static final int ARRIVE_SHORT = 20;
    /** Ticks between two trips by the same player. */
    private static final int COOLDOWN = 60;
    /** Per player, the game time of the last trip. */
    private static final Map<UUID, Long> LAST_TRAVEL = new ConcurrentHashMap<>();

    /** Test hook: lets tests travel back to back with the same player. */
    public static void clearCooldownForTests(class_3222 player) {
        LAST_TRAVEL.remove(player.method_5667());
    }

    private static boolean cooling(class_3218 level, class_3222 player) {
        Long last = LAST_TRAVEL.get(player.method_5667());
        // A player with no recorded trip is never cooling; 60 ticks is three seconds at twenty
        // ticks a second.
        return last != null && level.method_8510() - last < COOLDOWN;
    }

    /**
     * Sends the leader and party to the site a party member is leading them to. They emerge
     * {@link #ARRIVE_SHORT} blocks short of the site on the line back to the portal, on the surface,
     * facing the site. Without a party, a destination, or with the raid already won, the player is told instead.
     */
    public static void goToSite(class_3218 level, class_3222 player, class_2338 portal, class_2680 state) {
        if (cooling(level, player)) return;
        // The time is stamped before any check, so a refused trip also starts the cooldown.
        LAST_TRAVEL.put(player.method_5667(), level.method_8510());
        List<AdventurerEntity> party = LeadTracker.partyOf(player);
        // Only the first member with both a site and a raid guides; any later leads are ignored.
        AdventurerEntity guide = party.stream()
                .filter(m -> m.leadSite() != null && m.leadRaid() != null).findFirst().orElse(null);
        if (guide == null) {
            tell(player, party.isEmpty() ? "portal.need_party" : "portal.need_destination", class_124.field_1054);
            return;
        }
        if (guide.leadRaidWon()) {
            tell(player, "portal.already_won", class_124.field_1054);
            return;
        }
        class_2338 site = guide.leadSite();
        double dx = portal.method_10263() - site.method_10263(), dz = portal.method_10260() - site.method_10260();
        // The length is at least 1, so a portal on the site itself causes no division by zero and
        // just gives a zero offset.
        double length = Math.max(1.0, Math.sqrt(dx * dx + dz * dz));
        // The offset is a unit vector toward the portal times 20: with the portal 100 blocks east
        // of the site, the arrival is 20 blocks east.
        int x = site.method_10263() + (int) Math.round(dx / length * ARRIVE_SHORT);
        int z = site.method_10260() + (int) Math.round(dz / length * ARRIVE_SHORT);
        class_2338 arrival = surface(level, x, z, site.method_10264());
        // The yaw is atan2(-dx, dz) of the vector from arrival to site, with yaw 0 facing +Z: a
        // site 20 blocks west gives 90.
        float yaw = (float) Math.toDegrees(Math.atan2(-(site.method_10263() - x), site.method_10260() - z));
        travel(level, player, portal, arrival, yaw);
        tell(player, "portal.arrived", class_124.field_1065);
    }

    /**
     * Sends the leader and party home to their tavern, then removes the portal used.
     */
    public static void goHome(class_3218 level, class_3222 player, class_2338 portal, class_2680 state) {
        if (cooling(level, player)) return;
        LAST_TRAVEL.put(player.method_5667(), level.method_8510());
        // The home is the tavern of the first party member that has one.
        class_2338 tavern = LeadTracker.partyOf(player).stream()
                .map(AdventurerEntity::tavern).filter(Objects::nonNull).findFirst().orElse(null);
        if (tavern == null) {
            tell(player, "portal.no_home", class_124.field_1054);
            return;
        }
        // Loading the chunk first lets the block-entity lookup below find the crate.
        level.method_8500(tavern); // load the tavern's chunk
        // The fallbacks: two blocks in front of the tavern's own portal (one down from its centre), a random
        // standing spot inside the crate's box, and finally the block above the crate.
        class_2338 arrival = null;
        float yaw = player.method_36454();
        if (level.method_8321(tavern) instanceof ConstructionCrateBlockEntity crate) {
            GuildPortalCenter home = tavernPortal(level, crate);
            if (home != null) {
                // The arrival drops one block below the portal centre and steps two blocks out the
                // way the portal faces, and the yaw takes that same facing.
                arrival = home.pos().method_10074().method_10079(home.facing(), 2);
                yaw = home.facing().method_10144();
            } else {
                // After 20 tries with no stand spot inside the box, the fallback above the crate
                // is used.
                for (int tries = 0; tries < 20 && arrival == null; tries++) {
                    class_2338 spot = crate.randomStandSpot(level);
                    if (spot != null && crate.box().method_14662(spot)) arrival = spot;
                }
            }
        }
        if (arrival == null) arrival = tavern.method_10084();
        travel(level, player, portal, arrival, yaw);
        // Only the trip home closes its portal; the outward portal stays.
        GuildPortalBlock.remove(level, portal, state); // the portal closes once used
        tell(player, "portal.home", class_124.field_1065);
    }

    /** The centre of a guild portal and the way it faces. */
    private record GuildPortalCenter(class_2338 pos, class_2350 facing) {}

    /**
     * The centre of the tavern's own (non-return) guild portal inside the crate's box, or null when there is none.
     */
    @Nullable
    private static GuildPortalCenter tavernPortal(class_3218 level, ConstructionCrateBlockEntity crate) {
        class_3341 box = crate.box();
        // Every block in the crate's box is scanned, and the first match in iteration order wins,
        // so the cost grows with the box volume.
        for (class_2338 pos : class_2338.method_10094(box.method_35415(), box.method_35416(), box.method_35417(),
                box.method_35418(), box.method_35419(), box.method_35420())) {
            class_2680 state = level.method_8320(pos);
            if (state.method_26204() instanceof GuildPortalBlock && GuildPortalBlock.isCenter(state)
                    && !state.method_11654(GuildPortalBlock.RETURN)) {
                // The position is copied because the iterated position is reused by the loop.
                return new GuildPortalCenter(pos.method_10062(),
                        state.method_11654(GuildPortalBlock.field_11177));
            }
        }
        return null;
    }

    /** Moves the player and party to the destination, facing the given yaw, with sounds at both ends. */
    private static void travel(class_3218 level, class_3222 player, class_2338 from, class_2338 to, float yaw) {
        level.method_8396(null, from, class_3417.field_14716, class_3419.field_15245, 0.4F, 1.4F);
        // Shifting by 4 turns block coordinates into chunk coordinates.
        level.method_8497(to.method_10263() >> 4, to.method_10260() >> 4); // load the destination chunk
        to = roomToStand(level, to); // climb to where two blocks are free
        // The party is read before the player moves.
        List<AdventurerEntity> party = LeadTracker.partyOf(player);
        player.method_14251(level, to.method_10263() + 0.5, to.method_10264(), to.method_10260() + 0.5, yaw, 0.0F);
        player.method_30229();
        for (AdventurerEntity member : party) {
            // Stopping navigation keeps members from walking off on their old path after the jump.
            member.method_5942().method_6340();
            member.method_5859(to.method_10263() + 0.5, to.method_10264(), to.method_10260() + 0.5);
            member.noteWhereLeaderIs(player);
        }
        level.method_8396(null, to, class_3417.field_14879, class_3419.field_15248, 1.0F, 0.8F);
        LeadTracker.pullAlong(player);
    }

    /**
     * The first position at or above {@code at} with two non-solid blocks to stand in. Searches at most
     * 64 blocks up and stops short of the build limit.
     */
    public static class_2338 roomToStand(class_3218 level, class_2338 at) {
        class_2338 pos = at;
        // The search stays two below the build top so the block above the spot is still in range.
        for (int up = 0; up < 64 && pos.method_10264() < level.method_31600() - 2; up++, pos = pos.method_10084()) {
            if (!level.method_8320(pos).method_51366() && !level.method_8320(pos.method_10084()).method_51366()) return pos;
        }
        return at; // nothing found: keep the original spot
    }

    /** The surface at the column, or the fallback height if the column has no ground. */
    private static class_2338 surface(class_3218 level, int x, int z, int fallbackY) {
        level.method_8497(x >> 4, z >> 4);
        class_2338 ground = level.method_8598(class_2902.class_2903.field_13203, new class_2338(x, 0, z));
        // A column with no ground reports the bottom of the world, so the fallback height is used
        // instead.
        return ground.method_10264() <= level.method_31607() ? new class_2338(x, fallbackY, z) : ground;
    }

    /**
     * Opens a return portal on the surface 2 to 6 blocks out from {@code near}, facing back toward it.
     * Returns false if no spot fits.
     */
    public static boolean openReturnPortal(class_3218 level, class_2338 near) {
        // Radii are tried outward and all four horizontal sides at each radius, so the nearest
        // spot that fits wins.
        for (int radius = 2; radius <= 6; radius++) {
            for (class_2350 facing : class_2350.class_2353.field_11062) {
                class_2338 at = surface(level, near.method_10263() + facing.method_10148() * radius,
                        near.method_10260() + facing.method_10165() * radius, near.method_10264());
                // The portal faces opposite its offset direction, so it looks back toward the
                // given position.
                if (GuildPortalBlock.place(level, at, facing.method_10153(), true)) return true;
            }
        }
        return false;
    }

    private static void tell(class_3222 player, String key, class_124 colour) {
        // True shows the message above the hotbar instead of in chat.
        player.method_7353(class_2561.method_43471("message.adventurersguild." + key).method_27692(colour), true);
    }
}
