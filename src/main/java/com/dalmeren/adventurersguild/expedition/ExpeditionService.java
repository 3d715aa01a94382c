/*
 * Turns notice-board requests into checked actions on the open tavern crate that owns the board,
 * and builds the data the board draws. Each entry point resolves the crate from the board
 * position, runs its checks in a fixed order, and returns an Outcome at the first failure. The id
 * "lead" goes to lead, and "lead:" ids go to leadRaid, which hands ids that aren't raid sites to
 * leadDungeon. Both of those reuse the private lead with a larger party cap. Only send charges
 * food, using foodFor, while boardData reads the same crate state that the actions change.
 */
package com.dalmeren.adventurersguild.expedition;

import com.dalmeren.adventurersguild.GuildConfig;
import com.dalmeren.adventurersguild.adventurer.AdventurerEntity;
import com.dalmeren.adventurersguild.adventurer.AdventurerSummary;
import com.dalmeren.adventurersguild.adventurer.Specialization;
import com.dalmeren.adventurersguild.network.BoardDataPayload;
import com.dalmeren.adventurersguild.tavern.ConstructionCrateBlockEntity;
import com.dalmeren.adventurersguild.tavern.GuildRoom;
import com.dalmeren.adventurersguild.tavern.TavernSavedData;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3532;
import net.minecraft.class_5250;

import org.jetbrains.annotations.Nullable;

/** Rules for sending adventurers out. */
public final class ExpeditionService {

    private ExpeditionService() {}

    /**
     * SENT, LED and DISMISSED are the success results, and every other value comes from fail;
     * callers such as leadRaid tell success apart by comparing against LED.
     */
    public enum Result {
        SENT, LED, NO_TAVERN, UNKNOWN_DESTINATION, WRONG_PARTY_SIZE, NOT_AVAILABLE,
        NOT_ENOUGH_FOOD, DISMISSED, NOT_A_MEMBER, AWAY,
        /** The tavern's tier is too low for this kind of errand. */
        TAVERN_TOO_SMALL,
        /** A member needs rest before another assignment. */
        NEEDS_REST,
        /** This contract's job is already underway. */
        CONTRACT_TAKEN
    }

    /** The result of a board action and the message shown to the player. */
    public record Outcome(Result result, class_2561 message) {}

    /** The tavern's crate that owns {@code boardPos}, but only while it is open. */
    @Nullable
    public static ConstructionCrateBlockEntity tavernFor(class_3218 level, class_2338 boardPos) {
        // Returns null in three cases: no saved plot contains boardPos, the block entity at the
        // plot's crate position isn't a ConstructionCrateBlockEntity, or the crate isn't open.
        return TavernSavedData.get(level).containing(boardPos)
                .map(plot -> level.method_8321(plot.cratePos()) instanceof ConstructionCrateBlockEntity crate ? crate : null)
                .filter(ConstructionCrateBlockEntity::isOpen)
                .orElse(null);
    }

    /** The loaded adventurer, or null when they can't be entrusted with an errand right now. */
    @Nullable
    private static AdventurerEntity availableMember(class_3218 level, ConstructionCrateBlockEntity crate, UUID id) {
        // Roster and expedition checks come first, so nobody who is away or not on the roster is
        // looked up in the level. The entity must then be loaded, and it must be neither departing
        // nor led. Rest is not checked here, so callers test needsRest separately.
        if (!crate.isMember(id) || crate.expeditionOf(id) != null) {
            return null;
        }
        return level.method_14190(id) instanceof AdventurerEntity adventurer
                && (!adventurer.isDeparting() && !adventurer.isLed()) ? adventurer : null;
    }

