/*
 * Drives the client side against the shared test world. Block and entity clicks open screens,
 * buttons are found by label and pressed, and a recording drawing context captures the text each
 * screen draws. Renderers are taken from their registries and checked for the texture they pick
 * and the ghost blocks they draw. Ambience is measured by ticking server and client together and
 * reading the sound manager's playing list. Settings are checked by editing the server config file
 * and re-reading every registered config. The static client is shared by all tests, so an
 * after-each hook calls method_1507(null) and nulls field_1765 between them.
 */
package com.dalmeren.adventurersguild.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalmeren.adventurersguild.ClientConfig;
import com.dalmeren.adventurersguild.GuildConfig;
import com.dalmeren.adventurersguild.TestWorld;
import com.dalmeren.adventurersguild.TestWorld.Guild;
import com.dalmeren.adventurersguild.adventurer.AdventurerEntity;
import com.dalmeren.adventurersguild.adventurer.SeatEntity;
import com.dalmeren.adventurersguild.expedition.Contract;
import com.dalmeren.adventurersguild.expedition.Contracts;
import com.dalmeren.adventurersguild.network.SendExpeditionPayload;
import com.dalmeren.adventurersguild.registry.ModBlockEntities;
import com.dalmeren.adventurersguild.registry.ModEntities;
import com.dalmeren.adventurersguild.registry.ModItems;
import com.dalmeren.adventurersguild.registry.ModSounds;
import com.dalmeren.adventurersguild.tavern.BlueprintData;
import com.dalmeren.adventurersguild.tavern.ConstructionCrateBlockEntity;
import com.dalmeren.adventurersguild.tavern.TavernAmbienceMix;
import com.dalmeren.adventurersguild.tavern.TavernBlueprint;
import com.dalmeren.adventurersguild.tavern.TavernPerks;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;

import fuzs.forgeconfigapiport.fabric.api.neoforge.v4.NeoForgeConfigRegistry;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.class_1102;
import net.minecraft.class_1113;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3264;
import net.minecraft.class_327;
import net.minecraft.class_3300;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3965;
import net.minecraft.class_4185;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5481;
import net.minecraft.class_5614;
import net.minecraft.class_5616;
import net.minecraft.class_5617;
import net.minecraft.class_776;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The client's side: the screens opened by what the server sends or the player clicks, their
 * buttons' payloads, the renderers, the tavern ambience and the settings files.
 */
class ClientJobsTest {

    private static final class_310 CLIENT = class_310.method_1551();

    /** A plot staked with the deed by a new player, its crate waiting for materials. */
    private static ConstructionCrateBlockEntity plot(String staker) {
        // Sixty blocks out, away from other tests' taverns. The staker stands five blocks back
        // along z, and the crate appears one block above the used ground block, hence the cast.
        class_2338 ground = TestWorld.ground(60);
        TestWorld.useOn(TestWorld.player(staker, ground.method_10069(0, 0, -5), class_2350.field_11034),
                new class_1799(ModItems.TAVERN_DEED.get()), ground, class_2350.field_11036);
        return (ConstructionCrateBlockEntity) TestWorld.level().method_8321(ground.method_10084());
    }

    @AfterEach
    void backInTheGame() {
        // Runs after every test, so a screen or field_1765 value left by one test does not reach
        // the next.
        CLIENT.method_1507(null);
        CLIENT.field_1765 = null;
    }

    private static void moveTo(class_3222 player, class_2338 pos) {
        // Centres the player on the block column at its y, with both angles set to 0.
        player.method_5808(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, 0, 0);
    }

    private static void bread(Guild guild) {
        // Sixty-four bread into the guild player's inventory, the food a trip asks for.
        guild.player().method_31548().method_7394(new class_1799(class_1802.field_8229, 64));
    }

    private static void click(class_2338 pos) {
        // A click with the main hand on the block's top face, the hit point at the block's centre.
        CLIENT.useBlock(class_1268.field_5808, new class_3965(class_243.method_24953(pos), class_2350.field_11036, pos, false));
    }

