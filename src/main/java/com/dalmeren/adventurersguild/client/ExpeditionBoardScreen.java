package com.dalmeren.adventurersguild.client;

import com.dalmeren.adventurersguild.adventurer.AdventurerEntity;
import com.dalmeren.adventurersguild.adventurer.AdventurerSummary;
import com.dalmeren.adventurersguild.expedition.Contract;
import com.dalmeren.adventurersguild.expedition.Contracts;
import com.dalmeren.adventurersguild.expedition.Currency;
import com.dalmeren.adventurersguild.expedition.Destination;
import com.dalmeren.adventurersguild.expedition.ExpeditionService;
import com.dalmeren.adventurersguild.expedition.ExpeditionSimulator;
import com.dalmeren.adventurersguild.expedition.Supplies;
import com.dalmeren.adventurersguild.network.BoardDataPayload;
import com.dalmeren.adventurersguild.network.DeliverContractPayload;
import com.dalmeren.adventurersguild.network.SendExpeditionPayload;
import com.dalmeren.adventurersguild.network.compat.PacketDistributor;
import com.dalmeren.adventurersguild.tavern.GuildBond;
import com.dalmeren.adventurersguild.tavern.GuildRoom;
import com.dalmeren.adventurersguild.tavern.Renown;
import com.dalmeren.adventurersguild.tavern.TavernPerks;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5481;
import net.minecraft.class_7919;

import org.jetbrains.annotations.Nullable;

/**
 * The expedition board. Pick a destination or contract on the left and send a party of available
 * adventurers from the right; the top right opens the roster.
 */
public class ExpeditionBoardScreen extends class_437 {

    /* Both tabs share one left-hand list; the right hand side is whatever you have selected. */
    private static final int PANEL_W = 400;
    private static final int PANEL_H = 270;
    private static final int LIST_W = 130;
    private static final int LIST_ROW = 20;
    private static final int MEMBER_ROW = 22;
    private static final int MEMBERS_TOP = 148;

    private BoardDataPayload data;
    private Destination.Kind tab = Destination.Kind.EXPEDITION;
    /** Set when the Contracts tab is showing; then the left-hand list holds jobs, not destinations. */
    private boolean contractsTab;
    @Nullable private String selectedId; // a destination's id, or a contract's id as a string
    /**
     * Keeps the order adventurers were picked in, and that order is what the send payloads carry.
     */
    private final Set<UUID> chosen = new LinkedHashSet<>();
    @Nullable private class_4185 sendButton;
    /**
     * The first visible row of the left-hand list. It is kept in range by the rebuild, not by
     * scrolling.
     */
    private int listOffset;
    private int memberOffset;
    /**
     * Reset to 0 by update(). It is only used against the ticksLeft from the same payload.
     */
    private int elapsed; // ticks since the board data arrived, for the countdowns

    public ExpeditionBoardScreen(BoardDataPayload data) {
        super(class_2561.method_43471("screen.adventurersguild.board"));
        this.data = data;
    }

    /** The board this screen is showing. */
    public class_2338 board() {
        return data.board();
    }

    /** Swap in fresh data while the screen is open. */
    public void update(BoardDataPayload data) {
        this.data = data;
        // The AWAY countdowns subtract elapsed from freshly synced ticksLeft, so elapsed has to
        // start again with each new payload.
        elapsed = 0;
        // Forget anyone who is no longer available.
        chosen.removeIf(id -> data.members().stream()
                .noneMatch(m -> m.summary().id().equals(id) && m.status() == BoardDataPayload.Status.AVAILABLE));
        // Rebuild only while this screen is the client's current one. With the roster open on top,
        // the new data is kept and shows when the board is rebuilt.
        if (field_22787 != null && field_22787.field_1755 == this) method_41843();
    }

    /** The destinations for the tab on show, contract jobs left out. */
    private List<Destination> shown() {
        return data.destinations().stream()
                .filter(d -> d.kind() == tab && !d.id().startsWith("contract/"))
                .toList();
    }