    /**
     * Send a party to {@code destinationId}; lead ids are handed to {@link #lead} and
     * {@link #leadRaid} instead.
     */
    public static Outcome send(class_1657 player, class_2338 boardPos, String destinationId, List<UUID> requestedParty) {
        // The exact id is checked before the prefix; for example "lead:abc" takes
        // substring(LEAD.length() + 1), which is substring(5), and leaves "abc".
        if (LEAD.equals(destinationId)) {
            return lead(player, boardPos, requestedParty);
        }
        if (destinationId.startsWith(LEAD + ":")) {
            return leadRaid(player, boardPos, destinationId.substring(LEAD.length() + 1), requestedParty);
        }
        // Every action needs the player's level to be a class_3218; in any other case it reports
        // that there is no tavern.
        if (!(player.method_37908() instanceof class_3218 level)) {
            return fail(Result.NO_TAVERN, "board.no_tavern");
        }
        ConstructionCrateBlockEntity crate = tavernFor(level, boardPos);
        if (crate == null) {
            return fail(Result.NO_TAVERN, "board.no_tavern");
        }
        Destination destination = crate.destination(destinationId);
        if (destination == null) {
            return fail(Result.UNKNOWN_DESTINATION, "board.unknown_destination");
        }
        // A contract's job can only be underway once
        UUID job = Contract.idFrom(destinationId);
        // Contract.idFrom returns null for ids that aren't contracts, so only a known contract
        // whose job is already underway is refused.
        if (job != null && crate.contract(job) != null && crate.isUnderway(crate.contract(job))) {
            return fail(Result.CONTRACT_TAKEN, "board.contract_taken");
        }

        // Each kind of destination needs a tavern of a certain tier
        if (crate.tier() < destination.kind().requiredTier()) {
            // The required tier is passed as a format argument, so the message can say which tier
            // unlocks this kind.
            return fail(Result.TAVERN_TOO_SMALL, "board.locked." + destination.kind().key(),
                    destination.kind().requiredTier());
        }

        // Duplicates are removed while order is kept, so the size check counts distinct
        // adventurers; for example [a, b, a] becomes [a, b], a party of 2.
        List<UUID> party = new ArrayList<>(new LinkedHashSet<>(requestedParty));
        // Both bounds are inclusive: a destination with min 2 and max 4 accepts 2, 3 or 4 members.
        if (party.size() < destination.minParty() || party.size() > destination.maxParty()) {
            return fail(Result.WRONG_PARTY_SIZE, "board.party_size",
                    destination.minParty(), destination.maxParty());
        }
        List<AdventurerEntity> members = new ArrayList<>();
        // A single unavailable id fails the whole request before any member is changed or any food
        // is taken.
        for (UUID id : party) {
            AdventurerEntity adventurer = availableMember(level, crate, id);
            if (adventurer == null) {
                return fail(Result.NOT_AVAILABLE, "board.not_available");
            }
            members.add(adventurer);
        }
        // Expeditions can go out tired; other errands need rested members
        if (destination.kind() != Destination.Kind.EXPEDITION
                && members.stream().anyMatch(AdventurerEntity::needsRest)) {
            return fail(Result.NEEDS_REST, "board.needs_rest");
        }
        members.forEach(crate::updateMember);

        // The cost uses summaries built straight from the loaded entities, and the kitchen
        // discount applies when the crate has a KITCHEN room.
        int food = ExpeditionService.foodFor(destination, members.stream().map(AdventurerSummary::of).toList(),
                crate.hasRoom(level, GuildRoom.KITCHEN));
        // The food check and the charge both run only when player.method_7337() is false.
        if (!player.method_7337()) {
            // Pantry points and the player's own food points count together, and takeFood is
            // reached only once their sum covers the cost.
            if (Supplies.pantryPoints(level, crate) + Supplies.foodPoints(player) < food) {
                return fail(Result.NOT_ENOUGH_FOOD, "board.not_enough_food", food);
            }
            Supplies.takeFood(level, crate, player, food);
        }

        members.forEach(crate::updateMember);
        // The crate stores the deduplicated party with level.method_8510() as the start time;
        // boardData measures the time left on the same clock.
        crate.startExpedition(destination, party, level.method_8510());
        // Members leave only after the crate has recorded the expedition, so from then on
        // availableMember sees them as away.
        members.forEach(AdventurerEntity::departOnExpedition);

        // Joins the names in the same way as names(): one member gives "A", two give "A & B",
        // three give "A, B & C".
        class_5250 names = class_2561.method_43473();
        for (int i = 0; i < members.size(); i++) {
            if (i > 0) {
                names.method_27693(i == members.size() - 1 ? " & " : ", ");
            }
            names.method_10852(members.get(i).method_5477());
        }
        // The message arguments are the joined names, the destination's display name and its
        // minutes.
        return new Outcome(Result.SENT, class_2561
                .method_43469("message.adventurersguild.board.sent", names, destination.displayName(),
                        destination.minutes())
                .method_27692(class_124.field_1060));
    }

    /** Destination id meaning the player leads the party in person. */
    public static final String LEAD = "lead";

    /** Let the player lead up to six available members in person. */
    public static Outcome lead(class_1657 player, class_2338 boardPos, List<UUID> requestedParty) {
        // The public form always caps the party at AdventurerEntity.MAX_LED.
        return lead(player, boardPos, requestedParty, AdventurerEntity.MAX_LED);
    }

