/*
 * Generates village contracts, pays for delivered goods and formats contract text for the screen.
 * create draws a village name, either a random compound or a nearby MCA villager's name, then
 * picks either a delivery from WANTS limited by tier or a job on an eligible expedition, with pay
 * scaled through pay. deliver works on contracts stored in a ConstructionCrateBlockEntity: it
 * takes goods from the player and either writes the partial progress back to the crate or removes
 * the contract and pays out. On completion it also grants renown, raises village goodwill and may
 * hand over a rumour map.
 */
package com.dalmeren.adventurersguild.expedition;

import com.dalmeren.adventurersguild.GuildConfig;
import com.dalmeren.adventurersguild.tavern.ConstructionCrateBlockEntity;
import com.dalmeren.adventurersguild.tavern.Renown;

import java.util.List;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_124;
import net.minecraft.class_1646;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_5819;

import org.jetbrains.annotations.Nullable;

/** Filing, fulfilling and describing village contracts. */
public final class Contracts {
    /** A Minecraft day, in ticks. */
    public static final int DAY = 24_000;

    private Contracts() {
    }

    // ------------------------------------------------------------------
    //  The villages, if MCA is not there to name them.
    // ------------------------------------------------------------------

    private static final String[] VILLAGE_START = {
            "River", "Mill", "Oak", "Stone", "Ash", "Thorn", "Willow", "Brook", "Fern", "Elder",
            "Copper", "Hollow", "Raven", "Pine", "Marsh", "Amber", "Barley", "Wolf", "Kettle", "Bramble"
    };
    private static final String[] VILLAGE_END = {
            "bend", "brook", "ford", "field", "haven", "stead", "wick", "dale", "moor",
            "ton", "by", "cross", "well", "gate"
    };

    /**
     * These match the cases in Contract.title and Contract.destination; "survey" is served by
     * their default branches.
     */
    private static final String[] JOBS = {"escort", "clear", "recover", "survey"};

    /** What a village might be short of, by how much, and the price per item. */
    private record Want(class_1792 item, int min, int max, double each, int tier) {
    }

    /**
     * {@code each} is the currency paid per item on top of a flat charge for
     * making the trip.
     */
    private static final List<Want> WANTS = List.of(
            // Tier 1
            new Want(class_1802.field_8861, 32, 64, 0.06, 1),
            new Want(class_1802.field_8229, 16, 32, 0.15, 1),
            new Want(class_1802.field_8176, 16, 32, 0.2, 1),
            new Want(class_1802.field_8261, 16, 32, 0.2, 1),
            new Want(class_1802.field_8583, 32, 64, 0.06, 1),
            new Want(class_1802.field_8684, 32, 64, 0.06, 1),
            new Want(class_1802.field_20412, 64, 128, 0.02, 1),
            new Want(class_1802.field_8713, 24, 48, 0.08, 1),
            new Want(class_1802.field_8810, 32, 64, 0.04, 1),
            new Want(class_1802.field_19044, 16, 32, 0.12, 1),
            new Want(class_1802.field_8745, 8, 20, 0.25, 1),
            new Want(class_1802.field_8276, 16, 32, 0.12, 1),
            // Tier 2
            new Want(class_1802.field_8107, 32, 64, 0.06, 2),
            new Want(class_1802.field_8620, 12, 32, 0.3, 2),
            new Want(class_1802.field_8280, 16, 32, 0.08, 2),
            new Want(class_1802.field_8407, 24, 48, 0.08, 2),
            // Tier 3
            new Want(class_1802.field_8725, 32, 64, 0.06, 3),
            new Want(class_1802.field_8759, 16, 32, 0.1, 3),
            new Want(class_1802.field_8695, 8, 20, 0.5, 3),
            new Want(class_1802.field_8529, 6, 12, 0.4, 3),
            // Tier 4
            new Want(class_1802.field_8773, 3, 8, 2.5, 4),
            // Tier 5
            new Want(class_1802.field_8477, 2, 5, 3.0, 5),
            new Want(class_1802.field_8281, 8, 16, 0.4, 5));

    /**
     * Joins one random start with one random end, for example "River" plus "ford" gives
     * "Riverford", from 20 × 14 = 280 possible names.
     */
    public static String villageName(class_5819 random) {
        return VILLAGE_START[random.method_43048(VILLAGE_START.length)]
                + VILLAGE_END[random.method_43048(VILLAGE_END.length)];
    }

    /**
     * True when the village is named after an MCA patron. Only those villages
     * pass on dragon rumours.
     */
    public static boolean isMcaPatronVillage(String village) {
        // Relies on createForMcaPatron being the only place that builds names ending in "'s
        // village".
        return FabricLoader.getInstance().isModLoaded("mca") && village.endsWith("'s village");
    }

    /**
     * Never pays less than 2. With scale 1.0 and CONTRACT_PAY at 1.0, an amount of 3.4 rounds to
     * 3, and 1.2 rounds to 1, which is raised to 2.
     */
    private static int pay(double amount, double scale) {
        return Math.max(2, (int) Math.round(amount * scale * GuildConfig.CONTRACT_PAY.get()));
    }

