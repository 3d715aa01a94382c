/*
 * Carries a snapshot of the board's state from the server to the client as one record. The write
 * method encodes it field by field, and read decodes it in the same order. The codec wraps those
 * two methods, and TYPE names the payload so the registry can match it. asRosterOnly yields the
 * same snapshot with the last flag set. The nested Member, ContractView and VillageStanding
 * records and the Status enum hold the per-entry values of the list fields.
 */
package com.dalmeren.adventurersguild.network;

import com.dalmeren.adventurersguild.GuildConfig;
import com.dalmeren.adventurersguild.adventurer.AdventurerSummary;
import com.dalmeren.adventurersguild.adventurer.FallenAdventurer;
import com.dalmeren.adventurersguild.expedition.Contract;
import com.dalmeren.adventurersguild.expedition.Destination;
import com.dalmeren.adventurersguild.tavern.GuildBond;
import com.dalmeren.adventurersguild.tavern.GuildRoom;

import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

/**
 * The notice board's state, sent from the server to the player viewing it: roster, destinations,
 * contracts, the tavern's rooms and its pantry.
 */
public record BoardDataPayload(class_2338 board, int capacity, int tier, int pantryFood,
                               List<GuildRoom> rooms, List<GuildBond> bonds, List<Member> members,
                               List<Destination> destinations, List<ContractView> contracts,
                               List<FallenAdventurer> fallen, List<VillageStanding> villageStandings,
                               GuildConfig.Deaths deaths, int renown, boolean rosterOnly)
        implements class_8710 {

    /**
     * Passes every component through unchanged, the same list objects included, except rosterOnly,
     * which is forced to true.
     */
    public BoardDataPayload asRosterOnly() {
        return new BoardDataPayload(this.board, this.capacity, this.tier, this.pantryFood, this.rooms,
                this.bonds, this.members, this.destinations, this.contracts, this.fallen,
                this.villageStandings, this.deaths, this.renown, true);
    }

    public static final class_8710.class_9154<BoardDataPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("adventurersguild", "board_data"));
    /**
     * Encoding calls write on the payload and decoding calls read, so those two private methods
     * alone define the wire format.
     */
    public static final class_9139<class_2540, BoardDataPayload> CODEC =
            class_9139.method_56438((payload, buf) -> payload.write(buf), BoardDataPayload::read);

    public enum Status { AVAILABLE, AWAY, MISSING, LED }

    /** A roster member: its summary, where it is, the time left away, and its health. */
    public record Member(AdventurerSummary summary, Status status, String destination, int ticksLeft,
                         int health, int maxHealth) {
        /* A negative health means it is unknown. */
        public boolean isHurt() {
            // Health -1 with max 20 gives false, since the health is unknown; 15 of 20 gives true;
            // 20 of 20 gives false.
            return this.health >= 0 && this.health < this.maxHealth;
        }
    }

    /** A contract on the board, and whether an expedition is underway on it. */
    public record ContractView(Contract contract, boolean underway) {}

    /** A village's goodwill toward the guild. */
    public record VillageStanding(String village, int goodwill) {}

    /**
     * The field order here is the wire format. read must consume the same values in the same order
     * with the matching read calls, so adding, removing or reordering a field means changing both
     * methods together.
     */
    private void write(class_2540 buf) {
        buf.method_10807(this.board);
        buf.method_10804(this.capacity);
        buf.method_10804(this.tier);
        buf.method_10804(this.pantryFood);
        buf.method_34062(this.rooms, (b, room) -> b.method_10817(room));
        buf.method_34062(this.bonds, (b, bond) -> bond.write(b));
        buf.method_34062(this.members, (b, m) -> {
            m.summary().write(b);
            b.method_10817(m.status());
            b.method_10814(m.destination());
            b.method_10804(m.ticksLeft());
            // Health and maxHealth use a different int call from ticksLeft. They pair with readInt
            // in read, while ticksLeft pairs with method_10816, so swapping the calls on one side
            // would break decoding.
            b.method_53002(m.health());
            b.method_53002(m.maxHealth());
        });
        buf.method_34062(this.destinations, (b, d) -> d.write(b));
        buf.method_34062(this.contracts, (b, c) -> {
            c.contract().write(b);
            b.method_52964(c.underway());
        });
        buf.method_34062(this.fallen, (b, f) -> f.write(b));
        buf.method_34062(this.villageStandings, (b, s) -> {
            b.method_10814(s.village());
            b.method_10804(s.goodwill());
        });
        buf.method_10817(this.deaths);
        buf.method_10804(this.renown);
        buf.method_52964(this.rosterOnly);
    }

    private static BoardDataPayload read(class_2540 buf) {
        // Java evaluates constructor arguments left to right, so each buffer read here runs in the
        // order write wrote the fields. Moving one argument would misread every field after it.
        return new BoardDataPayload(buf.method_10811(), buf.method_10816(), buf.method_10816(),
                buf.method_10816(),
                buf.method_34066(b -> b.method_10818(GuildRoom.class)),
                buf.method_34066(GuildBond::read),
                buf.method_34066(b -> new Member(AdventurerSummary.read(b), b.method_10818(Status.class),
                        b.method_19772(), b.method_10816(), b.readInt(), b.readInt())),
                buf.method_34066(Destination::read),
                buf.method_34066(b -> new ContractView(Contract.read(b), b.readBoolean())),
                buf.method_34066(FallenAdventurer::read),
                buf.method_34066(b -> new VillageStanding(b.method_19772(), b.method_10816())),
                buf.method_10818(GuildConfig.Deaths.class), buf.method_10816(), buf.readBoolean());
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
