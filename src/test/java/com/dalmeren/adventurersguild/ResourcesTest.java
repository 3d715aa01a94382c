/*
 * Checks the mod's resources against a server started once for the whole class: the data folders
 * as the mod's own loaders keep them, the English language file against translation keys gathered
 * two ways, and the stacks its blocks drop. Data compares the raw JSON folder listing with what
 * Destinations and Rumors hold after loading. Language collects keys by scanning source text with
 * regexes and by calling the mod's own text builders with sample arguments, then asserts each set
 * is a subset of the lang file's keys. Drops asks the game for a block state's drops at a fixed
 * position in a level from the shared server.
 */
package com.dalmeren.adventurersguild;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalmeren.adventurersguild.adventurer.AdventurerClass;
import com.dalmeren.adventurersguild.adventurer.AdventurerTrait;
import com.dalmeren.adventurersguild.adventurer.Specialization;
import com.dalmeren.adventurersguild.expedition.Destination;
import com.dalmeren.adventurersguild.expedition.Destinations;
import com.dalmeren.adventurersguild.expedition.Rumors;
import com.dalmeren.adventurersguild.expedition.SpoilsBarrelBlock;
import com.dalmeren.adventurersguild.registry.ModBlocks;
import com.dalmeren.adventurersguild.registry.ModItems;
import com.dalmeren.adventurersguild.tavern.ConstructionCrateBlockEntity;
import com.dalmeren.adventurersguild.tavern.GuildArmoryBlock;
import com.dalmeren.adventurersguild.tavern.GuildLedgerStandBlock;
import com.dalmeren.adventurersguild.tavern.GuildPortalBlock;
import com.dalmeren.adventurersguild.tavern.GuildRoom;
import com.dalmeren.adventurersguild.tavern.Renown;
import com.dalmeren.adventurersguild.tavern.TavernBlueprint;
import com.dalmeren.adventurersguild.tavern.TavernPerks;
import com.dalmeren.adventurersguild.tavern.WoodPalette;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.fabricmc.loader.impl.launch.Launcher;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_2680;
import net.minecraft.class_2756;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9275;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/** The mod's resources: its data through its own loaders, its language file, its block drops. */
class ResourcesTest {
    private static final String NS = "adventurersguild";
    /**
     * Relative paths, so the tests must run with the project root as working directory.
     */
    private static final Path RESOURCES = Path.of("src/main/resources");
    private static final Path SOURCES = Path.of("src/main/java/com/dalmeren/adventurersguild");

    /**
     * Shared by every nested class; Drops needs it for a level to compute drops in.
     */
    private static MinecraftServer server;

    /**
     * Runs before any test, so the loaders have already run when Data reads from them.
     */
    @BeforeAll
    static void start() {
        server = Launcher.start();
    }

    /**
     * Lists only the direct children of data/<NS>/<folder> ending in ".json" and keys each by its
     * file name minus those 5 characters, so "old_mine.json" becomes "old_mine". The TreeMap keeps
     * keys sorted; a file whose top level is not a JSON object makes getAsJsonObject throw and
     * fails the test.
     */
    private static Map<String, JsonObject> jsonFiles(String folder) throws IOException {
        Map<String, JsonObject> files = new TreeMap<>();
        // The try block closes the directory stream that Files.list opens.
        try (Stream<Path> paths = Files.list(RESOURCES.resolve("data").resolve(NS).resolve(folder))) {
            for (Path path : paths.filter(p -> p.toString().endsWith(".json")).toList()) {
                String name = path.getFileName().toString();
                files.put(name.substring(0, name.length() - 5),
                        JsonParser.parseString(Files.readString(path)).getAsJsonObject());
            }
        }
        return files;
    }

    /**
     * Lets the language tests read a source file, given relative to the mod's package root, and
     * scan it for keys that are only built at run time.
     */
    private static String source(String relative) throws IOException {
        return Files.readString(SOURCES.resolve(relative));
    }