    /** The jobs waiting to be taken, those already underway left out. */
    private List<Contract> openContracts() {
        return data.contracts().stream().filter(c -> !c.underway()).map(BoardDataPayload.ContractView::contract).toList();
    }

    /** How long the currently-listed side is, for clamping the scroll. */
    private int listSize() {
        return contractsTab ? openContracts().size() : shown().size();
    }

    /** Whether the open tab is locked for a board of this tier. */
    private boolean locked() {
        return !contractsTab && data.tier() < tab.requiredTier();
    }

    /** The job whose brief the right-hand panel is showing, when on the Contracts tab. */
    private @Nullable Contract selectedContract() {
        if (!contractsTab) return null;
        List<Contract> open = openContracts();
        if (open.isEmpty()) return null;
        // An unknown or null selectedId falls back to the first open job, so a fresh tab always
        // shows a brief.
        return open.stream().filter(c -> c.id().toString().equals(selectedId)).findFirst().orElse(open.get(0));
    }

    /** The selected contract when it is a delivery, or null. */
    private @Nullable Contract selectedDelivery() {
        Contract c = selectedContract();
        return c != null && c.type() == Contract.Type.DELIVERY ? c : null;
    }

    /** The destination that will be sent, once the player has picked one. */
    private @Nullable Destination selected() {
        if (contractsTab) {
            // Only a job has a destination of its own; a delivery has none.
            Contract c = selectedContract();
            if (c == null || c.type() != Contract.Type.JOB) return null;
            return data.destinations().stream().filter(d -> d.id().equals(c.destinationId())).findFirst().orElse(null);
        }
        List<Destination> shown = shown();
        if (shown.isEmpty() || locked()) return null;
        // An unknown or null selectedId falls back to the first listed destination. Tab switches
        // clear selectedId, so the first row is highlighted.
        return shown.stream().filter(d -> d.id().equals(selectedId)).findFirst().orElse(shown.get(0));
    }

    /**
     * The panel is centred: a 1000-wide window puts its left edge at 300.
     */
    private int left() { return (this.field_22789 - PANEL_W) / 2; }
    private int top() { return (this.field_22790 - PANEL_H) / 2; }
    /**
     * The detail column starts 20 past the list, with the divider 8 to its left.
     */
    private int detailX() { return left() + LIST_W + 20; }

    /** Roughly how many list rows fit before it needs scrolling. Fixed, since the panel is. */
    private int visibleRows() {
        return 9;
    }
    /** Rows of members shown at once; the rest scroll. */
    private int memberRows() {
        return 4;
    }