    // ------------------------------------------------------------------
    //  Filing one.
    // ------------------------------------------------------------------

    /** A random contract from a random village. */
    @Nullable
    public static Contract create(class_5819 random, long now, int tier) {
        return create(random, now, tier, 1.0);
    }

    /** A random contract from a random village, with pay scaled by {@code payScale}. */
    @Nullable
    public static Contract create(class_5819 random, long now, int tier, double payScale) {
        return create(random, now, tier, payScale, villageName(random));
    }

    /** Ask only a real MCA patron; otherwise there is no village to file from. */
    @Nullable
    public static Contract createForMcaPatron(class_3218 level, class_2338 tavern, class_5819 random,
                                              long now, int tier, double payScale) {
        if (!FabricLoader.getInstance().isModLoaded("mca")) return null;
        // Searches a box reaching 96 blocks from the tavern block in every direction.
        class_238 search = new class_238(tavern).method_1014(96.0D);
        List<class_1646> patrons = level.method_8390(class_1646.class, search,
                villager -> villager.getClass().getName().startsWith("net.conczin.mca."));
        if (patrons.isEmpty()) return null;

        class_1646 patron = patrons.get(random.method_43048(patrons.size()));
        String name = patron.method_5477().getString().trim();
        // An unnamed villager yields no contract, rather than one filed by "'s village".
        if (name.isBlank()) return null;
        return create(random, now, tier, payScale, name + "'s village");
    }

    private static Contract create(class_5819 random, long now, int tier, double payScale,
                                   String village) {
        // Expiry is in game ticks; for example, CONTRACT_DAYS of 3 gives now + 72,000.
        long expires = now + GuildConfig.CONTRACT_DAYS.get() * (long) DAY;

        // Jobs may be up to one difficulty above the tier, so tier 2 allows expeditions of
        // difficulty 3 or lower.
        var trips = Destinations.all().stream()
                .filter(d -> d.kind() == Destination.Kind.EXPEDITION && d.difficulty() <= tier + 1)
                .toList();

        // Roughly 55% of contracts are deliveries, and all of them are when no expedition
        // qualifies.
        if (random.method_43057() < 0.55F || trips.isEmpty()) {
            Want want = WANTS.stream().filter(w -> w.tier() <= tier).toList()
                    .get(random.method_43048((int) WANTS.stream().filter(w -> w.tier() <= tier).count()));
            // For example, with wood-like wants of 32 to 64, a draw of 40 at 0.06 each costs 2.4,
            // plus the 1.0 trip charge gives 3.4, which pays 3 at scale 1.0.
            int count = class_3532.method_15395(random, want.min(), want.max());
            return Contract.delivery(UUID.randomUUID(), village, want.item(), count,
                    pay(count * want.each() + 1.0, payScale), expires);
        }

        Destination trip = trips.get(random.method_43048(trips.size()));
        String job = JOBS[random.method_43048(JOBS.length)];
        // Base pay is 4 + 4 × difficulty + 0 to 3, so difficulty 2 gives 12 to 15 before scaling.
        int reward = pay(4 + 4.0 * trip.difficulty() + random.method_43048(4), payScale);
        return Contract.job(UUID.randomUUID(), village, job, trip.id(), reward, expires);
    }

    // ------------------------------------------------------------------
    //  Fulfilling one.
    // ------------------------------------------------------------------

    public enum DeliverResult { COMPLETED, PART_DELIVERED, NOTHING_TO_GIVE, UNKNOWN }

    public record Delivery(DeliverResult result, class_2561 message) {
    }