    /**
     * Leading charges no food and checks no tier, and the crate records no expedition. Raid and
     * dungeon leads pass a larger maxSize, and on a wrong size the message shows the range 1 to
     * maxSize.
     */
    private static Outcome lead(class_1657 player, class_2338 boardPos, List<UUID> requestedParty, int maxSize) {
        if (!(player.method_37908() instanceof class_3218 level)) {
            return fail(Result.NO_TAVERN, "board.no_tavern");
        }
        ConstructionCrateBlockEntity crate = tavernFor(level, boardPos);
        if (crate == null) {
            return fail(Result.NO_TAVERN, "board.no_tavern");
        }
        List<UUID> party = new ArrayList<>(new LinkedHashSet<>(requestedParty));
        // An empty party is refused even though the check gives its lower bound as 1.
        if (party.isEmpty() || party.size() > maxSize) {
            return fail(Result.WRONG_PARTY_SIZE, "board.party_size", 1, maxSize);
        }
        List<AdventurerEntity> members = new ArrayList<>();
        for (UUID id : party) {
            AdventurerEntity adventurer = availableMember(level, crate, id);
            if (adventurer == null) {
                return fail(Result.NOT_AVAILABLE, "board.not_available");
            }
            members.add(adventurer);
        }
        // Tired members won't follow either
        if (members.stream().anyMatch(AdventurerEntity::needsRest)) {
            return fail(Result.NEEDS_REST, "board.needs_rest");
        }
        // startLead runs only after every member has passed, so a request either leads the whole
        // party or none of it.
        members.forEach(member -> member.startLead(player));
        return new Outcome(Result.LED, class_2561
                .method_43469("message.adventurersguild.board.led", names(members))
                .method_27692(class_124.field_1060));
    }

    /**
     * Lead a party to a raid site and hand the player a map of it. Ids that are not raid
     * sites are treated as dungeons by {@link #leadDungeon}.
     */
    public static Outcome leadRaid(class_1657 player, class_2338 boardPos, String raid, List<UUID> requestedParty) {
        if (!(player.method_37908() instanceof class_3218 level)) {
            return fail(Result.NO_TAVERN, "board.no_tavern");
        }
        ConstructionCrateBlockEntity crate = tavernFor(level, boardPos);
        if (crate == null) {
            return fail(Result.NO_TAVERN, "board.no_tavern");
        }
        // This test runs after the tavern lookup, and leadDungeon then repeats that lookup for the
        // ids it is handed.
        if (RaidSite.idFrom(raid) == null) {
            return leadDungeon(player, boardPos, raid, requestedParty);
        }
        UUID siteId = RaidSite.idFrom(raid);
        // siteId is non-null at this point, and the site must be one the crate already knows.
        RaidSite site = siteId == null ? null : crate.raidSites().stream()
                .filter(found -> found.id().equals(siteId)).findFirst().orElse(null);
        Destination destination = crate.destination(raid);
        // A raid needs both a known site and a matching destination; when either is missing, the
        // id is unknown.
        if (site == null || destination == null) {
            return fail(Result.UNKNOWN_DESTINATION, "board.unknown_destination");
        }
        if (crate.tier() < destination.kind().requiredTier()) {
            return fail(Result.TAVERN_TOO_SMALL, "board.locked." + destination.kind().key(),
                    destination.kind().requiredTier());
        }
        // Raids may take a larger party than a plain lead
        Outcome led = lead(player, boardPos, requestedParty, Math.max(AdventurerEntity.MAX_LED, destination.maxParty()));
        // A failed lead is returned as it is, so the caller sees why the party couldn't be led.
        if (led.result() != Result.LED) {
            return led;
        }
        // These entities were just checked by lead, but the instanceof guard still skips any id
        // that no longer resolves to an AdventurerEntity.
        for (UUID id : new LinkedHashSet<>(requestedParty)) {
            if (level.method_14190(id) instanceof AdventurerEntity member) {
                member.startLeadRaid(player, raid, site.pos(), site.type());
            }
        }
        // The map is handed out only when the site's type resolves to a known RumorType; otherwise
        // the party is still led, but no map is given.
        Rumors.RumorType type = Rumors.byId(site.type());
        if (type != null) {
            // A map to the site; dropped at the player's feet if the inventory is full
            class_1799 map = RumorService.map(level, site, type);
            if (!player.method_31548().method_7394(map)) {
                player.method_7328(map, false);
            }
        }
        return new Outcome(Result.LED, class_2561
                .method_43469("message.adventurersguild.board.led_raid", destination.displayName())
                .method_27692(class_124.field_1060));
    }