    /** The open screen drawn once: the lines of text it shows. */
    private static String shown() {
        StringBuilder text = new StringBuilder();
        // All four text-drawing methods are routed into method_25303, so plain strings, components
        // and ordered lines each land on their own line in the buffer. The return value only
        // satisfies the signature.
        CLIENT.field_1755.method_25394(new class_332() {
            @Override
            public int method_25303(class_327 renderer, String line, int x, int y, int color) {
                text.append(line).append('\n');
                return x;
            }

            @Override
            public int method_27535(class_327 renderer, class_2561 line, int x, int y, int color) {
                return method_25303(renderer, line.getString(), x, y, color);
            }

            @Override
            public int method_35720(class_327 renderer, class_5481 line, int x, int y, int color) {
                return method_25303(renderer, line.asString(), x, y, color);
            }

            @Override
            public void method_27534(class_327 renderer, class_2561 line, int x, int y, int color) {
                method_25303(renderer, line.getString(), x, y, color);
            }
        }, 0, 0, 0);
        return text.toString();
    }

    /** The open screen's first button whose label holds this. */
    private static class_4185 button(String label) {
        // The first match by substring, so a short label can match a longer one. With no match it
        // throws an AssertionError naming the screen.
        return CLIENT.field_1755.buttons().stream().filter(b -> b.message().getString().contains(label))
                .findFirst().orElseThrow(() -> new AssertionError("no " + label + " on " + CLIENT.field_1755));
    }

    private static String name(AdventurerEntity adventurer) {
        return adventurer.method_5477().getString();
    }

    private static String lastMessage(class_3222 player) {
        return player.messages().get(player.messages().size() - 1).getString();
    }

    // ---- The screens ----

    @Test
    void theBoardOpensFromItsBlockShowsTheGuildAndSendsWhatIsPicked() {
        Guild guild = TestWorld.guild("Boardkeeper", TavernBlueprint.TIER_1, 3);
        AdventurerEntity traveler = guild.members().get(0);
        AdventurerEntity follower = guild.members().get(1);
        AdventurerEntity dismissed = guild.members().get(2);
        click(guild.board());
        assertInstanceOf(ExpeditionBoardScreen.class, CLIENT.field_1755);
        // Send wants a party of the destination's size, and food for it.
        button(name(traveler)).press();
        assertTrue(shown().contains("Old Mine\n★☆☆\n") && shown().contains("Food: 6 needed (0 in the pantry, 0 carried)"));
        assertFalse(button("Send").press());
        bread(guild);
        // With bread on hand, picking all three is still refused as too many for the destination.
        button(name(follower)).press();
        button(name(dismissed)).press();
        shown();
        assertFalse(button("Send").press(), "three for a party of up to two");
        // Unpicking two leaves only the traveler, and Send now succeeds and records his
        // expedition.
        button(name(follower)).press();
        button(name(dismissed)).press();
        shown();
        assertTrue(button("Send").press());
        assertNotNull(guild.crate().expeditionOf(traveler.method_5667()));
        // The follower is picked alone and led through the Lead button.
        button(name(follower)).press();
        button("Lead").press();
        assertTrue(follower.isLed());

        // Dungeons list nothing below their tier; once open, a member below half health rests.
        button("Dungeons").press();
        // A Tier 1 tavern gets only the notice that dungeons need Tier 4.
        assertTrue(shown().contains("Dungeons open with a Tier 4 tavern."));
        // The dungeon tier is lowered to 1 for this block and set back to 4 in the finally.
        GuildConfig.DUNGEON_TIER.set(1);
        try {
            // One below half health: on the reopened board his button has field_22763 false, and
            // after Expeditions is pressed it is true, so resting only limits dungeons.
            dismissed.method_6033(dismissed.method_6063() / 2 - 1);
            click(guild.board());
            assertFalse(button(name(dismissed)).field_22763);
            button("Expeditions").press();
            assertTrue(button(name(dismissed)).field_22763);
        } finally {
            GuildConfig.DUNGEON_TIER.set(4);
        }

        // A delivery contract for 4 Iron Ingot from Millbrook, expiring one Contracts.DAY from
        // now.
        Contract wanted = Contract.delivery(UUID.randomUUID(), "Millbrook", class_1802.field_8620, 4, 5,
                TestWorld.level().method_8510() + Contracts.DAY);
        guild.crate().addContract(wanted);
        // The player carries exactly the 4 wanted, so Deliver succeeds and the crate no longer
        // holds the contract.
        guild.player().method_31548().method_7394(new class_1799(class_1802.field_8620, 4));
        click(guild.board());
        button("Contracts (1)").press();
        assertTrue(shown().contains("Millbrook wants 4 Iron Ingot"));
        assertTrue(button("Deliver").press());
        assertNull(guild.crate().contract(wanted.id()));

        // The roster: the away and the led stay; the rest go on a second click.
        button("Roster").press();
        assertTrue(shown().contains(name(dismissed)));
        // Traveler is away and follower is led, so two of the three Dismiss buttons have
        // field_22763 false; the sort puts false before true. Only one press succeeds, and that
        // first press does not remove anyone yet.
        List<class_4185> dismiss = CLIENT.field_1755.buttons().stream()
                .filter(b -> b.message().getString().equals("Dismiss")).toList();
        assertEquals(List.of(false, false, true), dismiss.stream().map(b -> b.field_22763).sorted().toList());
        assertEquals(1, dismiss.stream().filter(class_4185::press).count());
        assertTrue(guild.crate().isMember(dismissed.method_5667()));
        // The second click, on the Sure? button, actually removes the member.
        button("Sure?").press();
        assertFalse(guild.crate().isMember(dismissed.method_5667()));
        button("Back").press();
        assertInstanceOf(ExpeditionBoardScreen.class, CLIENT.field_1755);
    }