    @Override
    protected void method_25426() {
        // The list tabs, one per destination kind, then Contracts.
        int tx = left() + 10;
        for (Destination.Kind kind : Destination.Kind.values()) {
            boolean open = data.tier() >= kind.requiredTier();
            class_2561 label = class_2561.method_43471("screen.adventurersguild.board.tab." + kind.key());
            if (kind == tab && !contractsTab) label = class_2561.method_43470("\u25B6 ").method_10852(label).method_27692(class_124.field_1065);
            else if (!open) label = label.method_27661().method_27692(class_124.field_1063);
            class_4185 button = class_4185.method_46430(label, b -> {
                tab = kind;
                contractsTab = false;
                listOffset = 0;
                selectedId = null;
                method_41843();
            }).method_46434(tx, top() + 20, 92, 16).method_46431();
            // A locked tab says in its tooltip which tier opens it.
            if (!open) button.method_47400(class_7919.method_47407(
                    class_2561.method_43469("screen.adventurersguild.board.tab_locked", kind.requiredTier())));
            method_37063(button);
            // Buttons are 92 wide with a 4 gap between them.
            tx += 96;
        }
        // The contracts get a tab of their own, with how many are waiting in its name.
        int waiting = openContracts().size();
        class_2561 contractLabel = class_2561.method_43469("screen.adventurersguild.board.tab.contracts", waiting);
        if (contractsTab) contractLabel = class_2561.method_43470("\u25B6 ").method_10852(contractLabel).method_27692(class_124.field_1065);
        else if (waiting > 0) contractLabel = contractLabel.method_27661().method_27692(class_124.field_1075);
        method_37063(class_4185.method_46430(contractLabel, b -> {
                    contractsTab = true;
                    // Setting tab back to EXPEDITION keeps locked() false on the Contracts tab. It
                    // also switches off the resting rule for the member rows there, since that
                    // rule only applies off the expedition tab.
                    tab = Destination.Kind.EXPEDITION;
                    listOffset = 0;
                    selectedId = null;
                    method_41843();
        }).method_46434(tx, top() + 20, 92, 16).method_46431());
        // The roster, top right.
        method_37063(class_4185.method_46430(class_2561.method_43471("screen.adventurersguild.board.roster"),
                b -> field_22787.method_1507(new RosterScreen(this, data)))
                .method_46434(left() + PANEL_W - 70, top() + 4, 62, 16).method_46431());

        Destination d = selected();
        // The scroll handler changes listOffset freely, and this clamp keeps it in range. With 12
        // items and 9 rows, it runs from 0 to 3.
        listOffset = class_3532.method_15340(listOffset, 0, Math.max(0, listSize() - visibleRows()));
        // The left-hand list: contracts when that tab is on show, destinations otherwise.
        int y = top() + 42;
        if (contractsTab) {
            List<Contract> shownJobs = openContracts();
            Contract active = selectedContract();
            for (int i = listOffset; i < Math.min(shownJobs.size(), listOffset + visibleRows()); i++) {
                Contract job = shownJobs.get(i);
                // Jobs and deliveries get different marks.
                String bullet = job.type() == Contract.Type.JOB ? "\u2709 " : "\u25C6 ";
                class_2561 name = class_2561.method_43470(bullet + job.title());
                class_2561 label = job == active ? class_2561.method_43470("\u25B6 ").method_10852(name).method_27692(class_124.field_1065) : name;
                method_37063(class_4185.method_46430(label, b -> {
                            selectedId = job.id().toString();
                            method_41843();
                }).method_46434(left() + 10, y, LIST_W, 18).method_46431());
                y += LIST_ROW;
            }
        } else {
            // A locked tab lists nothing at all.
            List<Destination> shownList = locked() ? List.of() : shown();
            for (int i = listOffset; i < Math.min(shownList.size(), listOffset + visibleRows()); i++) {
                Destination option = shownList.get(i);
                class_2561 label = option == d ? class_2561.method_43470("\u25B6 ").method_10852(option.displayName()).method_27692(class_124.field_1065) : option.displayName();
                method_37063(class_4185.method_46430(label, b -> {
                            selectedId = option.id();
                            method_41843();
                }).method_46434(left() + 10, y, LIST_W, 18).method_46431());
                y += LIST_ROW;
            }
        }

        // A selected delivery gets a Deliver button instead of the member rows and send buttons.
        Contract errand = selectedDelivery();
        if (errand != null) {
            class_4185 deliverButton = method_37063(class_4185.method_46430(
                    class_2561.method_43471("screen.adventurersguild.contract.deliver"),
                    b -> PacketDistributor.sendToServer(new DeliverContractPayload(data.board(), errand.id())))
                    .method_46434(left() + PANEL_W - 110, top() + PANEL_H - 28, 100, 20).method_46431());
            class_310 mc = class_310.method_1551();
            // Creative players need no stock at hand; everyone else has to carry the item.
            deliverButton.field_22763 = mc.field_1724 != null && (mc.field_1724.method_7337()
                    || Contracts.count(mc.field_1724, errand.item()) > 0);
            // A delivery returns before the member rows and send buttons are built. The button
            // field is cleared so render never toggles a button from an earlier build.
            sendButton = null;
            return;
        }

        // Members. Unavailable rows are still drawn, just inert, so the roster reads true. Two to a row.
        List<BoardDataPayload.Member> members = data.members();
        // Two members to a row, rounded up: 5 members make 3 rows.
        int rows = (members.size() + 1) / 2;
        // Say there are 11 members, so 6 rows, with 4 shown. The offset then runs from 0 to 2, and
        // offset 2 shows indices 4 to 10. Scrolling may push memberOffset out of range; this clamp
        // brings it back on each rebuild.
        memberOffset = class_3532.method_15340(memberOffset, 0, Math.max(0, rows - memberRows()));
        // A resting row's toggle is inactive and could not be used to unpick them, so resting
        // members are dropped from the party here, rows scrolled out of view included.
        members.stream().filter(this::resting).forEach(member -> chosen.remove(member.summary().id()));
        for (int i = memberOffset * 2; i < Math.min(members.size(), (memberOffset + memberRows()) * 2); i++) {
            BoardDataPayload.Member member = members.get(i);
            UUID id = member.summary().id();
            int col = i % 2;
            // For example, i = 5 with memberOffset 1 gives column 1, row 1.
            int row = i / 2 - memberOffset;
            class_4185 toggle = class_4185.method_46430(memberLabel(member), b -> {
                if (!chosen.remove(id)) chosen.add(id);
                method_41843();
            }).method_46434(detailX() + col * 116, top() + MEMBERS_TOP + row * MEMBER_ROW, 112, 20).method_46431();
            // Off the expedition tab, adventurers below half health are resting and can't be picked.
            boolean resting = resting(member);
            toggle.field_22763 = member.status() == BoardDataPayload.Status.AVAILABLE && !resting;
            // What the row cannot spare room for, the tooltip shows.
            class_2561 tip = class_2561.method_43469("screen.adventurersguild.roster.details",
                    member.summary().level(), member.summary().title(), member.summary().trait().displayName(),
                    member.summary().gear());
            if (member.summary().spec() != null) {
                tip = tip.method_27661().method_27693("\n").method_10852(member.summary().spec()
                        .describe(member.summary().level()).method_27661().method_27692(class_124.field_1065));
            }
            if (resting) {
                tip = tip.method_27661().method_27693("\n").method_10852(class_2561.method_43471("screen.adventurersguild.board.resting")
                        .method_27692(class_124.field_1061));
            }
            toggle.method_47400(class_7919.method_47407(tip));
            method_37063(toggle);
        }

        // A contract without a destination gets no send buttons.
        if (contractsTab && d == null) {
            sendButton = null;
        } else {
            sendButton = method_37063(class_4185.method_46430(class_2561.method_43471("screen.adventurersguild.board.send"), b -> {
                Destination target = selected();
                if (target == null) return;
                // The destination is read again at click time rather than captured when built. The
                // party goes as a copy, so clearing chosen afterwards does not empty what was
                // sent.
                PacketDistributor.sendToServer(new SendExpeditionPayload(data.board(), target.id(), new ArrayList<>(chosen)));
                chosen.clear();
            }).method_46434(left() + PANEL_W - 90, top() + PANEL_H - 28, 80, 20).method_46431());

            // Leading takes the party out with you; on a raid or dungeon the destination goes along.
            class_4185 leadButton = method_37063(class_4185.method_46430(class_2561.method_43471("screen.adventurersguild.board.lead"), b -> {
                Destination target = selected();
                boolean fought = target != null && (target.kind() == Destination.Kind.RAID || target.kind() == Destination.Kind.DUNGEON);
                // Only raids and dungeons send "lead:" plus the destination id. Anything else,
                // including no selection, sends a bare "lead".
                String where = fought ? "lead:" + target.id() : "lead";
                PacketDistributor.sendToServer(new SendExpeditionPayload(data.board(), where, new ArrayList<>(chosen)));
                chosen.clear();
            }).method_46434(left() + PANEL_W - 174, top() + PANEL_H - 28, 80, 20).method_46431());
            leadButton.method_47400(class_7919.method_47407(class_2561.method_43469("screen.adventurersguild.board.lead.tooltip", AdventurerEntity.MAX_LED)));
        }
    }

