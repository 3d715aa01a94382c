/*
 * Shows a construction crate's tier, status and still-owed items, and sends upgrade or repair
 * requests for it. The screen keeps only the crate's position and looks the block entity up again
 * through crate() on every tick and frame. The tick closes the screen once that lookup fails. Each
 * frame, render first sets the two buttons' active flags from the crate's state, then draws the
 * widgets and the panel text. The owed list is rebuilt every frame from the client blueprint's
 * requirements minus what the crate reports as delivered.
 */
package com.dalmeren.adventurersguild.client;

import com.dalmeren.adventurersguild.network.RepairTavernPayload;
import com.dalmeren.adventurersguild.network.UpgradeTavernPayload;
import com.dalmeren.adventurersguild.network.compat.PacketDistributor;
import com.dalmeren.adventurersguild.tavern.BlueprintData;
import com.dalmeren.adventurersguild.tavern.ConstructionCrateBlockEntity;
import com.dalmeren.adventurersguild.tavern.TavernBlueprint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.jetbrains.annotations.Nullable;

/**
 * The construction crate's screen: the tier being built, what the crate still needs delivered,
 * and the buttons that start an upgrade or a repair. Held by position, so every lookup reflects
 * the crate as the client world has it.
 */
public class ConstructionCrateScreen extends class_437 {

    private static final int PANEL_W = 240;
    private static final int PANEL_H = 200;
    private static final int ROW_H = 18;
    /**
     * At most six item rows are drawn; anything past them is counted in a single "more" line.
     */
    private static final int ROWS = 6;

    /**
     * Also sent in the upgrade and repair payloads, so the server acts on the crate at this
     * position.
     */
    private final class_2338 pos;
    /**
     * Kept as fields so render can switch them on and off every frame.
     */
    private class_4185 upgradeButton;
    private class_4185 repairButton;

    public ConstructionCrateScreen(class_2338 pos) {
        super(class_2561.method_43471("screen.adventurersguild.crate"));
        this.pos = pos;
    }

    /** Null when there is no world or the crate is gone. */
    @Nullable
    private ConstructionCrateBlockEntity crate() {
        class_310 mc = class_310.method_1551();
        // The instanceof test also gives null when another kind of block entity now stands at the
        // position.
        return mc.field_1687 != null && mc.field_1687.method_8321(pos) instanceof ConstructionCrateBlockEntity crate
                ? crate : null;
    }

    @Override
    protected void method_25426() {
        // Centres the panel; for example, a 400-pixel-wide window gives left = (400 - 240) / 2 =
        // 80.
        int left = (this.field_22789 - PANEL_W) / 2;
        // The lower panel edge; the 20-pixel-high buttons sit 28 pixels above it, leaving an
        // 8-pixel margin.
        int bottom = (this.field_22790 + PANEL_H) / 2;
        // The three 70-wide buttons start at offsets 10, 85 and 160, leaving 5-pixel gaps; the
        // last ends at 230, 10 pixels inside the 240 panel.
        this.upgradeButton = method_37063(class_4185.method_46430(
                class_2561.method_43471("screen.adventurersguild.crate.upgrade"), button -> {
                    // The screen closes straight after sending and does not wait for the server's
                    // answer.
                    PacketDistributor.sendToServer(new UpgradeTavernPayload(this.pos));
                    this.method_25419();
                }).method_46434(left + 10, bottom - 28, 70, 20).method_46431());
        this.repairButton = method_37063(class_4185.method_46430(
                class_2561.method_43471("screen.adventurersguild.crate.repair"), button -> {
                    PacketDistributor.sendToServer(new RepairTavernPayload(this.pos));
                    this.method_25419();
                }).method_46434(left + 85, bottom - 28, 70, 20).method_46431());
        method_37063(class_4185.method_46430(
                class_2561.method_43471("screen.adventurersguild.crate.close"),
                button -> this.method_25419()).method_46434(left + 160, bottom - 28, 70, 20).method_46431());
    }

    @Override
    public void method_25393() {
        // Closes when the crate is gone, e.g. broken or packed up while the screen was open.
        if (crate() == null) {
            this.method_25419();
        }
    }

