/*
 * Runs a tavern plot from staking to daily life: it takes in delivered materials, builds a
 * blueprint layer by layer, and then runs the open tavern's members, visitors, expeditions,
 * contracts, events and renown. startPlot fixes the plot, and deposit or fillAll raise both
 * delivered (what counts toward the requirements) and stock (what is not yet placed). serverTick
 * calls step every BUILD_TICKS ticks, and each step places at most one affordable entry, recording
 * it in the placed bit set. When the last layer is done, finish sets builtId, which opens the
 * tavern and starts its visitor, expedition, contract and event timers. startUpgrade, startRepair
 * and packUpToMove each reset the build pass and credit blocks already standing, and every field
 * goes through the saved tag, with the server-only records stripped from the client copy.
 */
package com.dalmeren.adventurersguild.tavern;

import com.dalmeren.adventurersguild.GuildConfig;
import com.dalmeren.adventurersguild.adventurer.AdventurerEntity;
import com.dalmeren.adventurersguild.adventurer.AdventurerSummary;
import com.dalmeren.adventurersguild.adventurer.FallenAdventurer;
import com.dalmeren.adventurersguild.adventurer.Gear;
import com.dalmeren.adventurersguild.adventurer.Specialization;
import com.dalmeren.adventurersguild.client.TavernAmbience;
import com.dalmeren.adventurersguild.expedition.Contract;
import com.dalmeren.adventurersguild.expedition.Contracts;
import com.dalmeren.adventurersguild.expedition.Currency;
import com.dalmeren.adventurersguild.expedition.Destination;
import com.dalmeren.adventurersguild.expedition.Expedition;
import com.dalmeren.adventurersguild.expedition.ExpeditionSimulator;
import com.dalmeren.adventurersguild.expedition.RaidSite;
import com.dalmeren.adventurersguild.expedition.RumorService;
import com.dalmeren.adventurersguild.expedition.SpoilsBarrelBlockEntity;
import com.dalmeren.adventurersguild.registry.ModBlockEntities;
import com.dalmeren.adventurersguild.registry.ModEntities;
import com.dalmeren.adventurersguild.registry.ModItems;
import com.dalmeren.adventurersguild.registry.RecipeUnlocks;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.class_124;
import net.minecraft.class_1263;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2244;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2382;
import net.minecraft.class_2470;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2512;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2614;
import net.minecraft.class_2622;
import net.minecraft.class_2624;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3341;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.minecraft.class_3922;
import net.minecraft.class_5250;
import net.minecraft.class_6862;
import net.minecraft.class_7225;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_9262;
import net.minecraft.class_9302;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

/**
 * markForSync sets syncPending and calls method_5431, while some mutators call method_5431 alone;
 * only a set syncPending makes syncIfReady send the block update, so state that clients must see
 * goes through markForSync.
 */
public class ConstructionCrateBlockEntity extends class_2586 {
    /**
     * syncIfReady sends pending changes only when the game time is a multiple of this value, so an
     * unfinished crate's client copy can lag by up to nine ticks.
     */
    private static final int SYNC_INTERVAL = 10;
    /**
     * 200 ticks, ten seconds at twenty ticks a second, before the first visitor; it is also the
     * value a saved tag without this timer starts from.
     */
    private static final int FIRST_VISITOR_DELAY = 20 * 10;
    /**
     * Blocks from the crate, along frontDirection, to the column where roadPoint looks for a
     * standable spot; visitors and returning adventurers appear there.
     */
    private static final int ARRIVAL_DISTANCE = 14;
    /**
     * 1200 ticks before the first contract is offered; later offers wait CONTRACT_MINUTES from the
     * config instead.
     */
    private static final int FIRST_CONTRACT_DELAY = 20 * 60;
    /**
     * 2400 ticks before the first guild event; each later event waits EVENT_INTERVAL, 6000 ticks.
     */
    private static final int FIRST_EVENT_DELAY = 20 * 120;
    private static final int EVENT_INTERVAL = 20 * 300;
    /**
     * The blueprint being built or standing; null before a plot is staked.
     */
    @Nullable
    private class_2960 blueprintId;
    /**
     * The blueprint actually standing; differs from {@code blueprintId} while upgrading.
     */
    @Nullable
    private class_2960 builtId;
    /**
     * Holds its initial value until startPlot, settleAt or a loaded tag sets it; originFor shifts
     * it by a tier's rotated core offset to get the position structures are placed from.
     */
    private class_2338 origin = class_2338.field_10980;
    private class_2470 rotation = class_2470.field_11467;
    /**
     * World bounds of the plot. growPlotFor only widens it, and the armory search, spoils barrel
     * search, placed-seat scan, treasury growth and stray adoption all look inside it.
     */
    private class_3341 box = new class_3341(class_2338.field_10980);
    /**
     * Null when the plot was staked without one; ensureRegistered then writes a fixed id in its
     * place.
     */
    @Nullable
    private UUID owner;
    /**
     * Chosen once by deposit or fillAll and passed to every Blueprints.server lookup, so it picks
     * the palette of every requirement.
     */
    @Nullable
    private String wood;
    /**
     * Materials counted toward the current blueprint's requirements.
     */
    private final Map<class_1792, Integer> delivered = new HashMap<>();
    /**
     * The part of {@link #delivered} already standing in the world when an
     * upgrade or repair began.
     */
    private final Map<class_1792, Integer> credit = new HashMap<>();
    /**
     * Delivered materials not yet placed.
     */
    private final Map<class_1792, Integer> stock = new HashMap<>();
    /**
     * Bit i is set once entry i of the current blueprint has been placed or accepted as already
     * standing; every new build pass starts with an empty set.
     */
    private BitSet placed = new BitSet();
    /**
     * Index of the layer step is working on; once it reaches data.layers(), the next step calls
     * finish.
     */
    private int layer;
    /**
     * Whether the current layer's clearing, and for layer 0 the ground levelling, has run; step
     * does that work once, then flips this until the layer index advances.
     */
    private boolean layerCleared;
    /**
     * Once true, serverTick stops stepping; nextTier, canMove and missingBlocks only answer for a
     * finished crate.
     */
    private boolean finished;
    /**
     * Set by startRepair and cleared by finish or foldBuilding; while true, step leaves players'
     * blocks alone and the finish message reports a repair.
     */
    private boolean repairing;
    /**
     * While repairing a grown plot, the previous box; clearing and levelling skip it.
     */
    @Nullable
    private class_3341 keepBox;
    /**
     * Set by packUp and packUpToMove, cleared by settleAt; it is not part of the saved tag.
     */
    private boolean packed;
    /**
     * Set while a folded tavern is being rebuilt at a new site.
     */
    private boolean moving;
    /**
     * The first item on the current layer that stock could not cover in the last full pass; a
     * successful placement clears it and step sets it after a pass that places nothing.
     */
    @Nullable
    private class_1792 waitingFor;
    /**
     * Ids of recruited members. They and the visitors share the tavern's capacity when visitors
     * spawn or the bell calls, while recruit and adoptStrays check members alone.
     */
    private final List<UUID> members = new ArrayList<>();
    /**
     * Ids of adventurers staying without being recruited; gatherTravelers drops them all when the
     * tavern moves.
     */
    private final List<UUID> visitors = new ArrayList<>();
    /**
     * Summaries of members, kept while their entities are unloaded.
     */
    private final Map<UUID, AdventurerSummary> roster = new HashMap<>();
    /**
     * Pairwise trust between members.
     */
    private final List<GuildBond> bonds = new ArrayList<>();
    /**
     * Expeditions under way; tickExpeditions returns each one once game time reaches its return
     * time.
     */
    private final List<Expedition> expeditions = new ArrayList<>();
    /**
     * Known raid sites, oldest first, because addRaidSite appends and trims from the front.
     */
    private final List<RaidSite> raidSites = new ArrayList<>();
    /**
     * Beyond this, the oldest raid sites without an expedition are dropped.
     */
    private static final int MAX_RAID_SITES = 8;
    /**
     * Spoils waiting for room in a spoils barrel.
     */
    private final List<class_1799> pendingSpoils = new ArrayList<>();
    /**
     * Counts down in tickVisitors; ringBell can shorten it to 100 ticks.
     */
    private int ticksUntilVisitor = FIRST_VISITOR_DELAY;
    /**
     * Newest first, capped: those who never made it back.
     */
    private final List<FallenAdventurer> fallen = new ArrayList<>();
    /**
     * bury trims from the end, so the newest 64 fallen are kept.
     */
    private static final int MAX_FALLEN = 64;
    /**
     * Open contract offers; expired ones are dropped by tickContracts unless an expedition is
     * pointed at them.
     */
    private final List<Contract> contracts = new ArrayList<>();
    /**
     * Keyed by village name; changeVillageGoodwill keeps each value within 0 to 15.
     */
    private final Map<String, Integer> villageGoodwill = new HashMap<>();
    private int ticksUntilContract = FIRST_CONTRACT_DELAY;
    private int ticksUntilEvent = FIRST_EVENT_DELAY;
    /**
     * Standing in the region; see {@link Renown}.
     */
    private int renown;
    /**
     * When the bell last called a traveler.
     */
    private long lastBellCall = -BELL_COOLDOWN;
    /**
     * One day of 24000 ticks between traveler calls. lastBellCall starts at minus this value, so
     * the first ring at any game time of zero or more can call at once.
     */
    private static final int BELL_COOLDOWN = 24000;
    /**
     * Handed to welcomeHome when the bell gathers members.
     */
    private static final int BELL_GATHER = 200;
    /**
     * Counts ticks since the last build step; serverTick resets it when it reaches the configured
     * build interval.
     */
    private int tickCounter;
    /**
     * Set by markForSync and cleared by syncIfReady once the block update has gone out.
     */
    private boolean syncPending;
    /**
     * Test switch: build every tick, many steps at a time.
     */
    private boolean fastBuild;

    public ConstructionCrateBlockEntity(class_2338 pos, class_2680 state) {
        super(ModBlockEntities.CONSTRUCTION_CRATE.get(), pos, state);
    }

    // region lifecycle

    /**
     * Stakes out the plot for a blueprint.
     */
    public void startPlot(TavernBlueprint blueprint, TavernPlot plot) {
        // Only the plot fields change here; delivered counts, stock, placed bits and wood are left
        // as they are.
        this.blueprintId = blueprint.structure();
        this.origin = plot.origin();
        this.rotation = plot.rotation();
        this.box = plot.box();
        this.owner = plot.owner();
        markForSync();
    }

    /**
     * Test hook: build every tick, many steps at once.
     */
    public void setFastBuildForTests(boolean fast) {
        this.fastBuild = fast;
    }

    /**
     * Marks the plot as a finished tavern of the given tier, for tests.
     */
    public void setFinishedTierForTests(TavernBlueprint tier) {
        // Setting builtId as well makes isOpen true and tier() report this tier straight away.
        this.blueprintId = tier.structure();
        this.builtId = tier.structure();
        this.finished = true;
        markForSync();
    }

    /**
     * Fills the crate and builds the current blueprint at once, for tests.
     */
    public void buildNowForTests(net.minecraft.class_3218 level) {
        // fillAll delivers every requirement first, so each paid entry can be afforded; step
        // places at most one block per call, so the loop runs about once per entry plus once per
        // layer.
        fillAll(level);
        BlueprintData data = data(level);
        while (!finished) {
            step(level, data);
        }
    }

    public boolean hasPlot() {
        return blueprintId != null;
    }

    @Nullable
    public String wood() {
        return wood;
    }

    @Nullable
    public BlueprintData data(net.minecraft.class_3218 level) {
        // A null wood is passed through as is, so the design looked up before any wood is chosen
        // can differ from the one looked up afterwards.
        return blueprintId == null
                ? null
                : Blueprints.server(level, blueprintId, wood).orElse(null);
    }

    // endregion

    // region delivery (what a player feeds the site)

    /**
     * Takes what the blueprint still needs of a stack. The first fitting wood
     * offered sets the crate's wood.
     */
    public int deposit(net.minecraft.class_3218 level, class_1792 item, int count) {
        // Without a plot nothing is taken, so the caller keeps the whole stack.
        if (blueprintId == null) {
            return 0;
        }
        // The wood is settled once, by the first offered item whose wood the design would actually
        // ask for.
        if (wood == null) {
            String itemWood = WoodPalette.woodOf(item);
            BlueprintData design = data(level);
            // An item the unset-wood design already lists is a fixed part of that design, so it
            // cannot choose the wood; a spruce item is never treated as fixed this way.
            boolean fixedWood = design != null
                    && design.requirements().containsKey(item)
                    && !"spruce".equals(itemWood);
            // Only stock the crate actually asks for sets the wood; an unrelated
            // drop must not set it.
            if (itemWood != null && !fixedWood
                    && Blueprints.server(level, blueprintId, itemWood)
                    .map(d -> d.requirements().containsKey(item)).orElse(false)) {
                // The item's wood is taken only when the blueprint resolved in that wood lists
                // this exact item, so an unrelated wooden drop leaves the wood unset.
                wood = itemWood;
                markForSync();
            }
        }
        // Resolved again because the wood may have just changed, so the count is taken against the
        // palette now chosen.
        BlueprintData data = data(level);
        return data == null ? 0 : deposit(data, item, count);
    }

    /**
     * True only when the crate has a wood, the item belongs to a different wood, and the resolved
     * design does not list the item itself; a null design never counts as wrong wood.
     */
    public boolean isWrongWood(net.minecraft.class_3218 level, class_1792 item) {
        String itemWood = WoodPalette.woodOf(item);
        BlueprintData data = data(level);
        return wood != null && itemWood != null && !itemWood.equals(wood)
                // Never a "wrong wood" when the design asks for that item itself.
                && data != null && !data.requirements().containsKey(item);
    }

    /**
     * Delivers everything the blueprint asks for at once; wood defaults to spruce.
     */
    public void fillAll(net.minecraft.class_3218 level) {
        // With no wood chosen yet, spruce is used before the design is resolved, so fillAll always
        // fills a concrete palette.
        if (wood == null) {
            wood = "spruce";
            markForSync();
        }
        BlueprintData data = data(level);
        if (data != null) {
            fillAll(data);
        }
    }

    // endregion

    // region model (the site)

    @Nullable
    public class_2960 blueprintId() {
        return blueprintId;
    }

    public class_2338 origin() {
        return origin;
    }

    /**
     * The origin a tier's structure is placed from: the plot origin, shifted
     * back by the tier's rotated core offset if it has one.
     */
    public class_2338 originFor(@Nullable class_2960 tier) {
        // A missing blueprint or a zero core offset leaves the plot origin unchanged.
        TavernBlueprint blueprint = TavernBlueprint.byId(tier);
        if (blueprint == null || blueprint.core().equals(class_2382.field_11176)) {
            return origin;
        }
        // The core is rotated like any local position and subtracted. If the rotated core comes to
        // (2,0,3), a plot origin of (100,64,50) gives (98,64,47).
        return origin.method_10059(BlueprintData.toWorld(
                new class_2338(blueprint.core()), class_2338.field_10980, rotation));
    }

