/*
 * Lets an adventurer at an open tavern crate relax on a seat or beside a fire. method_6264 runs
 * the cooldown and eligibility checks, then planSeat or planFire picks a free target and stores
 * its route; method_6269 uses that stored seat or warmSpot and path, so it relies on a successful
 * check just before it. method_6268 walks until closeEnough, then settles by riding a new
 * SeatEntity or by watching the fire, and method_6266 ends the goal on timeouts, dismounts or
 * leaving. Targets are claimed through relaxTarget, which taken checks on other adventurers so
 * that two of them do not pick the same spot.
 */
package com.dalmeren.adventurersguild.adventurer;

import com.dalmeren.adventurersguild.tavern.ConstructionCrateBlockEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Random;

import net.minecraft.class_11;
import net.minecraft.class_1352;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;

import org.jetbrains.annotations.Nullable;

/** An adventurer at an open tavern may settle in: into a crate seat, or warm
 *  hands at a fire. */
class RelaxGoal extends class_1352 {

    /**
     * Walking speed passed with the route when the approach starts.
     */
    private static final double SPEED = 0.6;
    /** Ticks allowed to reach a seat or fire before giving up, so nobody
     *  orbits a chair forever. */
    private static final int MAX_APPROACH = 400;

    private final AdventurerEntity adventurer;
    /**
     * Counted down once per check that gets past the leaving, welcoming and led tests; the goal
     * can start only once it reaches 0 or below.
     */
    private int cooldown;
    @Nullable
    private ConstructionCrateBlockEntity.WorldSeat seat;
    @Nullable
    private ConstructionCrateBlockEntity.WarmSpot warmSpot;
    @Nullable
    private class_11 path;
    /**
     * False while walking to the target, true once seated or standing at the fire; method_6268 and
     * method_6266 branch on it.
     */
    private boolean settled;
    private int approachTicks;
    /**
     * Ticks left to stay settled, set when settling.
     */
    private int timeLeft;

