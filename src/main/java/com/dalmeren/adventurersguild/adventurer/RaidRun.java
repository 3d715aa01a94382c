/*
 * Runs a three-wave raid around one player and pays out a loot cache when it is won. The owner
 * calls tick repeatedly: the first call starts wave 1, later calls count the living foes by UUID,
 * update the bar text and fill, and after a cleared wave count down a breather before startWave
 * builds the next wave. Wave contents come from THEMES, keyed by the structure type, with DEFAULT
 * as the fallback; the last wave adds a strengthened captain. Clearing the last wave runs win,
 * which sets won so that later ticks only refresh the bars, rewards party members leading this
 * raid, places the cache and tries to open a return portal; end() tears down both bars.
 */
package com.dalmeren.adventurersguild.adventurer;

import com.dalmeren.adventurersguild.expedition.Destination;
import com.dalmeren.adventurersguild.expedition.ExpeditionSimulator;
import com.dalmeren.adventurersguild.tavern.PortalTravel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1259;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_2595;
import net.minecraft.class_2902;
import net.minecraft.class_3213;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.minecraft.class_5134;
import net.minecraft.class_5819;

import org.jetbrains.annotations.Nullable;

/**
 * A raid at a structure. The wave composition follows the structure's
 * character, the last wave brings a captain, and the plunder goes into a
 * cache near the player when the last wave is cleared.
 */
public final class RaidRun {

    /**
     * The last wave number: startWave spawns the captain when wave reaches it, and tick calls win
     * instead of starting a breather after it.
     */
    public static final int WAVES = 3;
    /** Ticks of calm between waves (0.5 s). */
    public static final int BREATHER = 10;

    /**
     * Each raider is drawn uniformly from raiders, so a repeated entry weighs more; in UNDEAD
     * field_6051 fills two of four slots and is drawn about half the time. The captain is spawned
     * once, in the last wave only. Every list here has at least one entry, which the draw in
     * startWave needs.
     */
    record Theme(List<class_1299<? extends class_1308>> raiders, class_1299<? extends class_1308> captain) {
    }

    private static final Theme DEFAULT = new Theme(
        List.of(class_1299.field_6051, class_1299.field_6137, class_1299.field_6117, class_1299.field_6105),
        class_1299.field_6117);
    private static final Theme UNDEAD = new Theme(
        List.of(class_1299.field_6051, class_1299.field_6137, class_1299.field_6051, class_1299.field_6079),
        class_1299.field_6076);
    private static final Theme ILLAGERS = new Theme(
        List.of(class_1299.field_6117, class_1299.field_6105, class_1299.field_6117),
        class_1299.field_6090);
    private static final Theme ARCANE = new Theme(
        List.of(class_1299.field_6145, class_1299.field_6117, class_1299.field_6137),
        class_1299.field_6090);

    /**
     * Keys are the structure type strings passed in as type; any type not listed gets DEFAULT
     * through themeFor. Map.ofEntries rejects duplicate keys when the class loads, so each type
     * can appear only once.
     */
    private static final Map<String, Theme> THEMES = Map.ofEntries(
        Map.entry("woodland_mansion", ILLAGERS),
        Map.entry("evoker_fort", ILLAGERS),
        Map.entry("pillager_outpost",
            new Theme(List.of(class_1299.field_6105, class_1299.field_6117, class_1299.field_6105), class_1299.field_6134)),
        Map.entry("ocean_monument", new Theme(List.of(class_1299.field_6123), class_1299.field_6123)),
        Map.entry("trial_chambers", new Theme(
            List.of(class_1299.field_49148, class_1299.field_6051, class_1299.field_6137, class_1299.field_47244),
            class_1299.field_47244)),
        Map.entry("ancient_city", UNDEAD), Map.entry("stronghold",
            new Theme(List.of(class_1299.field_6137, class_1299.field_6051, class_1299.field_6079, class_1299.field_6125), class_1299.field_6076)),
        Map.entry("spider_den", new Theme(List.of(class_1299.field_6079, class_1299.field_6084), class_1299.field_6079)),
        Map.entry("haunted_graveyard", UNDEAD), Map.entry("catacombs", UNDEAD), Map.entry("deep_dungeon", UNDEAD),
        Map.entry("frosted_dungeon",
            new Theme(List.of(class_1299.field_6098, class_1299.field_6051, class_1299.field_6098), class_1299.field_6098)),
        Map.entry("mage_tower", ARCANE), Map.entry("wizard_tower", ARCANE), Map.entry("boss_tower", ARCANE),
        Map.entry("haunted_keep", UNDEAD),
        Map.entry("sunken_crypt",
            new Theme(List.of(class_1299.field_6123, class_1299.field_6051, class_1299.field_6123), class_1299.field_6123)),
        Map.entry("goblin_warrens",
            new Theme(List.of(class_1299.field_6051, class_1299.field_6079, class_1299.field_6125, class_1299.field_6105), class_1299.field_6117)),
        Map.entry("dragons_roost", new Theme(List.of(class_1299.field_6099, class_1299.field_6137, class_1299.field_6102), class_1299.field_6076)),
        Map.entry("dungeon_depths", UNDEAD),
        Map.entry("relic_vault", ARCANE));

