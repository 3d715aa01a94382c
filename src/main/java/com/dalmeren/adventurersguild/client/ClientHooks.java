package com.dalmeren.adventurersguild.client;

import com.dalmeren.adventurersguild.network.BoardDataPayload;
import com.dalmeren.adventurersguild.network.WarTablePayload;
import com.dalmeren.adventurersguild.tavern.BlueprintData;
import com.dalmeren.adventurersguild.tavern.Blueprints;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;

/** Client-only entry points: screen launchers and the blueprint cache. */
public final class ClientHooks {

    private ClientHooks() {
    }

    public static void openCrateScreen(class_2338 pos) {
        class_310.method_1551().method_1507(new ConstructionCrateScreen(pos));
    }

    public static void openWarTableScreen(WarTablePayload data) {
        class_310.method_1551().method_1507(new WarTableScreen(data));
    }

    public static void openAdventurerScreen(int entityId) {
        class_310.method_1551().method_1507(new AdventurerScreen(entityId));
    }

    /** Updates the open board or roster screen in place if it shows the same board; otherwise
     *  opens a roster screen for roster-only data, or a new board screen. */
    public static void showExpeditionBoard(BoardDataPayload data) {
        class_310 mc = class_310.method_1551();
        // Matching on the board lets repeated payloads for the open board update it in place
        // instead of opening a new screen.
        if (mc.field_1755 instanceof ExpeditionBoardScreen board && board.board().equals(data.board())) {
            board.update(data);
        } else if (mc.field_1755 instanceof RosterScreen roster && roster.board().equals(data.board())) {
            roster.update(data);
        } else if (data.rosterOnly()) {
            mc.method_1507(new RosterScreen(null, data));
        } else {
            mc.method_1507(new ExpeditionBoardScreen(data));
        }
    }

    // parsed lazily from the mod jar and cached
    private static final Map<class_2960, Optional<BlueprintData>> BLUEPRINTS = new HashMap<>();

    /** A parsed blueprint from the mod jar, or {@code null} if it isn't there. Each blueprint is
     *  read once; the {@code Optional} wrapper lets the cache also remember a missing one. */
    @Nullable
    public static BlueprintData blueprint(@Nullable class_2960 id) {
        if (id == null) {
            return null;
        }
        // computeIfAbsent also stores Optional.empty, so a missing blueprint is looked up once and
        // then answered from the cache. Nothing shown here clears it.
        return BLUEPRINTS.computeIfAbsent(id,
                key -> Blueprints.fromModJar(key,
                        class_7923.field_41175.method_46771())).orElse(null);
    }

    /** The same blueprint in {@code wood}'s variant, cached per blueprint and wood. */
    @Nullable
    public static BlueprintData blueprint(@Nullable class_2960 id, @Nullable String wood) {
        BlueprintData base = blueprint(id);
        if (base == null || wood == null) {
            return base;
        }
        // The key joins the id and wood with "#". The variant is derived from the cached base, so
        // each blueprint is parsed only once.
        return BLUEPRINTS_IN_WOOD.computeIfAbsent(id + "#" + wood, key -> base.withWood(wood));
    }

    /**
     * Holds entries only for blueprints that exist and a non-null wood.
     */
    private static final Map<String, BlueprintData> BLUEPRINTS_IN_WOOD = new HashMap<>();
}