    /**
     * Origin of the blueprint being built.
     */
    public class_2338 buildOrigin() {
        return originFor(blueprintId);
    }

    /**
     * Origin of the standing layout, or of the planned one before anything stands.
     */
    public class_2338 layoutOrigin() {
        return originFor(layoutId());
    }

    public class_2470 rotation() {
        return rotation;
    }

    public class_3341 box() {
        return box;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * The blueprint actually standing; differs from {@link #blueprintId} while upgrading.
     */
    @Nullable
    public class_2960 builtId() {
        return builtId;
    }

    /**
     * Open once any tier stands.
     */
    public boolean isOpen() {
        return builtId != null;
    }

    /**
     * The standing design, or the planned one before anything stands.
     */
    @Nullable
    public class_2960 layoutId() {
        // Falls back to the planned design, so seats, beds and capacity have a layout before
        // anything is built.
        return builtId != null ? builtId : blueprintId;
    }

    /**
     * Materials credited as already standing.
     */
    public int credited(class_1792 item) {
        return credit.getOrDefault(item, 0);
    }

    public int creditTotal() {
        // Sums credit over all items, so it is zero before any upgrade or repair.
        return credit.values().stream().mapToInt(Integer::intValue).sum();
    }

    /**
     * The tier after the current one, once the current one is finished.
     */
    @Nullable
    public TavernBlueprint nextTier() {
        // Null while a tier is still under construction, so an upgrade cannot start in the middle
        // of a build.
        return finished ? TavernBlueprint.next(blueprintId) : null;
    }

    // endregion

    // region upgrades

    /**
     * Starts building the next tier on the grown plot. Blocks already matching
     * the new design are credited as delivered.
     */
    public boolean startUpgrade(net.minecraft.class_3218 level) {
        // Cleared first so an earlier refusal is not reported after this attempt.
        plotProblem = null;
        TavernBlueprint next = nextTier();
        BlueprintData data = next == null
                ? null
                : Blueprints.server(level, next.structure(), wood).orElse(null);
        // The plot has to grow before any build state is touched; if growPlotFor refuses, the
        // crate stays finished at its current tier.
        if (data == null || !growPlotFor(level, next)) {
            return false;
        }
        // These resets start a fresh build pass of the next tier from layer 0, with no bits placed
        // and nothing delivered.
        blueprintId = next.structure();
        finished = false;
        layer = 0;
        layerCleared = false;
        placed = new BitSet();
        waitingFor = null;
        delivered.clear();
        credit.clear();
        // The next tier is placed from its own origin, not the crate's.
        class_2338 nextOrigin = originFor(next.structure());
        // Entries that cost nothing are skipped, since they are never billed anyway.
        for (BlueprintData.Entry e : data.entries()) {
            if (e.cost() == 0) {
                continue;
            }
            // Positions are taken from the next tier's own origin because its core offset can
            // differ from the current tier's.
            class_2338 pos = BlueprintData.toWorld(e.local(), nextOrigin, rotation);
            // The design state is rotated before the comparison, just as step rotates it before
            // placing.
            if (BlueprintData.matches(level.method_8320(pos), e.state().method_26186(rotation))) {
                credit.merge(e.item(), e.cost(), Integer::sum);
            }
        }
        // Blocks already standing count as delivered.
        delivered.putAll(credit);
        markForSync();
        return true;
    }

    public boolean isRepairing() {
        return repairing;
    }

    @Nullable
    private PlotProblem plotProblem;

    /**
     * Why the last upgrade or repair could not grow the plot, if it could not.
     */
    @Nullable
    public PlotProblem plotProblem() {
        return plotProblem;
    }

    /**
     * Whether an entry's block is absent from the world and may be put back.
     */
    private boolean isMissing(class_1937 level, BlueprintData.Entry e) {
        // The same origin and rotation are used as when step places the entry, so this checks
        // exactly where the block would go.
        class_2338 pos = BlueprintData.toWorld(e.local(), buildOrigin(), rotation);
        class_2680 here = level.method_8320(pos);
        boolean matches = BlueprintData.matches(here, e.state().method_26186(rotation));
        // Outside the kept box, any mismatch counts as missing.
        if (keepBox != null && !keepBox.method_14662(pos)) {
            return !matches;
        }
        // Inside the kept box, or when there is none, only a replaceable block or one the entry
        // may replace counts as missing, so a player's own block standing in a design spot is not
        // reported.
        return (here.method_45474() || e.mayReplace(here)) && !matches;
    }

    /**
     * How many paid or furnishing blocks of a finished tavern are missing.
     */
    public int missingBlocks(class_1937 level, @Nullable BlueprintData data) {
        // Only a finished crate reports missing blocks, so a build in progress always gives zero.
        if (data == null || !finished) {
            return 0;
        }
        int missing = 0;
        for (BlueprintData.Entry e : data.entries()) {
            // Free entries are counted only when they are furnishings; other zero-cost entries are
            // ignored.
            if (e.cost() <= 0 && !e.isFurnishing()) {
                continue;
            }
            if (isMissing(level, e)) {
                missing++;
            }
        }
        return missing;
    }

    /**
     * Starts rebuilding the missing blocks of a finished tavern; standing
     * blocks are credited as delivered.
     */
    public boolean startRepair(net.minecraft.class_3218 level) {
        plotProblem = null;
        BlueprintData data = data(level);
        // Refused when the crate is not finished, has no design, or has nothing missing, so a
        // repair never starts on a whole tavern.
        if (!finished || data == null || missingBlocks(level, data) == 0) {
            return false;
        }
        // The box before any growth, compared afterwards to tell whether the plot grew.
        class_3341 before = box;
        // The plot may need to grow to fit the tier.
        TavernBlueprint tier = TavernBlueprint.byId(blueprintId);
        // A blueprint id with no tier skips growth, so the repair keeps the current box.
        if (tier != null && !growPlotFor(level, tier)) {
            return false;
        }
        // If the plot grew, the old box is kept from clearing.
        keepBox = box.equals(before) ? null : before;
        finished = false;
        repairing = true;
        layer = 0;
        // With no kept box step never clears or levels during a repair, so starting true skips a
        // pass that would do nothing.
        layerCleared = keepBox == null;
        placed = new BitSet();
        waitingFor = null;
        delivered.clear();
        credit.clear();
        // Standing paid blocks must not be billed again.
        for (BlueprintData.Entry e : data.entries()) {
            if (e.cost() > 0 && !isMissing(level, e)) {
                credit.merge(e.item(), e.cost(), Integer::sum);
            }
        }
        // As in startUpgrade, credited counts are marked delivered without adding to stock, so
        // only the missing blocks are asked for.
        delivered.putAll(credit);
        markForSync();
        return true;
    }

    /**
     * Each constant's key picks the translation key, and message fills in the tier number.
     */
    public enum PlotProblem {
        TOO_HIGH("too_high"),
        NEIGHBOUR("neighbour");

        private final String key;

        PlotProblem(String key) {
            this.key = key;
        }

        public class_5250 message(int tier) {
            return class_2561.method_43469(
                    "message.adventurersguild.crate.plot_blocked." + key, tier);
        }
    }

    /**
     * Widens the plot so the tier's whole footprint fits. Never shrinks.
     */
    private boolean growPlotFor(class_3218 level, TavernBlueprint tier) {
        plotProblem = null;
        // The corner opposite local zero, one less than the size on each axis; a size of (9,7,11)
        // gives (8,6,10).
        class_2338 far = new class_2338(tier.size().method_10263() - 1,
                tier.size().method_10264() - 1, tier.size().method_10260() - 1);
        // The tier may be placed from its own origin.
        class_2338 tierOrigin = originFor(tier.structure());
        // Both rotated corners are turned into world positions and the box spanning them is taken,
        // so the rotation can flip either axis.
        class_3341 needed = class_3341.method_34390(
                BlueprintData.toWorld(class_2338.field_10980, tierOrigin, rotation),
                BlueprintData.toWorld(far, tierOrigin, rotation));

        // Every side widens to cover the tier except the bottom, which stays at the current box's
        // floor. A box spanning x 0..10 that needs x -2..12 becomes -2..12.
        class_3341 grown = new class_3341(
                Math.min(box.method_35415(), needed.method_35415()),
                box.method_35416(),
                Math.min(box.method_35417(), needed.method_35417()),
                Math.max(box.method_35418(), needed.method_35418()),
                Math.max(box.method_35419(), needed.method_35419()),
                Math.max(box.method_35420(), needed.method_35420()));
        // An unchanged box succeeds before the height and neighbour checks run, so a tier that
        // already fits is never refused.
        if (grown.equals(box)) {
            return true;
        }

        // Refuse a plot reaching above the build height.
        if (level.method_31601(grown.method_35419())) {
            plotProblem = PlotProblem.TOO_HIGH;
            return false;
        }

        TavernSavedData data = TavernSavedData.get(level);
        // The crate's own record is looked up so that the overlap test below can leave it out.
        TavernPlot own = data.byCrate(field_11867).orElse(null);
        // Any other registered plot whose box intersects the grown box blocks the growth.
        boolean blocked = data.plots().stream()
                .anyMatch(p -> p != own && p.box().method_14657(grown));
        if (blocked) {
            // Never grow into another plot.
            plotProblem = PlotProblem.NEIGHBOUR;
            return false;
        }

        // The old record is dropped before ensureRegistered, which returns early while any record
        // for this crate exists; only then is a fresh record written with the grown box.
        box = grown;
        if (own != null) {
            data.remove(own);
        }
        ensureRegistered(level);
        return true;
    }

    // endregion

    // region building

    public int layer() {
        return layer;
    }

    /**
     * The item the crate is waiting for right now.
     */
    @Nullable
    public class_1792 waitingFor() {
        return waitingFor;
    }

    public int delivered(class_1792 item) {
        return delivered.getOrDefault(item, 0);
    }

    public int deliveredTotal() {
        return delivered.values().stream().mapToInt(Integer::intValue).sum();
    }

    /**
     * Takes what the plot still needs of a stack.
     */
    public int deposit(BlueprintData data, class_1792 item, int count) {
        // The need falls to zero or below once the requirement is met, so the clamp takes nothing.
        // With 64 required, 50 delivered and 32 offered, 14 are taken.
        int need = data.requirements().getOrDefault(item, 0) - delivered(item);
        int take = Math.max(0, Math.min(need, count));
        if (take > 0) {
            // A take raises delivered and stock together: delivered caps further deposits, and
            // stock is what step spends.
            delivered.merge(item, take, Integer::sum);
            stock.merge(item, take, Integer::sum);
            markForSync();
        }
        return take;
    }

    /**
     * Delivers everything the blueprint asks for, at once.
     */
    public void fillAll(BlueprintData data) {
        for (class_1792 item : data.requirements().keySet()) {
            // The largest possible count is clamped to each item's remaining need, so only the
            // shortfall is added.
            deposit(data, item, Integer.MAX_VALUE);
        }
    }

    // endregion

    // region charter (break to pack)

    public boolean isPacked() {
        return packed;
    }

    /**
     * Last time a break warning was given; warnings come at most every 100 ticks.
     */
    private long breakWarnedAt = -1000;

    /**
     * True at most once per 101 ticks; the starting value of -1000 lets the first call at any game
     * time above -900 warn.
     */
    public boolean shouldWarnBeforeBreaking(long now) {
        if (now - breakWarnedAt > 100) {
            breakWarnedAt = now;
            return true;
        }
        return false;
    }

    /**
     * Packs the crate into a charter carrying its saved state.
     */
    public class_1799 packUp(class_7225.class_7874 registries) {
        packed = true;
        // The charter carries the crate's position and the tag from method_38244, which includes
        // the fields method_11007 writes.
        return TavernCharterItem.of(field_11867, method_38244(registries));
    }

    // endregion

    // region relocation (a complete, standing tavern moves whole)

    public boolean isMoving() {
        return moving;
    }

    /**
     * A complete, standing tavern may be picked up and set elsewhere.
     */
    public boolean canMove() {
        return finished && builtId != null && !moving;
    }

    /**
     * Folds the standing tavern back into materials and packs it, with its
     * travelers, into a moving charter.
     */
    public class_1799 packUpToMove(net.minecraft.class_3218 level) {
        // The dimension id is stored as text with the charter, next to the travelers.
        String dimension = level.method_27983().method_29177().toString();
        class_2499 travelers = gatherTravelers(level);
        // The tag is taken after folding, so the charter holds the refunded stock, the reset build
        // pass and the moving flag.
        foldBuilding(level);
        packed = true;
        return TavernCharterItem.folded(field_11867, method_38244(level.method_30349()),
                dimension, travelers);
    }

    /**
     * Removes the standing blocks in reverse order and turns their cost back
     * into stock, leaving the crate ready to rebuild the same tier.
     */
    private void foldBuilding(net.minecraft.class_3218 level) {
        // Only a finished, standing tavern that is not already moving is folded; otherwise nothing
        // changes.
        BlueprintData data = data(level);
        if (!canMove() || data == null) {
            return;
        }
        class_2338 at = layoutOrigin();
        List<BlueprintData.Entry> entries = data.entries();
        // What each removed block cost in materials.
        Map<class_1792, Integer> folded = new HashMap<>();
        // Entries are walked from the last to the first, which undoes the build order.
        for (int i = entries.size() - 1; i >= 0; i--) {
            BlueprintData.Entry e = entries.get(i);
            class_2338 pos = BlueprintData.toWorld(e.local(), at, rotation);
            // The crate's own position is skipped, so the crate is never removed.
            if (pos.equals(field_11867)) {
                continue; // the crate is carried, not removed
            }
            class_2680 here = level.method_8320(pos);
            // A block no longer as designed, or a container with items, stays standing and its
            // cost is not refunded.
            if (!BlueprintData.matches(here, e.state().method_26186(rotation))
                    || holdsItems(level, pos)) {
                continue; // not as built, or holding items
            }
            // The ground layer goes back to grass, everything else to air.
            class_2680 after = e.local().method_10264() == 0
                    ? class_2246.field_10219.method_9564()
                    : class_2246.field_10124.method_9564(); // AIR
            // Entries on local layer 0 are replaced with grass and all others with air.
            level.method_8652(pos, after, 50);
            // Only paid entries add to the refund.
            if (e.cost() > 0) {
                folded.merge(e.item(), e.cost(), Integer::sum);
            }
        }
        // The removed materials go back into stock and count as delivered
        // up to what the blueprint requires.
        folded.forEach((item, n) -> stock.merge(item, n, Integer::sum));
        delivered.clear();
        credit.clear();
        // Each requirement counts as delivered up to what stock now holds. A design needing 40
        // planks, with 35 refunded and 2 already in stock, is marked 37 delivered, so the new site
        // asks for 3 more.
        data.requirements().forEach((item, need) -> {
            int counted = Math.min(need, stock.getOrDefault(item, 0));
            if (counted > 0) {
                delivered.put(item, counted);
            }
        });
        // The tavern is rebuilt from its first layer at the new site.
        blueprintId = builtId;
        finished = false;
        repairing = false;
        keepBox = null;
        layer = 0;
        layerCleared = false;
        placed = new BitSet();
        waitingFor = null;
        // finish uses this to send the moved message rather than an upgrade or finished one.
        moving = true;
        TavernSavedData saved = TavernSavedData.get(level);
        // The plot record is dropped here; settleAt registers a new one at the new site.
        saved.byCrate(field_11867).ifPresent(saved::remove);
        method_5431();
    }

    /**
     * Saves members at home as travelers and removes them and all visitors
     * from the world; members on an expedition are recorded with it instead.
     */
    private class_2499 gatherTravelers(net.minecraft.class_3218 level) {
        class_2499 travelers = new class_2499();
        // Only members whose entity is loaded and not removed are handled; unloaded members keep
        // their ids but are not saved as travelers.
        for (UUID id : List.copyOf(members)) {
            if (level.method_14190(id) instanceof AdventurerEntity adventurer && !adventurer.method_31481()) {
                adventurer.finishLead();
                // A member out on an expedition has their data stored with that expedition through
                // departed, so they come home through returnExpedition and not with the travelers.
                if (expeditionOf(id) != null) {
                    departed(adventurer);
                } else {
                    travelers.add(adventurer.method_5647(new class_2487()));
                }
                // Each handled member's entity leaves the world, whether it was saved as a
                // traveler or with its expedition.
                adventurer.method_31472();
            }
        }
        // Visitors are removed from the world and are not saved, so none come along to the new
        // site.
        for (UUID id : List.copyOf(visitors)) {
            if (level.method_14190(id) instanceof AdventurerEntity visitor) {
                visitor.method_31472();
            }
        }
        visitors.clear();
        return travelers;
    }

    /**
     * Re-plots the crate at a new site and brings its travelers back near the road.
     */
    public void settleAt(net.minecraft.class_3218 level,
            PlotPlacement.Placement placement, class_2499 travelers) {
        origin = placement.origin();
        rotation = placement.rotation();
        box = placement.box();
        packed = false;
        // Registers the plot at its new origin, rotation and box, since foldBuilding removed the
        // old record.
        ensureRegistered(level);
        class_2338 road = roadPoint(level);
        int slot = 0;
        for (class_2520 t : travelers) {
            AdventurerEntity adventurer = ModEntities.ADVENTURER.get().method_5883(level);
            if (adventurer == null) {
                continue;
            }
            adventurer.method_5651((class_2487) t);
            // Set after loading the saved tag, so the tavern link the tag carried is overwritten
            // with this crate's position.
            adventurer.setTavern(field_11867);
            // Travelers stand in a grid three wide by the road: slot 4 lands at x plus 1.5 and z
            // plus 1.5.
            adventurer.method_5808(road.method_10263() + 0.5 + (slot % 3),
                    road.method_10264(),
                    road.method_10260() + 0.5 + slot / 3,
                    adventurer.method_36454(), 0);
            level.method_8649(adventurer);
            slot++;
        }
        markForSync();
    }

    /**
     * Empties the stock into item stacks.
     */
    public List<class_1799> takeStock() {
        List<class_1799> stacks = new ArrayList<>();
        stock.forEach((item, count) -> {
            // Each item is split into stacks of its maximum size; 150 of an item that stacks to 64
            // gives 64, 64 and 22.
            for (int left = count; left > 0; left -= item.method_7882()) {
                stacks.add(new class_1799(item, Math.min(left, item.method_7882())));
            }
        });
        // The stock map is emptied once every stack is made.
        stock.clear();
        return stacks;
    }

    // endregion

    // region guild membership (staff, capacity, visitors)

    /**
     * How many members and visitors the tavern can hold.
     */
    public int capacity() {
        // Uses the standing tier's capacity, or the planned one's before anything stands; an
        // unknown id gives zero.
        TavernBlueprint blueprint = TavernBlueprint.byId(layoutId());
        return blueprint == null ? 0 : blueprint.capacity();
    }

    public int tier() {
        // Zero until a tier stands, even when a blueprint is planned.
        TavernBlueprint blueprint = builtId == null ? null : TavernBlueprint.byId(builtId);
        return blueprint == null ? 0 : blueprint.tierNumber();
    }

    public int memberCount() {
        return members.size();
    }

    public int visitorCount() {
        return visitors.size();
    }

    /**
     * Rooms found in the tavern, rescanned at most every 100 ticks.
     */
    private List<GuildRoom> roomCache = List.of();
    /**
     * Long.MIN_VALUE means never scanned; now minus that value overflows to a negative number,
     * which is why rooms tests for it separately.
     */
    private long roomCacheAt = Long.MIN_VALUE;

    public List<GuildRoom> rooms(class_1937 level) {
        // A tavern that is not open has no rooms, and the cache is left untouched.
        if (!isOpen()) {
            return List.of();
        }
        long now = level.method_8510();
        // Rooms are rescanned when the cache is empty or at least 100 ticks old; in between the
        // stored list is returned.
        if (roomCacheAt == Long.MIN_VALUE || now - roomCacheAt >= 100) {
            roomCache = GuildRoom.find(level, this);
            roomCacheAt = now;
        }
        return roomCache;
    }

    public boolean hasRoom(class_1937 level, GuildRoom room) {
        return rooms(level).contains(room);
    }

    /**
     * Rooms already announced, so each is announced once.
     */
    private final Set<GuildRoom> announcedRooms = EnumSet.noneOf(GuildRoom.class);

    /**
     * Tells the owner and nearby players about newly found rooms.
     */
    private void announceRooms(net.minecraft.class_3218 level) {
        List<GuildRoom> now = rooms(level);
        // Rooms no longer found are forgotten, so a room torn down and rebuilt is announced again.
        boolean changed = announcedRooms.retainAll(now); // a torn-down room can be re-announced
        for (GuildRoom room : now) {
            // add fails for a room already announced, so each room reaches players once while it
            // stands.
            if (!announcedRooms.add(room)) {
                continue;
            }
            changed = true;
            class_2561 message = class_2561.method_43469(
                            "message.adventurersguild.room.ready", room.displayName(), room.benefit())
                    .method_27692(class_124.field_1065);
            for (net.minecraft.class_3222 player : level.method_18456()) {
                // The owner hears the news anywhere in this level; other players only within 96
                // blocks of the crate.
                if (player.method_5667().equals(owner)
                        || player.method_24515().method_19771(field_11867, 96)) {
                    player.method_7353(message, false);
                    // A map room unlocks its recipes.
                    if (room == GuildRoom.MAP_ROOM) {
                        RecipeUnlocks.unlock(player, RecipeUnlocks.MAP_ROOM);
                    }
                }
            }
        }
        // The saved set changed, through a drop or an add, so it is marked for saving.
        if (changed) {
            method_5431();
        }
    }

    public boolean isMember(UUID id) {
        return members.contains(id);
    }

    public boolean isVisitor(UUID id) {
        return visitors.contains(id);
    }

    /**
     * Turns a visitor into a member if there is room.
     */
    public boolean recruit(AdventurerEntity adventurer) {
        UUID id = adventurer.method_5667();
        // Only a visitor can be recruited, and only while members alone are below capacity;
        // visitors do not count here.
        if (!visitors.contains(id) || members.size() >= capacity()) {
            return false;
        }
        visitors.remove(id);
        members.add(id);
        // The roster snapshot lets expeditions and bonds use the member while their entity is
        // unloaded.
        roster.put(id, AdventurerSummary.of(adventurer));
        markForSync();
        return true;
    }

    /**
     * A copy of the member ids.
     */
    public List<UUID> members() {
        return List.copyOf(members);
    }

    @Nullable
    public AdventurerSummary summary(UUID member) {
        return roster.get(member);
    }

    public List<GuildBond> bonds() {
        return List.copyOf(bonds);
    }

    /**
     * The trust bonus between the given party's members.
     */
    public double bondBonus(List<AdventurerSummary> party) {
        // Only the party's ids are passed, and GuildBond.bonus works out the bonus from the bonds
        // among them.
        return GuildBond.bonus(bonds, party.stream().map(AdventurerSummary::id).toList());
    }

    /**
     * Refreshes a member's roster summary.
     */
    public void updateMember(AdventurerEntity adventurer) {
        // Non-members are ignored, so a visitor never gets a roster entry this way.
        if (members.contains(adventurer.method_5667())) {
            roster.put(adventurer.method_5667(), AdventurerSummary.of(adventurer));
            method_5431();
        }
    }

    // endregion

    // region discoveries

    public List<RaidSite> raidSites() {
        return List.copyOf(raidSites);
    }

    public boolean knowsRaidSiteNear(class_2338 pos) {
        // Compares squared distances, so a known site closer than 64 blocks counts as near.
        return raidSites.stream().anyMatch(site -> site.pos().method_10262(pos) < 64 * 64);
    }

    /**
     * New sites go to the end, so the front of the list holds the oldest.
     */
    public void addRaidSite(RaidSite site) {
        raidSites.add(site);
        while (raidSites.size() > MAX_RAID_SITES) {
            // The first site no expedition is headed for is dropped. With nine sites where the
            // first two are targeted, the third is removed.
            RaidSite oldest = raidSites.stream()
                    .filter(s -> expeditions.stream()
                            .noneMatch(e -> e.destination().equals(s.destinationId())))
                    .findFirst()
                    .orElse(null);
            // When every site has an expedition headed for it, trimming stops and the list may
            // stay above eight.
            if (oldest == null) {
                break;
            }
            raidSites.remove(oldest);
        }
        method_5431();
    }

    /**
     * Destinations of the known raid sites.
     */
    public List<Destination> raidDestinations() {
        return raidSites.stream()
                .map(site -> site.destination(field_11867))
                .filter(Objects::nonNull)
                .toList();
    }

    /**
     * Resolves a contract, raid site or fixed destination id.
     */
    @Nullable
    public Destination destination(String id) {
        // A contract id is tried first, then a raid site id, and only then a fixed destination id;
        // an unknown contract or raid site gives null.
        UUID job = Contract.idFrom(id);
        if (job != null) {
            Contract c = contract(job);
            return c == null ? null : c.destination();
        }
        UUID raid = RaidSite.idFrom(id);
        if (raid == null) {
            return Destination.byId(id);
        }
        return raidSites.stream()
                .filter(site -> site.id().equals(raid))
                .findFirst()
                .map(site -> site.destination(field_11867))
                .orElse(null);
    }

    // endregion

    // region fallen

    public List<FallenAdventurer> fallen() {
        return List.copyOf(fallen);
    }

    // endregion

    // region the bell

    /**
     * What a ring did: how many gathered, and whether a traveler was called.
     */
    public record BellResult(int gathered, boolean travelerCalled) {
        /**
         * The message key for the outcome.
         */
        public String key() {
            // A traveler call outranks gathering, and the nobody key is used only when neither
            // happened.
            return travelerCalled ? "traveler" : gathered > 0 ? "gathered" : "nobody";
        }
    }

    /**
     * Gathers the members at home around the bell and, at most once a day,
     * calls the next visitor sooner when there is room.
     */
    public BellResult ringBell(net.minecraft.class_3218 level, class_2338 bell) {
        List<class_2338> spots = spotsAround(level, bell);
        int gathered = 0;
        for (UUID id : members) {
            // Members out on expeditions or whose entities are not loaded are skipped.
            if (expeditionOf(id) != null || !(level.method_14190(id) instanceof AdventurerEntity adventurer)) {
                continue; // away or unloaded
            }
            if (adventurer.isLeaving() || adventurer.method_6113()) {
                continue; // leaving or asleep
            }
            // spotsAround never returns an empty list, so the modulo is safe; three members and
            // two spots use spots 0, 1 and 0.
            adventurer.welcomeHome(spots.get(gathered % spots.size()), List.of(), BELL_GATHER);
            gathered++;
        }
        // Unlike recruit, both members and visitors count against capacity here.
        boolean room = members.size() + visitors.size() < capacity();
        // A call needs free space and a full day since the last call; a ring without a call leaves
        // lastBellCall as it was.
        boolean called = room && level.method_8510() - lastBellCall >= BELL_COOLDOWN;
        if (called) {
            lastBellCall = level.method_8510();
            // Bring the next visitor in soon.
            ticksUntilVisitor = Math.min(ticksUntilVisitor, 100);
            method_5431();
        }
        return new BellResult(gathered, called);
    }

    /**
     * Ticks until the next visitor arrives.
     */
    public int ticksUntilVisitor() {
        return ticksUntilVisitor;
    }

    /**
     * Standable spots in rings two and three blocks around a center.
     */
    private static List<class_2338> spotsAround(net.minecraft.class_3218 level, class_2338 center) {
        // Positions whose larger horizontal offset equals the radius form square rings: 16 columns
        // at radius 2 and 24 at radius 3, 40 in all.
        List<class_2338> spots = new ArrayList<>();
        for (int r = 2; r <= 3; r++) {
            for (int x = -r; x <= r; x++) {
                for (int z = -r; z <= r; z++) {
                    if (Math.max(Math.abs(x), Math.abs(z)) != r) {
                        continue; // rings, so the members spread out instead of clumping
                    }
                    // For each column, the first height from one below to one above the center's
                    // level with a surface below and empty shapes at feet and head is taken, and
                    // the column stops there.
                    for (int dy = -1; dy <= 1; dy++) {
                        class_2338 feet = center.method_10069(x, dy, z);
                        if (level.method_8320(feet.method_10074())
                                        .method_26206(level, feet.method_10074(), class_2350.field_11036)
                                && level.method_8320(feet).method_26220(level, feet).method_1110()
                                && level.method_8320(feet.method_10084()).method_26220(level, feet.method_10084())
                                .method_1110()) {
                            spots.add(feet);
                            break;
                        }
                    }
                }
            }
        }
        if (spots.isEmpty()) {
            // Members then all share the center.
            spots.add(center); // nothing free: crowd the center
        }
        return spots;
    }

    // endregion

    // region renown

    public int renown() {
        return renown;
    }

    public Renown.Rank rank() {
        return Renown.rank(renown);
    }

    /**
     * Adds (or removes) renown, announcing a rank up to the owner and nearby players.
     */
    public void addRenown(class_3218 level, int amount) {
        // Renown.scaled adjusts the raw amount before it is added, and the total never drops below
        // zero.
        Renown.Rank before = rank();
        renown = Math.max(0, renown + Renown.scaled(amount));
        method_5431();
        Renown.Rank after = rank();
        // Only a rank rise is announced; a fall in rank is silent.
        if (after.ordinal() > before.ordinal()) {
            level.method_8396(null, field_11867, class_3417.field_14709,
                    class_3419.field_15245, 1.0F, 0.8F);
            class_2561 message = class_2561.method_43469(
                            "message.adventurersguild.renown.rank_up", after.displayName())
                    .method_27692(class_124.field_1065);
            for (net.minecraft.class_3222 player : level.method_18456()) {
                if (player.method_5667().equals(owner)
                        || player.method_24515().method_19771(field_11867, 96)) {
                    player.method_7353(message, false);
                }
            }
        }
    }

    // endregion

    // region contracts (villages asking by name)

    public List<Contract> contracts() {
        return List.copyOf(contracts);
    }

    @Nullable
    public Contract contract(UUID id) {
        return contracts.stream().filter(c -> c.id().equals(id)).findFirst().orElse(null);
    }

    public void addContract(Contract contract) {
        contracts.add(contract);
        method_5431();
    }

    /**
     * Replaces a contract with the same id.
     */
    public void updateContract(Contract contract) {
        // A contract whose id is not on the list is not added, though the crate is still marked
        // for saving.
        contracts.replaceAll(c -> c.id().equals(contract.id()) ? contract : c);
        method_5431();
    }

    public void removeContract(UUID id) {
        if (contracts.removeIf(c -> c.id().equals(id))) {
            method_5431();
        }
    }

    /**
     * Goodwill with a named village, from 0 to 15.
     */
    public int villageGoodwill(String village) {
        return villageGoodwill.getOrDefault(village, 0);
    }

    public Map<String, Integer> villageGoodwill() {
        // A copy sorted by village name, ignoring case; the LinkedHashMap keeps that order, and
        // the merge function is never needed because the keys are already unique.
        return villageGoodwill.entrySet().stream()
                .sorted(Map.Entry.comparingByKey(String.CASE_INSENSITIVE_ORDER))
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue,
                        (first, ignored) -> first, LinkedHashMap::new));
    }