    /** Group 1 of every match of {@code regex} in {@code text}. */
    private static List<String> matches(String regex, String text) {
        // The regex must have a first group or group(1) throws; no match gives an empty list.
        List<String> out = new ArrayList<>();
        Matcher m = Pattern.compile(regex).matcher(text);
        while (m.find()) out.add(m.group(1));
        return out;
    }

    @Nested
    class Data {
        /**
         * Ids expected on the board; together with DUNGEONS they are exactly what
         * Destinations.all() must hold.
         */
        private static final Set<String> EXPEDITIONS = Set.of("old_mine", "whispering_forest", "witch_swamp",
                "frozen_peaks", "sunken_ruins", "desert_temple", "bandit_camp", "nether_fortress");
        private static final Set<String> DUNGEONS = Set.of("haunted_keep", "sunken_crypt", "goblin_warrens", "dragons_roost");
        /**
         * Files present in the folder that the loader skips, so they appear in the listing but not
         * among the loaded destinations.
         */
        private static final Set<String> GATED = Set.of("osmium_mine", "fishing_village", "meteorite_crater",
                "dungeon_depths", "relic_vault");
        private static final Set<String> RAIDS = Set.of("ancient_city", "woodland_mansion", "ocean_monument",
                "trial_chambers", "stronghold", "pillager_outpost");
        /**
         * Raid files that exist on disk but must not reach Rumors.all().
         */
        private static final Set<String> GATED_RAIDS = Set.of("citadel", "dragon_roost");

        @Test
        void destinationsLoad() throws IOException {
            Set<String> expected = new TreeSet<>(EXPEDITIONS);
            expected.addAll(DUNGEONS);
            // containsAll rather than equality, so extra files in the folder do not fail this
            // check.
            assertTrue(jsonFiles(Destinations.FOLDER).keySet().containsAll(GATED), "the mod-gated files are there");
            // The launcher's server loaded them through the registered listener, the mod-gated ones skipped.
            assertEquals(expected, new TreeSet<>(Destinations.all().stream().map(Destination::id).toList()));
            // Each loaded destination must have 1 <= minParty <= maxParty, positive minutes and
            // some loot.
            for (Destination dest : Destinations.all()) {
                assertTrue(1 <= dest.minParty() && dest.minParty() <= dest.maxParty(), dest.id() + " party");
                assertTrue(dest.minutes() > 0 && !dest.loot().isEmpty(), dest.id() + " minutes or loot");
            }
            for (String id : EXPEDITIONS) assertEquals(Destination.Kind.EXPEDITION, Destinations.byId(id).kind(), id);
            for (String id : DUNGEONS) {
                Destination d = Destinations.byId(id);
                assertEquals(Destination.Kind.DUNGEON, d.kind(), id);
                assertTrue(d.minParty() >= 4, id + " takes a party of at least 4");
            }
            // Compared as one list so a failure shows all three values at once, for example [1, 2,
            // 6] against what loaded.
            assertEquals(List.of(1, 2, 6), List.of(Destinations.byId("old_mine").minParty(),
                    Destinations.byId("old_mine").maxParty(), Destinations.byId("old_mine").foodPerMember()));
            assertEquals(3, Destinations.byId("bandit_camp").difficulty());
            assertEquals(4, Destinations.byId("haunted_keep").minParty());
            assertTrue(Destinations.byId("haunted_keep").loot().stream().anyMatch(Destination.LootEntry::rare));
            // Requires the loaders' order to put an expedition open to a single adventurer first.
            Destination first = Destinations.all().get(0);
            assertEquals(List.of(Destination.Kind.EXPEDITION, 1), List.of(first.kind(), first.minParty()));
        }