    private boolean resting(BoardDataPayload.Member member) {
        return this.tab != Destination.Kind.EXPEDITION && member.health() >= 0
                && member.health() * 2 < member.maxHealth();
    }

    private class_2561 memberLabel(BoardDataPayload.Member member) {
        String name = member.summary().name();
        return switch (member.status()) {
            case AVAILABLE -> chosen.contains(member.summary().id())
                    ? class_2561.method_43470("\u2714 " + name).method_27692(class_124.field_1060)
                    : class_2561.method_43470(name);
            case AWAY -> {
                // Ticking down locally between syncs.
                int left = member.ticksLeft() - elapsed;
                class_2561 when = left > 0 ? class_2561.method_43470(formatTime(left)) : class_2561.method_43471("screen.adventurersguild.board.overdue");
                yield class_2561.method_43470(name + " ").method_10852(when).method_27692(class_124.field_1063);
            }
            case MISSING -> class_2561.method_43470(name + " ").method_10852(class_2561.method_43471("screen.adventurersguild.board.missing")).method_27692(class_124.field_1063);
            case LED -> class_2561.method_43470(name + " ").method_10852(class_2561.method_43471("screen.adventurersguild.board.led")).method_27692(class_124.field_1062);
        };
    }

    /** The party as summaries, mirroring the chosen set, so the odds shown are the odds sent. */
    private List<AdventurerSummary> party() {
        // This keeps the board's member order, not the order of picking.
        return data.members().stream()
                .filter(m -> chosen.contains(m.summary().id()))
                .map(BoardDataPayload.Member::summary)
                .toList();
    }

