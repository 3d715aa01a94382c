/*
 * While the player holds a deed or a folded charter in either hand and aims at a block, this
 * outlines the plot that PlotPlacement would place there for the player's facing. It also outlines
 * the crate's block. The pose is shifted by minus the camera position, so world-space boxes draw
 * in the right place. The line layer is flushed before returning.
 */
package com.dalmeren.adventurersguild.client;

import com.dalmeren.adventurersguild.tavern.PlotPlacement;
import com.dalmeren.adventurersguild.tavern.TavernCharterItem;
import com.dalmeren.adventurersguild.tavern.TavernDeedItem;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_761;

/**
 * The tavern plot preview: the box a held deed or folded charter would claim at the block being
 * looked at, drawn as an outline.
 */
public final class PlotPreviewRenderer {

    private PlotPreviewRenderer() {}

    static void onRenderLevel(WorldRenderContext event) {
        class_310 mc = class_310.method_1551();
        class_1657 player = mc.field_1724;
        if (player == null || !holdingDeed(player)) {
            return;
        }
        // Only a block hit counts; an entity hit or a miss draws nothing.
        if (!(mc.field_1765 instanceof class_3965 hit) || hit.method_17783() != class_239.class_240.field_1332) {
            return;
        }
        // The box and crate position follow from the targeted block and the player's facing, so
        // turning changes the preview.
        PlotPlacement.Placement placement = PlotPlacement.placeTavern(hit.method_17777(),
                player.method_5735());

        class_243 cam = event.camera().method_19326();
        class_4587 pose = event.matrixStack();
        pose.method_22903();
        // Puts the boxes in camera space: a block at x=100 seen from a camera at x=98.5 is drawn
        // at 1.5.
        pose.method_22904(-cam.field_1352, -cam.field_1351, -cam.field_1350);
        class_4597.class_4598 buffers = mc.method_22940().method_23000();
        class_4588 lines = buffers.getBuffer(class_1921.method_23594());
        // The whole plot in orange.
        class_761.method_22982(pose, lines, class_238.method_19316(placement.box()), 1.0F, 0.75F, 0.2F, 1.0F);
        // The crate position in green.
        class_761.method_22982(pose, lines, new class_238(placement.cratePos()), 0.3F, 1.0F, 0.3F, 1.0F);
        pose.method_22909();
        // Flushes the line layer so the outlines queued above are drawn now.
        buffers.method_22994(class_1921.method_23594());
    }

    private static boolean holdingDeed(class_1657 player) {
        return claimsPlot(player.method_6047()) || claimsPlot(player.method_6079());
    }

    /**
     * A deed always counts; a charter counts only once it is folded.
     */
    private static boolean claimsPlot(class_1799 stack) {
        return stack.method_7909() instanceof TavernDeedItem
                || (stack.method_7909() instanceof TavernCharterItem && TavernCharterItem.isFolded(stack));
    }
}