        @Test
        void rumorTypesLoad() throws IOException {
            assertTrue(jsonFiles(Rumors.FOLDER).keySet().containsAll(GATED_RAIDS));
            // Exactly the six RAIDS load, so the two GATED_RAIDS files on disk must be skipped.
            assertEquals(new TreeSet<>(RAIDS), new TreeSet<>(Rumors.all().stream().map(Rumors.RumorType::id).toList()));
            for (Rumors.RumorType type : Rumors.all()) {
                String id = type.id();
                assertFalse(type.structures().isEmpty(), id + " names its structures");
                Destination raid = type.raid();
                assertEquals(Destination.Kind.RAID, raid.kind(), id);
                // Every raid is held to difficulty 5, a party of at least 6 with room for 10, and
                // recommended gear 30.
                assertEquals(5, raid.difficulty(), id);
                assertTrue(raid.minParty() >= 6 && raid.maxParty() >= 10, id + " party");
                assertEquals(30, raid.recommendedGear(), id);
            }
            assertEquals(6, Rumors.byId("pillager_outpost").raid().minParty());
            assertTrue(Rumors.byId("pillager_outpost").raid().displayName().getString().contains("Pillager Outpost"));
            assertEquals("Woodland Mansion", Rumors.byId("woodland_mansion").raid().displayName().getString());
            assertTrue(Rumors.byId("woodland_mansion").raid().loot().stream().anyMatch(Destination.LootEntry::rare));
        }
    }

    @Nested
    class Language {
        /**
         * Group 1 is an optional position such as "2$", group 2 the conversion character; "%2$s"
         * gives "2$" and "s", "%%" gives null and "%". Because find consumes both characters of
         * "%%", the second one is not matched again.
         */
        private static final Pattern PLACEHOLDER = Pattern.compile("%(\\d+\\$)?(.)");

        /**
         * getAsString throws if any value in the file is not a plain string.
         */
        private Map<String, String> lang() throws IOException {
            JsonObject json = JsonParser.parseString(Files.readString(
                    RESOURCES.resolve("assets/" + NS + "/lang/en_us.json"))).getAsJsonObject();
            Map<String, String> out = new HashMap<>();
            json.entrySet().forEach(e -> out.put(e.getKey(), e.getValue().getAsString()));
            return out;
        }

        /** Every translation key in {@code text}: its own, its arguments' and its siblings'. */
        private static void keys(class_2561 text, Set<String> out) {
            // Recurses through a text's translatable content, any text arguments and its siblings;
            // arguments that are not text, such as plain strings, add nothing.
            if (text.method_10851() instanceof class_2588 translatable) {
                out.add(translatable.method_11022());
                for (Object arg : translatable.method_11023()) {
                    if (arg instanceof class_2561 inner) keys(inner, out);
                }
            }
            text.method_10855().forEach(sibling -> keys(sibling, out));
        }

        /**
         * Set difference; the failure message lists the untranslated keys in sorted order.
         */
        private static void missing(Map<String, String> lang, Set<String> wanted, String what) {
            Set<String> missing = new TreeSet<>(wanted);
            missing.removeAll(lang.keySet());
            assertTrue(missing.isEmpty(), what + " without a translation: " + missing);
        }