    @Test
    void aPickedMemberScrolledOutOfSightIsDroppedWhenResting() {
        // Nine members on a Tier 4 tavern, so dungeons are open.
        Guild guild = TestWorld.guild("Scroller", TavernBlueprint.TIER_4, 9);
        click(guild.board());
        // Four rows of two show at once: a notch down brings the ninth member into view.
        CLIENT.field_1755.method_25401(10000, 10000, 0, -1);
        List<class_4185> buttons = CLIENT.field_1755.buttons();
        buttons.get(buttons.indexOf(button("Send")) - 1).press();
        CLIENT.field_1755.method_25401(10000, 10000, 0, 1);
        // Every member goes under half health, so on the Dungeons tab the hidden pick is dropped
        // too and the party shows 0.
        guild.members().forEach(m -> m.method_6033(m.method_6063() / 2 - 1));
        click(guild.board());
        button("Dungeons").press();
        assertTrue(shown().contains("Party 0/"), shown());
    }

    @Test
    void anAdventurersScreenOpensOnAClickAndSellsRumorsRecruitsAndSetsAPath() {
        Guild guild = TestWorld.guild("Recruiter", TavernBlueprint.TIER_1, 1);
        // The visitor's rumor is switched off, and the player is moved onto the visitor's block
        // before clicking.
        AdventurerEntity visitor = guild.crate().spawnVisitor(TestWorld.level());
        visitor.setHasRumor(false);
        moveTo(guild.player(), visitor.method_24515());
        CLIENT.useEntity(visitor, class_1268.field_5808);
        assertInstanceOf(AdventurerScreen.class, CLIENT.field_1755);
        // One member out of three allowed on a Tier 1 tavern.
        assertTrue(shown().contains(name(visitor) + "\n") && shown().contains("Guild: 1/3 members"));
        assertTrue(button("Recruit").field_22763);
        // The label carries the price; without 6 emeralds the purchase is refused in chat.
        button("Buy a rumor (6× Emerald)").press();
        assertEquals("A rumor costs 6× Emerald.", lastMessage(guild.player()));
        CLIENT.useEntity(visitor, class_1268.field_5808);
        button("Recruit").press();
        // Recruiting makes the visitor a member and leaves no screen open.
        assertTrue(visitor.isRecruited());
        assertNull(CLIENT.field_1755);

        AdventurerEntity member = guild.members().get(0);
        // Raises by the difference so the member ends at level 5 whatever he started at: level 2
        // gains 3. At level 5 the screen offers a path, and Recruit has field_22764 false for a
        // member.
        member.raiseLevel(5 - member.adventurerLevel());
        moveTo(guild.player(), member.method_24515());
        CLIENT.useEntity(member, class_1268.field_5808);
        assertTrue(shown().contains("Ready to choose a path!"));
        assertFalse(button("Recruit").field_22764);
        button("Become").press();
        assertNotNull(member.specialization());
    }