    /**
     * Lead a party to the nearest dungeon of the chosen kind and hand the player a map to it.
     */
    public static Outcome leadDungeon(class_1657 player, class_2338 boardPos, String id, List<UUID> requestedParty) {
        if (!(player.method_37908() instanceof class_3218 level)) {
            return fail(Result.NO_TAVERN, "board.no_tavern");
        }
        ConstructionCrateBlockEntity crate = tavernFor(level, boardPos);
        if (crate == null) {
            return fail(Result.NO_TAVERN, "board.no_tavern");
        }
        Destination dungeon = crate.destination(id);
        // Only DUNGEON destinations are accepted, so any other id that reaches this method counts
        // as unknown.
        if (dungeon == null || dungeon.kind() != Destination.Kind.DUNGEON) {
            return fail(Result.UNKNOWN_DESTINATION, "board.unknown_destination");
        }
        if (crate.tier() < dungeon.kind().requiredTier()) {
            return fail(Result.TAVERN_TOO_SMALL, "board.locked." + dungeon.kind().key(),
                    dungeon.kind().requiredTier());
        }
        // The search starts from the crate's own position, and null means no dungeon of this kind
        // was found, reported with the dungeon's display name.
        class_2338 place = RumorService.locateDungeon(level, dungeon, crate.method_11016());
        if (place == null) {
            return fail(Result.UNKNOWN_DESTINATION, "board.no_dungeon_nearby", dungeon.displayName());
        }
        // The dungeon is located before anyone is led, so a failed search starts nothing.
        Outcome led = lead(player, boardPos, requestedParty, Math.max(AdventurerEntity.MAX_LED, dungeon.maxParty()));
        if (led.result() != Result.LED) {
            return led;
        }
        for (UUID member : new LinkedHashSet<>(requestedParty)) {
            if (level.method_14190(member) instanceof AdventurerEntity adventurer) {
                // The dungeon id is passed both as the destination id and as the type argument
                // that raids fill with the site's type.
                adventurer.startLeadRaid(player, id, place, id);
            }
        }
        // The map points to the located position, and a full inventory drops it, as in leadRaid.
        class_1799 map = RumorService.dungeonMap(level, place, dungeon);
        if (!player.method_31548().method_7394(map)) {
            player.method_7328(map, false);
        }
        return new Outcome(Result.LED, class_2561
                .method_43469("message.adventurersguild.board.led_raid", dungeon.displayName())
                .method_27692(class_124.field_1060));
    }

    /** A party's names joined as "a, b & c". */
    private static class_5250 names(List<AdventurerEntity> members) {
        // Builds the same "a, b & c" text as send, for use by lead.
        class_5250 names = class_2561.method_43473();
        for (int i = 0; i < members.size(); i++) {
            if (i > 0) {
                names.method_27693(i == members.size() - 1 ? " & " : ", ");
            }
            names.method_10852(members.get(i).method_5477());
        }
        return names;
    }

    /** Let a member of the roster take their leave. */
    public static Outcome dismiss(class_1657 player, class_2338 boardPos, UUID id) {
        // A member who is away on an expedition can't be dismissed until the crate no longer lists
        // that expedition.
        if (!(player.method_37908() instanceof class_3218 level)) {
            return fail(Result.NO_TAVERN, "board.no_tavern");
        }
        ConstructionCrateBlockEntity crate = tavernFor(level, boardPos);
        if (crate == null) {
            return fail(Result.NO_TAVERN, "board.no_tavern");
        }
        if (!crate.isMember(id)) {
            return fail(Result.NOT_A_MEMBER, "roster.not_member");
        }
        if (crate.expeditionOf(id) != null) {
            return fail(Result.AWAY, "roster.away");
        }
        // The entity may be unloaded, so the name comes from the entity if it is present, from the
        // stored summary if not, and "?" when neither exists.
        AdventurerEntity adventurer = level.method_14190(id) instanceof AdventurerEntity entity ? entity : null;
        AdventurerSummary summary = crate.summary(id);
        class_2561 name = adventurer != null
                ? adventurer.method_5477()
                : class_2561.method_43470(summary != null ? summary.name() : "?");
        // The crate is told whether the entity was present before the entity itself is dismissed;
        // when it is absent, only the crate record changes.
        crate.dismiss(id, adventurer != null);
        if (adventurer != null) {
            adventurer.dismiss(player);
        }
        return new Outcome(Result.DISMISSED, class_2561
                .method_43469("message.adventurersguild.roster.dismissed", name)
                .method_27692(class_124.field_1054));
    }

