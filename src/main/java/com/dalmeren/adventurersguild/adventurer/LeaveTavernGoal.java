/*
 * Walks a leaving adventurer to the road point of its tavern's construction crate: starting sets a
 * path there, and each tick reports arrival within 2.5 blocks or re-paths if navigation went idle.
 */
package com.dalmeren.adventurersguild.adventurer;

import com.dalmeren.adventurersguild.tavern.ConstructionCrateBlockEntity;

import java.util.EnumSet;

import net.minecraft.class_1352;
import net.minecraft.class_2338;
import net.minecraft.class_3218;

/** Walks a leaving adventurer to its tavern's road point. */
class LeaveTavernGoal extends class_1352 {
    private static final double SPEED = 0.6;

    private final AdventurerEntity adventurer;
    private class_2338 road;

    LeaveTavernGoal(AdventurerEntity adventurer) {
        this.adventurer = adventurer;
        // Declares the control this goal takes, so goals wanting the same control don't run
        // alongside it.
        method_6265(EnumSet.of(class_1352.class_4134.field_18405));
    }

    @Override
    public boolean method_6264() {
        return adventurer.isLeaving();
    }

    @Override
    public void method_6269() {
        ConstructionCrateBlockEntity crate = adventurer.tavernCrate();
        if (crate == null || !(adventurer.method_37908() instanceof class_3218 level)) {
            // No crate to walk out from: count the road as reached.
            adventurer.reachedRoad();
            return;
        }
        road = crate.roadPoint(level);
        // Adding 0.5 on x and z aims at the block's center.
        adventurer.method_5942().method_6337(road.method_10263() + 0.5, road.method_10264(), road.method_10260() + 0.5, SPEED);
    }

    @Override
    public void method_6268() {
        // Stays null when start found no crate.
        if (road == null) return;
        if (adventurer.method_24515().method_19771(road, 2.5)) {
            adventurer.reachedRoad();
        } else if (adventurer.method_5942().method_6357()) {
            adventurer.method_5942().method_6337(road.method_10263() + 0.5, road.method_10264(), road.method_10260() + 0.5, SPEED);
        }
    }
}
