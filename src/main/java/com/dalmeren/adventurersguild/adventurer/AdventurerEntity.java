package com.dalmeren.adventurersguild.adventurer;

import com.dalmeren.adventurersguild.client.ClientHooks;
import com.dalmeren.adventurersguild.compat.ArtificeCompat;
import com.dalmeren.adventurersguild.expedition.ExpeditionSimulator;
import com.dalmeren.adventurersguild.tavern.ConstructionCrateBlockEntity;
import com.dalmeren.adventurersguild.tavern.GuildRoom;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1263;
import net.minecraft.class_1266;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1314;
import net.minecraft.class_1315;
import net.minecraft.class_1347;
import net.minecraft.class_1361;
import net.minecraft.class_1376;
import net.minecraft.class_1409;
import net.minecraft.class_1569;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3730;
import net.minecraft.class_4255;
import net.minecraft.class_5132;
import net.minecraft.class_5134;
import net.minecraft.class_5425;
import net.minecraft.class_5819;
import net.minecraft.class_8103;

import org.jetbrains.annotations.Nullable;

/**
 * An adventurer who visits a tavern and can be recruited, equipped, led by a player and sent on expeditions.
 */
public class AdventurerEntity extends class_1314
{
    public static final int SKIN_COUNT = 9;

    /** A visitor stays this long, then heads down the road. */
    private static final int VISIT_DURATION = 12000;
    /** Ticks spent walking to the road before he is gone. */
    private static final int MAX_LEAVE_TICKS = 600;

