package com.dalmeren.adventurersguild.expedition;

import com.dalmeren.adventurersguild.GuildConfig;
import com.dalmeren.adventurersguild.adventurer.AdventurerClass;
import com.dalmeren.adventurersguild.adventurer.AdventurerSummary;
import com.dalmeren.adventurersguild.adventurer.AdventurerTrait;
import com.dalmeren.adventurersguild.adventurer.Specialization;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3532;
import net.minecraft.class_5819;

/**
 * Resolves an expedition off-screen from the party's levels, gear and traits,
 * and writes the report of how it went.
 */
public final class ExpeditionSimulator {
    // Highest level an adventurer can reach.
    public static final int MAX_LEVEL = 10;

    private ExpeditionSimulator() {}

    // Average party level a dungeon or a raid expects before the odds start to climb.
    private static final double DUNGEON_LEVEL = 4.0;
    private static final double RAID_LEVEL = 6.0;

    /** Whether this destination can kill an adventurer, by config. */
    public static boolean isDeadly(Destination destination) {
        return isDeadly(destination, GuildConfig.DEATHS.get());
    }

    /** Whether this destination can kill an adventurer, by the given policy. */
    public static boolean isDeadly(Destination destination, GuildConfig.Deaths deaths) {
        return switch (deaths) {
            case NEVER -> false;
            case RAIDS -> destination.kind() == Destination.Kind.RAID;
            case DUNGEONS_AND_RAIDS -> destination.kind() != Destination.Kind.EXPEDITION;
        };
    }

    /**
     * The chance that an injury on this destination costs an adventurer their
     * life rather than only their rest. Path bonuses lower it.
     */
    private static double fallChance(Destination destination,
                                     Specialization.PartyBonus paths) {
        // Raids turn an injury fatal more often than dungeons. With fewerInjuries 0.25, a raid's
        // 0.4 becomes 0.3.
        double base = destination.kind() == Destination.Kind.RAID ? 0.4 : 0.25;
        return base * (1.0 - paths.fewerInjuries());
    }

    /** What an expedition left behind. */
    public record Outcome(boolean success, List<class_1799> loot, List<class_2561> report,
                        Set<UUID> injured, Map<UUID, Integer> newLevels, Set<UUID> fallen) {
    }

    /**
     * Same as the full overload with no outcome bonus.
     */
    public static Outcome run(Destination destination, List<AdventurerSummary> party, class_5819 random) {
        return run(destination, party, random, 0);
    }