    public void changeVillageGoodwill(class_3218 level, String village, int change) {
        int before = villageGoodwill(village);
        // Kept within 0 to 15; when the value does not change, nothing is saved or celebrated.
        int now = Math.clamp(before + change, 0, 15);
        if (now == before) {
            return;
        }
        villageGoodwill.put(village, now);
        method_5431();
        // Every third point gained is celebrated.
        if (change > 0 && now % 3 == 0) {
            celebrateVillage(level, village);
        }
    }

    /**
     * Strengthens all member bonds, stores gifts among the spoils and tells nearby players.
     */
    private void celebrateVillage(class_3218 level, String village) {
        // Every member with a roster summary gains trust with every other, as after a successful
        // trip.
        updateBonds(members.stream().map(roster::get)
                .filter(Objects::nonNull).toList(), true);
        // The gifts go through storeSpoils, so they wait in the queue when no spoils barrel is
        // found.
        storeSpoils(level, List.of(new class_1799(class_1802.field_17534),
                new class_1799(class_1802.field_8176, 8)));
        class_2561 message = class_2561.method_43469(
                        "message.adventurersguild.village.celebration", village)
                .method_27692(class_124.field_1065);
        for (net.minecraft.class_3222 player : level.method_18456()) {
            // The owner anywhere in this level, or other players within 96 blocks, hear about it.
            if (player.method_5667().equals(owner)
                    || player.method_24515().method_19771(field_11867, 96)) {
                player.method_7353(message, false);
            }
        }
    }