    /** The provisions a trip would take, with the kitchen taken into account. */
    private int foodNeeded(Destination destination) {
        return ExpeditionService.foodFor(destination, party(), data.rooms().contains(GuildRoom.KITCHEN));
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        class_310 mc = class_310.method_1551();
        Destination d = selected();
        // Pantry food and what the player carries count together.
        int carried = mc.field_1724 == null ? 0 : Supplies.foodPoints(mc.field_1724);
        int have = data.pantryFood() + carried;
        // Creative players need no supplies.
        boolean creative = mc.field_1724 != null && mc.field_1724.method_7337();
        // A destination needs its party sized to it, and enough food to go.
        boolean sizeOk = d != null && chosen.size() >= d.minParty() && chosen.size() <= d.maxParty();
        // This runs every frame rather than in the rebuild, so carried food and pantry stock are
        // rechecked as they change. The && stops foodNeeded from ever seeing a null destination,
        // since sizeOk is false whenever d is null.
        if (sendButton != null) sendButton.field_22763 = sizeOk && (creative || have >= foodNeeded(d));

        super.method_25394(graphics, mouseX, mouseY, partialTick);
        int left = left(), top = top(), x = detailX();
        int textW = 240;

        // Header: the title, and the renown rank top left.
        graphics.method_27534(this.field_22793, this.field_22785, left + PANEL_W / 2, top + 7, 0xFFE8C070);
        class_2561 rank = class_2561.method_43470("\u2605 ").method_10852(Renown.rank(data.renown()).displayName());
        graphics.method_27535(this.field_22793, rank, left + 10, top + 7, 0xFFC8A060);
        // Hovering the rank shows what it brings.
        if (mouseX >= left + 10 && mouseX < left + 10 + this.field_22793.method_27525(rank) && mouseY >= top + 5 && mouseY < top + 17) {
            List<class_5481> desc = new ArrayList<>();
            Renown.describe(data.renown()).forEach(c -> desc.addAll(this.field_22793.method_1728(c, 220)));
            graphics.method_51447(this.field_22793, desc, mouseX, mouseY);
        }
        // A list longer than the panel gets a scroll hint.
        if (listSize() > visibleRows() && !locked()) {
            graphics.method_27534(this.field_22793, class_2561.method_43471("screen.adventurersguild.board.scroll"),
                    left + 10 + 65, top + PANEL_H - 34, 0xFF777777);
        }

        // A locked tab has nothing listed, so the detail panel says which tier opens it.
        if (locked()) {
            int textY = top + 46;
            for (class_5481 line : this.field_22793.method_1728(class_2561.method_43469(
                    "screen.adventurersguild.board.locked_hint." + this.tab.key(), this.tab.requiredTier()), 370)) {
                graphics.method_35720(this.field_22793, line, left + 15, textY, 0xFFBBBBBB);
                textY += 11;
            }
            return;
        }

        // A delivery has a panel of its own, and a tab with nothing selected says so.
        Contract errand = selectedDelivery();
        if (errand != null) {
            renderDelivery(graphics, errand, x, top, textW);
            return;
        }
        if (d == null) {
            String key = this.contractsTab ? "screen.adventurersguild.board.no_contracts"
                    : (this.tab == Destination.Kind.RAID ? "screen.adventurersguild.board.no_raids"
                    : "screen.adventurersguild.board.no_destinations");
            int textY = top + 46;
            for (class_5481 line : this.field_22793.method_1728(class_2561.method_43471(key), textW)) {
                graphics.method_35720(this.field_22793, line, x, textY, 0xFF888888);
                textY += 11;
            }
            return;
        }

        // Title, and the difficulty beneath it.
        graphics.method_51427(new class_1799(d.icon()), x, top + 40);
        graphics.method_27535(this.field_22793, d.displayName(), x + 20, top + 41, 0xFFE8C070);
        // Filled stars for difficulty, padded with empty ones to three. Difficulty 2 gives two
        // filled and one empty; above 3, only filled stars are drawn.
        graphics.method_25303(this.field_22793, "\u2605".repeat(d.difficulty()) + "\u2606".repeat(Math.max(0, 3 - d.difficulty())),
                x + 20, top + 51, 0xFFFFD040);

        // A deadly destination gets a warning; otherwise a job shows its deadline.
        class_2561 warning = null;
        Contract pickedJob = selectedContract();
        boolean deadly = ExpeditionSimulator.isDeadly(d, data.deaths());
        if (deadly) {
            warning = class_2561.method_43471("screen.adventurersguild.board.deadly").method_27692(class_124.field_1061);
        } else if (pickedJob != null && mc.field_1687 != null) {
            warning = class_2561.method_43469("screen.adventurersguild.contract.due",
                    Contracts.timeLeft(mc.field_1687.method_8510(), pickedJob.expires()))
                    .method_27692(class_124.field_1080);
        }
        class_2561 warningHint = null;
        if (warning != null) {
            // Right-aligned to the end of the text column.
            int wx = x + textW - this.field_22793.method_27525(warning);
            graphics.method_27535(this.field_22793, warning, wx, top + 51, 0xFFFFFFFF);
            // Only the deadly warning has a hint.
            if (deadly && mouseX >= wx && mouseX < x + textW && mouseY >= top + 49 && mouseY < top + 61) {
                warningHint = class_2561.method_43471("screen.adventurersguild.board.deadly_hint");
            }
        }

        // The description, at most three lines.
        int textY = top + 64;
        var desc = this.field_22793.method_1728(d.displayDescription(), textW);
        for (int i = 0; i < Math.min(3, desc.size()); i++) {
            graphics.method_35720(this.field_22793, desc.get(i), x, textY, 0xFFBBBBBB);
            textY += 10;
        }

        // The numbers that decide the outing.
        graphics.method_27535(this.field_22793, class_2561.method_43469("screen.adventurersguild.board.details",
                d.minutes(), d.minParty(), d.maxParty()), x, top + 96, 0xFFFFFFFF);
        graphics.method_27535(this.field_22793, class_2561.method_43471("screen.adventurersguild.board.finds"),
                x, top + 110, 0xFFAAAAAA);
        int ix = x + this.field_22793.method_27525(class_2561.method_43471("screen.adventurersguild.board.finds")) + 4;
        for (class_1792 find : d.finds()) {
            graphics.method_51427(new class_1799(find), ix, top + 106);
            ix += 18;
        }

        // The odds fold in training, renown, bonds and comforts.
        List<AdventurerSummary> party = party();
        class_2561 odds;
        int oddsColour = 0xFF888888;
        if (party.isEmpty()) {
            odds = class_2561.method_43471("screen.adventurersguild.board.odds_pick");
        } else {
            double perks = TavernPerks.trainingBonus(data.tier())
                    + Renown.oddsBonus(Renown.rank(data.renown()))
                    + GuildBond.bonus(data.bonds(), party.stream().map(AdventurerSummary::id).toList())
                    + GuildRoom.comfortBonus(data.rooms(), party);
            // For example, a chance of 0.685 rounds to 69, which shows in amber. Green starts at
            // 70, and red is below 40.
            int pct = (int) Math.round(100.0 * ExpeditionSimulator.chance(d, party, perks));
            odds = class_2561.method_43469("screen.adventurersguild.board.odds", pct);
            oddsColour = pct >= 70 ? 0xFF77CC77 : pct >= 40 ? 0xFFE8C070 : 0xFFE06060;
        }
        if (d.kind() != Destination.Kind.EXPEDITION) {
            // An empty party averages to 0, but then shows "-" and is never coloured red.
            int avgGear = (int) Math.round(party.stream().mapToInt(AdventurerSummary::gear).average().orElse(0));
            class_2561 gear = class_2561.method_43469("screen.adventurersguild.board.gear",
                    party.isEmpty() ? "-" : avgGear, d.recommendedGear());
            graphics.method_27535(this.field_22793, gear, x, top + 124,
                    !party.isEmpty() && avgGear < d.recommendedGear() ? 0xFFE06060 : 0xFFAAAAAA);
            graphics.method_27535(this.field_22793, odds, x + textW - this.field_22793.method_27525(odds), top + 124, oddsColour);
        } else {
            graphics.method_27535(this.field_22793, odds, x, top + 124, oddsColour);
        }
        class_2561 partyLine = class_2561.method_43469("screen.adventurersguild.board.party", chosen.size(), d.maxParty());
        // The bond and comfort bonuses are fractions shown as whole percents: 0.05 reads as 5. A
        // bonus that rounds to 0 adds nothing to the line.
        int bonds = (int) Math.round(100.0 * GuildBond.bonus(data.bonds(), party.stream()
                .map(AdventurerSummary::id).toList()));
        if (bonds > 0) partyLine = partyLine.method_27661().method_10852(class_2561.method_43469("screen.adventurersguild.board.bonds", bonds).method_27692(class_124.field_1060));
        int comfort = (int) Math.round(100.0 * GuildRoom.comfortBonus(data.rooms(), party));
        if (comfort > 0) partyLine = partyLine.method_27661().method_10852(class_2561.method_43469("screen.adventurersguild.board.comfort", comfort).method_27692(class_124.field_1075));
        graphics.method_27535(this.field_22793, partyLine, x, top + 136, 0xFFE8C070);
        if (data.members().isEmpty()) {
            graphics.method_27535(this.field_22793, class_2561.method_43471("screen.adventurersguild.board.no_members"),
                    x, top + MEMBERS_TOP + 4, 0xFF888888);
        } else if ((data.members().size() + 1) / 2 > memberRows()) {
            class_2561 arrows = class_2561.method_43470("\u25B2\u25BC");
            graphics.method_27535(this.field_22793, arrows, left + PANEL_W - 10 - this.field_22793.method_27525(arrows), top + 136, 0xFF777777);
        }

        // Supplies: the food needed against pantry and pockets.
        class_2561 supplies = creative ? class_2561.method_43471("screen.adventurersguild.board.supplies_creative")
                : class_2561.method_43469("screen.adventurersguild.board.supplies",
                foodNeeded(d), data.pantryFood(), carried);
        graphics.method_27535(this.field_22793, supplies, left + 10, top + PANEL_H - 22,
                !creative && have < foodNeeded(d) ? 0xFFE06060 : 0xFF77CC77);
        // The hint is drawn last so it sits over everything else in the panel.
        if (warningHint != null) graphics.method_51447(this.field_22793, this.field_22793.method_1728(warningHint, 200), mouseX, mouseY);
    }