    @Test
    void theCrateScreenOpensOnAClickAndShowsTheBuild() {
        Guild guild = TestWorld.guild("Builder", TavernBlueprint.TIER_1, 0);
        ConstructionCrateBlockEntity crate = guild.crate();
        // The player stands one block from the crate before clicking it.
        moveTo(guild.player(), crate.method_11016().method_10095());
        click(crate.method_11016());
        assertInstanceOf(ConstructionCrateScreen.class, CLIENT.field_1755);
        assertTrue(shown().contains("Tavern Tier 1\nFinished"));
        // Starting the upgrade turns the finished Tier 1 into a Tier 2 build with materials still
        // needed, and both Upgrade and Repair have field_22763 false while it builds.
        button("Upgrade").press();
        assertEquals("Upgrade to Tier 2 started. Bring materials to the crate.", lastMessage(guild.player()));
        click(crate.method_11016());
        String building = shown();
        assertTrue(building.contains("Tavern Tier 2\nBuilding") && building.contains("Still needed:"), building);
        assertFalse(button("Upgrade").field_22763 || button("Repair").field_22763);
    }

    // ---- The renderers ----

    @Test
    @SuppressWarnings("unchecked")
    void theRenderersAreRegisteredAndDrawOnThePlainDrawing() throws Exception {
        var level = TestWorld.level();
        // Casts the registered factory for the adventurer type and builds a renderer from a fresh
        // context.
        var adventurers = ((class_5617<AdventurerEntity>) EntityRendererRegistry.registered()
                .get(ModEntities.ADVENTURER.get())).create(new class_5617.class_5618());
        AdventurerEntity warrior = ModEntities.ADVENTURER.get().method_5883(level);
        // With no class texture in the assets, a warrior falls back to this default texture.
        assertEquals(class_2960.method_60656("textures/entity/player/wide/steve.png"), adventurers.method_3931(warrior));
        // A pack with a texture for his class.
        class_2960 classSkin = class_2960.method_60655("adventurersguild", "textures/entity/adventurer/classes/warrior.png");
        class_3300 assets = CLIENT.method_1478();
        // A warrior.png in the working directory stands in as the class skin. The wrapping manager
        // answers only that id itself and passes every other lookup to the real assets.
        URL png = Path.of("warrior.png").toUri().toURL();
        reloadAssets(new class_3300() {
            @Override
            public Optional<URL> method_14486(class_2960 id) {
                return id.equals(classSkin) ? Optional.of(png) : assets.method_14486(id);
            }

            @Override
            public Map<class_2960, URL> findResources(String folder, Predicate<class_2960> filter) {
                return assets.findResources(folder, filter);
            }
        });
        // The real assets are restored in the finally, so a failed check does not leave the extra
        // texture for later tests.
        try {
            assertEquals(classSkin, adventurers.method_3931(warrior));
        } finally {
            reloadAssets(assets);
        }
        assertNotNull(((class_5617<SeatEntity>) EntityRendererRegistry.registered().get(ModEntities.SEAT.get()))
                .create(new class_5617.class_5618()).method_3931(ModEntities.SEAT.get().method_5883(level)));

        // The crate's ghosts: the blocks still to build, fewer as it builds, none once it stands.
        ConstructionCrateBlockEntity crate = plot("Ghostwatcher");
        // A one-element array, so the block renderer's override can count into it from inside the
        // anonymous class.
        int[] ghosts = new int[1];
        var renderer = ((class_5614<ConstructionCrateBlockEntity>) class_5616
                .registered().get(ModBlockEntities.CONSTRUCTION_CRATE.get())).create(new class_5614.class_5615(new class_776() {
                    @Override
                    public void method_3353(class_2680 state, class_4587 matrices, class_4597 buffers, int light, int overlay) {
                        ghosts[0]++;
                    }
                }));
        // Each run zeroes the count and renders the crate once; every method_3353 call adds one
        // ghost block.
        Runnable draw = () -> {
            ghosts[0] = 0;
            renderer.method_3569(crate, 0, new class_4587(), CLIENT.method_22940().method_23000(), 0, 0);
        };
        draw.run();
        int planned = ghosts[0];
        crate.fillAll(level);
        TestWorld.tick(60);
        draw.run();
        // After fillAll and 60 ticks the build has started but not finished, so the count must be
        // above zero and below the first one.
        assertTrue(ghosts[0] > 0 && ghosts[0] < planned, ghosts[0] + " of " + planned);
        crate.buildNowForTests(level);
        draw.run();
        assertEquals(0, ghosts[0]);
    }