    /**
     * Whether some expedition is already pointed at this contract.
     */
    public boolean isUnderway(Contract contract) {
        // Matched by destination id, so an expedition sent to a contract keeps it from expiring.
        return expeditions.stream().anyMatch(e -> e.destination().equals(contract.destinationId()));
    }

    /**
     * Destinations of the open contracts.
     */
    public List<Destination> contractDestinations() {
        return contracts.stream().map(Contract::destination).filter(Objects::nonNull).toList();
    }

    /**
     * Drops lapsed contracts and offers new ones on a timer.
     */
    private void tickContracts(class_3218 level) {
        long now = level.method_8510();
        // Expiry is checked on game times that are multiples of 100, and a contract with an
        // expedition headed for it never lapses.
        if (now % 100 == 0) {
            List<Contract> expired = contracts.stream()
                    .filter(c -> now >= c.expires() && !isUnderway(c)).toList();
            if (!expired.isEmpty()) {
                contracts.removeAll(expired);
                // Each lapsed contract costs one raw renown point and one goodwill point with its
                // village.
                addRenown(level, -expired.size());
                expired.forEach(contract -> changeVillageGoodwill(level, contract.village(), -1));
            }
        }

        // The countdown moves every tick, but an offer is only tried when it reaches zero.
        if (--ticksUntilContract > 0) {
            return;
        }
        // A new contract every configured number of minutes.
        ticksUntilContract = GuildConfig.CONTRACT_MINUTES.get() * 60 * 20;

        // The timer has already been reset, so a full or disabled board still waits a whole
        // interval before the next try.
        int max = GuildConfig.MAX_CONTRACTS.get();
        // A maximum of zero or less disables offers; higher ranks add to the cap through
        // Renown.extraContracts.
        if (max <= 0 || contracts.size() >= max + Renown.extraContracts(rank())) {
            return;
        }

        // A patron village's contract is tried first; the general generator is the fallback.
        Contract contract = Contracts.createForMcaPatron(level, field_11867, level.field_9229,
                now, tier(), Renown.contractPay(rank()));
        if (contract == null) {
            contract = Contracts.create(level.field_9229, now, tier(), Renown.contractPay(rank()));
        }
        if (contract == null) {
            return; // no contract could be made
        }
        // Goodwill raises the reward by five percent a point.
        int priced = (int) Math.ceil(contract.reward()
                * (1 + villageGoodwill(contract.village()) * 0.05));
        // The reward rises five percent per goodwill point and is rounded up; a reward of 10 at
        // goodwill 5 becomes 12.5 and then 13.
        contract = contract.withReward(priced);
        addContract(contract);
        Contracts.announce(level, field_11867, contract);
    }

    // endregion

    // region guild events (each needs its room)

    /**
     * The notice for a guild event: success when the room is ready, a full-tavern
     * line when there is no space, otherwise how to get the missing room.
     */
    public static class_2561 eventNotice(
            String event, GuildRoom room, boolean hasRoom, boolean full, int tier) {
        // The event's room is built and there is space, so the success line is used.
        if (hasRoom && !full) {
            return class_2561.method_43469(
                            "message.adventurersguild.event.success." + event, room.displayName())
                    .method_27692(class_124.field_1065);
        }
        // The room exists but the tavern is full; only the wounded traveler event can get here.
        if (hasRoom) {
            return class_2561.method_43469(
                            "message.adventurersguild.event.full." + event, room.displayName())
                    .method_27692(class_124.field_1080);
        }
        // The missing-room line ends with room.howToGet for the current tier.
        return class_2561.method_43469(
                        "message.adventurersguild.event.missing." + event, room.displayName())
                .method_27693(" ").method_10852(room.howToGet(tier))
                .method_27692(class_124.field_1080);
    }

    private void tickEvents(class_3218 level) {
        // Counts down each tick while the tavern is open; the interval is reset before the event
        // runs, so every outcome waits a full 6000 ticks.
        if (--ticksUntilEvent > 0) {
            return;
        }
        ticksUntilEvent = EVENT_INTERVAL;

        // Each event is drawn with equal chance.
        TavernEvent event = TavernEvent.values()[
                level.field_9229.method_43048(TavernEvent.values().length)];
        boolean hasRoom = hasRoom(level, event.room);
        // A wounded traveler needs space for one more.
        boolean full = event == TavernEvent.WOUNDED_TRAVELER
                && members.size() + visitors.size() >= capacity();
        boolean ready = hasRoom && !full;

        if (ready) {
            switch (event) {
                // spawnVisitor checks capacity itself as well, so no visitor appears past the
                // limit.
                case WOUNDED_TRAVELER -> spawnVisitor(level);
                case ARMS_MERCHANT -> storeSpoils(level, List.of(
                        new class_1799(class_1802.field_8620, 12),
                        new class_1799(class_1802.field_8255)));
                case CARTOGRAPHER -> {
                    List<class_1799> gift = new ArrayList<>(Currency.stacks(6));
                    gift.add(new class_1799(class_1802.field_8407, 12));
                    storeSpoils(level, gift);
                }
                case FEAST -> updateBonds(members.stream().map(roster::get)
                        .filter(Objects::nonNull).toList(), true);
            }
        }

        // The notice goes out whether the event happened or not, telling players which room or
        // space is lacking.
        class_2561 message = eventNotice(event.key, event.room, hasRoom, full, tier());
        for (net.minecraft.class_3222 player : level.method_18456()) {
            if (player.method_5667().equals(owner)
                    || player.method_24515().method_19771(field_11867, 96)) {
                player.method_7353(message, false);
            }
        }
        markForSync();
    }

    /**
     * Each event names its message key suffix and the room it needs.
     */
    private enum TavernEvent {
        WOUNDED_TRAVELER("wounded_traveler", GuildRoom.INFIRMARY),
        ARMS_MERCHANT("arms_merchant", GuildRoom.ARMORY),
        CARTOGRAPHER("cartographer", GuildRoom.MAP_ROOM),
        FEAST("feast", GuildRoom.KITCHEN);

        final String key;
        final GuildRoom room;

        TavernEvent(String key, GuildRoom room) {
            this.key = key;
            this.room = room;
        }
    }

    // endregion

    // region expeditions

    public List<Expedition> expeditions() {
        return List.copyOf(expeditions);
    }

    @Nullable
    public Expedition expeditionOf(UUID member) {
        // Returns the first expedition whose party holds the id, or null for a member at home.
        return expeditions.stream().filter(e -> e.party().contains(member)).findFirst().orElse(null);
    }

    public Expedition startExpedition(Destination destination, List<UUID> party, long now) {
        // This local list of roster summaries hides the members field. Ids without a summary are
        // left out of the speed bonus, but the expedition keeps the whole party.
        List<AdventurerSummary> members = party.stream().map(roster::get)
                .filter(Objects::nonNull).toList();
        double faster = Specialization.PartyBonus.of(members).faster();
        // Destination time is scaled by the tier, by the party's speed bonus and by the config.
        // With 6000 ticks, a scale of 0.9, a 0.1 bonus and a config factor of 1.0, the trip lasts
        // 4860 ticks.
        long duration = Math.round(destination.durationTicks()
                * TavernPerks.tripTimeScale(tier())
                * (1 - faster) * GuildConfig.TRIP_TIME.get());
        Expedition expedition = new Expedition(UUID.randomUUID(), destination.id(),
                party, now, now + duration);
        expeditions.add(expedition);
        method_5431();
        return expedition;
    }

    /**
     * Saves a departing member's entity data with their expedition, so they can
     * be brought back after the entity is gone.
     */
    public void departed(AdventurerEntity adventurer) {
        Expedition expedition = expeditionOf(adventurer.method_5667());
        if (expedition == null) {
            return;
        }
        // The member's full entity data is stored under their id, so returnExpedition or bury can
        // recreate the entity.
        expedition.travelers().put(adventurer.method_5667(), adventurer.method_5647(new class_2487()));
        method_5431();
    }

    /**
     * Removes a member; one still present stays on as a visitor.
     */
    public void dismiss(UUID id, boolean stillHere) {
        // Only a current member is dismissed; for any other id nothing changes.
        if (!members.remove(id)) {
            return;
        }
        roster.remove(id);
        // Bonds naming the dismissed member are dropped, so their trust does not count in later
        // bonuses.
        bonds.removeIf(bond -> bond.links(id));
        if (stillHere) {
            visitors.add(id);
        }
        markForSync();
    }

    /**
     * Drops every reference to an adventurer.
     */
    public void forget(UUID id) {
        // The non-short-circuit or runs every removal even after one has found the id.
        boolean changed = visitors.remove(id) | members.remove(id) | (roster.remove(id) != null);
        changed |= bonds.removeIf(bond -> bond.links(id));
        if (changed) {
            markForSync();
        }
    }

    // endregion

    // region spawning

    public class_2350 frontDirection() {
        TavernBlueprint blueprint = TavernBlueprint.byId(blueprintId);
        // The blueprint's front is rotated by the plot rotation; with no blueprint a fixed default
        // direction is rotated instead.
        return rotation.method_10503(blueprint == null ? class_2350.field_11043 : blueprint.front());
    }

    /**
     * A standable spot in front of the crate, or the surface height there.
     */
    public class_2338 roadPoint(net.minecraft.class_3218 level) {
        class_2338 out = field_11867.method_10079(frontDirection(), ARRIVAL_DISTANCE);
        // Heights from 6 above to 10 below the target column are tried from the top down, taking
        // the first with a surface below and empty shapes at feet and head.
        for (int dy = 6; dy >= -10; dy--) {
            class_2338 feet = out.method_10086(dy);
            boolean solid = level.method_8320(feet.method_10074())
                    .method_26206(level, feet.method_10074(), class_2350.field_11036);
            boolean roomy = level.method_8320(feet).method_26220(level, feet).method_1110()
                    && level.method_8320(feet.method_10084()).method_26220(level, feet.method_10084())
                    .method_1110();
            if (solid && roomy) {
                return feet;
            }
        }
        // Falls back to the height map's top position in that column.
        return level.method_8598(net.minecraft.class_2902.class_2903.field_13203, out);
    }

    // endregion

    // region within (seats, beds, standing spots)

    @Nullable
    private BlueprintData layout(net.minecraft.class_3218 level) {
        return layoutId() == null
                ? null
                : Blueprints.server(level, layoutId(), wood).orElse(null);
    }

    /**
     * A seat: where it is, which way it faces and how high one sits.
     */
    public record WorldSeat(class_2338 pos, float yaw, double height) {
    }