    /** The right-hand panel for a delivery: what is owed, what is to hand, and the deadline. */
    private void renderDelivery(class_332 g, Contract contract, int x, int top, int textW) {
        class_310 mc = class_310.method_1551();
        g.method_51427(new class_1799(contract.item()), x, top + 40);
        g.method_25303(this.field_22793, contract.title(), x + 20, top + 41, 0xFFE8C070);
        if (mc.field_1687 != null) {
            g.method_27535(this.field_22793, class_2561.method_43469("screen.adventurersguild.contract.due",
                            Contracts.timeLeft(mc.field_1687.method_8510(), contract.expires())),
                    x + 20, top + 51, 0xFFAAAAAA);
        }

        int textY = top + 66;
        for (class_5481 line : this.field_22793.method_1728(class_2561.method_43469("screen.adventurersguild.contract.wants",
                contract.village(), contract.count(), contract.item().method_7848()), textW)) {
            g.method_35720(this.field_22793, line, x, textY, 0xFFBBBBBB);
            textY += 10;
        }

        // A gap of 8 between the wrapped request and the progress lines.
        textY += 8;
        g.method_27535(this.field_22793, class_2561.method_43469("screen.adventurersguild.contract.progress",
                contract.delivered(), contract.count()), x, textY, 0xFFFFFFFF);
        int carrying = mc.field_1724 == null ? 0 : Contracts.count(mc.field_1724, contract.item());
        g.method_27535(this.field_22793, class_2561.method_43469("screen.adventurersguild.contract.carrying", carrying),
                x, textY + 12, carrying > 0 ? 0xFF77CC77 : 0xFFE06060);

        // The reward, with the currency item beside it.
        class_2561 pay = class_2561.method_43469("screen.adventurersguild.contract.pays", Currency.amount(contract.reward()));
        g.method_27535(this.field_22793, pay, x, textY + 30, 0xFFE8C070);
        g.method_51427(new class_1799(Currency.item()), x + this.field_22793.method_27525(pay) + 4, textY + 26);

        int hy = textY + 50;
        for (class_5481 line : this.field_22793.method_1728(class_2561.method_43471("screen.adventurersguild.contract.deliver_hint"), textW)) {
            g.method_35720(this.field_22793, line, x, hy, 0xFF888888);
            hy += 10;
        }
    }