    /**
     * Simulates one expedition. {@code outcomeBonus} is added to the success
     * chance.
     */
    public static Outcome run(Destination destination, List<AdventurerSummary> party,
                              class_5819 random, double outcomeBonus) {
        List<class_2561> report = new ArrayList<>();
        String prefix = "report.adventurersguild.";

        // Opening the chapter.
        String intro = prefix + "intro." + destination.id() + "." + random.method_43048(3);
        report.add(class_2561.method_48322(intro, "%s set off for the %s.", names(party), destination.displayName()));

        // Roll for success, then pick whose trait colours the tale.
        boolean success = random.method_43058() < chance(destination, party, outcomeBonus);

        // The party must not be empty: the protagonist's index is drawn from 0 to size - 1.
        AdventurerSummary protagonist = party.get(random.method_43048(party.size()));
        report.add(class_2561.method_43469(prefix + "trait." + protagonist.trait().name().toLowerCase(Locale.ROOT)
                + "." + random.method_43048(2), protagonist.name()));

        report.add(class_2561.method_43471(prefix + (success ? "success" : "failure") + "." + random.method_43048(2)));

        // Loot, scaled by path bonuses, config and traits.
        Specialization.PartyBonus bonus = Specialization.PartyBonus.of(party);
        // Trait factors apply once each if any member has the trait. For example, moreLoot 0.2,
        // config 1.0, a GREEDY and a CAUTIOUS member: 1.2 × 1.3 × 0.85 ≈ 1.33.
        double lootScale = (1.0 + bonus.moreLoot()) * GuildConfig.LOOT.get();
        if (has(party, AdventurerTrait.GREEDY)) lootScale *= 1.3;
        if (has(party, AdventurerTrait.RECKLESS)) lootScale *= 1.2;
        if (has(party, AdventurerTrait.CAUTIOUS)) lootScale *= 0.85;
        if (has(party, AdventurerTrait.COWARDLY)) lootScale *= 0.8;

        // A party of 3 on difficulty 2 gets 3 + 6 + 2 = 11 rolls. On failure that drops to 11 / 3
        // = 3, and never below one.
        int rolls = 3 + party.size() * 2 + destination.difficulty();
        if (!success) rolls = Math.max(1, rolls / 3);

        List<class_1799> loot = new ArrayList<>();
        // Rares are drawn only in the success block below. pick needs at least one common entry
        // with a positive total weight.
        List<Destination.LootEntry> common = destination.loot().stream()
                .filter(e -> !e.rare()).toList();
        int totalWeight = common.stream().mapToInt(Destination.LootEntry::weight).sum();
        for (int i = 0; i < rolls; i++) {
            Destination.LootEntry entry = pick(common, totalWeight, random);
            // Scaling happens after the roll. A rolled 2 at scale 1.33 rounds to 3, and a result
            // that rounds to 0 adds nothing.
            int amount = (int) Math.round(
                    class_3532.method_15395(random, entry.min(), entry.max()) * lootScale);
            if (amount > 0) add(loot, new class_1799(entry.item(), amount));
        }

        // Rare finds, only on success: each rare entry gets its own roll.
        if (success) {
            // Difficulty 3 with a CURIOUS member and no path bonus gives 0.08 + 0.12 + 0.15 = 0.35
            // per rare entry.
            double rareChance = 0.08 + 0.04 * destination.difficulty()
                    + (has(party, AdventurerTrait.CURIOUS) ? 0.15 : 0) + bonus.moreRares();
            List<Destination.LootEntry> rares = destination.loot().stream()
                    .filter(Destination.LootEntry::rare).toList();

            int found = 0;
            for (Destination.LootEntry entry : rares) {
                if (random.method_43058() < rareChance) {
                    findRare(entry, party, loot, report, random);
                    found++;
                }
            }
            // Top up to the number of rares this kind of destination guarantees.
            for (; found < destination.kind().sureRares && !rares.isEmpty(); found++) {
                findRare(rares.get(random.method_43048(rares.size())), party, loot, report, random);
            }
        }

        // The toll the adventurers paid.
        Set<UUID> injured = new HashSet<>();
        Set<UUID> fallen = new HashSet<>();
        Map<UUID, Integer> newLevels = new HashMap<>();

        // Only a failed run on a deadly destination can kill, and never the
        // whole party.
        boolean deadly = !success && isDeadly(destination);

        // Failure doubles the injury odds. Difficulty 3 failed gives 0.48 before armour, config
        // and traits.
        double baseInjury = 0.08 * destination.difficulty() * (success ? 1 : 2);
        for (AdventurerSummary adventurer : party) {
            // Armour takes the edge off every hit. Capped: heavy armour lowers
            // the roll, never cancels it.
            double injury = baseInjury * GuildConfig.INJURIES.get()
                    * (1.0 - bonus.fewerInjuries())
                    * (1.0 - Math.min(adventurer.armor(), 24) / 48.0);
            // This uses the adventurer's own trait, not any trait in the party.
            injury *= switch (adventurer.trait()) {
                case RECKLESS -> 1.6;
                case BRAVE -> 1.2;
                case CAUTIOUS -> 0.6;
                case COWARDLY -> 0.5;
                default -> 1.0;
            };
            if (random.method_43058() < injury) {
                // The worst an injury can do. A party always keeps at least
                // one member standing.
                if (deadly && fallen.size() < party.size() - 1
                        && random.method_43058() < fallChance(destination, bonus)) {
                    // A fallen adventurer is never also put in injured.
                    fallen.add(adventurer.id());
                    report.add(class_2561.method_43469(prefix + "fallen", adventurer.name()));
                    // Skips the level roll as well, so the fallen never level up.
                    continue;
                }
                injured.add(adventurer.id());
                report.add(class_2561.method_43469(prefix + "injured", adventurer.name()));
            }

            // Success on difficulty 2 gives 0.65, failure 0.16. From difficulty 4 a success is a
            // sure level up, since 1.15 exceeds any roll.
            double levelChance = (success ? 0.25 : 0.08) * destination.difficulty()
                    + (success ? 0.15 : 0);
            // At most one level per run, and none at MAX_LEVEL.
            if (adventurer.level() < MAX_LEVEL && random.method_43058() < levelChance * (1.0 + bonus.moreExperience())) {
                newLevels.put(adventurer.id(), adventurer.level() + 1);
                report.add(class_2561.method_43469(prefix + "level_up", adventurer.name(), adventurer.level() + 1));
            }
        }

        return new Outcome(success, loot, report, injured, newLevels, fallen);
    }