    /**
     * Seats come from the standing layout and the layout origin, not the blueprint under
     * construction.
     */
    public List<WorldSeat> seats(net.minecraft.class_3218 level) {
        BlueprintData data = layout(level);
        if (data == null) {
            return List.of();
        }
        List<WorldSeat> seats = new ArrayList<>();
        for (BlueprintData.Seat seat : data.seats()) {
            class_2338 pos = BlueprintData.toWorld(seat.local(), layoutOrigin(), rotation);
            // Only seats whose block is still there count.
            if (!level.method_8320(pos).method_26220(level, pos).method_1110()) {
                // The seat's facing is rotated with the plot and turned into a yaw.
                seats.add(new WorldSeat(pos,
                        rotation.method_10503(seat.facing()).method_10144(), seat.height()));
            }
        }
        // Plus the seats placed in the plot.
        seats.addAll(placedSeats(level));
        // Seats the players placed, from the cached scan, are appended after the designed ones.
        return seats;
    }

    /**
     * Blocks that count as seats.
     */
    public static final class_6862<class_2248> SEATS = class_6862.method_40092(class_7924.field_41254,
            class_2960.method_60655("adventurersguild", "seats"));

    /**
     * Ticks between scans of the plot for placed seats.
     */
    private static final int PLACED_SEAT_SCAN = 200;
    /**
     * Result of the last scan, returned until PLACED_SEAT_SCAN ticks have passed.
     */
    private List<WorldSeat> placedSeats = List.of();
    /**
     * Starts one interval back, so the first call at any game time of zero or more scans.
     */
    private long placedSeatsScanned = -PLACED_SEAT_SCAN;

    /**
     * Ticks between armory resupplies.
     */
    private static final int ARMORY_INTERVAL = 600;
    /**
     * Caps welcomeSpots at eight spots.
     */
    private static final int MAX_FILL = 8;

    /**
     * A placed seat: tagged as a seat, or a Macaw's Furniture chair or stool.
     */
    public static boolean isPlacedSeat(class_2680 state) {
        // The seats tag is tried first, then the block's registry id.
        if (state.method_26164(SEATS)) {
            return true;
        }
        return isMacawsSeat(class_7923.field_41175.method_10221(state.method_26204()));
    }

    /**
     * Macaw's Furniture chairs and stools, matched by id.
     */
    public static boolean isMacawsSeat(class_2960 id) {
        // The id must be in the mcwfurnitures namespace and its path must contain chair or stool.
        return id.method_12836().equals("mcwfurnitures")
                && (id.method_12832().contains("chair") || id.method_12832().contains("stool"));
    }

    private List<WorldSeat> placedSeats(net.minecraft.class_3218 level) {
        long now = level.method_8510();
        // Within the interval the cached list is returned, so blocks placed since the last scan
        // wait up to 200 ticks to be seen.
        if (now - placedSeatsScanned < PLACED_SEAT_SCAN) {
            return placedSeats;
        }
        placedSeatsScanned = now;
        List<WorldSeat> found = new ArrayList<>();
        // Every loaded position in the plot.
        for (class_2338 pos : class_2338.method_10094(
                box.method_35415(), box.method_35416(), box.method_35417(),
                box.method_35418(), box.method_35419(), box.method_35420())) {
            // Unloaded positions are skipped, so seats in unloaded chunks are left out until a
            // later scan.
            if (!level.method_8477(pos)) {
                continue;
            }
            class_2680 state = level.method_8320(pos);
            if (!isPlacedSeat(state)) {
                continue;
            }
            class_265 shape = state.method_26220(level, pos);
            // Blocks with no shape cannot be sat on.
            if (shape.method_1110()) {
                continue;
            }
            // Sit on the shape's top when it is low enough, else at half height.
            double top = shape.method_1105(class_2350.class_2351.field_11052);
            // A top of 0.75 or less is sat on directly, and anything taller seats at 0.5: a slab
            // top of 0.5 gives 0.5, a full block's 1.0 also gives 0.5.
            double height = top <= 0.75 ? top : 0.5;
            // The seat's own facing when it has one.
            float yaw = state.method_28498(class_2741.field_12481)
                    ? state.method_11654(class_2741.field_12481).method_10144() : 0;
            // A copy of the position is stored, since the iteration can hand out the same position
            // object on each turn.
            found.add(new WorldSeat(pos.method_10062(), yaw, height));
        }
        placedSeats = found;
        return found;
    }

    /**
     * A guild armory, or any container named "armory".
     */
    public static boolean isArmory(class_2586 be) {
        // A plain container counts only when it has a custom name that, trimmed, reads armory in
        // any letter case.
        return be instanceof GuildArmoryBlockEntity
                || be instanceof class_2624 container
                && container.method_16914()
                && container.method_5797().getString().trim().equalsIgnoreCase("armory");
    }

    /**
     * Armories inside the plot, in loaded chunks.
     */
    public List<class_1263> armories(net.minecraft.class_3218 level) {
        List<class_1263> armories = new ArrayList<>();
        // Shifting block coordinates right by four gives chunk coordinates, so every chunk the box
        // touches is visited and unloaded ones are skipped.
        for (int cx = box.method_35415() >> 4; cx <= box.method_35418() >> 4; cx++) {
            for (int cz = box.method_35417() >> 4; cz <= box.method_35420() >> 4; cz++) {
                if (!level.method_8393(cx, cz)) {
                    continue;
                }
                for (class_2586 be : level.method_8497(cx, cz).method_12214().values()) {
                    // Block entities in the touched chunks but outside the box are left out.
                    if (isArmory(be) && box.method_14662(be.method_11016())) {
                        armories.add((class_1263) be);
                    }
                }
            }
        }
        return armories;
    }

    /**
     * Lets members at home gear up from the armories.
     */
    public void supplyFromArmory(net.minecraft.class_3218 level) {
        List<class_1263> armories = armories(level);
        if (armories.isEmpty()) {
            return;
        }
        for (UUID id : List.copyOf(members)) {
            // Members away on expeditions are skipped, as are unloaded or leaving ones.
            if (expeditionOf(id) != null) {
                continue;
            }
            if (level.method_14190(id) instanceof AdventurerEntity member
                    && !member.isLeaving()
                    && member.gearUpFrom(armories) > 0) {
                // The summary is refreshed only when gearUpFrom reports that it took something.
                updateMember(member);
            }
        }
    }

    public List<class_2338> beds(net.minecraft.class_3218 level) {
        BlueprintData data = layout(level);
        if (data == null) {
            return List.of();
        }
        class_2338 layoutOrigin = layoutOrigin();
        // Bed positions from the layout count only while a bed block stands there.
        return data.beds().stream()
                .map(b -> BlueprintData.toWorld(b, layoutOrigin, rotation))
                .filter(pos -> level.method_8320(pos).method_26204() instanceof class_2244)
                .toList();
    }

    /**
     * A spot to warm up at, and its fire.
     */
    public record WarmSpot(class_2338 spot, class_2338 fire) {
    }

    public List<WarmSpot> warmSpots(net.minecraft.class_3218 level) {
        BlueprintData data = layout(level);
        if (data == null) {
            return List.of();
        }
        List<WarmSpot> spots = new ArrayList<>();
        for (BlueprintData.FireSpot spot : data.fireSpots()) {
            // Only while a campfire stands there.
            class_2338 fire = BlueprintData.toWorld(spot.fire(), layoutOrigin(), rotation);
            // A warm spot counts only while a campfire stands at its fire position.
            if (level.method_8320(fire).method_26204() instanceof class_3922) {
                spots.add(new WarmSpot(BlueprintData.toWorld(spot.local(), layoutOrigin(), rotation), fire));
            }
        }
        return spots;
    }

    /**
     * Stand spots within four blocks of the door nearest the road, closest first.
     */
    public List<class_2338> welcomeSpots(net.minecraft.class_3218 level) {
        BlueprintData data = layout(level);
        if (data == null) {
            return List.of();
        }
        class_2338 road = roadPoint(level);
        class_2338 layoutOrigin = layoutOrigin();
        // Of the layout's doors, the one closest to the road point is used.
        class_2338 door = data.doors().stream()
                .map(d -> BlueprintData.toWorld(d, layoutOrigin, rotation))
                .min(Comparator.comparingDouble(d -> d.method_10262(road)))
                .orElse(null);
        // A layout with no doors gives no spots, and welcomeHome then sends nobody.
        if (door == null) {
            return List.of();
        }
        // Stand spots other than the door itself, within a squared distance of 16 (four blocks),
        // closest first, at most MAX_FILL of them.
        return data.standSpots().stream()
                .map(s -> BlueprintData.toWorld(s, layoutOrigin, rotation))
                .filter(s -> !s.equals(door) && s.method_10262(door) <= 16.0)
                .sorted(Comparator.comparingDouble(s -> s.method_10262(door)))
                .limit(MAX_FILL)
                .toList();
    }

    /**
     * A random indoor stand spot, or any stand spot when none are indoors.
     */
    @Nullable
    public class_2338 randomStandSpot(net.minecraft.class_3218 level) {
        BlueprintData data = layout(level);
        if (data == null) {
            return null;
        }
        // Indoor spots are preferred; stand spots are the fallback only when the layout lists no
        // indoor ones.
        List<class_2338> spots = data.indoorSpots().isEmpty()
                ? data.standSpots() : data.indoorSpots();
        if (spots.isEmpty()) {
            return null;
        }
        return BlueprintData.toWorld(
                spots.get(level.field_9229.method_43048(spots.size())),
                layoutOrigin(), rotation);
    }

    // endregion

    // region visitors

    /**
     * Spawns a visitor at the road when the tavern is open and has room.
     */
    @Nullable
    public AdventurerEntity spawnVisitor(net.minecraft.class_3218 level) {
        // Both members and visitors count against capacity, and a closed tavern spawns nobody.
        if (!isOpen() || members.size() + visitors.size() >= capacity()) {
            return null;
        }
        AdventurerEntity visitor = ModEntities.ADVENTURER.get().method_5883(level);
        if (visitor == null) {
            return null;
        }
        class_2338 road = roadPoint(level);
        // The visitor faces a random direction from 0 to 360 degrees.
        visitor.method_5808(road.method_10263() + 0.5, road.method_10264(), road.method_10260() + 0.5,
                level.field_9229.method_43057() * 360, 0);
        visitor.method_5943(level, level.method_8404(road), class_3730.field_16467, null);
        // The level boost adds the tier perk to the rank bonus.
        visitor.raiseLevel(TavernPerks.recruitLevelBonus(tier()) + Renown.recruitLevels(rank()));
        // The tavern link lets adoptStrays recognise this visitor later.
        visitor.setTavern(field_11867);
        level.method_8649(visitor);
        visitors.add(visitor.method_5667());
        markForSync();

        level.method_8396(null, field_11867, class_3417.field_17265,
                class_3419.field_15245, 0.7F, 1.2F);
        class_2561 message = class_2561.method_43469(
                        "message.adventurersguild.visitor.arrived",
                        visitor.method_5477(), visitor.adventurerClass().displayName())
                .method_27692(class_124.field_1054);
        for (net.minecraft.class_3222 player : level.method_18456()) {
            // Only players within 64 blocks hear the arrival; unlike most announcements, the owner
            // is not told from afar.
            if (player.method_24515().method_19771(field_11867, 64)) {
                player.method_7353(message, false);
            }
        }
        return visitor;
    }

    /**
     * First arrival shortly after opening; later ones at the tier's interval.
     */
    private void tickVisitors(class_3218 level) {
        if (--ticksUntilVisitor > 0) {
            return;
        }
        // The interval restarts before spawning, so a full tavern or a failed spawn still waits a
        // whole tier interval.
        ticksUntilVisitor = TavernPerks.visitorInterval(tier());
        spawnVisitor(level);
    }

    // endregion

    // region expedition returns

    /**
     * Returns expeditions that are due and retries storing waiting spoils.
     */
    private void tickExpeditions(class_3218 level) {
        long now = level.method_8510();
        // Due expeditions are checked every 20 ticks of game time, over a copy because
        // returnExpedition removes from the list.
        if (now % 20 == 0) {
            for (Expedition expedition : List.copyOf(expeditions)) {
                if (now >= expedition.returnTime()) {
                    returnExpedition(level, expedition);
                }
            }
        }
        // Waiting spoils are retried every 100 ticks.
        if (!pendingSpoils.isEmpty() && now % 100 == 0) {
            // An empty list queues nothing new and only retries the waiting spoils.
            storeSpoils(level, List.of());
        }
    }

    public void returnAllNowForTests(class_3218 level) {
        // Iterates a copy, since each return removes its expedition from the list.
        List.copyOf(expeditions).forEach(expedition -> returnExpedition(level, expedition));
    }

    public List<class_1799> pendingSpoils() {
        return List.copyOf(pendingSpoils);
    }

    private void returnExpedition(class_3218 level, Expedition expedition) {
        Destination destination = destination(expedition.destination());
        List<AdventurerSummary> party = expedition.party().stream().map(roster::get)
                .filter(Objects::nonNull).toList();
        // With no destination or no party summaries there is no outcome; the members still come
        // home, but no report, spoils or renown follow.
        ExpeditionSimulator.Outcome outcome = destination == null || party.isEmpty()
                ? null
                : ExpeditionSimulator.run(destination, party, level.field_9229,
                TavernPerks.trainingBonus(tier()) + Renown.oddsBonus(rank())
                        + bondBonus(party) + GuildRoom.comfortBonus(rooms(level), party));
        returnExpedition(level, expedition, destination, outcome, false);
    }

    public void finishLedRaid(class_3218 level, String raid, UUID leader, @Nullable class_1657 leaderPlayer) {
        Destination destination = destination(raid);
        List<AdventurerEntity> members = new ArrayList<>();
        // Party members are members of this tavern whose entity is loaded, who follow this leader
        // and who are on this raid.
        for (UUID id : members()) {
            if (level.method_14190(id) instanceof AdventurerEntity member
                    && leader.equals(member.leader())
                    && raid.equals(member.leadRaid())) {
                members.add(member);
            }
        }
        // The lead raid is cleared for everyone found, even when the raid cannot then be resolved.
        members.forEach(AdventurerEntity::clearLeadRaid);
        if (destination == null || members.isEmpty()) {
            return;
        }
        // Summaries are refreshed from the live entities before the roll.
        members.forEach(this::updateMember);
        List<UUID> party = members.stream().map(class_1297::method_5667).toList();
        List<AdventurerSummary> summaries = party.stream().map(roster::get)
                .filter(Objects::nonNull).toList();
        // Rolled with a fixed bonus of 10.0, without the tier, rank, bond or room bonuses.
        ExpeditionSimulator.Outcome rolled = ExpeditionSimulator.run(
                destination, summaries, level.field_9229, 10.0);
        List<class_2561> report = new ArrayList<>(rolled.report());
        if (leaderPlayer != null) {
            report.add(0, class_2561.method_43469(
                    "report.adventurersguild.led_by", leaderPlayer.method_5477()));
        }
        // Keeps the rolled loot, report and new levels, but sets success and gives empty sets in
        // the remaining two places.
        ExpeditionSimulator.Outcome won = new ExpeditionSimulator.Outcome(
                true, rolled.loot(), report, Set.of(), rolled.newLevels(), Set.of());
        long now = level.method_8510();
        // A throwaway expedition that starts and returns now and is never on the list; the led
        // flag spares gear wear.
        returnExpedition(level, new Expedition(UUID.randomUUID(), raid, party, now, now),
                destination, won, true);
    }

