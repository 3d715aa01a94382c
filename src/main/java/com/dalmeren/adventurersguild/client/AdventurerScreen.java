/*
 * Shows a centred info panel for one adventurer entity and sends the player's choices to the
 * server as payloads: recruit, pick a specialization, or take or buy a rumor. Buttons are built
 * once from the entity's state, and the snapshot fields offeredFree and offeredSpecs record which
 * rumor label and whether the spec row were built. Each tick compares that snapshot with the live
 * entity and rebuilds the widgets when it differs. The screen closes once the entity is gone or
 * the player is more than 8 blocks away. Rendering re-reads the entity every frame and draws text
 * around the buttons at fixed offsets from the panel.
 */
package com.dalmeren.adventurersguild.client;

import com.dalmeren.adventurersguild.adventurer.AdventurerEntity;
import com.dalmeren.adventurersguild.adventurer.Gear;
import com.dalmeren.adventurersguild.adventurer.Specialization;
import com.dalmeren.adventurersguild.expedition.Currency;
import com.dalmeren.adventurersguild.expedition.RumorService;
import com.dalmeren.adventurersguild.network.ChooseSpecPayload;
import com.dalmeren.adventurersguild.network.RecruitPayload;
import com.dalmeren.adventurersguild.network.RumorPayload;
import com.dalmeren.adventurersguild.network.compat.PacketDistributor;
import com.dalmeren.adventurersguild.tavern.ConstructionCrateBlockEntity;
import com.dalmeren.adventurersguild.tavern.GuildRoom;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_490;
import net.minecraft.class_5481;
import net.minecraft.class_7919;

public class AdventurerScreen extends class_437 {

    private static final int PANEL_W = 260;
    private static final int PANEL_H = 244;

    /**
     * Only the network id is kept; the entity is looked up again on each use so a despawned or
     * unloaded adventurer shows up as null.
     */
    private final int entityId;
    private class_4185 recruitButton;
    private class_4185 rumorButton;
    /**
     * Whether the rumor button was built as a free rumor; also decides the flag the rumor click
     * sends.
     */
    private boolean offeredFree;
    /**
     * Whether the specialization buttons were built; render hides the path line while they are
     * shown.
     */
    private boolean offeredSpecs;

    public AdventurerScreen(int entityId) {
        super(class_2561.method_43471("screen.adventurersguild.adventurer"));
        this.entityId = entityId;
    }

    private AdventurerEntity adventurer() {
        class_310 mc = class_310.method_1551();
        // Null when there is no client world or the id no longer resolves to an AdventurerEntity,
        // so every caller must handle null.
        return mc.field_1687 != null && mc.field_1687.method_8469(entityId) instanceof AdventurerEntity entity ? entity : null;
    }

    @Override
    protected void method_25426() {
        // Centres the panel, e.g. width 480 gives left (480 - 260) / 2 = 110, and height 300 gives
        // bottom (300 + 244) / 2 = 272.
        int left = (this.field_22789 - PANEL_W) / 2;
        int bottom = (this.field_22790 + PANEL_H) / 2;

        this.recruitButton = method_37063(class_4185.method_46430(
                class_2561.method_43471("screen.adventurersguild.adventurer.recruit"), button -> {
                    PacketDistributor.sendToServer(new RecruitPayload(this.entityId));
                    this.method_25419();
                }).method_46434(left + 10, bottom - 28, 115, 20).method_46431());

        method_37063(class_4185.method_46430(
                class_2561.method_43471("screen.adventurersguild.adventurer.close"),
                button -> this.method_25419()).method_46434(left + PANEL_W - 125, bottom - 28, 115, 20).method_46431());
        AdventurerEntity entity = adventurer();
        // Specs are offered only to recruited adventurers at or above Specialization.CHOOSE_AT
        // that have none yet; tick re-evaluates the same condition.
        this.offeredSpecs = entity != null && entity.isRecruited() && entity.adventurerLevel() >= Specialization.CHOOSE_AT
                && entity.specialization() == null;
        if (this.offeredSpecs) {
            int bx = left + 10;
            // One 118-wide button per specialization of the class, stepped 122 px apart, so a 4 px
            // gap separates them on the row above the rumor button.
            for (Specialization spec : Specialization.forClass(entity.adventurerClass())) {
                method_37063(class_4185.method_46430(
                        class_2561.method_43469("screen.adventurersguild.adventurer.become", spec.displayName(entity.adventurerLevel())),
                        button -> {
                            // The spec is sent by ordinal, so the receiver must index the same
                            // Specialization order.
                            PacketDistributor.sendToServer(new ChooseSpecPayload(this.entityId, spec.ordinal()));
                            this.method_25419();
                        }).method_46434(bx, bottom - 76, 118, 20)
                        .method_46436(class_7919.method_47407(spec.describe(entity.adventurerLevel()))).method_46431());
                bx += 122;
            }
        }
        this.offeredFree = entity != null && entity.hasRumor();
        ConstructionCrateBlockEntity crate = entity == null ? null : entity.tavernCrate();
        // Without a crate or a client world the price falls back to RumorService.price() with no
        // arguments.
        int rumorPrice = crate == null || class_310.method_1551().field_1687 == null
                ? RumorService.price() : RumorService.price(class_310.method_1551().field_1687, crate);
        this.rumorButton = method_37063(class_4185.method_46430(
                this.offeredFree
                        ? class_2561.method_43471("screen.adventurersguild.adventurer.rumor").method_27692(class_124.field_1065)
                        : class_2561.method_43469("screen.adventurersguild.adventurer.buy_rumor", Currency.amount(rumorPrice)),
                button -> {
                    // The flag is true when no free rumor was offered, marking the click as a
                    // purchase at the shown price.
                    PacketDistributor.sendToServer(new RumorPayload(this.entityId, !this.offeredFree));
                    this.method_25419();
                }).method_46434(left + 10, bottom - 52, PANEL_W - 20, 20)
                .method_46436(class_7919.method_47407(class_2561.method_43471("screen.adventurersguild.adventurer.rumor_hint")))
                .method_46431());
    }