    /** A resource pack comes or goes: the client's assets change and reload. */
    private static void reloadAssets(class_3300 assets) {
        // Swaps the client's resource manager, then reloads the client resource listeners against
        // it.
        CLIENT.setResourceManager(assets);
        ResourceManagerHelper.get(class_3264.field_14188).reload(assets);
    }

    // ---- The ambience ----

    /** Server and client tick together, {@code before} ahead of each; returns the mug clinks heard. */
    private static int play(int ticks, Runnable before) {
        // Order per tick: before, a server tick, a client tick, then a count of mug sounds
        // playing. A clink that plays for several ticks is counted once for each of them.
        int clinks = 0;
        for (int i = 0; i < ticks; i++) {
            before.run();
            TestWorld.tick(1);
            CLIENT.tickClient();
            clinks += (int) CLIENT.method_1483().playing().stream()
                    .filter(sound -> sound instanceof class_1102 s && s.sound() == ModSounds.TAVERN_MUG.get()).count();
        }
        return clinks;
    }

    private static void play(int ticks) {
        play(ticks, () -> {});
    }

    /** How loud a loop plays now, 0 when it doesn't. */
    private static float volume(class_3414 loop) {
        // The loudest playing instance of the loop, 0 when none plays.
        return (float) CLIENT.method_1483().playing().stream()
                .filter(sound -> sound instanceof class_1102 s && s.sound() == loop)
                .mapToDouble(class_1113::volume).max().orElse(0);
    }

    private static float fire() {
        return volume(ModSounds.TAVERN_FIRE.get());
    }

    /** A spot on the tavern's ground floor, indoors. */
    private static class_2338 inside(ConstructionCrateBlockEntity crate, int i) {
        // Blueprint spot (10, 1, 8 + i) turned into world space, so i steps along the blueprint's
        // z.
        return BlueprintData.toWorld(new class_2338(10, 1, 8 + i), crate.layoutOrigin(), crate.rotation());
    }

