/*
 * Draws a read-only war map from a snapshot payload, with the map pixels, pins for the tavern,
 * raids and parties, and a side list of reports. The init step sizes the map to the window and
 * uploads the payload's colour bytes once into a texture under a fixed id, and the removal step
 * frees it again. Every frame, each marker is projected relative to the tavern by screenPos, which
 * the pins, hover test, tooltip and side list all share. Party countdowns tick down locally from
 * the world time recorded when the screen was built.
 */
package com.dalmeren.adventurersguild.client;

import com.dalmeren.adventurersguild.expedition.RaidSite;
import com.dalmeren.adventurersguild.network.WarTablePayload;
import com.dalmeren.adventurersguild.network.WarTablePayload.Marker;
import com.dalmeren.adventurersguild.network.WarTablePayload.MarkerKind;
import com.dalmeren.adventurersguild.tavern.WarTableSurvey;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3620;
import net.minecraft.class_437;
import net.minecraft.class_5481;

import org.jetbrains.annotations.Nullable;

/// Read-only war-map reading screen. The server sends the finished
/// map-item pixels on the open payload, so this is plain GUI drawing
/// with a side panel and no item handling anywhere. Everything on the
/// map is itemised in the right-hand list; off-map markers are clamped
/// to the edge so nothing is lost.
public final class WarTableScreen extends class_437 {
    private static final class_2960 MAP_TEXTURE =
            class_2960.method_60655("adventurersguild", "dynamic/war_table");
    /**
     * Width of the report column; row labels are trimmed to this width less the 9 px taken by the
     * colour swatch and gap.
     */
    private static final int SIDE_W = 168;
    private static final int TAVERN = 0xFFFFD040;
    private static final int RAID = 0xFFE34D4D;
    private static final int PARTY = 0xFF4CD6FF;

    private final WarTablePayload data;
    /**
     * World time when the screen was built, or 0 with no world loaded; ticksLeft measures elapsed
     * time from here.
     */
    private final long openedAt;
    private @Nullable class_1043 texture;
    /**
     * Replaced on every init, so 256 only matters until then.
     */
    private int mapSize = 256;

    public WarTableScreen(WarTablePayload data) {
        super(class_2561.method_43471("screen.adventurersguild.war_table"));
        this.data = data;
        class_310 mc = class_310.method_1551();
        this.openedAt = mc.field_1687 == null ? 0 : mc.field_1687.method_8510();
    }

    private int panelW() {
        // Layout follows mapSize: at 256 the panel is 256 + 168 + 36 = 460 wide and 302 high; at
        // 128 it is 332 by 174.
        return mapSize + SIDE_W + 36;
    }

    private int panelH() {
        return mapSize + 46;
    }

    private int left() {
        return (field_22789 - panelW()) / 2;
    }

    private int top() {
        return (field_22790 - panelH()) / 2;
    }

    private int mapLeft() {
        return left() + 12;
    }

    private int mapTop() {
        return top() + 32;
    }

    @Override
    protected void method_25426() {
        // The full map is used only when the 460 by 302 panel fits with a few pixels to spare; 472
        // by 312 leaves 6 px each side and 5 px above and below.
        mapSize = (field_22789 >= 472 && field_22790 >= 312)
                ? 256 : 128;
        // The null check keeps the existing texture when init runs again, so the texture is
        // uploaded only once per open.
        if (texture == null) buildMapTexture();
    }