    /** Items still to deliver for the tier being built, most needed first. */
    private List<class_1799> stillNeeded(ConstructionCrateBlockEntity crate) {
        List<class_1799> needed = new ArrayList<>();
        // Resolved on the client from the crate's blueprint id and wood; null when the client has
        // no blueprint for that pair, which leaves the list empty.
        BlueprintData data = ClientHooks.blueprint(crate.blueprintId(), crate.wood());
        if (data == null || crate.isFinished()) {
            return needed;
        }
        for (Map.Entry<class_1792, Integer> need : data.requirements().entrySet()) {
            // For example, 40 planks required with 32 delivered gives a row of 8; delivering more
            // than required makes left zero or less, and the item is skipped.
            int left = need.getValue() - crate.delivered(need.getKey());
            if (left > 0) {
                // The stack only carries the icon and the count shown, so its count is not capped
                // at a stack size.
                needed.add(new class_1799(need.getKey(), left));
            }
        }
        // Sorted by count, highest first; List.sort is stable, so ties keep the requirement map's
        // order.
        needed.sort((a, b) -> Integer.compare(b.method_7947(), a.method_7947()));
        return needed;
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // Looked up once per frame and reused for the button flags and the text.
        ConstructionCrateBlockEntity crate = crate();
        if (crate != null) {
            // An upgrade needs the current tier finished and a tier above it; a repair only a
            // finished tavern. The server checks again and says why when it refuses.
            this.upgradeButton.field_22763 = crate.isFinished() && crate.nextTier() != null;
            this.repairButton.field_22763 = crate.isFinished();
        }
        // When the crate is gone, the buttons keep the previous frame's active flags until the
        // tick closes the screen.
        super.method_25394(graphics, mouseX, mouseY, partialTick);
        if (crate == null) {
            return;
        }
        int left = (this.field_22789 - PANEL_W) / 2;
        int top = (this.field_22790 - PANEL_H) / 2;
        // byId can give null for an unknown id, and the title then shows tier 0.
        TavernBlueprint tier = TavernBlueprint.byId(crate.blueprintId());
        graphics.method_27534(this.field_22793, class_2561.method_43469("screen.adventurersguild.crate.tier",
                tier == null ? 0 : tier.tierNumber()), left + PANEL_W / 2, top + 8, 0xFFFFFFFF);
        // Finished takes precedence over repairing; any other state is shown as building.
        class_2561 status = crate.isFinished()
                ? class_2561.method_43471("screen.adventurersguild.crate.finished").method_27692(class_124.field_1060)
                : crate.isRepairing()
                ? class_2561.method_43471("screen.adventurersguild.crate.repairing").method_27692(class_124.field_1054)
                : class_2561.method_43471("screen.adventurersguild.crate.building").method_27692(class_124.field_1054);
        graphics.method_27534(this.field_22793, status, left + PANEL_W / 2, top + 22, 0xFFFFFFFF);

        List<class_1799> needed = stillNeeded(crate);
        // The list starts below the title at 8 and the status at 22.
        int y = top + 40;
        // Also reached when the client has no blueprint, since stillNeeded then returns an empty
        // list.
        if (needed.isEmpty()) {
            graphics.method_27535(this.field_22793, class_2561.method_43471("screen.adventurersguild.crate.nothing_needed"),
                    left + 10, y + 4, 0xFFAAAAAA);
            return;
        }
        graphics.method_27535(this.field_22793, class_2561.method_43471("screen.adventurersguild.crate.needs"),
                left + 10, y, 0xFFE8E0D0);
        y += 12;
        // Only the first rows fit; the rest is summed up in one line.
        for (int i = 0; i < Math.min(ROWS, needed.size()); i++) {
            class_1799 stack = needed.get(i);
            // Text is drawn at left + 30 and 4 pixels lower, so it sits beside the item icon.
            graphics.method_51427(stack, left + 10, y);
            graphics.method_27535(this.field_22793, class_2561.method_43470(stack.method_7947() + "× ")
                    .method_10852(stack.method_7909().method_7848()), left + 30, y + 4, 0xFFFFFFFF);
            y += ROW_H;
        }
        // For example, 9 owed items draw six rows, and this line reports 3 more.
        if (needed.size() > ROWS) {
            graphics.method_27535(this.field_22793, class_2561.method_43469("screen.adventurersguild.crate.more",
                    needed.size() - ROWS), left + 30, y + 4, 0xFFAAAAAA);
        }
    }
}
