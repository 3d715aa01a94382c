package com.dalmeren.adventurersguild.adventurer;

import java.util.EnumSet;

import net.minecraft.class_1352;
import net.minecraft.class_1657;

import org.jetbrains.annotations.Nullable;

/**
 * Keeps a led member at the leader's side: whenever the leader gets more than a few blocks away,
 * the member walks back to them.
 */
class FollowLeaderGoal extends class_1352 {

    private static final double SPEED = 1.1;
    /** Squared distances: start following beyond 3 blocks, stop within 2. */
    private static final double START_SQ = 3.0 * 3.0;
    private static final double STOP_SQ = 2.0 * 2.0;

    private final AdventurerEntity adventurer;
    @Nullable
    private class_1657 leader;
    private int repath;

    FollowLeaderGoal(AdventurerEntity adventurer) {
        this.adventurer = adventurer;
        method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
    }

    @Override
    public boolean method_6264() {
        if (!adventurer.isLed()) return false;
        class_1657 player = adventurer.leaderPlayer();
        if (player == null || player.method_7325() || adventurer.method_5858(player) <= START_SQ) return false;
        leader = player;
        return true;
    }

    @Override
    public boolean method_6266() {
        return adventurer.isLed() && leader != null && leader.method_5805()
                && adventurer.method_5858(leader) > STOP_SQ;
    }

    @Override
    public void method_6269() {
        repath = 0;
    }

    @Override
    public void method_6268() {
        if (leader == null) return;
        adventurer.method_5988().method_6226(leader, 10.0F, 10.0F);
        // The leader keeps moving, so the path is renewed every few ticks.
        if (--repath <= 0) {
            repath = 10;
            adventurer.method_5942().method_6335(leader, SPEED);
        }
    }

    @Override
    public void method_6270() {
        leader = null;
        adventurer.method_5942().method_6340();
    }
}