        @Test
        void everyLiteralKeyInTheSourcesIsTranslated() throws IOException {
            Set<String> keys = new TreeSet<>();
            try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
                for (Path file : files.filter(p -> p.toString().endsWith(".java")).toList()) {
                    String code = Files.readString(file);
                    // Takes quoted strings made of a letter prefix, ".adventurersguild" and at
                    // least one lowercase segment, like "message.adventurersguild.rumor.nothing",
                    // plus the bare "itemGroup.adventurersguild"; "message.adventurersguild" alone
                    // does not match.
                    keys.addAll(matches("\"([A-Za-z]+\\." + NS + "(?:\\.[a-z0-9_]+)+|itemGroup\\." + NS + ")\"", code));
                }
            }
            // A lower bound so a broken pattern or wrong path that finds almost nothing fails
            // instead of passing vacuously.
            assertTrue(keys.size() > 200, "the scan found only " + keys.size() + " keys");
            // Short keys that ExpeditionService and PortalTravel prefix with "message.<ns>.".
            for (String file : List.of("expedition/ExpeditionService.java", "tavern/PortalTravel.java")) {
                // Matches strings like "board.full"; the last character must be a letter or
                // underscore, so a bare prefix such as "board." is not taken.
                for (String key : matches("\"((?:board|roster|portal)\\.[a-z_.]*[a-z_])\"", source(file))) {
                    keys.add("message." + NS + "." + key);
                }
            }
            // Keys ExpeditionSimulator builds from its "report.<ns>." prefix.
            for (String key : matches("s \\+ \"([a-z_]+)\"", source("expedition/ExpeditionSimulator.java"))) {
                keys.add("report." + NS + "." + key);
            }
            missing(lang(), keys, "literal keys");
        }

        @Test
        void everyBuiltKeyIsTranslated() throws IOException {
            Set<String> keys = new TreeSet<>();
            // From here keys come from calling the mod's builders, which also catches keys
            // assembled from enum names or numbers that no source literal shows.
            for (AdventurerClass c : AdventurerClass.values()) keys(c.displayName(), keys);
            for (AdventurerTrait t : AdventurerTrait.values()) {
                Stream.of(t.displayName(), t.description(), t.greeting()).forEach(text -> keys(text, keys));
                // Two report lines per trait, indices 0 and 1, named by the lowercased enum
                // constant.
                for (int i = 0; i < 2; i++) keys.add("report." + NS + ".trait." + t.name().toLowerCase() + "." + i);
            }
            for (Specialization s : Specialization.values()) {
                // Level 1 and MASTER_AT are both built so each form of the name and the
                // description is covered.
                Stream.of(s.displayName(1), s.displayName(Specialization.MASTER_AT), s.describe(1))
                        .forEach(text -> keys(text, keys));
            }
            for (GuildRoom room : GuildRoom.values()) {
                // howToGet is called with both 0 and 8 so each argument's wording contributes its
                // keys.
                Stream.of(room.displayName(), room.requirements(), room.benefit(), room.howToGet(0), room.howToGet(8))
                        .forEach(text -> keys(text, keys));
            }
            for (String wood : WoodPalette.WOODS) keys(WoodPalette.displayName(wood), keys);
            for (Renown.Rank rank : Renown.Rank.values()) Renown.describe(rank.needs).forEach(text -> keys(text, keys));
            for (TavernBlueprint tier : TavernBlueprint.all()) TavernPerks.describe(tier).forEach(text -> keys(text, keys));
            for (ConstructionCrateBlockEntity.PlotProblem problem : ConstructionCrateBlockEntity.PlotProblem.values()) {
                keys(problem.message(2), keys);
            }
            for (Destination.Kind kind : Destination.Kind.values()) {
                // Each kind's key is appended to all three prefixes, for example
                // "screen.adventurersguild.board.tab." followed by kind.key().
                for (String key : List.of("screen.%s.board.tab.", "screen.%s.board.locked_hint.", "message.%s.board.locked.")) {
                    keys.add(key.formatted(NS) + kind.key());
                }
            }
            // The guild events, the bell's outcomes, the lead's reasons to go home, the barrel's refusals.
            String crate = source("tavern/ConstructionCrateBlockEntity.java");
            // Finds enum constants written as NAME("id", GuildRoom.ROOM) in the crate's source,
            // then builds each event's notice with three combinations of flags and counts so every
            // branch's keys are gathered.
            for (Matcher m = Pattern.compile("[A-Z_]+\\(\"([a-z_]+)\", GuildRoom\\.([A-Z_]+)\\)").matcher(crate); m.find(); ) {
                GuildRoom room = GuildRoom.valueOf(m.group(2));
                keys(ConstructionCrateBlockEntity.eventNotice(m.group(1), room, true, false, 8), keys);
                keys(ConstructionCrateBlockEntity.eventNotice(m.group(1), room, true, true, 8), keys);
                keys(ConstructionCrateBlockEntity.eventNotice(m.group(1), room, false, false, 1), keys);
            }
            // Three sample results, each giving the key suffix that bell.key() returns for it.
            for (var bell : List.of(new ConstructionCrateBlockEntity.BellResult(0, false),
                    new ConstructionCrateBlockEntity.BellResult(2, false), new ConstructionCrateBlockEntity.BellResult(2, true))) {
                keys.add("message." + NS + ".bell." + bell.key());
            }
            for (String reason : matches("goHomeAlone\\(\"([a-z_]+)\"\\)", source("adventurer/AdventurerEntity.java"))) {
                keys.add("message." + NS + ".lead." + reason);
            }
            // First finds the single "String why = ...;" line in the barrel's source, then takes
            // every quoted lowercase word in it; get(0) throws if that line is gone.
            for (String why : matches("\"([a-z_]+)\"", matches("(String why = .*;)", source("expedition/SpoilsBarrelBlock.java")).get(0))) {
                keys.add("message." + NS + ".spoils_upgrade." + why);
            }
            // Three opening lines for each destination the mod ships, gated or not.
            for (String id : jsonFiles(Destinations.FOLDER).keySet()) {
                for (int i = 0; i < 3; i++) keys.add("report." + NS + ".intro." + id + "." + i);
            }
            for (String outcome : List.of("success", "failure")) {
                for (int i = 0; i < 2; i++) keys.add("report." + NS + "." + outcome + "." + i);
            }
            assertTrue(keys.size() > 150, "only " + keys.size() + " built keys");
            missing(lang(), keys, "built keys");
        }