    RelaxGoal(AdventurerEntity adventurer) {
        this.adventurer = adventurer;
        // The first attempt waits 200 to 599 checks, so adventurers do not all try at once.
        this.cooldown = 200 + adventurer.method_59922().method_43048(400);
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18407));
    }

    @Override
    public boolean method_6264() {
        // A manual sit request zeroes the cooldown, so the decrement below makes it -1 and the
        // check passes.
        boolean sitNow = adventurer.wantsToSitNow();
        if (sitNow) {
            cooldown = 0;
        }
        // The cooldown is only decremented when none of the earlier conditions hold, because of
        // short-circuiting: a cooldown of 1 becomes 0 and passes.
        if (adventurer.isLeaving() || adventurer.isWelcoming() || adventurer.isLed()
            || --cooldown > 0) {
            return false;
        }
        if (!adventurer.method_24828()
            || !(adventurer.method_37908() instanceof class_3218 level)) {
            return false;
        }
        ConstructionCrateBlockEntity crate = adventurer.tavernCrate();
        if (crate == null || !crate.isOpen()) {
            return false;
        }
        // A manual trigger goes straight for a chair, trying every free seat.
        if (sitNow) {
            return planSeat(level, crate, Integer.MAX_VALUE);
        }
        // Otherwise about two in three try a seat first, the rest the fire.
        boolean sitFirst = adventurer.method_59922().method_43057() < 0.65f;
        if (sitFirst) {
            if (planSeat(level, crate, 4) || planFire(level, crate)) {
                return true;
            }
        } else if (planFire(level, crate) || planSeat(level, crate, 4)) {
            return true;
        }
        // Nothing free or reachable: wait 200 checks before looking again.
        cooldown = 200;
        return false;
    }

    /**
     * Seats are tried in a shuffled order seeded from the adventurer's random source. Seats
     * already taken don't count toward maxTries, which caps only pathfinding attempts, so
     * Integer.MAX_VALUE tries every free seat. A route only counts if it reaches its target.
     */
    private boolean planSeat(class_3218 level, ConstructionCrateBlockEntity crate, int maxTries) {
        List<ConstructionCrateBlockEntity.WorldSeat> seats = new ArrayList<>(crate.seats(level));
        Collections.shuffle(seats, new Random(adventurer.method_59922().method_43055()));
        int tries = 0;
        for (ConstructionCrateBlockEntity.WorldSeat candidate : seats) {
            if (taken(level, candidate.pos())) {
                continue;
            }
            if (++tries > maxTries) {
                break;
            }
            class_11 route = adventurer.method_5942().method_6348(candidate.pos(), 1);
            if (route != null && route.method_21655()) {
                // Keeps exactly one target: the warm spot is cleared so method_6269 and
                // closeEnough use the seat.
                seat = candidate;
                warmSpot = null;
                path = route;
                return true;
            }
        }
        return false;
    }

    private boolean planFire(class_3218 level, ConstructionCrateBlockEntity crate) {
        List<ConstructionCrateBlockEntity.WarmSpot> spots = new ArrayList<>(crate.warmSpots(level));
        Collections.shuffle(spots, new Random(adventurer.method_59922().method_43055()));
        int tries = 0;
        for (ConstructionCrateBlockEntity.WarmSpot candidate : spots) {
            if (taken(level, candidate.spot())) {
                continue;
            }
            if (++tries > 4) {
                break;
            }
            // Reach 0: the path has to end on the warm spot itself.
            class_11 route = adventurer.method_5942().method_6348(candidate.spot(), 0);
            if (route != null && route.method_21655()) {
                warmSpot = candidate;
                seat = null;
                path = route;
                return true;
            }
        }
        return false;
    }

    /** Occupied: a seat entity within half a block, another adventurer's
     *  claimed target, or another adventurer standing there. */
    private boolean taken(class_3218 level, class_2338 pos) {
        // A seat entity counts only within half a block of pos; adventurers within 48 blocks count
        // if they have claimed pos or stand on it.
        class_238 area = new class_238(pos).method_1014(0.5);
        if (!level.method_18467(SeatEntity.class, area).isEmpty()) {
            return true;
        }
        for (AdventurerEntity other : level.method_18467(AdventurerEntity.class,
            new class_238(pos).method_1014(48))) {
            if (other != adventurer && (pos.equals(other.relaxTarget())
                || other.method_24515().equals(pos))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void method_6269() {
        settled = false;
        approachTicks = 0;
        // Claims the target so others' taken checks skip it; when seat is null, planFire has set
        // warmSpot.
        adventurer.setRelaxTarget(seat != null ? seat.pos() : warmSpot.spot());
        adventurer.method_5942().method_6334(path, SPEED);
        // The stored route is used once, then dropped.
        path = null;
    }

    @Override
    public boolean method_38846() {
        return true;
    }

    @Override
    public void method_6268() {
        if (settled) {
            // While settled only the timer runs; method_6266 ends the goal when it reaches 0.
            timeLeft--;
            // Keep looking at the fire while warming up.
            if (warmSpot != null) {
                adventurer.method_5988().method_19615(class_243.method_24953(warmSpot.fire()));
            }
            return;
        }
        // Counts approach ticks even before arrival; method_6266 gives up at MAX_APPROACH.
        approachTicks++;
        if (!closeEnough()) {
            return;
        }
        // Arrival stops navigation; a seat gets a fresh SeatEntity to ride for 600 to 1799 ticks,
        // a fire 300 to 799 ticks of standing.
        adventurer.method_5942().method_6340();
        settled = true;
        if (seat != null) {
            SeatEntity chair = SeatEntity.create(adventurer.method_37908(), seat.pos(),
                seat.height(), seat.yaw(), adventurer.method_19538());
            adventurer.method_37908().method_8649(chair);
            adventurer.method_5873(chair, true);
            // The manual sit request is cleared only once actually seated, so it stays pending if
            // the approach fails.
            adventurer.clearSitNow();
            timeLeft = 600 + adventurer.method_59922().method_43048(1200);
        } else {
            timeLeft = 300 + adventurer.method_59922().method_43048(500);
        }
    }

    private boolean closeEnough() {
        if (seat != null) {
            // Near enough means within 1.6 blocks of the seat block's center horizontally and less
            // than 1.5 vertically: dx 1 and dz 1 give 2, under 2.56, so it passes.
            class_243 chair = class_243.method_24955(seat.pos());
            double dx = adventurer.method_23317() - chair.field_1352;
            double dz = adventurer.method_23321() - chair.field_1350;
            return dx * dx + dz * dz <= 1.6 * 1.6 && Math.abs(adventurer.method_23318() - chair.field_1351) < 1.5;
        }
        // A warm spot must be within 1.2 of the adventurer's block position.
        return warmSpot != null && adventurer.method_24515().method_19771(warmSpot.spot(), 1.2);
    }

    @Override
    public boolean method_6266() {
        if (adventurer.isLeaving() || adventurer.isWelcoming()) {
            return false;
        }
        if (settled) {
            // A seated adventurer who has dismounted ends the goal early; at a fire only the timer
            // matters.
            return timeLeft > 0 && (seat == null || adventurer.isSitting());
        }
        // The approach continues while under the time limit and either still navigating or already
        // close enough to settle.
        return approachTicks < MAX_APPROACH
            && (!adventurer.method_5942().method_6357() || closeEnough());
    }

    @Override
    public void method_6270() {
        if (adventurer.isSitting()) {
            adventurer.method_5848();
        }
        adventurer.setRelaxTarget(null);
        // A real rest is followed by a long wait of 400 to 1199 checks, a failed approach by a
        // short one of 100.
        this.cooldown = settled ? 400 + adventurer.method_59922().method_43048(800) : 100;
        seat = null;
        warmSpot = null;
    }
}