    /**
     * Hand over what a contract wants — all of it if you can, as much as you
     * have if you cannot. Goods are taken from the player's inventory; creative
     * players need none.
     */
    public static Delivery deliver(class_3218 level, ConstructionCrateBlockEntity crate,
                                   class_1657 player, UUID contractId) {
        Contract contract = crate.contract(contractId);
        if (contract == null || contract.type() != Contract.Type.DELIVERY) {
            return new Delivery(DeliverResult.UNKNOWN,
                    class_2561.method_43471("message.adventurersguild.contract.gone").method_27692(class_124.field_1061));
        }

        // Creative players count as holding everything still owed and lose nothing.
        int have = player.method_7337() ? contract.remaining() : count(player, contract.item());
        // Capping at remaining means a player never hands in more than the contract still needs.
        int give = Math.min(have, contract.remaining());
        if (give <= 0) {
            return new Delivery(DeliverResult.NOTHING_TO_GIVE,
                    class_2561.method_43469("message.adventurersguild.contract.nothing",
                            contract.item().method_7848())
                            .method_27692(class_124.field_1061));
        }
        if (!player.method_7337()) {
            take(player, contract.item(), give);
        }

        // For example, count 32, delivered 10 and 15 held gives 15, making delivered 25 with 7
        // remaining, so the result is PART_DELIVERED.
        Contract now = contract.withDelivered(contract.delivered() + give);
        if (now.remaining() > 0) {
            crate.updateContract(now);
            return new Delivery(DeliverResult.PART_DELIVERED,
                    class_2561.method_43469("message.adventurersguild.contract.part",
                            give, contract.item().method_7848(), now.remaining())
                            .method_27692(class_124.field_1054));
        }

        // The contract leaves the crate before the rewards are paid.
        crate.removeContract(contract.id());
        crate.addRenown(level, Renown.DELIVERY_DONE);
        crate.changeVillageGoodwill(level, contract.village(), 1);
        give(player, new class_1799(Currency.item(), contract.reward()));
        level.method_8396(null, player.method_24515(),
                class_3417.field_19152, class_3419.field_15254, 1.0F, 1.0F);

        class_2561 done = class_2561.method_43469("message.adventurersguild.contract.completed",
                contract.village(), Currency.amount(contract.reward())).method_27692(class_124.field_1060);

        RumorService.Rumor rumor = null;
        // Goodwill is read after this delivery's +1, so the delivery that reaches 3 already
        // counts.
        if (isMcaPatronVillage(contract.village()) && crate.villageGoodwill(contract.village()) >= 3) {
            rumor = RumorService.findDragonRoost(level, crate, contract.village(), level.field_9229);
        }
        // Each source is tried only while no rumour has been found yet: the dragon roost first,
        // then a 50% Ice and Fire roll for MCA villages, then a 30% general roll for any village.
        if (rumor == null && isMcaPatronVillage(contract.village()) && level.field_9229.method_43057() < 0.5F) {
            rumor = RumorService.findIceAndFire(level, crate, contract.village(), level.field_9229);
        }
        if (rumor == null && level.field_9229.method_43057() < 0.3F) {
            rumor = RumorService.find(level, crate, "the elder of " + contract.village(), level.field_9229);
        }
        if (rumor != null) {
            give(player, rumor.map());
            done = done.method_27661().method_27693(" ").method_10852(
                    class_2561.method_43469("message.adventurersguild.contract.rumor",
                            rumor.type().raid().displayName()).method_27692(class_124.field_1065));
        }
        return new Delivery(DeliverResult.COMPLETED, done);
    }

    /**
     * Sums stack sizes of every matching stack in the inventory list it scans, which is the same
     * list take removes from.
     */
    public static int count(class_1657 player, class_1792 item) {
        int total = 0;
        for (class_1799 stack : player.method_31548().field_7547) {
            if (stack.method_31574(item)) total += stack.method_7947();
        }
        return total;
    }

    /**
     * Removes from matching stacks in list order until count is taken; deliver never asks for more
     * than count reported.
     */
    static void take(class_1657 player, class_1792 item, int count) {
        int left = count;
        for (class_1799 stack : player.method_31548().field_7547) {
            if (left <= 0) break;
            if (!stack.method_31574(item)) continue;
            int taken = Math.min(left, stack.method_7947());
            stack.method_7934(taken);
            left -= taken;
        }
        player.method_31548().method_5431();
    }

    /**
     * Hands the reward over one stack's worth at a time, so large payouts are split into normal
     * stacks, and any piece the inventory will not accept is dropped at the player.
     */
    private static void give(class_1657 player, class_1799 stack) {
        while (!stack.method_7960()) {
            class_1799 part = stack.method_7971(stack.method_7914());
            if (!player.method_31548().method_7394(part)) {
                player.method_7328(part, false);
            }
        }
    }

    // ------------------------------------------------------------------
    //  For the screen.
    // ------------------------------------------------------------------

    /** Time left, in words a player reads without thinking. */
    public static class_2561 timeLeft(long now, long expires) {
        long ticks = Math.max(0, expires - now);
        // Days round to the nearest whole day: 36,000 ticks gives (36,000 + 12,000) / 24,000 = 2.
        if (ticks >= DAY) {
            return class_2561.method_43469("screen.adventurersguild.contract.days",
                    (ticks + DAY / 2) / DAY);
        }
        // Under a day, hours are whole thousands of ticks with a floor of 1, so 500 ticks or an
        // expired contract both show 1 hour.
        return class_2561.method_43469("screen.adventurersguild.contract.hours",
                Math.max(1, ticks / 1_000));
    }

    /** Tell players in this level within 64 blocks of the tavern that a village has posted. */
    public static void announce(class_3218 level, class_2338 tavern, Contract contract) {
        class_2561 line = class_2561.method_43469("message.adventurersguild.contract.posted",
                contract.village()).method_27692(class_124.field_1075);
        // Only players in this same level are checked, and only those within 64 blocks of the
        // tavern are told.
        for (class_3222 player : level.method_18456()) {
            if (player.method_24515().method_19771(tavern, 64.0)) {
                player.method_7353(line, false);
            }
        }
    }
}