    @Override
    public void method_25432() {
        // Don't leak the GPU texture on re-open/close churn.
        if (field_22787 != null && texture != null) {
            field_22787.method_1531().method_4615(MAP_TEXTURE);
        }
        // Cleared even when nothing was released, so a later init builds a fresh texture.
        texture = null;
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTicks) {
        super.method_25394(g, mouseX, mouseY, partialTicks);
        int x = left(), y = top(), mx = mapLeft(), my = mapTop();

        g.method_27534(field_22793, field_22785, x + panelW() / 2, y + 11, 0xFFE8C070);
        // Bezel + dark backing so the map pops.
        g.method_25294(mx - 3, my - 3, mx + mapSize + 3, my + mapSize + 3, 0xFF5A351B);
        g.method_25294(mx - 1, my - 1, mx + mapSize + 1, my + mapSize + 1, 0xFFD4B269);
        g.method_25294(mx, my, mx + mapSize, my + mapSize, 0xFF405A38);
        if (texture != null) {
            // The texture is SIZE by SIZE pixels, but it is drawn stretched to mapSize on both
            // axes.
            g.method_25290(MAP_TEXTURE, mx, my, 0.0f, 0.0f, mapSize, mapSize, mapSize, mapSize);
        }
        // Grid + a north tick so orientation reads without chrome.
        for (int gl = mapSize / 8; gl < mapSize; gl += mapSize / 8) {
            g.method_25294(mx + gl, my, mx + gl + 1, my + mapSize, 0x28301520);
            g.method_25294(mx, my + gl, mx + mapSize, my + gl + 1, 0x28301520);
        }
        g.method_25303(field_22793, "N", mx + mapSize / 2 - 2, my + 4, 0xFFFFF2C4);

        Marker hovered = null;
        // Draw order: parties first, then raids, the tavern on top.
        List<Marker> drawOrder = new ArrayList<>(data.markers());
        // List.sort is stable, so markers of the same kind keep payload order; the switch has no
        // default, so a new MarkerKind will not compile until it gets a layer here.
        drawOrder.sort(Comparator.comparingInt(m -> switch (m.kind()) {
            case EXPEDITION -> 0; case RAID -> 1; case TAVERN -> 2;
        }));
        for (Marker marker : drawOrder) {
            int[] at = screenPos(marker);
            boolean offMap = at[2] == 1;
            drawMarker(g, marker, at[0], at[1], offMap);
            // Every marker within 6 px on both axes is tested and the last match wins, so the
            // hovered marker is the one drawn on top.
            if (Math.abs(mouseX - at[0]) <= 6 && Math.abs(mouseY - at[1]) <= 6) hovered = marker;
        }

        renderSide(g, mx + mapSize + 16, my);

        if (hovered != null) {
            g.method_51447(field_22793, tooltip(hovered), mouseX, mouseY);
        }
    }

    /// World → map-canvas pixel. The radius leaves a small margin so
    /// pin sprites stay fully on the canvas.
    private int[] screenPos(Marker marker) {
        // For example, a mapSize of 256 over a 512-block span gives 0.5 pixels per block.
        double pixelsPerBlock = (double) mapSize / (WarTableSurvey.SIZE << data.mapScale());
        double dx = (marker.pos().method_10263() - data.tavern().method_10263()) * pixelsPerBlock;
        double dz = (marker.pos().method_10260() - data.tavern().method_10260()) * pixelsPerBlock;
        double limit = mapSize / 2.0 - 7.0;
        // Off-map markers are scaled, not clipped per axis, so their bearing is kept: with limit
        // 121 and dx of 150 px, over is about 1.24 and dx becomes 121 while dz shrinks by the same
        // factor.
        double over = Math.max(Math.abs(dx), Math.abs(dz)) / limit;
        boolean offMap = over > 1.0;
        if (offMap) {
            dx /= over;
            dz /= over;
        }
        // Returns x, y and an off-map flag of 1 or 0 in the third slot.
        return new int[]{
                (int) Math.round(mapLeft() + mapSize / 2.0 + dx),
                (int) Math.round(mapTop() + mapSize / 2.0 + dz),
                offMap ? 1 : 0
        };
    }

    private static int colour(MarkerKind kind) {
        return switch (kind) {
            case TAVERN -> TAVERN;
            case RAID -> RAID;
            case EXPEDITION -> PARTY;
        };
    }