    @Test
    void aFinishedTavernSoundsItsFireChatterAndMugsByTheCrowdInside() {
        Guild guild = TestWorld.guild("Innkeeper", TavernBlueprint.TIER_1, 0);
        // Outside, by the crate: muffled.
        moveTo(guild.player(), guild.crate().method_11016().method_10084());
        play(40);
        // By the crate outside, the fire plays at 0.22 scaled by THROUGH_WALLS; indoors it plays
        // at the full 0.22.
        assertEquals(0.22f * TavernAmbienceMix.THROUGH_WALLS, fire(), 1e-4);
        // Switched off, the loops fade away; switched on, they come back.
        ClientConfig.TAVERN_AMBIENCE.set(false);
        try {
            play(20);
            assertEquals(0f, fire());
        } finally {
            ClientConfig.TAVERN_AMBIENCE.set(true);
        }
        moveTo(guild.player(), inside(guild.crate(), 0));
        play(40);
        assertEquals(0.22f, fire(), 1e-4);
        // With nobody inside, neither chatter loop plays.
        assertEquals(0f, volume(ModSounds.TAVERN_CHATTER_QUIET.get()) + volume(ModSounds.TAVERN_CHATTER_BUSY.get()));

        // Three who stay in, each two blocks from any seat so none sits down out of place: chatter,
        // a busy hum, a quieter fire, and mugs now and then.
        List<AdventurerEntity> crowd = TestWorld.members(guild.crate(), guild.player(), 3);
        // Before every tick the three are put back on blueprint spots 1, 5 and 9, so for all 1500
        // ticks they stay in the same places.
        int clinks = play(1500, () -> {
            for (int i = 0; i < crowd.size(); i++) {
                class_2338 spot = inside(guild.crate(), 4 * i + 1);
                crowd.get(i).method_5808(spot.method_10263() + 0.5, spot.method_10264(), spot.method_10260() + 0.5, 0, 0);
            }
        });
        // With three inside, the fire drops to 0.15, quiet chatter plays at 0.4 and busy chatter
        // at 0.45, and at least one mug sound was heard.
        assertEquals(0.15f, fire(), 1e-4);
        assertEquals(0.4f, volume(ModSounds.TAVERN_CHATTER_QUIET.get()), 1e-4);
        assertEquals(0.45f, volume(ModSounds.TAVERN_CHATTER_BUSY.get()), 1e-4);
        assertTrue(clinks > 0);

        // Sixty blocks off along z the fire no longer plays.
        moveTo(guild.player(), guild.crate().method_11016().method_10069(0, 0, -60));
        play(40);
        assertEquals(0f, fire());
        // A plot still being built is silent.
        ConstructionCrateBlockEntity unbuilt = plot("Innkeeper's neighbour");
        moveTo(guild.player(), unbuilt.method_11016().method_10069(5, 0, -5));
        play(40);
        assertEquals(0f, fire());
    }

    // ---- The settings ----

    /** The config files are read again, as the config port does when it sees them change. */
    private static void reread() {
        // Loads every registered config's spec from its file on disk.
        NeoForgeConfigRegistry.INSTANCE.getConfigs().forEach(config -> config.getSpec().load(config.getFullPath()));
    }

    @Test
    void anEditedSettingsFileTakesEffect() throws IOException {
        Guild guild = TestWorld.guild("Configurer", TavernBlueprint.TIER_1, 1);
        Path serverFile = NeoForgeConfigRegistry.configDir().resolve("adventurersguild-server.toml");
        try {
            // The replace only changes the text if the exact "tripTime = 1.0" is in the file;
            // otherwise the file stays as it was and the check below fails.
            Files.writeString(serverFile, Files.readString(serverFile).replace("tripTime = 1.0", "tripTime = 0.5"));
            reread();

            AdventurerEntity traveler = guild.members().get(0);
            bread(guild);
            ClientPlayNetworking.send(new SendExpeditionPayload(guild.board(), "old_mine", List.of(traveler.method_5667())));
            var trip = guild.crate().expeditionOf(traveler.method_5667());
            // Expected length = round(destination ticks × tier-1 scale × 0.5): 2400 ticks at a
            // scale of 0.9 gives round(1080.0) = 1080.
            assertEquals(Math.round(guild.crate().destination("old_mine").durationTicks() * TavernPerks.tripTimeScale(1) * 0.5),
                    trip.returnTime() - trip.departTime());
        } finally {
            // The edited file is removed and the configs read again, so later tests do not run
            // with tripTime 0.5 from this file.
            Files.deleteIfExists(serverFile);
            reread();
        }
    }
}