    private final UUID leader;
    /**
     * Id of this raid, matched against each party member's leadRaid in win to decide who is
     * credited.
     */
    private final String raid;
    /**
     * Selects the theme and, without a destination, also serves as the raid's displayed name.
     */
    private final String type;
    private final class_2561 raidName;
    /**
     * Null means the raid has no destination: the name falls back to type and placeCache hands out
     * no loot.
     */
    @Nullable
    private final Destination destination;
    private final class_3213 bar;
    private final class_3213 captainBar;

    /**
     * 0 until the first tick, then 1..WAVES; startWave increments it before building the wave.
     */
    private int wave;
    /**
     * Ticks left in the calm; above 0 means tick counts down instead of checking foes.
     */
    private int breather;
    private final List<UUID> foes = new ArrayList<>();
    /**
     * Number of foes actually spawned this wave, the denominator for the bar fill; it can be lower
     * than requested when spawns fail.
     */
    private int waveSize;
    @Nullable
    private UUID captain;
    /**
     * Once set, tick only keeps the bars attached to the player.
     */
    private boolean won;

    RaidRun(UUID leader, String raid, String type, @Nullable Destination destination) {
        this.leader = leader;
        this.raid = raid;
        this.type = type;
        this.destination = destination;
        // Without a destination the raw type string becomes the name, as a literal text.
        this.raidName = destination != null ? destination.displayName() : class_2561.method_43470(type);
        this.bar = new class_3213(raidName, class_1259.class_1260.field_5784, class_1259.class_1261.field_5791);
        this.captainBar = new class_3213(class_2561.method_43473(),
            class_1259.class_1260.field_5783, class_1259.class_1261.field_5795);
        // The captain bar stays hidden until the last wave spawns a captain.
        this.captainBar.method_14091(false);
    }

    public String raid() {
        return raid;
    }

    public boolean isWon() {
        return won;
    }

    public List<UUID> foes() {
        // Returns the internal list itself, so callers see it change as waves are rebuilt.
        return foes;
    }

    @Nullable
    public UUID captain() {
        return captain;
    }

    /** The current wave; 0 before the first fight starts. */
    public int wave() {
        return wave;
    }

    /** True during the calm between waves. */
    public boolean resting() {
        return breather > 0;
    }

    static Theme themeFor(String type) {
        return THEMES.getOrDefault(type, DEFAULT);
    }

    void tick(class_1657 player, class_3218 level, List<AdventurerEntity> party) {
        // The bars are only given the player when it is a class_3222; this runs every tick, also
        // after the win.
        if (player instanceof class_3222 sp) {
            bar.method_14088(sp);
            captainBar.method_14088(sp);
        }
        if (won) {
            return;
        }
        // The first tick starts wave 1 at once, sizing it by the current party.
        if (wave == 0) {
            startWave(player, level, party.size());
            return;
        }
        // Bar fill during the calm rises from empty to full: with BREATHER 10, after the first
        // decrement breather is 9 and the fill is 1 - 9/10 = 0.1; at 0 the fill is 1 and the next
        // wave starts on that same tick.
        if (breather > 0) {
            breather--;
            bar.method_5413(class_2561.method_43469("bossbar.adventurersguild.raid.breather", raidName, breather));
            bar.method_5408(1f - breather / (float) BREATHER);
            if (breather == 0) {
                startWave(player, level, party.size());
            }
            return;
        }

        // A foe counts only if its UUID still resolves to a living class_1308 in this level, so
        // foes that died, despawned or cannot be found all count as gone.
        long left = foes.stream().filter(id -> level.method_14190(id) instanceof class_1308 m && m.method_5805()).count();
        bar.method_5413(class_2561.method_43469("bossbar.adventurersguild.raid.wave", raidName, wave, WAVES, left));
        // If no foe spawned, waveSize is 0, the fill is 0 and left is 0, so the wave counts as
        // cleared on this tick.
        bar.method_5408(waveSize == 0 ? 0f : (float) left / waveSize);
        // Fill is the captain's current value over its max, the same pair makeCaptain sets equal;
        // a dead or missing captain hides the bar.
        if (captain != null && level.method_14190(captain) instanceof class_1308 m && m.method_5805()) {
            captainBar.method_5408(Math.max(0f, m.method_6032() / m.method_6063()));
        } else {
            captainBar.method_14091(false);
        }

        if (left > 0) {
            return;
        }
        // Waves before the last lead into a breather; clearing the last one wins the raid.
        if (wave < WAVES) {
            breather = BREATHER;
            player.method_7353(class_2561.method_43469("message.adventurersguild.raid.wave_cleared",
                wave, BREATHER).method_27692(class_124.field_1065), false);
        } else {
            win(player, level, party);
        }
    }