    /**
     * The odds of this party on this destination: an estimate of how the
     * expedition will go before it is sent.
     */
    public static double chance(Destination destination, List<AdventurerSummary> party, double outcomeBonus) {
        // An empty party has no chance, and the floor below is not applied.
        if (party.isEmpty()) return 0;
        double chance;
        if (destination.kind() == Destination.Kind.EXPEDITION) {
            // Expeditions add up each member's strength.
            int power = 0;
            for (AdventurerSummary member : party) {
                power += member.level();
                // Integer division: every full 6 gear is one power, so 11 gear adds 1.
                power += member.gear() / 6;
                if (destination.difficulty() >= 2 && fighter(member)) power += 1;
            }
            // Power 5 on difficulty 2 gives 0.6 + 0.12 × 1 = 0.72. Each power point off the target
            // moves the odds by 12 points.
            chance = 0.6 + 0.12 * (power - destination.difficulty() * 2);
        } else {
            double level = party.stream().mapToInt(AdventurerSummary::level).average().orElse(0);
            double gear = party.stream().mapToInt(AdventurerSummary::gear).average().orElse(0);
            double expectedLevel = destination.kind() == Destination.Kind.RAID ? RAID_LEVEL : DUNGEON_LEVEL;
            // Level 5 on a dungeon, gear and size at the recommendation, two fighters: 0.55 + 0.05
            // + 0.04 = 0.64. Fighters count for at most three.
            chance = 0.55
                    + 0.05 * (level - expectedLevel)
                    + 0.02 * (gear - destination.recommendedGear())
                    + 0.02 * (party.size() - destination.minParty())
                    + 0.02 * Math.min(3, party.stream().filter(ExpeditionSimulator::fighter).count());
        }
        // Each trait counts once however many members share it.
        if (has(party, AdventurerTrait.BRAVE)) chance += 0.05;
        if (has(party, AdventurerTrait.LOYAL)) chance += 0.05;
        if (has(party, AdventurerTrait.CAUTIOUS)) chance += 0.08;

        // Path bonuses and the configured odds bonus.
        chance += Specialization.PartyBonus.of(party).odds() + GuildConfig.ODDS_BONUS.get();
        double cap = destination.kind() == Destination.Kind.EXPEDITION ? 0.95 : 0.9;
        double floor = destination.kind() == Destination.Kind.EXPEDITION ? 0.15 : 0.05;
        // outcomeBonus is added before clamping, so no bonus can lift the odds past the cap or
        // below the floor.
        return class_3532.method_15350(chance + outcomeBonus, floor, cap);
    }

    /**
     * Only warriors and clerics count as fighters for both kinds of odds.
     */
    private static boolean fighter(AdventurerSummary member) {
        return member.adventurerClass() == AdventurerClass.WARRIOR
                || member.adventurerClass() == AdventurerClass.CLERIC;
    }

    private static Destination.LootEntry pick(List<Destination.LootEntry> entries, int totalWeight, class_5819 random) {
        // The roll falls in 0 to totalWeight - 1. With weights 3 and 1, rolls 0 to 2 pick the
        // first and 3 picks the second. totalWeight must be positive.
        int roll = random.method_43048(totalWeight);
        for (Destination.LootEntry entry : entries) {
            roll -= entry.weight();
            if (roll < 0) return entry;
        }
        // Reached only if the weights sum to more than totalWeight.
        return entries.get(entries.size() - 1);
    }

    private static void findRare(Destination.LootEntry entry, List<AdventurerSummary> party,
                                 List<class_1799> loot, List<class_2561> report, class_5819 random) {
        class_1799 rare = new class_1799(entry.item(),
                class_3532.method_15395(random, entry.min(), entry.max()));
        // The finder is drawn at random for each rare, independent of the protagonist.
        AdventurerSummary finder = party.get(random.method_43048(party.size()));
        report.add(class_2561.method_43469("report.adventurersguild.rare",
                finder.name(), rare.method_7964()));
        add(loot, rare);
    }

    private static void add(List<class_1799> loot, class_1799 stack) {
        // Fills existing stacks of the same item and components up to their max before appending
        // the rest as a new stack.
        for (class_1799 existing : loot) {
            if (class_1799.method_31577(existing, stack)
                    && existing.method_7947() < existing.method_7914()) {
                int move = Math.min(stack.method_7947(), existing.method_7914() - existing.method_7947());
                existing.method_7933(move);
                stack.method_7934(move);
                if (stack.method_7960()) return;
            }
        }
        loot.add(stack);
    }

    private static boolean has(List<AdventurerSummary> party, AdventurerTrait trait) {
        return party.stream().anyMatch(member -> member.trait() == trait);
    }

    public static class_2561 names(List<AdventurerSummary> party) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < party.size(); i++) {
            // Three names read "A, B & C", two read "A & B".
            if (i > 0) names.append(i == party.size() - 1 ? " & " : ", ");
            names.append(party.get(i).name());
        }
        return class_2561.method_43470(names.toString());
    }
}