        @Test
        void everyRegisteredThingIsNamed() throws IOException {
            Set<String> keys = new TreeSet<>();
            // Walks three registries and keeps only entries in the mod's namespace.
            for (class_2960 id : class_7923.field_41175.getIds()) {
                if (id.method_12836().equals(NS)) keys.add(class_7923.field_41175.method_10223(id).method_9539());
            }
            for (class_2960 id : class_7923.field_41178.getIds()) {
                if (!id.method_12836().equals(NS)) continue;
                keys.add(class_7923.field_41178.method_10223(id).translationKey());
                // Items need both the key their translationKey() returns and the plain
                // "item.<ns>.<path>" form.
                keys.add("item." + NS + "." + id.method_12832());
            }
            for (class_2960 id : class_7923.field_41177.getIds()) {
                if (id.method_12836().equals(NS)) keys.add(class_7923.field_41177.method_10223(id).translationKey());
            }
            // At least 28 registered names, so an empty registry walk cannot pass.
            assertTrue(keys.size() >= 28, keys.toString());
            missing(lang(), keys, "registered names");
        }

        @Test
        void textsReadAsTheGameAndTheTestsExpect() throws IOException {
            Map<String, String> lang = lang();
            // Minecraft fills in only %s, %n$s and %%.
            lang.forEach((key, value) -> {
                // Any conversion other than s fails, and "%%" fails if written with a position, so
                // "%d" and "%1$%" are both rejected.
                for (Matcher m = PLACEHOLDER.matcher(value); m.find(); ) {
                    assertTrue(m.group(2).equals("s") || m.group(2).equals("%") && m.group(1) == null,
                            key + " has the placeholder " + m.group());
                }
            });
            String m = "message." + NS + ".";
            assertTrue(lang.get(m + "rumor.nothing").contains("hasn't heard"));
            // Builds a translatable text with an argument and checks the argument's text appears
            // in the resolved string.
            assertTrue(class_2561.method_43469(m + "rumor.cant_afford", class_2561.method_43470("3× Emerald"))
                    .getString().contains("3× Emerald"));
            assertTrue(lang.get("item." + NS + ".rumor_map").contains("%s"));
            assertTrue(lang.get("report." + NS + ".gear_worn_out").contains("repair"));
            // Two arguments, a plain string and a text; the check looks for the second in the
            // output.
            assertTrue(class_2561.method_43469(m + "contract.completed", "Oakford", class_2561.method_43470("70× Gold Nugget"))
                    .getString().contains("70× Gold Nugget"));
        }
    }

    @Nested
    class Drops {
        private static final class_2338 POS = new class_2338(0, 64, 0);

        private List<class_1799> drops(class_2680 state) {
            // The block entity is passed as null, so these drops come from the block state alone.
            return class_2248.method_9562(state, server.method_30002(), POS, null);
        }

        /**
         * Exactly one stack, of the given item, with count 1.
         */
        private void dropsOne(class_2680 state, class_1792 item) {
            List<class_1799> drops = drops(state);
            assertEquals(1, drops.size(), state + " drops " + drops);
            assertTrue(drops.get(0).method_31574(item) && drops.get(0).method_7947() == 1, state + " drops " + drops);
        }

        @Test
        void plainBlocksDropThemselves() {
            dropsOne(ModBlocks.GUILD_BELL.get().method_9564(), ModItems.GUILD_BELL.get());
            // A crate with no open tavern behind it gives the deed back.
            dropsOne(ModBlocks.CONSTRUCTION_CRATE.get().method_9564(), ModItems.TAVERN_DEED.get());
        }

        @Test
        void twoBlockTallBlocksDropFromTheLowerHalfOnly() {
            class_2680 stand = ModBlocks.GUILD_LEDGER_STAND.get().method_9564();
            // One half of each two-block block drops the item and the other drops nothing, so
            // breaking both halves yields a single item.
            dropsOne(stand.method_11657(GuildLedgerStandBlock.HALF, class_2756.field_12607), ModItems.GUILD_LEDGER_STAND.get());
            assertEquals(List.of(), drops(stand.method_11657(GuildLedgerStandBlock.HALF, class_2756.field_12609)));
            class_2680 armory = ModBlocks.GUILD_ARMORY.get().method_9564();
            dropsOne(armory.method_11657(GuildArmoryBlock.HALF, class_2756.field_12607), ModItems.GUILD_ARMORY.get());
            assertEquals(List.of(), drops(armory.method_11657(GuildArmoryBlock.HALF, class_2756.field_12609)));
        }

        @Test
        void theSpoilsBarrelKeepsItsTier() {
            // Covers every tier from 0 through MAX_TIER inclusive.
            for (int tier = 0; tier <= SpoilsBarrelBlock.MAX_TIER; tier++) {
                class_2680 state = ModBlocks.SPOILS_BARREL.get().method_9564().method_11657(SpoilsBarrelBlock.TIER, tier);
                dropsOne(state, ModItems.SPOILS_BARREL.get());
                // A missing component maps to null, so the assertion then fails with the tier in
                // its message instead of throwing.
                class_9275 kept = drops(state).get(0).method_57824(class_9334.field_49623);
                assertEquals(String.valueOf(tier), kept == null ? null : kept.comp_2381().get("tier"), "tier " + tier);
            }
        }

        @Test
        void aPortalDropsOneItemUnlessItIsAWayHome() {
            // ROW and COL are fixed at 2 so only RETURN varies between the two checks.
            class_2680 portal = ModBlocks.GUILD_PORTAL.get().method_9564()
                    .method_11657(GuildPortalBlock.ROW, 2).method_11657(GuildPortalBlock.COL, 2);
            dropsOne(portal.method_11657(GuildPortalBlock.RETURN, false), ModItems.GUILD_PORTAL.get());
            assertEquals(List.of(), drops(portal.method_11657(GuildPortalBlock.RETURN, true)));
        }
    }
}