    /**
     * Returns an expedition with a given outcome, for tests.
     */
    public void returnForTests(class_3218 level, Expedition expedition,
            ExpeditionSimulator.Outcome outcome) {
        returnForTests(level, expedition, outcome, false);
    }

    public void returnForTests(class_3218 level, Expedition expedition,
            ExpeditionSimulator.Outcome outcome, boolean led) {
        returnExpedition(level, expedition, destination(expedition.destination()), outcome, led);
    }

    private void returnExpedition(class_3218 level, Expedition expedition,
            @Nullable Destination destination, @Nullable ExpeditionSimulator.Outcome outcome, boolean led) {
        // Removed before the members come back, so expeditionOf no longer finds them away.
        expeditions.remove(expedition);
        markForSync();
        List<AdventurerSummary> party = expedition.party().stream().map(roster::get)
                .filter(Objects::nonNull).toList();
        // Bonds change with the outcome, before the fallen are removed.
        if (outcome != null) {
            // Bonds change before bury runs, because bury drops every bond that names a fallen
            // member.
            updateBonds(party, outcome.success());
        }

        class_2338 road = roadPoint(level);
        List<class_2561> brokenGear = new ArrayList<>();
        List<class_1799> belongings = new ArrayList<>();
        List<UUID> cameHome = new ArrayList<>();
        int slot = 0;
        for (UUID id : expedition.party()) {
            // A fallen member is buried and their belongings collected; they do not count as home.
            if (outcome != null && outcome.fallen().contains(id)) {
                belongings.addAll(bury(level, expedition, id, destination));
                continue;
            }
            cameHome.add(id);
            AdventurerEntity adventurer = null;
            class_2487 saved = expedition.travelers().get(id);
            // A member whose entity is still loaded is used as is; otherwise the saved tag
            // recreates them by the road.
            if (level.method_14190(id) instanceof AdventurerEntity neverLeft) {
                adventurer = neverLeft; // still loaded
            } else if (saved != null) {
                adventurer = ModEntities.ADVENTURER.get().method_5883(level);
                if (adventurer != null) {
                    adventurer.method_5651(saved);
                    // Spread out by the road.
                    adventurer.method_5808(road.method_10263() + 0.5 + (slot % 2),
                            road.method_10264(),
                            road.method_10260() + 0.5 + (slot / 2),
                            adventurer.method_36454(), 0);
                    // Recreated members stand in a grid two wide, so slot 3 lands at x plus 1.5
                    // and z plus 1.5.
                    level.method_8649(adventurer);
                }
            }
            // A member neither loaded nor saved is still counted as home, but nothing else is done
            // for them.
            if (adventurer != null) {
                adventurer.returnHome(outcome != null && outcome.injured().contains(id),
                        outcome == null ? 0 : outcome.newLevels().getOrDefault(id, 0));
                // Gear wears on regular trips, not on led raids.
                if (destination != null && !led) {
                    // Gear wears on regular trips against a known destination, scaled by its
                    // difficulty and the outcome.
                    brokenGear.addAll(Gear.wear(adventurer, destination.difficulty(),
                            outcome != null && outcome.success(), level.field_9229));
                }
                // The summary is refreshed after injuries, new levels and gear wear have been
                // applied.
                roster.put(id, AdventurerSummary.of(adventurer));
                // Some come back with a rumor to tell.
                if (level.field_9229.method_43057() < 0.3F) {
                    // About three in ten returning members come back with a rumor.
                    adventurer.setHasRumor(true);
                }
            }
            slot++;
        }

        // Those at home greet the returning party.
        welcomeHome(level, cameHome);

        // Members back home can gear up at once.
        supplyFromArmory(level);
        if (outcome == null) {
            return;
        }
        outcome.report().addAll(brokenGear);

        // A treasury enriches the loot of a successful trip.
        List<class_1799> spoils = new ArrayList<>(outcome.loot());
        // The treasury applies only to a successful trip, and it both enriches the loot and later
        // grows the gold hoards.
        boolean treasury = outcome.success()
                && hasRoom(level, GuildRoom.TREASURY);
        if (treasury) {
            GoldHoardBlock.enrich(spoils);
        }
        // Belongings of the fallen come home with the spoils.
        if (!belongings.isEmpty()) {
            // Belongings of the fallen join the spoils and get their own report line.
            spoils.addAll(belongings);
            outcome.report().add(class_2561.method_43471("report.adventurersguild.belongings"));
        }
        UUID job = Contract.idFrom(expedition.destination());
        Contract contract = job == null ? null : contract(job);
        // Renown for the trip comes only with success; a contract adds its own bonus or penalty on
        // top.
        int earned = outcome.success() && destination != null ? Renown.forTrip(destination.kind()) : 0;
        if (contract != null) {
            // The contract is removed whatever the outcome, so a failed job cannot be retried.
            removeContract(contract.id());
            earned += outcome.success() ? Renown.JOB_DONE : Renown.JOB_FAILED;
            if (outcome.success()) {
                spoils.addAll(Currency.stacks(contract.reward()));
                changeVillageGoodwill(level, contract.village(), 1);
                outcome.report().add(class_2561.method_43469(
                        "report.adventurersguild.contract.paid",
                        contract.village(), Currency.amount(contract.reward())));
                // MCA patron villages may share special leads.
                RumorService.Rumor lead = null;
                // A patron village with goodwill of three or more first tries for a dragon roost
                // lead.
                if (Contracts.isMcaPatronVillage(contract.village())
                        && villageGoodwill(contract.village()) >= 3) {
                    lead = RumorService.findDragonRoost(
                            level, this, contract.village(), level.field_9229);
                }
                // Without that lead, a patron village has an even chance to try findIceAndFire.
                if (lead == null && Contracts.isMcaPatronVillage(contract.village())
                        && level.field_9229.method_43057() < 0.5F) {
                    lead = RumorService.findIceAndFire(
                            level, this, contract.village(), level.field_9229);
                }
                if (lead != null) {
                    spoils.add(lead.map());
                    outcome.report().add(class_2561.method_43469(
                            "report.adventurersguild.rumor", contract.village(),
                            lead.type().raid().displayName(),
                            RaidSite.direction(field_11867, lead.site().pos())));
                }
            } else {
                // A failed contract costs one goodwill point with the village.
                changeVillageGoodwill(level, contract.village(), -1);
                outcome.report().add(class_2561.method_43469(
                        "report.adventurersguild.contract.failed", contract.village()));
            }
        }
        UUID raided = RaidSite.idFrom(expedition.destination());
        // A raid site is cleared only by a successful trip to it.
        if (raided != null && outcome.success()) {
            raidSites.removeIf(site -> site.id().equals(raided));
            outcome.report().add(class_2561.method_43469(
                    "report.adventurersguild.raid.cleared", destination.displayName()));
        }
        // A successful trip may bring home a rumor.
        if (outcome.success() && level.field_9229.method_43057() < 0.25F) {
            // The teller is a random member of the surviving party summary list, and a rumor is
            // found only one time in four.
            String teller = party.get(level.field_9229.method_43048(party.size())).name();
            RumorService.Rumor rumor = RumorService.find(level, this, teller, level.field_9229);
            if (rumor != null) {
                spoils.add(rumor.map());
                outcome.report().add(class_2561.method_43469(
                        "report.adventurersguild.rumor", teller,
                        rumor.type().raid().displayName(),
                        RaidSite.direction(field_11867, rumor.site().pos())));
            }
        }
        // Gold hoards across the whole plot box grow after a treasury-backed success.
        if (treasury) {
            GoldHoardBlock.growAll(level, box);
            outcome.report().add(class_2561.method_43471("report.adventurersguild.treasury"));
        }

        // The book is made after every report line is in, so it holds the full report.
        spoils.add(reportBook(destination, outcome));
        // True only when every queued spoil, including older ones, fit into a barrel.
        boolean stored = storeSpoils(level, spoils);

        // A lower pitch marks a trip with losses.
        boolean losses = !outcome.fallen().isEmpty();
        level.method_8396(null, field_11867, class_3417.field_17265,
                class_3419.field_15245, 1, losses ? 0.5F : 0.8F);

        // Chat gets the headline, the report and any losses.
        List<class_2561> message = new ArrayList<>();
        message.add(class_2561.method_43469(
                        "message.adventurersguild.expedition.returned",
                        ExpeditionSimulator.names(party), destination.displayName())
                .method_27692(class_124.field_1065));
        for (class_2561 line : outcome.report()) {
            // Each report line is indented and dimmed beneath the headline.
            message.add(class_2561.method_43470("  ").method_10852(line)
                    .method_27692(class_124.field_1080));
        }
        if (losses) {
            List<AdventurerSummary> lost = party.stream()
                    .filter(m -> outcome.fallen().contains(m.id())).toList();
            message.add(class_2561.method_43469(
                            "message.adventurersguild.expedition.fallen",
                            ExpeditionSimulator.names(lost))
                    .method_27692(class_124.field_1061));
        }
        message.add(class_2561.method_43471(stored
                        ? "message.adventurersguild.expedition.spoils_stored"
                        : "message.adventurersguild.expedition.spoils_waiting")
                .method_27692(stored ? class_124.field_1060 : class_124.field_1054));

        for (net.minecraft.class_3222 player : level.method_18456()) {
            // The owner anywhere in this level, or other players within 96 blocks, get the whole
            // message.
            if (player.method_5667().equals(owner)
                    || player.method_24515().method_19771(field_11867, 96)) {
                message.forEach(line -> player.method_7353(line, false));
            }
        }
        // Renown is added last, so a rank-up announcement follows the report.
        if (earned != 0) {
            addRenown(level, earned);
        }
    }

    /**
     * Nudges the trust between every pair in the party by one, clamped to -3..5;
     * bonds at zero are dropped.
     */
    private void updateBonds(List<AdventurerSummary> party, boolean success) {
        // Every pair is visited once, so a party of four touches six bonds.
        int change = success ? 1 : -1;
        for (int i = 0; i < party.size(); i++) {
            for (int j = i + 1; j < party.size(); j++) {
                UUID first = party.get(i).id();
                UUID second = party.get(j).id();
                GuildBond old = bonds.stream().filter(bond -> bond.links(first, second)).findFirst().orElse(null);
                // Trust moves by one and stays within -3 to 5. A bond of 5 stays 5 after a
                // success, a bond of 1 drops to 0 after a failure and is removed, and a new pair
                // that fails starts at -1.
                int trust = Math.clamp((old == null ? 0 : old.trust()) + change, -3, 5);
                if (old != null) {
                    // The old bond is removed and a new one appended, so an updated bond moves to
                    // the end of the list.
                    bonds.remove(old);
                }
                if (trust != 0) {
                    bonds.add(new GuildBond(first, second, trust));
                }
            }
        }
        method_5431();
    }

    /**
     * Removes a fallen member, returning their belongings and remembering them.
     */
    private List<class_1799> bury(class_3218 level, Expedition expedition, UUID id,
            @Nullable Destination destination) {
        List<class_1799> belongings = new ArrayList<>();
        AdventurerEntity body = null;
        class_2487 saved;
        // The body is the loaded entity, or one recreated from the expedition's saved tag; with
        // neither, no belongings come back.
        if (level.method_14190(id) instanceof AdventurerEntity neverLeft) {
            body = neverLeft;
        } else if ((saved = expedition.travelers().get(id)) != null) {
            body = ModEntities.ADVENTURER.get().method_5883(level);
            if (body != null) {
                body.method_5651(saved);
            }
        }
        if (body != null) {
            belongings.addAll(body.takeBelongings());
            // The entity is removed from the world once its belongings are taken.
            body.method_31472();
        }
        AdventurerSummary summary = roster.get(id);
        if (summary != null) {
            String place = destination == null ? "?" : destination.displayName().getString();
            // Newest first, with the day number from the level's time divided by 24000; an unknown
            // destination is written as a question mark.
            fallen.add(0, FallenAdventurer.of(summary, place, level.method_8532() / 24000));
            while (fallen.size() > MAX_FALLEN) {
                fallen.remove(fallen.size() - 1);
            }
        }
        // The fallen member leaves the member list, the roster and every bond.
        members.remove(id);
        roster.remove(id);
        bonds.removeIf(bond -> bond.links(id));
        markForSync();
        return belongings;
    }

    /**
     * Sends everyone else at home to greet the returning party near the door.
     */
    private void welcomeHome(class_3218 level, List<UUID> party) {
        // Gathering needs a door to stand near; without one nobody moves.
        List<class_2338> spots = welcomeSpots(level);
        if (spots.isEmpty()) {
            return; // no door to gather at
        }
        int next = 0;
        // Members and visitors alike.
        List<UUID> home = new ArrayList<>(members);
        // Visitors greet the party along with members.
        home.addAll(visitors);
        for (UUID id : home) {
            // Members of the returning party, unloaded entities and those leaving are skipped.
            if (party.contains(id)
                    || !(level.method_14190(id) instanceof AdventurerEntity adventurer)
                    || adventurer.isLeaving()) {
                continue;
            }
            // Spots are handed out in turn and wrap around when there are more greeters than
            // spots.
            adventurer.welcomeHome(spots.get(next++ % spots.size()), party);
        }
    }

    /**
     * A written book with the report, two lines a page, and the loot.
     */
    private static class_1799 reportBook(Destination destination, ExpeditionSimulator.Outcome outcome) {
        // The first page starts with a header naming the destination.
        List<class_9262<class_2561>> pages = new ArrayList<>();
        class_5250 page = class_2561.method_43473()
                .method_10852(class_2561.method_43469("report.adventurersguild.book.header",
                        destination.displayName()).method_27692(class_124.field_1067))
                .method_27693("\n\n");
        int lines = 0;
        for (class_2561 line : outcome.report()) {
            // Two report lines fill a page. Five lines make three report pages, two, two and one,
            // and the loot page makes four in all.
            if (lines == 2) { // two report lines per page
                pages.add(class_9262.method_57137(page));
                page = class_2561.method_43473();
                lines = 0;
            }
            page.method_10852(line).method_27693("\n\n");
            lines++;
        }
        // The last page is added even when it holds only the header or a single line.
        pages.add(class_9262.method_57137(page));

        class_5250 lootPage = class_2561.method_43473()
                .method_10852(class_2561.method_43471("report.adventurersguild.book.loot")
                        .method_27692(class_124.field_1067)).method_27693("\n");
        for (class_1799 stack : outcome.loot()) {
            // Each loot stack is listed as its count, an x and its name.
            lootPage.method_27693("\n" + stack.method_7947() + "x ").method_10852(stack.method_7964());
        }
        pages.add(class_9262.method_57137(lootPage));

        class_1799 book = new class_1799(class_1802.field_8360);
        // The title and author are fixed strings and the pages are the ones built above.
        book.method_57379(class_9334.field_49606,
                new class_9302(class_9262.method_57137("Expedition Report"), "The Guild", 0, pages, true));
        return book;
    }

