package com.dalmeren.adventurersguild;

import com.dalmeren.adventurersguild.adventurer.AdventurerEntity;
import com.dalmeren.adventurersguild.registry.ModItems;
import com.dalmeren.adventurersguild.tavern.BlueprintData;
import com.dalmeren.adventurersguild.tavern.ConstructionCrateBlockEntity;
import com.dalmeren.adventurersguild.tavern.TavernBlueprint;
import com.dalmeren.adventurersguild.tavern.TavernSavedData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.loader.impl.launch.Launcher;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.server.MinecraftServer;

/**
 * For the tests: the launcher's server with the mod started by its own entrypoint, fresh ground
 * for each test far from the last, players, and the host's ways in (using an item on a block,
 * ticking the server).
 */
public final class TestWorld {

    /** Sites are this far apart, so tests sharing the one server never meet. */
    private static final int SPACING = 1000;
    private static int sites;

    private TestWorld() {}

    public static MinecraftServer server() {
        return Launcher.start();
    }

    public static class_3218 level() {
        return server().method_30002();
    }

    /**
     * A flat grass floor at y = 63 reaching {@code radius} blocks each way around a fresh spot;
     * returns the floor block at its centre.
     */
    public static synchronized class_2338 ground(int radius) {
        class_2338 centre = new class_2338(++sites * SPACING, 63, 0);
        class_3218 level = level();
        for (class_2338 pos : class_2338.method_10097(centre.method_10069(-radius, 0, -radius),
                centre.method_10069(radius, 0, radius))) {
            level.method_8501(pos, class_2246.field_10219.method_9564());
        }
        return centre;
    }

    /** A survival player standing on the block above {@code at}, facing {@code facing}. */
    public static class_3222 player(String name, class_2338 at, class_2350 facing) {
        class_3222 player = new class_3222(level(), name);
        player.method_5808(at.method_10263() + 0.5, at.method_10264() + 1, at.method_10260() + 0.5,
                facing.method_10144(), 0);
        level().method_8649(player);
        return player;
    }

    /** The player uses the stack, held in the main hand, on a side of the block. */
    public static class_1269 useOn(class_3222 player, class_1799 stack, class_2338 pos, class_2350 side) {
        player.method_6122(class_1268.field_5808, stack);
        return player.field_13974.useItemOnBlock(player, class_1268.field_5808,
                new class_3965(class_243.method_24953(pos), side, pos, false));
    }

    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server().tickServer();
    }

    /**
     * A finished tavern of the tier, staked with the deed by {@code owner} on the block in front
     * of them and built at once from a full crate.
     */
    public static ConstructionCrateBlockEntity tavern(class_3222 owner, class_2338 clicked, TavernBlueprint tier) {
        useOn(owner, new class_1799(ModItems.TAVERN_DEED.get()), clicked, class_2350.field_11036);
        class_2338 cratePos = clicked.method_10084();
        ConstructionCrateBlockEntity crate = (ConstructionCrateBlockEntity) level().method_8321(cratePos);
        if (tier != TavernBlueprint.TIER_1) {
            crate.startPlot(tier, TavernSavedData.get(level()).byCrate(cratePos).orElseThrow());
        }
        crate.buildNowForTests(level());
        return crate;
    }

    /** Visitors drawn to the tavern, each recruited by the owner. */
    public static List<AdventurerEntity> members(ConstructionCrateBlockEntity crate, class_3222 owner, int count) {
        List<AdventurerEntity> members = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            AdventurerEntity adventurer = crate.spawnVisitor(level());
            adventurer.recruit(owner);
            members.add(adventurer);
        }
        return members;
    }

    /** A finished tavern, its owner and the members the owner recruited. */
    public record Guild(class_3222 player, ConstructionCrateBlockEntity crate, class_2338 board,
                        List<AdventurerEntity> members) {
        public List<UUID> ids() {
            return members.stream().map(class_1297::method_5667).toList();
        }
    }

    /** A finished tavern of the tier with members; its owner, the client's player, stands at its board. */
    public static Guild guild(String owner, TavernBlueprint tier, int members) {
        class_2338 ground = ground(60);
        class_3222 player = player(owner, ground.method_10069(0, 0, -5), class_2350.field_11034);
        class_310.method_1551().setPlayer(player);
        ConstructionCrateBlockEntity crate = tavern(player, ground, tier);
        class_2338 board = BlueprintData.toWorld(new class_2338(16, 2, 12), crate.origin(), crate.rotation());
        player.method_5808(board.method_10263() + 0.5, board.method_10264(), board.method_10260() + 0.5, 0, 0);
        return new Guild(player, crate, board, members(crate, player, members));
    }
}
