package com.dalmeren.adventurersguild.expedition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2512;

/**
 * A party that has left: who went, when it left and when it gets back, and the saved
 * data of each traveler.
 */
public final class Expedition {
    private final UUID id;
    private final String destination;
    private final List<UUID> party;
    private final long departTime;
    private final long returnTime;
    /** Saved NBT of each traveler, by member id */
    private final Map<UUID, class_2487> travelers = new HashMap<>();

    public Expedition(final UUID id, final String destination, final List<UUID> party,
                      final long departTime, final long returnTime) {
        this.id = id;
        this.destination = destination;
        // The copy makes party immutable and independent of the caller's list.
        this.party = List.copyOf(party);
        this.departTime = departTime;
        this.returnTime = returnTime;
    }

    /** @return this expedition's id */
    public UUID id() {
        return id;
    }

    /** @return the id of the destination the party is heading to */
    public String destination() {
        return destination;
    }

    /** @return the ids of the party members */
    public List<UUID> party() {
        return party;
    }

    /** @return the game time the party left */
    public long departTime() {
        return departTime;
    }

    /** @return the game time the party returns */
    public long returnTime() {
        return returnTime;
    }

    /** @return each traveler's saved data, by member id */
    public Map<UUID, class_2487> travelers() {
        // Returns the live map, not a copy. Entries put here are written by save.
        return travelers;
    }

    /**
     * Saves this expedition to an NBT tag.
     *
     * @return the NBT tag
     */
    public class_2487 save() {
        final class_2487 tag = new class_2487();
        // The id is written as an int array, which load reads back with the matching method.
        tag.method_25927("id", this.id);
        tag.method_10582("destination", this.destination);
        final class_2499 partyTag = new class_2499();
        this.party.forEach(member -> partyTag.add(class_2512.method_25929(member)));
        tag.method_10566("party", partyTag);
        tag.method_10544("depart", this.departTime);
        tag.method_10544("return", this.returnTime);
        final class_2487 travelersTag = new class_2487();
        // Member UUIDs become string keys here. load turns them back with UUID.fromString.
        this.travelers.forEach((member, entity) -> travelersTag.method_10566(member.toString(), entity));
        tag.method_10566("travelers", travelersTag);
        return tag;
    }

    public static Expedition load(final class_2487 tag) {
        final List<UUID> party = new ArrayList<>();
        // 11 is the int-array tag type a UUID is stored as
        tag.method_10554("party", 11)
                .forEach(t -> party.add(class_2512.method_25930(t)));
        final Expedition expedition = new Expedition(
                tag.method_25926("id"),
                tag.method_10558("destination"),
                party,
                tag.method_10537("depart"),
                tag.method_10537("return")
        );
        final class_2487 travelersTag = tag.method_10562("travelers");
        for (final String key : travelersTag.method_10541()) {
            // A key that isn't a UUID string makes UUID.fromString throw, so the whole expedition
            // fails to load.
            expedition.travelers.put(UUID.fromString(key), travelersTag.method_10562(key));
        }
        return expedition;
    }

}
