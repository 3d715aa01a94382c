/*
 * Sends a hurt adventurer to a free bed at its open tavern crate and lets it sleep there until no
 * longer hurt. method_6264 checks state and cooldown, then picks the first free, reachable bed
 * from a shuffled list and stores it with its route. method_6269 claims the bed through
 * relaxTarget, which other adventurers' taken checks read. method_6268 walks until within 2.5
 * blocks and then sleeps, or drops the bed if it is gone. method_6270 wakes the adventurer, clears
 * the claim and sets a short cooldown.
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
import net.minecraft.class_2244;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;

import org.jetbrains.annotations.Nullable;

/** The injured walk to a free bed in the tavern and sleep there while they
 *  are still hurt. */
class RestGoal extends class_1352 {

    private static final double SPEED = 0.6;
    /**
     * Ticks of walking allowed before method_6266 gives up on reaching the bed.
     */
    private static final int MAX_APPROACH = 600;

    private final AdventurerEntity adventurer;
    /**
     * Starts at 0, so the first eligible check decrements it to -1 and passes immediately.
     */
    private int cooldown;
    @Nullable
    private class_2338 bed;
    @Nullable
    private class_11 path;
    private int approachTicks;

    RestGoal(AdventurerEntity adventurer) {
        this.adventurer = adventurer;
        // Claims three control flags, one more than RelaxGoal.
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18405,
            class_1352.class_4134.field_18406, class_1352.class_4134.field_18407));
    }

    @Override
    public boolean method_6264() {
        // Only hurt adventurers qualify; the cooldown is decremented only after the other state
        // checks pass.
        if (!adventurer.isHurt() || adventurer.isLeaving() || adventurer.isLed()
            || adventurer.isWelcoming() || --cooldown > 0) {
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
        // Every free bed is tried in a shuffled order, with no cap on pathfinding attempts.
        List<class_2338> beds = new ArrayList<>(crate.beds(level));
        Collections.shuffle(beds, new Random(adventurer.method_59922().method_43055()));
        for (class_2338 head : beds) {
            if (taken(level, head)) {
                continue;
            }
            // A bed isn't a standable spot: path to within one block of it.
            class_11 route = adventurer.method_5942().method_6348(head, 1);
            if (route != null && route.method_21655()) {
                bed = head;
                path = route;
                return true;
            }
        }
        cooldown = 200;
        return false;
    }

    private boolean taken(class_3218 level, class_2338 head) {
        // A bed whose state has the boolean property field_9968 set is taken, and so is one
        // another adventurer within 48 blocks has claimed.
        if (level.method_8320(head).method_11654(class_2244.field_9968)) {
            return true;
        }
        for (AdventurerEntity other : level.method_18467(AdventurerEntity.class,
            new class_238(head).method_1014(48))) {
            if (other != adventurer && head.equals(other.relaxTarget())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void method_6269() {
        approachTicks = 0;
        adventurer.setRelaxTarget(bed);
        adventurer.method_5942().method_6334(path, SPEED);
        path = null;
    }

    @Override
    public boolean method_38846() {
        return true;
    }

    @Override
    public void method_6268() {
        // Does nothing while asleep or after the bed was dropped; method_6266 handles both cases.
        if (adventurer.method_6113() || bed == null) {
            return;
        }
        approachTicks++;
        // Acts only within 2.5 blocks of the bed's center, compared as squared distances.
        if (adventurer.method_19538().method_1025(class_243.method_24955(bed)) > 2.5 * 2.5) {
            return;
        }
        // Sleeps only if the block is still a bed with field_9968 unset; otherwise bed becomes
        // null and method_6266 ends the goal.
        if (adventurer.method_37908().method_8320(bed).method_26204() instanceof class_2244
            && !adventurer.method_37908().method_8320(bed).method_11654(class_2244.field_9968)) {
            adventurer.method_5942().method_6340();
            adventurer.setResting(true);
            adventurer.method_18403(bed);
        } else {
            bed = null; // the bed is gone or taken: give up this one
        }
    }

    @Override
    public boolean method_6266() {
        if (bed == null || adventurer.isLeaving() || adventurer.isWelcoming()) {
            return false;
        }
        // Sleep lasts while the adventurer is still hurt.
        if (adventurer.method_6113()) {
            return adventurer.isHurt();
        }
        // Walking continues under the time limit while navigation is active; being within 2.5
        // blocks keeps it alive even after navigation stops, so the tick can settle.
        return (approachTicks < MAX_APPROACH && !adventurer.method_5942().method_6357())
            || adventurer.method_19538().method_1025(class_243.method_24955(bed)) <= 2.5 * 2.5;
    }

    @Override
    public void method_6270() {
        // Wakes the adventurer only if asleep, then always clears resting and the claim.
        if (adventurer.method_6113()) {
            adventurer.method_18400();
        }
        adventurer.setResting(false);
        adventurer.setRelaxTarget(null);
        bed = null;
        cooldown = 100; // a short wait before trying again
    }
}