    /**
     * Every failure message uses the "message.adventurersguild." prefix with the same class_124
     * formatting, and args fill the message's placeholders in order.
     */
    private static Outcome fail(Result result, String key, Object... args) {
        return new Outcome(result, class_2561
                .method_43469("message.adventurersguild." + key, args)
                .method_27692(class_124.field_1061));
    }

    /** Gather everything the notice board needs to draw. */
    public static BoardDataPayload boardData(class_3218 level, class_2338 boardPos,
                                             ConstructionCrateBlockEntity crate) {
        // Each member gets exactly one status, tried in order: away, led, available, and otherwise
        // missing.
        List<BoardDataPayload.Member> members = new ArrayList<>();
        for (UUID id : crate.members()) {
            AdventurerEntity here = level.method_14190(id) instanceof AdventurerEntity entity ? entity : null;
            if (here != null) {
                crate.updateMember(here); // refresh the stored summary from the loaded entity
            }
            AdventurerSummary summary = crate.summary(id);
            // A member with no stored summary is left off the board entirely.
            if (summary == null) {
                continue;
            }
            // Health is only known while they're at hand; -1 means “not here to ask”
            int health = here == null ? -1 : class_3532.method_15386(here.method_6032());
            int maxHealth = here == null ? -1 : class_3532.method_15386(here.method_6063());
            Expedition expedition = crate.expeditionOf(id);
            if (expedition != null) {
                // Ticks left are clamped at zero: a returnTime of 1200 at time 1000 leaves 200,
                // and at time 1300 leaves 0 rather than -100.
                long left = Math.max(0, expedition.returnTime() - level.method_8510());
                members.add(new BoardDataPayload.Member(summary, BoardDataPayload.Status.AWAY,
                        expedition.destination(), (int) left, -1, -1));
            } else if (here != null && here.isLed()) {
                members.add(new BoardDataPayload.Member(summary, BoardDataPayload.Status.LED,
                        "", 0, health, maxHealth));
            } else if (availableMember(level, crate, id) != null) {
                members.add(new BoardDataPayload.Member(summary, BoardDataPayload.Status.AVAILABLE,
                        "", 0, health, maxHealth));
            } else {
                members.add(new BoardDataPayload.Member(summary, BoardDataPayload.Status.MISSING,
                        "", 0, -1, -1));
            }
        }
        // The list is the fixed destinations, then the raid sites found so far, then the open
        // contracts, in that order.
        List<Destination> destinations = new ArrayList<>(Destinations.all());
        // Raid sites found so far
        destinations.addAll(crate.raidDestinations());
        // And the open contracts
        destinations.addAll(crate.contractDestinations());
        // Each contract carries its underway flag, so the board can mark the jobs that send would
        // refuse as taken.
        List<BoardDataPayload.ContractView> contracts = crate.contracts().stream()
                .map(contract -> new BoardDataPayload.ContractView(contract, crate.isUnderway(contract)))
                .toList();
        List<BoardDataPayload.VillageStanding> villageStandings = crate.villageGoodwill().entrySet().stream()
                .map(entry -> new BoardDataPayload.VillageStanding(entry.getKey(), entry.getValue()))
                .toList();
        // The death setting, renown and fallen members go out with the roster, and the last
        // argument is always false here.
        return new BoardDataPayload(boardPos, crate.capacity(), crate.tier(),
                Supplies.pantryPoints(level, crate), crate.rooms(level), crate.bonds(), members, destinations,
                contracts, crate.fallen(), villageStandings, GuildConfig.DEATHS.get(),
                crate.renown(),
                false);
    }

    /**
     * Food points the party needs: a share per member, reduced by the party's food bonus,
     * scaled by the food setting, and trimmed again by a kitchen.
     */
    public static int foodFor(Destination destination, List<AdventurerSummary> party) {
        // Costs a party as if the tavern had no kitchen.
        return foodFor(destination, party, false);
    }

    public static int foodFor(Destination destination, List<AdventurerSummary> party, boolean hasKitchen) {
        // thrift is the fraction that the party's bonus takes off the cost; for example, 0.25
        // removes a quarter.
        double thrift = Specialization.PartyBonus.of(party).lessFood();
        // An empty party still pays for one member. For example, 3 food per member with 4 members,
        // a thrift of 0.25 and a FOOD setting of 1.0 gives 3 × 4 × 0.75 = 9.
        double raw = destination.foodPerMember() * Math.max(1, party.size()) * (1 - thrift)
                * GuildConfig.FOOD.get();
        // A kitchen cuts the cost by 15%
        return (int) Math.ceil(raw * (hasKitchen ? 0.85 : 1.0));
    }
}