    @Override
    public void method_25393() {
        AdventurerEntity entity = adventurer();
        // Rebuilding re-runs the widget setup, which refreshes both snapshot fields and the rumor
        // label.
        if (entity != null && (entity.hasRumor() != this.offeredFree
                || ((entity.isRecruited() && entity.adventurerLevel() >= Specialization.CHOOSE_AT && entity.specialization() == null) != this.offeredSpecs))) {
            method_41843();
        }
        class_310 mc = class_310.method_1551();
        // The distance is compared squared, so 8.0 * 8.0 = 64 means the screen closes beyond 8
        // blocks; a missing entity or player also closes it.
        if (entity == null || mc.field_1724 == null || mc.field_1724.method_5858(entity) > 8.0 * 8.0) {
            this.method_25419();
        }
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        AdventurerEntity entity = adventurer();
        ConstructionCrateBlockEntity crate = entity == null ? null : entity.tavernCrate();
        if (entity != null) {
            // No crate counts as full, e.g. 4 members in a crate of capacity 4 disables
            // recruiting.
            boolean full = crate == null || crate.memberCount() >= crate.capacity();
            // Button state is set before the superclass draws the widgets so the change shows in
            // the same frame.
            this.recruitButton.field_22764 = !entity.isRecruited();
            this.recruitButton.field_22763 = !full; // crate + capacity check
        }
        super.method_25394(graphics, mouseX, mouseY, partialTick);
        // With no entity only the widgets are drawn; tick closes the screen.
        if (entity == null) {
            return;
        }
        int left = (this.field_22789 - PANEL_W) / 2;
        int top = (this.field_22790 - PANEL_H) / 2;
        class_490.method_2486(graphics, left + 8, top + 8, left + 72, top + 110, 40, 0.0625F,
                mouseX, mouseY, entity);

        // Text starts right of the entity preview and wraps at PANEL_W - 92 = 168 px, so it ends
        // at left + 250, 10 px inside the panel edge.
        int x = left + 82;
        graphics.method_27535(this.field_22793, entity.method_5477(), x, top + 12, 0xFFE8C070);

        Specialization spec = entity.specialization();
        graphics.method_27535(this.field_22793, class_2561.method_43469("screen.adventurersguild.adventurer.level_class",
                entity.adventurerLevel(), spec != null ? spec.displayName(entity.adventurerLevel()) : entity.adventurerClass().displayName()),
                x, top + 25, 0xFFFFFFFF);
        graphics.method_27535(this.field_22793, class_2561.method_43469("screen.adventurersguild.adventurer.trait",
                entity.trait().displayName()).method_27692(class_124.field_1075), x, top + 38, 0xFFFFFFFF);
        int y = top + 51;
        // Each wrapped line advances y by 10, so the trait description and greeting move down with
        // the gear text.
        for (class_5481 line : this.field_22793.method_1728(class_2561.method_43469("screen.adventurersguild.adventurer.gear",
                Gear.rating(entity), Gear.armorPoints(entity), Gear.weaponBonus(entity.method_6047())), PANEL_W - 92)) {
            graphics.method_35720(this.field_22793, line, x, y, 0xFFE8C070);
            y += 10;
        }
        y += 5;
        for (class_5481 line : this.field_22793.method_1728(entity.trait().description(), PANEL_W - 92)) {
            graphics.method_35720(this.field_22793, line, x, y, 0xFFAAAAAA);
            y += 10;
        }
        y += 4;
        for (class_5481 line : this.field_22793.method_1728(class_2561.method_43470("“").method_10852(entity.trait().greeting())
                .method_27693("”").method_27692(class_124.field_1056), PANEL_W - 92)) {
            graphics.method_35720(this.field_22793, line, x, y, 0xFFDDDDDD);
            y += 10;
        }

        // the room this adventurer wishes the tavern had, and whether it already does
        GuildRoom wish = GuildRoom.wishFor(entity.trait());
        boolean comfortable = crate != null && class_310.method_1551().field_1687 != null
                && crate.hasRoom(class_310.method_1551().field_1687, wish);
        class_2561 wishLine = comfortable
                ? class_2561.method_43469("screen.adventurersguild.adventurer.wish_met", wish.displayName())
                : class_2561.method_43469("screen.adventurersguild.adventurer.wish", wish.displayName());
        // left + 130 is the panel's horizontal centre, which all the centred status lines share.
        graphics.method_27534(this.field_22793, wishLine, left + 130, top + PANEL_H - 118,
                comfortable ? 0xFF77CC77 : 0xFFE8C070);

        // status + crate / capacity readout
        class_2561 status;
        // The missing-tavern notice takes priority over membership status.
        if (crate == null) {
            status = class_2561.method_43471("screen.adventurersguild.adventurer.no_tavern").method_27692(class_124.field_1061);
        } else if (entity.isRecruited()) {
            status = class_2561.method_43471("screen.adventurersguild.adventurer.member").method_27692(class_124.field_1060);
        } else {
            // Non-members see the crate's current member count against its capacity.
            status = class_2561.method_43469("screen.adventurersguild.adventurer.guild", crate.memberCount(), crate.capacity());
        }
        graphics.method_27534(this.field_22793, status, left + 130, top + PANEL_H - 104, 0xFFBBBBBB);

        // the specialization prompt, or the gear hint for members
        if (this.offeredSpecs) {
            graphics.method_27534(this.field_22793, class_2561.method_43471("screen.adventurersguild.adventurer.choose_path")
                    .method_27692(class_124.field_1065), left + 130, top + PANEL_H - 90, 0xFFFFFFFF);
        } else if (entity.isRecruited()) {
            // The gear hint wraps at 244 px with a tighter 9 px line step, centred on the panel.
            int hy = top + PANEL_H - 93;
            for (class_5481 line : this.field_22793.method_1728(class_2561.method_43471("screen.adventurersguild.adventurer.gear_hint"),
                    244)) {
                graphics.method_35719(this.field_22793, line, left + 130, hy, 0xFF888888);
                hy += 9;
            }
        }
        class_2561 path;
        if (spec != null) {
            path = class_2561.method_43469("screen.adventurersguild.adventurer.path", spec.describe(entity.adventurerLevel()))
                    .method_27692(class_124.field_1065);
        } else if (!entity.isRecruited()) {
            path = class_2561.method_43473();
        } else if (entity.adventurerLevel() < Specialization.CHOOSE_AT) {
            // CHOOSE_AT is also the level threshold used for offering specs.
            path = class_2561.method_43469("screen.adventurersguild.adventurer.path_at", Specialization.CHOOSE_AT).method_27692(class_124.field_1063);
        } else {
            path = class_2561.method_43473();
        }
        // When the spec buttons exist the path line is skipped, because it would fall inside their
        // row at bottom - 76 to bottom - 56.
        if (!this.offeredSpecs) {
            graphics.method_27534(this.field_22793, path, left + 130, top + PANEL_H - 70, 0xFFFFFFFF);
        }

        if (entity.isHurt()) {
            // Health is shown as hearts: current health halved and rounded up, maximum halved and
            // truncated, e.g. 7 of 20 reads 4 of 10.
            class_2561 hurt = class_2561.method_43469("screen.adventurersguild.adventurer.hurt",
                    (int) Math.ceil(entity.method_6032() / 2.0F), (int) (entity.method_6063() / 2.0F))
                    .method_27692(class_124.field_1061);
            // Right-aligned so the text ends 8 px inside the panel's right edge.
            graphics.method_27535(this.field_22793, hurt,
                    left + PANEL_W - 8 - this.field_22793.method_27525(hurt), top + PANEL_H - 116, 0xFFFFFFFF);
        }
    }

    @Override
    public void method_25420(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        super.method_25420(graphics, mouseX, mouseY, partialTick);
        int left = (this.field_22789 - PANEL_W) / 2;
        int top = (this.field_22790 - PANEL_H) / 2;
        // A translucent dark fill covers the panel rectangle, then a gold outline is drawn over
        // its edge.
        graphics.method_25294(left, top, left + PANEL_W, top + PANEL_H, 0xE8221A12);
        graphics.method_49601(left, top, PANEL_W, PANEL_H, 0xFFC8A060);
    }

    @Override
    public boolean method_25421() {
        // Returning false keeps the game running while this screen is open.
        return false;
    }
}