    private void drawMarker(class_332 g, Marker marker, int x, int y, boolean offMap) {
        int colour = colour(marker.kind());
        if (offMap) {
            // Off-map markers read as a small square on the edge.
            g.method_25294(x - 3, y - 3, x + 4, y + 4, 0xFF17120E);
            g.method_25294(x - 2, y - 2, x + 3, y + 3, colour);
            return;
        }
        g.method_25294(x - 5, y - 5, x + 6, y + 6, 0xFF17120E);
        switch (marker.kind()) {
            case TAVERN -> {
                // House: roof wedge + body.
                g.method_25294(x - 4, y - 1, x + 5, y + 5, colour);
                g.method_25294(x - 2, y - 4, x + 3, y, colour);
            }
            case RAID -> {
                // A warning cross.
                g.method_25294(x - 2, y - 4, x + 3, y + 5, colour);
                g.method_25294(x - 4, y - 2, x + 5, y + 3, colour);
            }
            case EXPEDITION -> {
                // Flag on a staff.
                g.method_25294(x - 1, y - 4, x + 1, y + 5, colour);
                g.method_25294(x + 1, y - 4, x + 5, y, colour);
            }
        }
    }

    private List<class_5481> tooltip(Marker marker) {
        List<class_2561> lines = new ArrayList<>();
        lines.add(name(marker).method_27661().method_27692(class_124.field_1065));
        lines.addAll(details(marker));
        // Projects the marker again just to read its off-map flag.
        if (screenPos(marker)[2] == 1) {
            lines.add(class_2561.method_43471("screen.adventurersguild.war_table.off_map")
                    .method_27692(class_124.field_1080));
        }
        return lines.stream().map(class_2561::method_30937)
                .toList();
    }

    private class_2561 name(Marker marker) {
        return marker.kind() == MarkerKind.TAVERN
                ? class_2561.method_43471("screen.adventurersguild.war_table.tavern")
                : class_2561.method_43470(marker.label());
    }

    private List<class_2561> details(Marker marker) {
        return switch (marker.kind()) {
            case TAVERN -> List.of(
                    class_2561.method_43469("screen.adventurersguild.war_table.tavern_detail", data.tier()));
            case RAID -> {
                // The square root of the squared distance to the tavern is rounded to the nearest
                // 10 blocks, so 347 blocks becomes 34.7, then 35, then 350.
                long distance = Math.round(Math.sqrt(marker.pos().method_10262(data.tavern())) / 10.0) * 10;
                yield List.of(class_2561.method_43469("screen.adventurersguild.war_table.raid_detail",
                        distance, RaidSite.direction(data.tavern(), marker.pos())));
            }
            case EXPEDITION -> {
                String key = marker.homeward()
                        ? "screen.adventurersguild.war_table.party_home"
                        : "screen.adventurersguild.war_table.party_out";
                yield List.of(
                        class_2561.method_43469(key, marker.partySize()),
                        class_2561.method_43469("screen.adventurersguild.war_table.returns", time(ticksLeft(marker))));
            }
        };
    }

    /// The open payload is a snapshot: tick down locally off the
    /// world's clock (null-guarded).
    private long ticksLeft(Marker marker) {
        long elapsed = field_22787 == null || field_22787.field_1687 == null
                ? 0 : field_22787.field_1687.method_8510() - openedAt;
        // Clamped at zero so a party that is overdue reads 0s instead of a negative time.
        return Math.max(0, marker.ticksLeft() - elapsed);
    }

    private static String time(long ticks) {
        // Adding 19 rounds up to whole seconds: 21 ticks gives 2s, 1259 ticks gives 63 seconds,
        // shown as 1m 3s.
        long seconds = (ticks + 19) / 20;
        return seconds >= 60 ? seconds / 60 + "m " + seconds % 60 + "s" : seconds + "s";
    }