    /**
     * Queues the items and moves all waiting spoils into the spoils barrel;
     * true if everything fit.
     */
    private boolean storeSpoils(class_3218 level, List<class_1799> newItems) {
        // Copies join the queue before the barrel search, so items are kept even when no barrel
        // exists.
        newItems.forEach(stack -> pendingSpoils.add(stack.method_7972()));
        method_5431();
        SpoilsBarrelBlockEntity barrel = findSpoilsBarrel(level);
        // Without a barrel everything stays queued and the result is false.
        if (barrel == null) {
            return false;
        }
        List<class_1799> left = new ArrayList<>();
        for (class_1799 stack : pendingSpoils) {
            // The insertion call hands back whatever did not fit, and that remainder is kept for
            // the next retry.
            class_1799 rest = class_2614.method_11260(null, barrel, stack.method_7972(), null);
            if (!rest.method_7960()) {
                left.add(rest);
            }
        }
        // The queue becomes only what did not fit, in the order it was tried.
        pendingSpoils.clear();
        pendingSpoils.addAll(left);
        barrel.method_5431();
        return left.isEmpty();
    }

    @Nullable
    private SpoilsBarrelBlockEntity findSpoilsBarrel(class_3218 level) {
        // Loaded chunks the box touches are searched, and the first spoils barrel inside the box
        // is used.
        for (int cx = box.method_35415() >> 4; cx <= box.method_35418() >> 4; cx++) {
            for (int cz = box.method_35417() >> 4; cz <= box.method_35420() >> 4; cz++) {
                if (!level.method_8393(cx, cz)) {
                    continue;
                }
                for (class_2586 be : level.method_8497(cx, cz).method_12214().values()) {
                    if (be instanceof SpoilsBarrelBlockEntity barrel && box.method_14662(be.method_11016())) {
                        return barrel;
                    }
                }
            }
        }
        return null;
    }

    // endregion

    // region tick

    public void serverTick(net.minecraft.class_3218 level) {
        // Every 100 ticks: keep the plot registered and take in strays.
        if (hasPlot() && level.method_8510() % 100 == 0) {
            // Every 100 ticks the plot record is restored if missing, and an open tavern takes
            // back its strays.
            ensureRegistered(level);
            if (isOpen()) {
                adoptStrays(level);
            }
        }
        // The tavern's life runs whenever any tier stands, even while an upgrade or repair is
        // under way.
        if (isOpen()) {
            tickVisitors(level);
            tickExpeditions(level);
            tickContracts(level);
            tickEvents(level);
            if (level.method_8510() % ARMORY_INTERVAL == 0) {
                // Members gear up from the armories every 600 ticks.
                supplyFromArmory(level);
            }
            // Announce newly found rooms.
            if (level.method_8510() % 100 == 50) {
                // Room announcements run 50 ticks after the hundredth-tick work, so the two never
                // fall on the same tick.
                announceRooms(level);
            }
        }
        // With no plot or a finished build, only the pending sync is handled.
        if (!hasPlot() || finished) {
            syncIfReady(level);
            return;
        }
        // A step runs once every BUILD_TICKS ticks, or every tick in fast mode; a configured value
        // of 4 gives a step on every fourth tick.
        if (++tickCounter < (fastBuild ? 1 : GuildConfig.BUILD_TICKS.get())) {
            syncIfReady(level);
            return;
        }
        tickCounter = 0;

        BlueprintData data = data(level);
        // With no design resolvable, building waits while syncing goes on.
        if (data == null) {
            syncIfReady(level);
            return;
        }

        // Fast builds take many steps per tick.
        int steps = fastBuild ? 64 : 1;
        // Each step places at most one block, so fast mode places up to 64 per tick.
        for (int i = 0; i < steps && !finished; i++) {
            step(level, data);
        }
        syncIfReady(level);
    }

    /**
     * Registers the plot in the saved data if missing, replacing stale plots at
     * the same origin and rotation.
     */
    public void ensureRegistered(net.minecraft.class_3218 level) {
        TavernSavedData data = TavernSavedData.get(level);
        // A crate already on record is left alone.
        if (data.byCrate(field_11867).isPresent()) {
            return;
        }
        // A stale record at the same origin and rotation is removed, so two records never share
        // one site.
        data.plots().stream()
                .filter(p -> p.origin().equals(origin) && p.rotation() == rotation)
                .forEach(data::remove);
        // The record stores the layout's tier number, or 1 when no tier is known.
        TavernBlueprint tier = TavernBlueprint.byId(layoutId());
        data.add(new TavernPlot(UUID.randomUUID(), owner != null ? owner : new UUID(0, 0),
                box, origin, rotation, field_11867, tier != null ? tier.tierNumber() : 1));
    }

    /**
     * Takes back adventurers of this tavern near the plot that it lost track of.
     */
    public void adoptStrays(net.minecraft.class_3218 level) {
        // The plot box widened by 48 blocks on every side is searched for this tavern's
        // adventurers.
        class_238 around = class_238.method_19316(box).method_1014(48);
        boolean changed = false;
        for (AdventurerEntity adventurer : level.method_8390(AdventurerEntity.class, around,
                a -> field_11867.equals(a.tavern()) && !a.method_31481())) {
            UUID id = adventurer.method_5667();
            // Adventurers already on either list are skipped, so nothing is added twice.
            if (members.contains(id) || visitors.contains(id)) {
                continue;
            }
            // A recruited stray rejoins as a member only when there is room, while an unrecruited
            // one becomes a visitor whatever the capacity.
            if (adventurer.isRecruited() && members.size() < capacity()) {
                members.add(id);
                roster.put(id, AdventurerSummary.of(adventurer));
                changed = true;
            } else if (!adventurer.isRecruited()) {
                visitors.add(id);
                changed = true;
            }
        }
        if (changed) {
            markForSync();
        }
    }

    private void step(net.minecraft.class_3218 level, BlueprintData data) {
        // Every layer done: the build is finished on this step and no block is placed.
        if (layer >= data.layers()) {
            finish(level);
            return;
        }
        if (!layerCleared) {
            if (!repairing) {
                // A new build or upgrade clears every layer; a repair clears only when the plot
                // grew, and then spares the old box.
                clearLayer(level, data, null);
            } else if (keepBox != null) {
                clearLayer(level, data, keepBox); // sparing the kept box
            }
            // Fill in the ground under the first layer; a repair without a kept
            // box leaves it alone.
            if (layer == 0 && (!repairing || keepBox != null)) {
                // The ground is levelled under layer 0 on the same pass, sparing the old box
                // during a grown repair.
                levelGround(level, data, repairing ? keepBox : null);
            }
            // Clearing runs once per layer, before any block on it is placed.
            layerCleared = true;
        }

        // Entries from layerStart to layerEnd belong to this layer; the loop visits only those
        // whose bit is still clear.
        int start = data.layerStart(layer);
        int end = data.layerEnd(layer);
        class_1792 missing = null;
        // What each item still missing on this layer is owed.
        Map<class_1792, Integer> owed = new HashMap<>();
        class_2338 buildOrigin = buildOrigin();

        for (int i = placed.nextClearBit(start); i < end; i = placed.nextClearBit(i + 1)) {
            BlueprintData.Entry e = data.entries().get(i);
            class_2338 pos = BlueprintData.toWorld(e.local(), buildOrigin, rotation);
            class_2680 target = e.state().method_26186(rotation);
            class_2680 here = level.method_8320(pos);

            // During a repair, a solid block that the entry may not replace is the player's, but
            // only inside the old box or when there is no kept box.
            boolean playersOwn = repairing && !here.method_45474() && !e.mayReplace(here)
                    // On a repair, player blocks inside the old plot are left alone.
                    && (keepBox == null || keepBox.method_14662(pos));
            // Already met, the player's own, holding items, or guild furniture:
            // leave it alone.
            if (BlueprintData.matches(here, target) || playersOwn || holdsItems(level, pos)
                    || BlueprintData.isGuildFurniture(here.method_26204())) {
                // Accepted without spending stock, which is how blocks credited by an upgrade or
                // repair are passed over.
                placed.set(i);
            } else if (e.cost() <= stock.getOrDefault(e.item(), 0)) {
                if (e.cost() > 0) {
                    stock.merge(e.item(), -e.cost(), Integer::sum);
                }
                place(level, pos, target, e);
                placed.set(i);
                if (waitingFor != null) {
                    waitingFor = null;
                    markForSync();
                }
                method_5431();
                // One placement per step: the pass stops here, leaving owed and waitingFor
                // untouched.
                return;
            } else {
                // Only the first unaffordable item becomes the waited-for item, but owed adds up
                // every shortfall on the layer.
                if (missing == null) {
                    missing = e.item();
                }
                owed.merge(e.item(), e.cost(), Integer::sum);
            }
        }

        // The layer is done when no bit in its range is still clear.
        if (placed.nextClearBit(start) >= end) {
            layer++;
            layerCleared = false;
            markForSync();
        } else {
            // When stock cannot cover what the layer still owes, delivered counts drop so deposit
            // asks for the difference again.
            if (reopenShortfalls(data, owed)) {
                markForSync();
            }
            // Items are single registered objects, so comparing references is enough to spot a
            // change.
            if (waitingFor != missing) {
                waitingFor = missing;
                markForSync();
            }
        }
    }

    /**
     * Lowers delivered counts when stock cannot cover what is owed, so those
     * items are asked for again.
     */
    private boolean reopenShortfalls(BlueprintData data, Map<class_1792, Integer> owed) {
        boolean changed = false;
        for (Map.Entry<class_1792, Integer> e : owed.entrySet()) {
            class_1792 item = e.getKey();
            // How much of what is owed stock cannot cover, against what deposit would still
            // accept.
            int shortfall = e.getValue() - stock.getOrDefault(item, 0);
            int required = data.requirements().getOrDefault(item, 0);
            int stillAsked = required - delivered(item);
            // If deposit would already accept at least the shortfall, nothing changes.
            if (shortfall <= stillAsked) {
                continue;
            }
            // Ask again for exactly the shortfall.
            delivered.put(item, Math.max(0, required - shortfall));
            // Credit never exceeds the lowered delivered count. With 40 required and delivered, 5
            // in stock and 12 owed, the shortfall of 7 sets delivered to 33 and deposit asks for
            // 7.
            credit.computeIfPresent(item, (k, v) -> Math.min(v, delivered.get(item)));
            changed = true;
        }
        return changed;
    }

    /**
     * Whether a container with items in it stands here.
     */
    private static boolean holdsItems(net.minecraft.class_3218 level, class_2338 pos) {
        // True for a block entity that holds items and is not empty; such positions are never
        // replaced or folded.
        return level.method_8321(pos) instanceof class_1263 container && !container.method_5442();
    }

    private void place(net.minecraft.class_3218 level, class_2338 pos, class_2680 state, BlueprintData.Entry entry) {
        level.method_8652(pos, state, 18);
        // The entry's block entity data is copied, and its position keys rewritten, so it loads at
        // the block's own position.
        if (entry.nbt() != null && level.method_8321(pos) instanceof class_2586 block) {
            class_2487 tag = entry.nbt().method_10553();
            tag.method_10569("x", pos.method_10263());
            tag.method_10569("y", pos.method_10264());
            tag.method_10569("z", pos.method_10260());
            block.method_58690(tag, level.method_30349());
            block.method_5431();
        }
        // A sound every fourth block placed.
        if (placed.cardinality() % 4 == 0) {
            // Cardinality counts entries already placed or accepted, before this one is marked, so
            // a build sound plays about every fourth entry.
            level.method_8396(null, pos, state.method_26231().method_10598(),
                    class_3419.field_15245, 0.6F, 1);
        }
    }

    /**
     * Clears blocks on the current layer where the design has none.
     */
    private void clearLayer(net.minecraft.class_3218 level, BlueprintData data, @Nullable class_3341 keep) {
        // The standing tier being replaced, if any, and its offset to the new design.
        BlueprintData previous = builtId != null && !builtId.equals(blueprintId)
                ? Blueprints.server(level, builtId, wood).orElse(null) : null;
        // Difference between the old and new core offsets, used to find a local position of the
        // new design in the old one's coordinates.
        class_2382 shift;
        {
            TavernBlueprint now = TavernBlueprint.byId(blueprintId);
            TavernBlueprint before = TavernBlueprint.byId(builtId);
            // With an old core of (2,0,2) and a new one of (4,0,3), the shift is (-2,0,-1), so new
            // local (5,0,5) reads old local (3,0,4).
            shift = now == null || before == null
                    ? class_2382.field_11176
                    : before.core().method_35852(now.core());
        }
        class_2338 buildOrigin = buildOrigin();
        for (int x = 0; x < data.size().method_10263(); x++) {
            for (int z = 0; z < data.size().method_10260(); z++) {
                class_2338 local = new class_2338(x, layer, z);
                // Positions the design fills are left for step to handle.
                if (data.occupied(local)) {
                    continue; // the design builds here
                }
                // On the ground layer, only what the old tier built is cleared.
                boolean oldTier = previous != null
                        && previous.occupied(local.method_10081(shift));
                // On the ground layer, only what the old tier built is cleared, so terrain and
                // paths around it survive.
                if (layer == 0 && !oldTier) {
                    continue;
                }
                class_2338 pos = BlueprintData.toWorld(local, buildOrigin, rotation);
                // During a grown repair, the old box is not touched.
                if (keep != null && keep.method_14662(pos)) {
                    continue; // the kept box is left alone
                }
                class_2680 state = level.method_8320(pos);
                // Guild furniture is never cleared.
                if (state.method_26215() || BlueprintData.isGuildFurniture(state.method_26204())) {
                    continue;
                }
                // Blocks the old tier built are cleared even when they carry block entities.
                if (oldTier) {
                    // Old-tier blocks are cleared with different update flags from other blocks.
                    level.method_8652(pos,
                            class_2246.field_10124.method_9564(),
                            18);
                } else if (!state.method_31709()) {
                    // Blocks with block entities stay unless the old tier placed them.
                    level.method_8652(pos,
                            class_2246.field_10124.method_9564(),
                            3);
                }
            }
        }
    }