    private void startWave(class_1657 player, class_3218 level, int partySize) {
        wave++;
        foes.clear();
        Theme theme = themeFor(type);
        class_5819 rng = level.field_9229;
        // Raider count grows with party size and wave, capped at 14: a party of 3 in wave 2 gives
        // 2 + 3 + 2 = 7, a party of 12 in wave 3 gives 17, capped to 14.
        int raiders = Math.min(14, 2 + partySize + wave);
        for (int i = 0; i < raiders; i++) {
            class_1308 mob = spawn(level, player, theme.raiders().get(rng.method_43048(theme.raiders().size())), rng);
            // A failed spawn is skipped, not retried, so the wave may come out smaller.
            if (mob != null) {
                foes.add(mob.method_5667());
            }
        }
        // The captain is added to foes, so the last wave is only cleared once it dies too.
        if (wave == WAVES) {
            class_1308 boss = spawn(level, player, theme.captain(), rng);
            if (boss != null) {
                makeCaptain(boss);
                captain = boss.method_5667();
                foes.add(captain);
                captainBar.method_5413(boss.method_5476());
                captainBar.method_5408(1f);
                captainBar.method_14091(true);
            }
        }
        waveSize = foes.size();
        level.method_8396(null, player.method_24515(), class_3417.field_17266.comp_349(),
            class_3419.field_15251, 64f, 1f);
        // Wave 1 announces the start, wave WAVES the last wave, and any wave in between the next
        // wave.
        String key = wave == 1 ? "message.adventurersguild.raid.begins"
            : wave == WAVES ? "message.adventurersguild.raid.last_wave"
            : "message.adventurersguild.raid.next_wave";
        player.method_7353(class_2561.method_43469(key, wave, WAVES).method_27692(class_124.field_1061), false);
    }

    private void makeCaptain(class_1308 boss) {
        // Triples the base of the attribute held in hp and multiplies the one in dmg by 1.5;
        // either lookup may be null and is then skipped.
        class_1324 hp = boss.method_5996(class_5134.field_23716);
        if (hp != null) {
            hp.method_6192(hp.method_6201() * 3.0);
        }
        class_1324 dmg = boss.method_5996(class_5134.field_23721);
        if (dmg != null) {
            dmg.method_6192(dmg.method_6201() * 1.5);
        }
        // Sets the boss's current value to its max reading so that the raised maximum starts full
        // and the captain bar begins at 1.
        boss.method_6033(boss.method_6063());
        boss.method_5665(class_2561.method_43469("entity.adventurersguild.raid_captain", raidName)
            .method_27692(class_124.field_1064));
        boss.method_5880(true);
        boss.method_5834(true);
    }