    private void renderSide(class_332 g, int x, int y) {
        g.method_27535(field_22793, class_2561.method_43471("screen.adventurersguild.war_table.legend")
                .method_27692(class_124.field_1065), x, y, 0xFFFFFFFF);
        drawLegend(g, x, y + 14, TAVERN, class_2561.method_43471("screen.adventurersguild.war_table.tavern"));
        drawLegend(g, x, y + 26, RAID, class_2561.method_43471("screen.adventurersguild.war_table.raid"));
        drawLegend(g, x, y + 38, PARTY, class_2561.method_43471("screen.adventurersguild.war_table.party"));
        g.method_27535(field_22793, class_2561.method_43469("screen.adventurersguild.war_table.range",
                WarTableSurvey.SIZE << data.mapScale()), x, y + 54, 0xFF9A9A9A);

        int ry = y + 74;
        g.method_27535(field_22793, class_2561.method_43471("screen.adventurersguild.war_table.reports")
                .method_27692(class_124.field_1065), x, ry, 0xFFFFFFFF);
        ry += 13;
        // The tavern is left out; parties come before raids, each sorted nearest to the tavern
        // first by squared distance.
        List<Marker> reports = data.markers().stream()
                .filter(m -> m.kind() != MarkerKind.TAVERN)
                .sorted(Comparator
                        .comparingInt((Marker m) -> m.kind() == MarkerKind.EXPEDITION ? 0 : 1)
                        .thenComparingDouble(m -> m.pos().method_10262(data.tavern())))
                .toList();
        if (reports.isEmpty()) {
            for (class_5481 line : field_22793.method_1728(
                    class_2561.method_43471("screen.adventurersguild.war_table.none"), SIDE_W)) {
                g.method_35720(field_22793, line, x, ry, 0xFF9A9A9A);
                ry += 10;
            }
            return;
        }
        int bottom = mapTop() + mapSize;
        for (int i = 0; i < reports.size(); i++) {
            // Rows are 23 px tall and stop at the map's bottom edge; at mapSize 256 rows start at
            // 87 px below the map top, so seven fit and the rest are counted in the overflow line,
            // while at 128 only one fits.
            if (ry + 20 > bottom) {
                g.method_27535(field_22793, class_2561.method_43469("screen.adventurersguild.war_table.more",
                        reports.size() - i), x, ry, 0xFF9A9A9A);
                break;
            }
            Marker marker = reports.get(i);
            g.method_25294(x, ry + 2, x + 5, ry + 7, colour(marker.kind()));
            g.method_25303(field_22793, field_22793.method_27523(marker.label(), SIDE_W - 9), x + 9, ry, 0xFFE8E0D0);
            // Parties show only their return countdown; for raids the first detail line is the
            // distance and direction line.
            class_2561 detail = marker.kind() == MarkerKind.EXPEDITION
                    ? class_2561.method_43469("screen.adventurersguild.war_table.returns",
                            time(ticksLeft(marker)))
                    : details(marker).get(0);
            g.method_25303(field_22793, field_22793.method_27523(detail.getString(), SIDE_W - 9),
                    x + 9, ry + 10, 0xFF9A9A9A);
            ry += 23;
        }
    }

    private void drawLegend(class_332 g, int x, int y, int colour, class_2561 label) {
        g.method_25294(x, y + 1, x + 7, y + 8, colour);
        g.method_27535(field_22793, label, x + 11, y, 0xFFDDDDDD);
    }

    private void buildMapTexture() {
        // A malformed payload bails here instead of throwing out of
        // init and leaving a half-built screen on the stack.
        if (field_22787 == null || data.mapColors().length != WarTableSurvey.SIZE * WarTableSurvey.SIZE) return;
        class_1011 image = new class_1011(WarTableSurvey.SIZE, WarTableSurvey.SIZE, false);
        byte[] colors = data.mapColors();
        for (int y = 0; y < WarTableSurvey.SIZE; y++) {
            for (int x = 0; x < WarTableSurvey.SIZE; x++) {
                // Masking with 0xFF turns the signed byte into the unsigned colour id 0 to 255
                // that the lookup expects.
                image.method_4305(x, y, class_3620.method_38480(colors[x + y * WarTableSurvey.SIZE] & 0xFF));
            }
        }
        texture = new class_1043(image);
        // Registering under the fixed id is what lets the draw call and the release step find this
        // texture.
        field_22787.method_1531().method_4616(MAP_TEXTURE, texture);
    }

    @Override
    public void method_25420(class_332 g, int mouseX, int mouseY, float partialTicks) {
        // Dim the world, then draw the panel backing and outline.
        super.method_25420(g, mouseX, mouseY, partialTicks);
        // The panel backing is slightly translucent, with alpha 0xEE.
        g.method_25294(left(), top(), left() + panelW(), top() + panelH(), 0xEE221A12);
        g.method_49601(left(), top(), panelW(), panelH(), 0xFFC8A060);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