    private static String formatTime(int ticks) {
        // 20 ticks to the second: 2450 ticks is 122 seconds, shown as "2:02".
        int seconds = ticks / 20;
        return seconds / 60 + ":" + String.format("%02d", seconds % 60);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        // The member block scrolls when the cursor is over it; everything else, the side list.
        if (mouseX >= detailX() - 8 && mouseY >= top() + MEMBERS_TOP - 4) {
            // One row per wheel notch whatever the scroll amount. Scrolling up, which is positive,
            // moves the offset back toward the top.
            memberOffset -= (int) Math.signum(scrollY);
            method_41843();
            return true;
        }
        // Left of the divider, the wheel scrolls the list, but only when it is longer than the
        // rows shown. Otherwise the event goes to the parent screen.
        if (mouseX < detailX() - 8 && listSize() > visibleRows()) {
            listOffset -= (int) Math.signum(scrollY);
            method_41843();
            return true;
        }
        return super.method_25401(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void method_25420(class_332 g, int mouseX, int mouseY, float partialTick) {
        super.method_25420(g, mouseX, mouseY, partialTick);
        g.method_25294(left(), top(), left() + PANEL_W, top() + PANEL_H, 0xE8221A12);
        g.method_49601(left(), top(), PANEL_W, PANEL_H, 0xFFC8A060);
        int divider = detailX() - 8;
        g.method_25294(divider, top() + 40, divider + 1, top() + PANEL_H - 30, 0x60C8A060);
    }

    @Override
    public void method_25393() {
        elapsed++;
        // Rebuild once a second while anyone is away, so the countdowns move.
        if (elapsed % 20 == 0 && data.members().stream().anyMatch(m -> m.status() == BoardDataPayload.Status.AWAY)) {
            method_41843();
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