    /**
     * Each key here must also get a default in method_5693.
     */
    private static final class_2940<Integer> SKIN = class_2945.method_12791(AdventurerEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> CLASS = class_2945.method_12791(AdventurerEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> LEVEL = class_2945.method_12791(AdventurerEntity.class, class_2943.field_13327);
    private static final class_2940<Integer> TRAIT = class_2945.method_12791(AdventurerEntity.class, class_2943.field_13327);
    private static final class_2940<Boolean> RECRUITED = class_2945.method_12791(AdventurerEntity.class, class_2943.field_13323);
    /**
     * The default position stands for no tavern, and tavern() reports it as null. A crate at
     * exactly that position cannot be recorded.
     */
    private static final class_2940<class_2338> TAVERN = class_2945.method_12791(AdventurerEntity.class, class_2943.field_13324);
    /** Whether he carries a rumor. */
    private static final class_2940<Boolean> HAS_RUMOR = class_2945.method_12791(AdventurerEntity.class, class_2943.field_13323);
    /** -1 until he chooses a specialization; otherwise the Specialization ordinal. */
    private static final class_2940<Integer> SPEC = class_2945.method_12791(AdventurerEntity.class, class_2943.field_13327);

    private static final int HEAL_AWAKE = 400;
    private static final int HEAL_ASLEEP = 60;

    @Nullable
    private UUID owner;
    /** Bitmask over EquipmentSlot ordinals: set for slots currently wearing guild-issued gear. */
    private int givenSlots;
    /** Heading out on an expedition. */
    private boolean departing;
    /** How long the current tavern stay has lasted. */
    private int visitTicks;
    /** How long he has been walking to the road. */
    private int leaveTicks;
    /** The spot he is heading to as he relaxes. */
    @Nullable
    private class_2338 relaxTarget;
    private int welcomeTicks;
    @Nullable
    private class_2338 welcomeSpot;
    /**
     * Never null. Empty when no welcome is set.
     */
    private List<UUID> welcomeParty = List.of();

    // Lead: while set, he follows this player and counts the monsters he kills.
    @Nullable
    private UUID leader;
    private int leadKills;
    /**
     * Counts consecutive ticks without a usable leader.
     */
    private int leaderMissingTicks;
    /**
     * Set once the leader is seen outside the tavern box, or anywhere when there is no crate. The
     * lead can end only after this.
     */
    private boolean leftGrounds;

    /** The raid taken on this lead, if any. */
    @Nullable
    private String leadRaid;
    @Nullable
    private class_2338 leadSite;
    @Nullable
    private String leadRaidType;
    /**
     * Saved only together with leadRaid and leadSite.
     */
    private boolean leadRaidWon;

    /** Kills needed per level gained while out on lead. */
    public static final int KILLS_PER_LEVEL = 10;
    /** How many adventurers one player may lead at once. */
    public static final int MAX_LED = 6;
    /** Followers teleport after their leader once they fall this far behind. */
    private static final double CATCH_UP = 32.0;
    /** A leader gone for this many ticks sends his charge home. */
    private static final int LEADER_GRACE = 200;

    // Rest state, set by the goals.
    private boolean resting;
    /** Order to sit down right away. */
    private boolean sitNow;

    public AdventurerEntity(class_1299<? extends AdventurerEntity> type, class_1937 level)
    {
        super(type, level);
        if (this.method_5942() instanceof class_1409 nav)
        {
            nav.method_6363(true);
            nav.method_35139(true);
        }
        this.method_5971();
    }

    public static class_5132.class_5133 createAttributes()
    {
        return class_1314.method_26828()
                .method_26868(class_5134.field_23716, 20.0)
                .method_26868(class_5134.field_23721, 3.0)
                .method_26868(class_5134.field_23719, 0.5)
                .method_26868(class_5134.field_23717, 64.0);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder)
    {
        super.method_5693(builder);
        builder.method_56912(SKIN, 0);
        builder.method_56912(CLASS, 0);
        builder.method_56912(LEVEL, 1);
        builder.method_56912(TRAIT, 0);
        builder.method_56912(RECRUITED, false);
        builder.method_56912(TAVERN, class_2338.field_10980);
        builder.method_56912(HAS_RUMOR, false);
        // -1 means no specialization yet.
        builder.method_56912(SPEC, -1);
    }

    @Override
    protected void method_5959()
    {
        this.field_6201.method_6277(0, new class_1347(this));
        this.field_6201.method_6277(1, new class_4255(this, true));
        this.field_6201.method_6277(2, new LeaveTavernGoal(this));
        this.field_6201.method_6277(2, new TavernDefenseGoal(this));
        // The lead goals must outrank the wander goals so that following is never interrupted by a stroll.
        this.field_6201.method_6277(3, new FollowLeaderGoal(this));
        this.field_6201.method_6277(3, new WelcomeHomeGoal(this));
        this.field_6201.method_6277(4, new RestGoal(this));
        this.field_6201.method_6277(5, new RelaxGoal(this));
        this.field_6201.method_6277(6, new TavernWanderGoal(this));
        this.field_6201.method_6277(7, new class_1361(this, class_1657.class, 6.0F));
        this.field_6201.method_6277(8, new class_1376(this));
    }

    @Override
    public class_1315 method_5943(class_5425 level, class_1266 difficulty, class_3730 reason, @Nullable class_1315 data)
    {
        class_5819 random = level.method_8409();
        this.field_6011.method_12778(SKIN, random.method_43048(SKIN_COUNT));
        this.field_6011.method_12778(CLASS, AdventurerClass.randomAvailable(random).ordinal());
        this.field_6011.method_12778(TRAIT, random.method_43048(AdventurerTrait.values().length));
        // Gives levels 1 to 3. The first draw adds 1 one time in three, the second adds 1 half the
        // time. So level 1 comes 1/3 of the time, level 2 1/2 and level 3 1/6.
        this.field_6011.method_12778(LEVEL, 1 + random.method_43048(3) / 2 + random.method_43048(2));
        this.method_5665(class_2561.method_43470(AdventurerNames.random(random)));
        // A rumor comes with 40% of visitors.
        this.field_6011.method_12778(HAS_RUMOR, random.method_43057() < 0.4F);

        // Each arrives with his class's starter weapon, which he never drops.
        this.method_5673(class_1304.field_6173, ArtificeCompat.prepareStarterWeapon(this.adventurerClass(),
                new class_1799(this.adventurerClass().weapon())));
        this.method_5946(class_1304.field_6173, 0.0F);
        return super.method_5943(level, difficulty, reason, data);
    }

    public int skin()
    {
        return this.field_6011.method_12789(SKIN);
    }

    public AdventurerClass adventurerClass()
    {
        return AdventurerClass.byId(this.field_6011.method_12789(CLASS));
    }

    public AdventurerTrait trait()
    {
        return AdventurerTrait.byId(this.field_6011.method_12789(TRAIT));
    }

    public int adventurerLevel()
    {
        return this.field_6011.method_12789(LEVEL);
    }

    public boolean isRecruited()
    {
        return this.field_6011.method_12789(RECRUITED);
    }

    public boolean hasRumor()
    {
        return this.field_6011.method_12789(HAS_RUMOR);
    }

    @Nullable
    public Specialization specialization()
    {
        return Specialization.byId(this.field_6011.method_12789(SPEC));
    }

    /**
     * chooseSpecialization checks in this order and returns the first failure. A non-member below
     * level 5 gets NOT_A_MEMBER.
     */
    public enum ChooseResult { CHOSEN, NOT_A_MEMBER, TOO_LOW, ALREADY_CHOSEN, WRONG_CLASS }

    /** Pick a specialization for good: only members of level 5 or over, and only one for their own class. */
    public ChooseResult chooseSpecialization(Specialization spec)
    {
        if (!this.isRecruited()) return ChooseResult.NOT_A_MEMBER;
        if (this.adventurerLevel() < Specialization.CHOOSE_AT) return ChooseResult.TOO_LOW;
        if (this.specialization() != null) return ChooseResult.ALREADY_CHOSEN;
        if (spec.forClass != this.adventurerClass()) return ChooseResult.WRONG_CLASS;

        this.field_6011.method_12778(SPEC, spec.ordinal());
        // The crate is told so its record of the member carries the new specialization.
        ConstructionCrateBlockEntity crate = this.tavernCrate();
        if (crate != null) crate.updateMember(this);
        this.method_5783(class_3417.field_14709, 0.6F, 1.4F);
        return ChooseResult.CHOSEN;
    }

    void setResting(boolean resting)
    {
        this.resting = resting;
    }

    public boolean isHurt()
    {
        return this.method_6032() < this.method_6063();
    }

    public boolean needsRest()
    {
        // With 20 maximum health, he needs rest below 10.
        return this.method_6032() < this.method_6063() / 2.0F;
    }

    public void setHasRumor(boolean has)
    {
        this.field_6011.method_12778(HAS_RUMOR, has);
    }

    /** Raise his level by the given amount, up to 10. */
    public void raiseLevel(int by)
    {
        // Zero or negative amounts are ignored. The result never exceeds 10, so level 8 raised by
        // 5 becomes 10.
        if (by > 0) this.field_6011.method_12778(LEVEL, Math.min(ExpeditionSimulator.MAX_LEVEL, this.adventurerLevel() + by));
    }

    @Nullable
    public UUID owner()
    {
        return this.owner;
    }

    @Nullable
    public class_2338 tavern()
    {
        class_2338 pos = this.field_6011.method_12789(TAVERN);
        return pos.equals(class_2338.field_10980) ? null : pos;
    }

    public void setTavern(class_2338 cratePos)
    {
        this.field_6011.method_12778(TAVERN, cratePos);
    }

    @Nullable
    public ConstructionCrateBlockEntity tavernCrate()
    {
        class_2338 pos = this.tavern();
        return pos != null
                && this.method_37908().method_8477(pos)
                && this.method_37908().method_8321(pos) instanceof ConstructionCrateBlockEntity crate
                ? crate : null;
    }

    /**
     * Members leave only while departing. Visitors leave once visitTicks reaches 12000, and
     * dismiss uses this by setting it straight to that value.
     */
    public boolean isLeaving()
    {
        return this.departing || (!this.isRecruited() && this.visitTicks >= VISIT_DURATION);
    }

    /** Test seam: set how long the current visit has lasted. */
    public void setVisitTicksForTests(int ticks)
    {
        this.visitTicks = ticks;
    }

    public boolean isDeparting()
    {
        return this.departing;
    }

    /** Send him on an expedition: he walks to the road and leaves. */
    public void departOnExpedition()
    {
        // leaveTicks starts from 0, so he gets the full 600 ticks before reachedRoad.
        this.departing = true;
        this.leaveTicks = 0;
        this.method_5942().method_6340();
    }

    // -- Lead: he follows a player, and the monsters he kills on the way count toward his level.

    public boolean isLed()
    {
        return this.leader != null;
    }

    @Nullable
    public UUID leader()
    {
        return this.leader;
    }

    @Nullable
    public class_1657 leaderPlayer()
    {
        return this.leader == null ? null : this.method_37908().method_18470(this.leader);
    }

    /** Monsters killed on this lead so far. */
    public int leadKills()
    {
        return this.leadKills;
    }

    @Nullable
    public String leadRaid()
    {
        return this.leadRaid;
    }

    @Nullable
    public class_2338 leadSite()
    {
        return this.leadSite;
    }

    @Nullable
    public String leadRaidType()
    {
        return this.leadRaidType;
    }

    public boolean leadRaidWon()
    {
        return this.leadRaidWon;
    }

    void winLeadRaid()
    {
        this.leadRaidWon = true;
    }

    /** Take him out on lead for a raid at the given site. */
    public void startLeadRaid(class_1657 player, String raidId, class_2338 site, String raidType)
    {
        this.startLead(player);
        this.leadRaid = raidId;
        this.leadSite = site;
        this.leadRaidType = raidType;
    }

    public void clearLeadRaid()
    {
        this.leadRaid = null;
        this.leadSite = null;
        this.leadRaidType = null;
        this.leadRaidWon = false;
    }

    /** Take him out on lead. Replaces any earlier lead outright. */
    public void startLead(class_1657 player)
    {
        this.clearLeadRaid();
        this.leader = player.method_5667();
        this.leadKills = 0;
        this.leaderMissingTicks = 0;
        this.leftGrounds = false;
        LeadTracker.follow(this.leader, this.method_5667());
        LeadTracker.track(this);
        this.finishWelcome();
        // Any relax spot picked before is stale now.
        this.relaxTarget = null;
        // Out with the player he stands and follows.
        if (this.isSitting()) this.method_5848();
        if (this.method_6113()) this.method_18400();
        this.method_5942().method_6340();
    }

    /**
     * Come home from lead: a won raid is reported to the tavern, levels are earned from kills, and the leader
     * is told how it went.
     */
    public void finishLead()
    {
        if (this.leader == null) return;

        class_1657 player = this.leaderPlayer();
        ConstructionCrateBlockEntity home = this.tavernCrate();
        // Must come before clearLeadRaid, which resets leadRaid and leadRaidWon.
        if (this.leadRaidWon && this.leadRaid != null && home != null && this.method_37908() instanceof class_3218 raidLevel)
        {
            home.finishLedRaid(raidLevel, this.leadRaid, this.leader, player);
        }
        this.clearLeadRaid();

        // Only whole levels count, and the remainder is lost when leadKills is reset below. For
        // example, 27 kills give 2 levels and 9 give none. raiseLevel also caps the result at 10.
        int levels = this.leadKills / KILLS_PER_LEVEL;
        int before = this.adventurerLevel();
        this.raiseLevel(levels);

        if (player != null)
        {
            player.method_7353(class_2561.method_43469(
                    "message.adventurersguild.lead.home", this.method_5477(), this.leadKills)
                    .method_27692(class_124.field_1060), false);
            // Compared with the level before, not with levels, because the cap can swallow the
            // gain. At level 10 with 30 kills, no level-up message is sent.
            if (this.adventurerLevel() > before)
            {
                player.method_7353(class_2561.method_43469(
                        "message.adventurersguild.lead.level_up", this.method_5477(), this.adventurerLevel())
                        .method_27692(class_124.field_1065), false);
            }
        }

        if (this.adventurerLevel() > before) this.method_5783(class_3417.field_14709, 0.6F, 1.2F);

        // Must run while leader still holds the UUID it was registered under.
        LeadTracker.leave(this.leader, this.method_5667());
        this.leader = null;
        this.leadKills = 0;

        // Updated last, so the crate records the new level and the ended lead.
        ConstructionCrateBlockEntity crate = this.tavernCrate();
        if (crate != null) crate.updateMember(this);
    }

    /**
     * The reason is appended to "message.adventurersguild.lead." to form the message key. The
     * message goes out before leader is cleared, since leaderPlayer needs it.
     */
    private void goHomeAlone(String reason)
    {
        class_1657 player = this.leaderPlayer();
        if (player != null)
        {
            player.method_7353(class_2561.method_43469(
                    "message.adventurersguild.lead." + reason, this.method_5477())
                    .method_27692(class_124.field_1054), false);
        }
        if (this.leader != null) LeadTracker.leave(this.leader, this.method_5667());
        this.leader = null;
        this.leadKills = 0;
        this.clearLeadRaid();

        // Teleport back to a spot in the tavern, or to the crate itself.
        ConstructionCrateBlockEntity crate = this.tavernCrate();
        // randomStandSpot may give null. Then the crate position is used, and with no tavern at
        // all he stays where he is.
        class_2338 home = crate != null && this.method_37908() instanceof class_3218 sl ? crate.randomStandSpot(sl) : null;
        if (home == null) home = this.tavern();
        if (home != null)
        {
            this.method_5942().method_6340();
            // Centred on the block and one block up, so he stands on top of the spot.
            this.method_5859(home.method_10263() + 0.5, home.method_10264() + 1, home.method_10260() + 0.5);
        }
        // The crate records the ended lead, as on the normal way home.
        if (crate != null) crate.updateMember(this);
    }

    /** Note whether the leader has been outside the tavern bounds. */
    public void noteWhereLeaderIs(class_1657 leaderPlayer)
    {
        ConstructionCrateBlockEntity crate = this.tavernCrate();
        // With no crate the leader always counts as outside.
        if (crate == null || !crate.box().method_14662(leaderPlayer.method_24515()))
        {
            this.leftGrounds = true;
        }
    }

    /** Teleport to a leader left far behind, unless the leader is flying. */
    void catchUpTo(class_1657 leaderPlayer)
    {
        // Squared distances are compared, so the limit is 32 * 32 = 1024. Both leader checks must
        // be false for the teleport to happen.
        if (this.method_5858(leaderPlayer) > CATCH_UP * CATCH_UP
                && !leaderPlayer.method_6128()
                && !leaderPlayer.method_31549().field_7479)
        {
            this.method_5942().method_6340();
            this.method_5859(leaderPlayer.method_23317(), leaderPlayer.method_23318(), leaderPlayer.method_23321());
        }
    }

    @Override
    public void method_5716(class_1297 killed, int score, class_1282 source)
    {
        super.method_5716(killed, score, source);
        // Only monsters count toward the lead.
        if (this.isLed() && killed instanceof class_1569)
        {
            this.leadKills++;
        }
    }

    /**
     * Only the blow's raw amount is compared with current health, before anything
     * super.method_5643 would take off. All the listed conditions must hold; otherwise the hit
     * takes the usual path, lethal or not.
     */
    @Override
    public boolean method_5643(class_1282 source, float amount)
    {
        // While on lead, a blow that would kill him knocks him out instead and he goes home alone.
        if (this.isLed() && !this.method_37908().field_9236 && amount >= this.method_6032()
                && !this.method_5679(source)
                && !FriendlyFire.blocks(this, source)
                && !source.method_48789(class_8103.field_42242))
        {
            // Health is set to 1 and false is returned, so the blow itself is never applied.
            // goHomeAlone runs while the leader is still set, so the leader still gets the
            // knocked-out message.
            this.method_6033(1.0F);
            this.goHomeAlone("knocked_out");
            return false;
        }
        return super.method_5643(source, amount);
    }

    private void tickLead()
    {
        // Out on lead he neither sits nor sleeps.
        if (this.isSitting()) this.method_5848();
        if (this.method_6113()) this.method_18400();

        class_1657 p = this.leaderPlayer();
        if (p == null || p.method_7325())
        {
            // The count rises before the check, so he goes home on the 201st tick in a row without
            // a usable leader. Any tick with the leader present resets it below.
            if (++this.leaderMissingTicks > LEADER_GRACE) this.goHomeAlone("lost");
            return;
        }

        this.leaderMissingTicks = 0;
        LeadTracker.follow(this.leader, this.method_5667());
        LeadTracker.track(this);
        this.catchUpTo(p);
        this.noteWhereLeaderIs(p);

        // Once the leader has left the tavern and both are back inside, the lead ends.
        ConstructionCrateBlockEntity crate = this.tavernCrate();
        // leftGrounds must be set first, so a lead started inside the tavern does not end at once.
        // Both positions are read after catchUpTo, which may already have moved him next to the
        // leader.
        if (this.leftGrounds && crate != null && crate.box().method_14662(p.method_24515()) && crate.box().method_14662(this.method_24515()))
        {
            this.finishLead();
        }
    }

    // -- Relaxing

    /** Test seam: ask him to sit down right away. */
    public void sitNowForTests()
    {
        this.sitNow = true;
    }

    boolean wantsToSitNow()
    {
        return this.sitNow;
    }

    void clearSitNow()
    {
        this.sitNow = false;
    }

    @Nullable
    class_2338 relaxTarget()
    {
        return this.relaxTarget;
    }

    void setRelaxTarget(@Nullable class_2338 target)
    {
        this.relaxTarget = target;
    }

    /** Whether he sits on a seat. */
    public boolean isSitting()
    {
        // Sitting means riding a SeatEntity.
        return this.method_5854() instanceof SeatEntity;
    }

    // -- Welcome: wait at a spot to greet a returning party.

    public void welcomeHome(class_2338 spot, List<UUID> party)
    {
        // Defaults to 600 ticks.
        this.welcomeHome(spot, party, WelcomeHomeGoal.MAX_WAIT);
    }

    public void welcomeHome(class_2338 spot, List<UUID> party, int ticks)
    {
        this.welcomeSpot = spot;
        // Copied so later changes to the caller's list do not reach him. A count of 0 or less
        // leaves him not welcoming.
        this.welcomeParty = List.copyOf(party);
        this.welcomeTicks = ticks;
    }

    public boolean isWelcoming()
    {
        return this.welcomeTicks > 0;
    }

    int welcomeTicksLeft()
    {
        return this.welcomeTicks;
    }

    @Nullable
    class_2338 welcomeSpot()
    {
        return this.welcomeSpot;
    }

    List<UUID> welcomeParty()
    {
        return this.welcomeParty;
    }

    void finishWelcome()
    {
        this.welcomeTicks = 0;
        this.welcomeSpot = null;
        this.welcomeParty = List.of();
    }

    /** Home from an expedition: keeps the higher level, and comes back at half health if injured. */
    public void returnHome(boolean injured, int newLevel)
    {
        this.departing = false;
        this.leaveTicks = 0;
        this.field_6011.method_12778(LEVEL, Math.max(this.adventurerLevel(), newLevel));
        this.method_6033(injured ? this.method_6063() / 2.0F : this.method_6063());
    }

    /** At the road: an expedition is reported as departed; anyone else leaves for good. */
    void reachedRoad()
    {
        // An expedition is reported to the crate and removed without the visitor message or
        // forget. Everyone else goes through leaveForGood.
        if (this.departing)
        {
            ConstructionCrateBlockEntity crate = this.tavernCrate();
            if (crate != null) crate.departed(this);
            this.method_31472();
        }
        else
        {
            this.leaveForGood();
        }
    }

    /** Outcomes of recruiting. */
    public enum RecruitResult { RECRUITED, ALREADY_MEMBER, NO_TAVERN, GUILD_FULL }

    public RecruitResult recruit(class_1657 player)
    {
        // The crate must accept him before the flag and owner are set, so a full guild leaves him
        // a visitor.
        if (this.isRecruited()) return RecruitResult.ALREADY_MEMBER;
        ConstructionCrateBlockEntity crate = this.tavernCrate();
        if (crate == null) return RecruitResult.NO_TAVERN;
        if (!crate.recruit(this)) return RecruitResult.GUILD_FULL;

        this.field_6011.method_12778(RECRUITED, true);
        this.owner = player.method_5667();
        this.visitTicks = 0;
        this.method_5942().method_6340();
        this.method_5783(class_3417.field_14815, 1.0F, 1.0F);
        return RecruitResult.RECRUITED;
    }

    /**
     * Right-click a member with gear to equip him, or sneak with an empty hand to get the guild gear back;
     * anything else opens his screen.
     */
    @Override
    protected class_1269 method_5992(class_1657 player, class_1268 hand)
    {
        // Handled for one hand only, so a single click does not run twice.
        if (hand != class_1268.field_5808) return class_1269.field_5811;

        class_1799 held = player.method_5998(hand);
        if (this.isRecruited() && Gear.slotFor(held) != null)
        {
            // Gear changes only on the server; both sides return the same result from
            // method_29236.
            if (!this.method_37908().field_9236) this.equip(player, held);
            return class_1269.method_29236(this.method_37908().field_9236);
        }
        if (this.isRecruited() && held.method_7960() && player.method_5715())
        {
            // Take back the gear the guild gave him.
            if (!this.method_37908().field_9236) this.returnGear(player);
            return class_1269.method_29236(this.method_37908().field_9236);
        }

        // Reached by non-members too, whatever they hold. Only the client opens the screen.
        if (this.method_37908().field_9236)
        {
            ClientHooks.openAdventurerScreen(this.method_5628());
        }
        return class_1269.method_29236(this.method_37908().field_9236);
    }

    /**
     * One bit per slot ordinal. For ordinal 3 the mask is 1 << 3 = 8.
     */
    private boolean isGiven(class_1304 slot)
    {
        return (this.givenSlots & (1 << slot.ordinal())) != 0;
    }

    private void setGiven(class_1304 slot, boolean given)
    {
        this.givenSlots = given ? this.givenSlots | (1 << slot.ordinal()) : this.givenSlots & ~(1 << slot.ordinal());
    }

    /** Put one of the held item on him. */
    public void equip(class_1657 player, class_1799 held)
    {
        class_1304 slot = Gear.slotFor(held);
        if (slot == null) return;

        // method_7337 decides whether one item is copied, leaving the held stack whole, or split
        // off it.
        class_1799 piece = player.method_7337() ? held.method_46651(1) : held.method_7971(1);
        class_1799 old = this.method_6118(slot);

        // Whatever guild gear it replaces is handed back to the player rather than left lying around.
        if (!old.method_7960() && this.isGiven(slot) && !player.method_31548().method_7394(old))
        {
            player.method_7328(old, false);
        }

        this.method_5673(slot, piece);
        this.method_25939(slot);
        this.setGiven(slot, true);
        this.method_5783(class_3417.field_14883.comp_349(), 1.0F, 1.0F);
        player.method_7353(class_2561.method_43469("message.adventurersguild.gear.equipped", this.method_5477(),
                piece.method_7964(), Gear.rating(this)).method_27692(class_124.field_1060), true);
    }

    /** Take back everything the guild gave him and tell the player how it went. */
    public void returnGear(class_1657 player)
    {
        int returned = this.handBackGear(player);
        player.method_7353(class_2561.method_43469(returned > 0
                ? "message.adventurersguild.gear.returned" : "message.adventurersguild.gear.nothing", this.method_5477())
                .method_27692(class_124.field_1080), true);
    }

    /** The slots he fills from an armory. */
    private static final class_1304[] ARMORY_SLOTS = {
            class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166, class_1304.field_6173
    };

    /**
     * Swap in the best piece per slot from the armories when it beats what he wears. Weapons must suit his
     * class, and nearly broken pieces are skipped. Guild gear he takes off goes into the first empty armory
     * slot; if there is none, the swap is undone. Returns how many pieces changed.
     */
    public int gearUpFrom(List<class_1263> armories)
    {
        int changed = 0;
        for (class_1304 slot : ARMORY_SLOTS)
        {
            class_1799 current = this.method_6118(slot);
            // The 0.01 margin means an armory piece must clearly beat the worn one. Equal scores
            // never swap, so repeated calls do not trade pieces back and forth.
            double best = Gear.pieceScore(current, slot) + 1e-2;
            class_1263 from = null;
            int fromSlot = -1;

            for (class_1263 armory : armories)
            {
                for (int i = 0; i < armory.method_5439(); i++)
                {
                    class_1799 stack = armory.method_5438(i);
                    if (stack.method_7960() || Gear.slotFor(stack) != slot
                            // Weapons must suit his class.
                            || (slot == class_1304.field_6173 && !Gear.suits(this.adventurerClass(), stack)))
                    {
                        continue;
                    }
                    // Skip pieces that are nearly broken.
                    if (stack.method_7963() && stack.method_7919() >= stack.method_7936() * 0.9) continue;

                    double score = Gear.pieceScore(stack, slot);
                    // The comparison is strict, so among equal best pieces the first armory and
                    // slot found wins.
                    if (score > best)
                    {
                        best = score;
                        from = armory;
                        fromSlot = i;
                    }
                }
            }

            if (from != null)
            {
                // Take the piece out first, so its slot can hold the old one.
                class_1799 taken = from.method_5434(fromSlot, 1);
                from.method_5431();
                // Only guild-issued gear needs an empty armory slot. The search may find the slot
                // the new piece just left.
                if (!current.method_7960() && this.isGiven(slot))
                {
                    boolean stored = false;
                    for (class_1263 armory : armories)
                    {
                        for (int i = 0; i < armory.method_5439() && !stored; i++)
                        {
                            if (armory.method_5438(i).method_7960())
                            {
                                armory.method_5447(i, current);
                                armory.method_5431();
                                stored = true;
                            }
                        }
                    }
                    // No room for the old piece: put the new one back and skip this slot.
                    if (!stored)
                    {
                        from.method_5447(fromSlot, taken);
                        continue;
                    }
                }
                this.method_5673(slot, taken);
                this.method_25939(slot);
                this.setGiven(slot, true);
                changed++;
            }
        }
        if (changed > 0) this.method_5783(class_3417.field_14883.comp_349(), 0.8F, 1.0F);
        return changed;
    }

    /**
     * Remove every piece of guild gear and return it to the caller. Only gear the guild handed out is touched;
     * anything else he wears is left on.
     */
    public List<class_1799> takeBelongings()
    {
        List<class_1799> belongings = new ArrayList<>();
        for (class_1304 slot : class_1304.values())
        {
            if (this.isGiven(slot))
            {
                class_1799 stack = this.method_6118(slot);
                if (!stack.method_7960()) belongings.add(stack);
                this.method_5673(slot, class_1799.field_8037);
                this.setGiven(slot, false);
            }
        }
        return belongings;
    }

    /** Give the guild gear back to the player, dropping what does not fit. Returns how many slots were emptied. */
    private int handBackGear(class_1657 player)
    {
        // Counts every marked slot, even one already empty, so the "returned" message can show
        // with nothing handed over.
        int returned = 0;
        for (class_1304 slot : class_1304.values())
        {
            if (this.isGiven(slot))
            {
                class_1799 stack = this.method_6118(slot);
                if (!stack.method_7960() && !player.method_31548().method_7394(stack))
                {
                    player.method_7328(stack, false);
                }
                this.method_5673(slot, class_1799.field_8037);
                this.setGiven(slot, false);
                returned++;
            }
        }
        // An empty hand gets his starter weapon back.
        if (this.method_6047().method_7960())
        {
            this.method_5673(class_1304.field_6173, ArtificeCompat.prepareStarterWeapon(this.adventurerClass(),
                    new class_1799(this.adventurerClass().weapon())));
            this.method_5946(class_1304.field_6173, 0.0F);
        }
        return returned;
    }

    /** Dismiss him from the guild: his guild gear goes back to the player and he heads down the road. */
    public void dismiss(class_1657 player)
    {
        // Gear goes back while he is still a member.
        this.handBackGear(player);
        this.field_6011.method_12778(RECRUITED, false);
        this.owner = null;
        if (this.leader != null) LeadTracker.leave(this.leader, this.method_5667());
        this.leader = null;
        // Now that he is not recruited, isLeaving turns true on the next tick. leaveTicks at 0
        // gives him the full 600 ticks to reach the road.
        this.visitTicks = VISIT_DURATION;
        this.leaveTicks = 0;
        this.finishWelcome();
        this.method_5942().method_6340();
    }

    @Override
    protected void method_5958()
    {
        super.method_5958();

        if (!this.isRecruited())
        {
            // A visitor's stay runs out after a while.
            this.visitTicks++;
        }
        // leaveTicks counts only while he is leaving, so reachedRoad fires on the 601st such tick.
        if (this.isLeaving() && ++this.leaveTicks > MAX_LEAVE_TICKS)
        {
            this.reachedRoad();
        }

        if (this.isLed())
        {
            this.tickLead();
        }

        // Counts down only while positive, and at zero clears the spot and party too.
        if (this.welcomeTicks > 0 && --this.welcomeTicks == 0)
        {
            this.finishWelcome();
        }

        ConstructionCrateBlockEntity crate = this.tavernCrate();
        // He heals slowly at the tavern, faster asleep, and twice as fast with an infirmary.
        if (this.isHurt() && !this.isLeaving() && crate != null && this.method_37908() instanceof class_3218 sl)
        {
            // Intervals are in ticks per point of health: 400 awake, 60 asleep, halved to 200 and
            // 30 with an infirmary. Healing falls on ticks divisible by the interval, so the first
            // point can come sooner than a full interval.
            int interval = this.method_6113() ? HEAL_ASLEEP : HEAL_AWAKE;
            if (crate.hasRoom(sl, GuildRoom.INFIRMARY)) interval /= 2;
            if (this.field_6012 % interval == 0)
            {
                this.method_6025(1.0F);
            }
        }

        // Only a resting adventurer stays asleep.
        if (this.method_6113() && !this.resting)
        {
            this.method_18400();
        }

        // startLead clears relaxTarget, so this also gets him off a seat once a lead begins.
        if (this.isSitting() && this.relaxTarget == null)
        {
            this.method_5848();
        }
    }

    /** Leave for good: the crate forgets him and nearby players are told. */
    void leaveForGood()
    {
        ConstructionCrateBlockEntity crate = this.tavernCrate();
        if (crate != null)
        {
            crate.forget(this.method_5667());
        }
        if (this.method_37908() instanceof class_3218 sl)
        {
            class_2561 message = class_2561.method_43469("message.adventurersguild.visitor.left", this.method_5477()).method_27692(class_124.field_1080);
            for (class_3222 p : sl.method_18456())
            {
                // Within 64 blocks, compared squared as 4096.
                if (p.method_5858(this) < 64 * 64)
                {
                    p.method_7353(message, true);
                }
            }
        }
        this.method_31472();
    }

    @Override
    public void method_6078(class_1282 source)
    {
        if (!this.method_37908().field_9236 && this.isRecruited() && this.method_37908() instanceof class_3218 sl)
        {
            class_2561 message = class_2561.method_43469("message.adventurersguild.member.died", this.method_5477())
                    .method_27692(class_124.field_1061);
            // Only an owner who is online is told.
            class_3222 p = this.owner == null ? null : sl.method_8503().method_3760().method_14602(this.owner);
            if (p != null)
            {
                p.method_7353(message, false);
            }
        }
        // The crate forgets the dead.
        ConstructionCrateBlockEntity crate = this.tavernCrate();
        if (crate != null)
        {
            crate.forget(this.method_5667());
        }
        super.method_6078(source);
    }

    /** When unloaded with his chunk while on lead, record where he was last seen. */
    public void onUnloaded()
    {
        // Recorded only while he has a leader and only for that removal reason.
        if (this.leader != null && this.method_35049() == class_1297.class_5529.field_27000
                && this.method_37908() instanceof class_3218 sl)
        {
            LeadTracker.lastSeen(sl, this.leader, this.method_5667(), this.method_24515());
        }
    }

    // Adventurers don't naturally despawn.
    @Override
    public boolean method_5974(double distanceToClosestPlayer)
    {
        return false;
    }

    @Override
    public void method_5652(class_2487 tag)
    {
        super.method_5652(tag);
        tag.method_10569("Skin", this.skin());
        // Class, Trait and Spec are saved by name, so reordering their enums keeps saves intact.
        tag.method_10582("Class", this.adventurerClass().name());
        tag.method_10582("Trait", this.trait().name());
        tag.method_10569("AdventurerLevel", this.adventurerLevel());
        tag.method_10556("Recruited", this.isRecruited());
        if (this.tavern() != null)
        {
            tag.method_10544("Tavern", this.tavern().method_10063());
        }
        if (this.owner != null)
        {
            tag.method_25927("Owner", this.owner);
        }
        tag.method_10569("VisitTicks", this.visitTicks);
        tag.method_10556("Departing", this.departing);
        tag.method_10569("GivenGear", this.givenSlots);
        tag.method_10556("HasRumor", this.hasRumor());
        if (this.specialization() != null) tag.method_10582("Spec", this.specialization().name());
        // Lead fields are saved only while led. Raid fields are saved only when both leadRaid and
        // leadSite are set.
        if (this.leader != null)
        {
            tag.method_25927("Leader", this.leader);
            tag.method_10569("LeadKills", this.leadKills);
            tag.method_10556("LeftGrounds", this.leftGrounds);
            if (this.leadRaid != null && this.leadSite != null)
            {
                tag.method_10582("LeadRaid", this.leadRaid);
                tag.method_10544("LeadSite", this.leadSite.method_10063());
                tag.method_10556("LeadRaidWon", this.leadRaidWon);
                if (this.leadRaidType != null) tag.method_10582("LeadRaidType", this.leadRaidType);
            }
        }
    }

    @Override
    public void method_5749(class_2487 tag)
    {
        super.method_5749(tag);
        this.field_6011.method_12778(SKIN, tag.method_10550("Skin"));
        this.field_6011.method_12778(CLASS, enumIndex(AdventurerClass.values(), tag.method_10558("Class")));
        this.field_6011.method_12778(TRAIT, enumIndex(AdventurerTrait.values(), tag.method_10558("Trait")));
        // A missing level reads as 0 and becomes 1. Unlike raiseLevel, no upper cap is applied.
        this.field_6011.method_12778(LEVEL, Math.max(1, tag.method_10550("AdventurerLevel")));
        this.field_6011.method_12778(RECRUITED, tag.method_10577("Recruited"));
        // Without a saved tavern, the default position stays, which reads as no tavern.
        if (tag.method_10545("Tavern"))
        {
            this.setTavern(class_2338.method_10092(tag.method_10537("Tavern")));
        }
        this.owner = tag.method_25928("Owner") ? tag.method_25926("Owner") : null;
        this.visitTicks = tag.method_10550("VisitTicks");
        this.departing = tag.method_10577("Departing");
        this.givenSlots = tag.method_10550("GivenGear");
        this.field_6011.method_12778(HAS_RUMOR, tag.method_10577("HasRumor"));
        this.field_6011.method_12778(SPEC, tag.method_10545("Spec") ? enumIndex(Specialization.values(), tag.method_10558("Spec")) : -1);
        this.leader = tag.method_25928("Leader") ? tag.method_25926("Leader") : null;
        // The follow link is rebuilt from the save, so it holds even before the first lead tick.
        if (this.leader != null) LeadTracker.follow(this.leader, this.method_5667());
        this.leadKills = tag.method_10550("LeadKills");
        this.leftGrounds = tag.method_10577("LeftGrounds");
        this.leadRaid = tag.method_10545("LeadRaid") ? tag.method_10558("LeadRaid") : null;
        this.leadSite = tag.method_10545("LeadSite")
                ? class_2338.method_10092(tag.method_10537("LeadSite")) : null;
        this.leadRaidWon = tag.method_10577("LeadRaidWon");
        this.leadRaidType = tag.method_10545("LeadRaidType") ? tag.method_10558("LeadRaidType") : null;

        // The follow range is always reset to 64 on load.
        this.method_5996(class_5134.field_23717).method_6192(64.0);
    }

    /**
     * Maps a saved constant name back to its ordinal by exact match. A name with no match, such as
     * one renamed since saving, gives 0, the first constant. For Spec that is a real
     * specialization, not the -1 that means none.
     */
    private static int enumIndex(Enum<?>[] values, String name)
    {
        for (Enum<?> value : values)
        {
            if (value.name().equals(name)) return value.ordinal();
        }
        return 0;
    }
}