    @Nullable
    private static class_1308 spawn(class_3218 level, class_1657 player,
                                    class_1299<? extends class_1308> type, class_5819 rng) {
        // Picks a random point on a ring 10 to 16 blocks from the player: with the player at x 0,
        // angle 0 and radius 12, x becomes 12.
        double angle = rng.method_43058() * Math.PI * 2;
        double radius = 10 + rng.method_43058() * 6;
        int x = (int) Math.floor(player.method_23317() + Math.cos(angle) * radius);
        int z = (int) Math.floor(player.method_23321() + Math.sin(angle) * radius);
        // Takes the height of that column from the level; a result at or below the bottom of the
        // world falls back to the player's own height.
        class_2338 at = level.method_8598(class_2902.class_2903.field_13203, new class_2338(x, 0, z));
        if (at.method_10264() <= level.method_31607()) {
            at = new class_2338(x, player.method_31478(), z);
        }
        // Creation can fail and returns null; the callers skip a null mob.
        class_1308 mob = type.method_5883(level);
        if (mob == null) {
            return null;
        }
        // Places the mob in the middle of the block with a random yaw before it is set up with the
        // player and added to the level.
        mob.method_5808(at.method_10263() + 0.5, at.method_10264(), at.method_10260() + 0.5, rng.method_43057() * 360f, 0f);
        mob.method_5943(level, level.method_8404(at), class_3730.field_16467, null);
        mob.method_5971();
        mob.method_5980(player);
        level.method_8649(mob);
        return mob;
    }

    private void win(class_1657 player, class_3218 level, List<AdventurerEntity> party) {
        // Set first, so tick returns early from now on even if a later step fails.
        won = true;
        captainBar.method_14091(false);
        bar.method_5413(class_2561.method_43469("bossbar.adventurersguild.raid.won", raidName));
        bar.method_5416(class_1259.class_1260.field_5782);
        bar.method_5408(1f);
        // Only members whose leadRaid equals this raid's id are credited.
        party.stream()
            .filter(m -> raid.equals(m.leadRaid()))
            .forEach(AdventurerEntity::winLeadRaid);
        level.method_8396(null, player.method_24515(), class_3417.field_15195,
            class_3419.field_15248, 1f, 1f);
        player.method_7353(class_2561.method_43471("message.adventurersguild.raid.won")
            .method_27692(class_124.field_1065), false);
        // The cache is placed before the return portal is tried, and the portal message is only
        // sent if openReturnPortal reports success.
        placeCache(player, level, party);
        if (PortalTravel.openReturnPortal(level, player.method_24515())) {
            player.method_7353(class_2561.method_43471("message.adventurersguild.portal.return_opened")
                .method_27692(class_124.field_1076), false);
        }
    }

    /** The ExpeditionSimulator's loot becomes the win: a real cache near the
     *  player, or items to the inventory if the ground is too tight. */
    private void placeCache(class_1657 player, class_3218 level, List<AdventurerEntity> party) {
        // No destination means no loot and no cache message.
        if (destination == null) {
            return;
        }
        List<class_1799> loot = ExpeditionSimulator.run(destination,
                party.stream().map(AdventurerSummary::of).toList(),
                level.field_9229, 10.0).loot();
        // A null spot means nowhere nearby fits a chest, so the stacks go to the player instead.
        class_2338 spot = cacheSpot(level, player.method_24515());
        if (spot == null) {
            loot.forEach(stack -> player.method_31548().method_7398(stack));
            return;
        }
        level.method_8501(spot, class_2246.field_10034.method_9564());
        // Stacks fill the chest's slots in loot order, up to the chest's size; nothing is placed
        // if the block entity is not a class_2595.
        if (level.method_8321(spot) instanceof class_2595 chest) {
            for (int i = 0; i < Math.min(loot.size(), chest.method_5439()); i++) {
                chest.method_5447(i, loot.get(i));
            }
        }
        player.method_7353(class_2561.method_43471("message.adventurersguild.raid.cache")
            .method_27692(class_124.field_1065), false);
    }

    @Nullable
    static class_2338 cacheSpot(class_3218 level, class_2338 near) {
        // Scans the box from -3 to +3 on x and z and -1 to +1 on y around near, skipping the block
        // at near and the one above it. A candidate needs an empty block resting on a block whose
        // top face is sturdy. It is copied with method_10062 because this iteration reuses one
        // mutable position.
        for (class_2338 candidate : class_2338.method_25996(near, 3, 1, 3)) {
            if (candidate.equals(near) || candidate.equals(near.method_10084())) {
                continue;
            }
            if (level.method_8320(candidate).method_26215()
                && level.method_8320(candidate.method_10074()).method_26206(level, candidate.method_10074(), class_2350.field_11036)) {
                return candidate.method_10062();
            }
        }
        return null;
    }

    void end() {
        // Teardown for both bars; nothing else in the run is released here.
        bar.method_14094();
        captainBar.method_14094();
    }
}