    /**
     * Fills replaceable blocks under the footprint's ground layer, up to 8
     * deep, with grass on top and dirt below.
     */
    private void levelGround(net.minecraft.class_3218 level, BlueprintData data, @Nullable class_3341 keep) {
        class_2338 buildOrigin = buildOrigin();
        for (int x = 0; x < data.size().method_10263(); x++) {
            for (int z = 0; z < data.size().method_10260(); z++) {
                // Only the footprint's layer-0 positions are filled.
                class_2338 pos = BlueprintData.toWorld(new class_2338(x, 0, z), buildOrigin, rotation);
                if (keep != null && keep.method_14662(pos)) {
                    continue;
                }
                // Filling runs downward up to eight deep and stops at the first block that is not
                // replaceable. A three-deep hole gets grass at layer 0 and dirt in the two below.
                for (int depth = 0; depth < 8 && level.method_8320(pos).method_45474();
                        depth++, pos = pos.method_10074()) {
                    level.method_8652(pos,
                            (depth == 0 ? class_2246.field_10219 : class_2246.field_10566)
                                    .method_9564(),
                            2);
                }
            }
        }
    }

    private void finish(net.minecraft.class_3218 level) {
        // Flags are read before being cleared, to choose the message. Moving outranks repair, and
        // an upgrade means a tier stood before and this was neither a repair nor a move.
        boolean moved = moving;
        boolean upgrade = builtId != null && !repairing && !moved;
        boolean repair = repairing;
        finished = true;
        repairing = false;
        moving = false;
        keepBox = null;
        // The finished blueprint becomes the standing one, so an upgrade's layout changes only
        // now.
        builtId = blueprintId;
        waitingFor = null;
        // finished is already set, so syncIfReady sends this change on the same tick.
        markForSync();

        level.method_8396(null, field_11867, class_3417.field_14709,
                class_3419.field_15245, 1, 1);
        TavernBlueprint tier = TavernBlueprint.byId(blueprintId);
        class_2561 message = (moved
                ? class_2561.method_43471("message.adventurersguild.crate.moved")
                : repair
                ? class_2561.method_43471("message.adventurersguild.crate.repaired")
                : upgrade && tier != null
                ? class_2561.method_43469("message.adventurersguild.crate.upgraded",
                tier.tierNumber(), tier.capacity())
                : class_2561.method_43471("message.adventurersguild.crate.finished"))
                .method_27692(class_124.field_1065);
        for (net.minecraft.class_3222 player : level.method_18456()) {
            // The owner anywhere in this level, or other players within 64 blocks, get the message
            // and the spoils unlock.
            if (player.method_5667().equals(owner)
                    || player.method_24515().method_19771(field_11867, 64)) {
                player.method_7353(message, false);
                RecipeUnlocks.unlock(player, RecipeUnlocks.SPOILS);
                // Tier 5 and up also unlock the raid and map room recipes.
                if (tier != null && tier.tierNumber() >= 5) {
                    RecipeUnlocks.unlock(player, RecipeUnlocks.RAIDS);
                    RecipeUnlocks.unlock(player, RecipeUnlocks.MAP_ROOM);
                }
            }
        }

        // Upgrading to the last tier grants a guild portal.
        if (upgrade && tier != null && nextTier() == null) {
            // Only an upgrade reaching the last tier grants the portal; a first build, repair or
            // move does not. It goes through storeSpoils and may wait in the queue.
            storeSpoils(level, List.of(new class_1799(ModItems.GUILD_PORTAL.get())));
            class_2561 gift = class_2561.method_43471("message.adventurersguild.crate.portal_reward")
                    .method_27692(class_124.field_1076);
            for (net.minecraft.class_3222 player : level.method_18456()) {
                if (player.method_5667().equals(owner)
                        || player.method_24515().method_19771(field_11867, 64)) {
                    player.method_7353(gift, false);
                }
            }
        }
    }

    private void markForSync() {
        syncPending = true;
        method_5431();
    }

    private void syncIfReady(net.minecraft.class_3218 level) {
        // Pending changes go to clients every SYNC_INTERVAL ticks, or at once when finished.
        if (syncPending && (finished || level.method_8510() % SYNC_INTERVAL == 0)) {
            // The block's current state is passed as both old and new state, so clients get the
            // update without a block change.
            level.method_8413(field_11867, method_11010(), method_11010(), 2);
            // Cleared only after the update is sent, so changes between syncs are collected into
            // one send.
            syncPending = false;
        }
    }

    // endregion

    // region persistence

    @Override
    protected void method_11007(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11007(tag, registries);
        // A crate without a plot writes only the base data, which matches method_11014 returning
        // early.
        if (blueprintId == null) {
            return;
        }
        tag.method_10582("blueprint", blueprintId.toString());
        if (builtId != null) {
            tag.method_10582("built", builtId.toString());
        }
        // Count maps go through writeCounts, which leaves out zero and negative entries.
        tag.method_10566("credit", writeCounts(credit));
        tag.method_10544("origin", origin.method_10063());
        tag.method_10582("rotation", rotation.method_15434());
        tag.method_10539("box", TavernPlot.writeBox(box));
        if (owner != null) {
            tag.method_25927("owner", owner);
        }
        if (wood != null) {
            tag.method_10582("wood", wood);
        }
        tag.method_10566("delivered", writeCounts(delivered));
        tag.method_10566("stock", writeCounts(stock));
        tag.method_10564("placed", placed.toLongArray());
        tag.method_10569("layer", layer);
        tag.method_10556("layerCleared", layerCleared);
        tag.method_10556("finished", finished);
        tag.method_10556("repairing", repairing);
        // Written only when set; reading a missing key gives false.
        if (moving) { // written only when set
            tag.method_10556("moving", true);
        }
        if (keepBox != null) {
            tag.method_10539("keepBox", TavernPlot.writeBox(keepBox));
        }
        if (waitingFor != null) {
            tag.method_10582("waitingFor", class_7923.field_41178.method_10221(waitingFor).toString());
        }
        tag.method_10566("members", writeUuids(members));
        tag.method_10566("visitors", writeUuids(visitors));
        tag.method_10569("ticksUntilVisitor", ticksUntilVisitor);
        class_2499 rosterTag = new class_2499();
        roster.values().forEach(s -> rosterTag.add(s.save()));
        tag.method_10566("roster", rosterTag);
        class_2499 bondsTag = new class_2499();
        bonds.forEach(b -> bondsTag.add(b.save()));
        tag.method_10566("bonds", bondsTag);
        class_2499 expeditionsTag = new class_2499();
        expeditions.forEach(e -> expeditionsTag.add(e.save()));
        tag.method_10566("expeditions", expeditionsTag);
        class_2499 raidsTag = new class_2499();
        raidSites.forEach(site -> raidsTag.add(site.save()));
        tag.method_10566("raidSites", raidsTag);
        class_2499 fallenTag = new class_2499();
        fallen.forEach(f -> fallenTag.add(f.save()));
        tag.method_10566("fallen", fallenTag);
        class_2499 contractsTag = new class_2499();
        contracts.forEach(c -> contractsTag.add(c.save()));
        tag.method_10566("contracts", contractsTag);
        class_2487 goodwillTag = new class_2487();
        villageGoodwill.forEach(goodwillTag::method_10569);
        tag.method_10566("villageGoodwill", goodwillTag);
        tag.method_10569("ticksUntilContract", ticksUntilContract);
        tag.method_10569("ticksUntilEvent", ticksUntilEvent);
        tag.method_10569("renown", renown);
        tag.method_10544("lastBellCall", lastBellCall);
        // Rooms are saved by enum position; method_11014 drops positions out of range.
        tag.method_10539("announcedRooms",
                announcedRooms.stream().mapToInt(Enum::ordinal).toArray());
        class_2499 spoilsTag = new class_2499();
        // Each waiting stack is saved with the registries, so component data survives.
        pendingSpoils.forEach(stack -> spoilsTag.add(stack.method_57358(registries)));
        tag.method_10566("pendingSpoils", spoilsTag);
    }

    private static class_2499 writeUuids(List<UUID> ids) {
        class_2499 list = new class_2499();
        ids.forEach(id -> list.add(class_2512.method_25929(id)));
        return list;
    }

    private static void readUuids(class_2499 list, List<UUID> into) {
        // The target list is emptied first, so loading replaces the list rather than adding to it.
        into.clear();
        list.forEach(tag -> into.add(class_2512.method_25930(tag)));
    }

    @Override
    protected void method_11014(class_2487 tag, class_7225.class_7874 registries) {
        super.method_11014(tag, registries);
        // A tag without a blueprint leaves every field as it was.
        if (!tag.method_10545("blueprint")) {
            return; // a crate without a plot carries nothing worth reading
        }
        blueprintId = class_2960.method_60654(tag.method_10558("blueprint"));
        readCounts(tag.method_10562("credit"), credit);
        origin = class_2338.method_10092(tag.method_10537("origin"));
        rotation = TavernPlot.rotationByName(tag.method_10558("rotation"));
        box = TavernPlot.readBox(tag.method_10561("box"));
        owner = tag.method_25928("owner") ? tag.method_25926("owner") : null;
        wood = tag.method_10545("wood") ? tag.method_10558("wood") : null;
        readCounts(tag.method_10562("delivered"), delivered);
        readCounts(tag.method_10562("stock"), stock);
        // The bits are restored from the long array written by toLongArray.
        placed = BitSet.valueOf(tag.method_10565("placed"));
        layer = tag.method_10550("layer");
        layerCleared = tag.method_10577("layerCleared");
        finished = tag.method_10577("finished");
        repairing = tag.method_10577("repairing");
        // Missing in tags where the flag was false, so it reads as false.
        moving = tag.method_10577("moving");
        keepBox = tag.method_10545("keepBox") ? TavernPlot.readBox(tag.method_10561("keepBox")) : null;
        // Without a built id, a finished crate stands as its blueprint.
        builtId = tag.method_10545("built")
                ? class_2960.method_60654(tag.method_10558("built"))
                : finished ? blueprintId : null;
        // An unknown item id reads as null, so the crate is not waiting for anything.
        waitingFor = tag.method_10545("waitingFor") ? itemById(tag.method_10558("waitingFor")) : null;
        // The member and visitor lists are rebuilt from the saved id lists.
        readUuids(tag.method_10554("members", 11), members);
        readUuids(tag.method_10554("visitors", 11), visitors);
        // Missing timers start at their first delays.
        ticksUntilVisitor = tag.method_10545("ticksUntilVisitor")
                ? tag.method_10550("ticksUntilVisitor") : FIRST_VISITOR_DELAY;
        // Summaries are keyed by their own ids, so the roster map is rebuilt from the list.
        roster.clear();
        tag.method_10554("roster", 10).forEach(t -> {
            AdventurerSummary summary = AdventurerSummary.load((class_2487) t);
            roster.put(summary.id(), summary);
        });
        bonds.clear();
        tag.method_10554("bonds", 10).forEach(t -> bonds.add(GuildBond.load((class_2487) t)));
        expeditions.clear();
        tag.method_10554("expeditions", 10).forEach(t -> expeditions.add(Expedition.load((class_2487) t)));
        raidSites.clear();
        tag.method_10554("raidSites", 10).forEach(t -> raidSites.add(RaidSite.load((class_2487) t)));
        fallen.clear();
        tag.method_10554("fallen", 10).forEach(t -> fallen.add(FallenAdventurer.load((class_2487) t)));
        contracts.clear();
        tag.method_10554("contracts", 10).forEach(t -> {
            Contract contract = Contract.load((class_2487) t);
            // Contracts that fail to load are skipped.
            if (contract != null) {
                contracts.add(contract);
            }
        });
        villageGoodwill.clear();
        class_2487 goodwillTag = tag.method_10562("villageGoodwill");
        goodwillTag.method_10541().forEach(village ->
                villageGoodwill.put(village, goodwillTag.method_10550(village)));
        // Missing timers start at their first delays, as for a new crate.
        ticksUntilContract = tag.method_10545("ticksUntilContract")
                ? tag.method_10550("ticksUntilContract") : FIRST_CONTRACT_DELAY;
        ticksUntilEvent = tag.method_10545("ticksUntilEvent")
                ? tag.method_10550("ticksUntilEvent") : FIRST_EVENT_DELAY;
        renown = tag.method_10550("renown");
        // A missing bell time lets the next ring call at once.
        lastBellCall = tag.method_10545("lastBellCall")
                ? tag.method_10537("lastBellCall") : -BELL_COOLDOWN;
        announcedRooms.clear();
        for (int i : tag.method_10561("announcedRooms")) {
            // Out-of-range positions are skipped.
            if (i >= 0 && i < GuildRoom.values().length) {
                announcedRooms.add(GuildRoom.values()[i]);
            }
        }
        pendingSpoils.clear();
        // Stacks that fail to parse are dropped from the queue.
        tag.method_10554("pendingSpoils", 10)
                .forEach(t -> class_1799.method_57360(registries, t)
                        .ifPresent(pendingSpoils::add));
    }

    private static class_2487 writeCounts(Map<class_1792, Integer> counts) {
        class_2487 tag = new class_2487();
        counts.forEach((item, n) -> {
            // Only positive counts are written.
            if (n > 0) {
                tag.method_10569(class_7923.field_41178.method_10221(item).toString(), n);
            }
        });
        return tag;
    }

    private static void readCounts(class_2487 tag, Map<class_1792, Integer> into) {
        into.clear();
        for (String key : tag.method_10541()) {
            // Unknown item ids are skipped, so their counts are lost on load.
            class_1792 item = itemById(key);
            if (item != null) {
                into.put(item, tag.method_10550(key));
            }
        }
    }

    @Nullable
    private static class_1792 itemById(String id) {
        class_2960 key = class_2960.method_12829(id);
        // A malformed id and one that resolves to air both give null.
        class_1792 item = key == null ? class_1802.field_8162 : class_7923.field_41178.method_10223(key); // AIR
        return item == class_1802.field_8162 ? null : item;
    }

    public void onClientLoad() {
        // Runs on the client, handing this crate to TavernAmbience.
        TavernAmbience.track(this);
    }

    @Override
    public class_2487 method_16887(class_7225.class_7874 registries) {
        // The full tag minus the server-only records, so clients get the build state, plot, wood,
        // members and visitors.
        class_2487 tag = method_38244(registries);
        // Server-side records are left out of the client sync.
        tag.method_10551("roster");

        tag.method_10551("bonds");

        tag.method_10551("expeditions");

        tag.method_10551("raidSites");

        tag.method_10551("fallen");

        tag.method_10551("contracts");

        tag.method_10551("pendingSpoils");

        return tag;
    }

    @Override
    public class_2596<class_2602> method_38235() {
        // Clients receive the update tag from method_16887 in this packet.
        return class_2622.method_38585(this);
    }

    // endregion
}
