package com.dalmeren.adventurersguild.client;

import com.dalmeren.adventurersguild.adventurer.AdventurerSummary;
import com.dalmeren.adventurersguild.adventurer.FallenAdventurer;
import com.dalmeren.adventurersguild.expedition.Destination;
import com.dalmeren.adventurersguild.network.BoardDataPayload;
import com.dalmeren.adventurersguild.network.DismissPayload;
import com.dalmeren.adventurersguild.network.compat.PacketDistributor;
import com.dalmeren.adventurersguild.tavern.Renown;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7919;

import org.jetbrains.annotations.Nullable;

/**
 * The roster of the guild's adventurers. Three pages: the <em>living</em> roster (the active
 * members, mechanics plus current health, with the dismissal control); the <em>memorial</em> (the
 * fallen, read-only); and the <em>chronicle</em> (a read-only account of renown, per-village
 * goodwill and the known raids).
 *
 * <p>It reads the same {@link BoardDataPayload} snapshot the board does and returns to its {@link
 * ExpeditionBoardScreen} when opened from it, or closes normally when opened without one.
 */
public class RosterScreen extends class_437 {
  /**
   * The panel is centred on the screen; the buttons, rows and background all place themselves from
   * its top-left corner.
   */
  private static final int PANEL_W = 380;
  private static final int PANEL_H = 212;
  /**
   * Each row holds the name line at +4, the details line at +16 and the 20-high dismiss button at
   * +4.
   */
  private static final int ROW_H = 30;
  /** Members per page; more than this scrolls. */
  private static final int ROWS = 5;

  /** The board screen to return to, or null when opened without one. */
  @Nullable private final ExpeditionBoardScreen boardScreen;

  private BoardDataPayload data;
  /**
   * The member whose dismiss button has been clicked once and waits for the second click; null
   * when none.
   */
  @Nullable private UUID confirming;
  /**
   * Index of the first row shown. It is clamped on every rebuild, so the scroll handler can step
   * it past either end.
   */
  private int offset;
  /**
   * At most one of memorial and chronicle is true, because each button clears the other; both
   * false means the living roster.
   */
  private boolean memorial;
  private boolean chronicle;
  /** Client ticks since the last sync, to age the away members' countdowns between snapshots. */
  private int elapsed;

  public RosterScreen(@Nullable ExpeditionBoardScreen boardScreen, BoardDataPayload data) {
    super(class_2561.method_43471("screen.adventurersguild.roster"));
    this.boardScreen = boardScreen;
    this.data = data;
  }

  /** The board this roster describes. */
  public class_2338 board() {
    return data.board();
  }

  /** A fresh snapshot, resetting the countdown aging. */
  public void update(BoardDataPayload next) {
    // The new snapshot's countdowns are current, so the client-side aging starts over.
    this.data = next;
    this.elapsed = 0;
    if (boardScreen != null) {
      boardScreen.update(next); // keep the hidden board screen in sync
    }
    // Rebuilds the widgets, because the dismiss buttons and the memorial count come from the
    // snapshot.
    method_41843();
  }

  private int left() {
    return (field_22789 - PANEL_W) / 2;
  }

  private int top() {
    return (field_22790 - PANEL_H) / 2;
  }

  /** How many rows the current page has (living members, fallen adventurers, or none in chronicle). */
  private int rowCount() {
    if (chronicle) {
      return 0;
    }
    return memorial ? data.fallen().size() : data.members().size();
  }

  @Override
  protected void method_25426() {
    // Three pages: the living roster <-> the memorial share a toggle button, and the chronicle
    // has its own button (a click from either page swaps the panel body).
    class_2561 memorialLabel = memorial
        ? class_2561.method_43471("screen.adventurersguild.roster.living")
        : class_2561.method_43469("screen.adventurersguild.roster.memorial", data.fallen().size());
    method_37063(
        class_4185.method_46430(
            memorialLabel,
            b -> {
              // Switching pages returns to the top and drops a pending confirmation, so an armed
              // dismiss never carries over to another page.
              memorial = !memorial;
              chronicle = false;
              offset = 0;
              confirming = null;
              method_41843();
            })
        .method_46434(left() + 10, top() + PANEL_H - 26, 100, 20)
        .method_46431());

    method_37063(
        class_4185.method_46430(
                class_2561.method_43471(
                    chronicle
                        ? "screen.adventurersguild.roster.roster"
                        : "screen.adventurersguild.chronicle.button"),
                b -> {
                  chronicle = !chronicle;
                  memorial = false;
                  offset = 0;
                  confirming = null;
                  method_41843();
                })
            .method_46434(left() + 116, top() + PANEL_H - 26, 100, 20)
            .method_46431());

    // The way back: to the board screen when opened from it, else the screen closes.
    method_37063(
        class_4185.method_46430(class_2561.method_43471("screen.adventurersguild.roster.back"), b -> method_25419())
            .method_46434(left() + 222, top() + PANEL_H - 26, 60, 20)
            .method_46431());

    // Keeps a full page in view. For example, 8 rows and 5 per page give an offset of 0 to 3; an
    // empty list gives 0.
    offset = class_3532.method_15340(offset, 0, Math.max(0, rowCount() - ROWS));
    if (!memorial && !chronicle) {
      List<BoardDataPayload.Member> members = data.members();
      int y = top() + ROW_H;
      // Same bounds and spacing as the row loop in render, so each button lines up with its row.
      for (int i = offset; i < Math.min(members.size(), offset + ROWS); i++) {
        BoardDataPayload.Member member = members.get(i);
        UUID id = member.summary().id();
        boolean sure = id.equals(confirming);
        class_4185 dismiss =
            class_4185.method_46430(
                    sure
                        ? class_2561.method_43471("screen.adventurersguild.roster.sure")
                            .method_27692(class_124.field_1061)
                        : class_2561.method_43471("screen.adventurersguild.roster.dismiss"),
                    b -> {
                      // The armed member is read at click time. The first click arms the button
                      // and the second sends the request.
                      if (id.equals(confirming)) {
                        // Second click confirms: ask the server to dismiss them.
                        PacketDistributor.sendToServer(new DismissPayload(data.board(), id));
                        // The member stays listed until a snapshot without them arrives through
                        // update.
                        confirming = null;
                      } else {
                        confirming = id;
                      }
                      method_41843();
                    })
                .method_46434(left() + PANEL_W - 66, y + 4, 56, 20)
                .method_46431();
        // Members who are away or leading can't be dismissed: disable the button and give the
        // reason as its tooltip.
        if (member.status() == BoardDataPayload.Status.AWAY
            || member.status() == BoardDataPayload.Status.LED) {
          // The button is disabled but still gets a tooltip explaining why.
          dismiss.field_22763 = false;
          dismiss.method_47400(class_7919.method_47407(class_2561.method_43471("screen.adventurersguild.roster.dismiss_away")));
        } else {
          dismiss.method_47400(class_7919.method_47407(
              class_2561.method_43469("screen.adventurersguild.roster.dismiss_hint", member.summary().name())));
        }
        method_37063(dismiss);
        y += ROW_H;
      }
    }
  }

  @Override
  public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
    super.method_25394(g, mouseX, mouseY, partialTick);
    int left = left();
    int top = top();

    if (chronicle) {
      renderChronicle(g, left, top);
      return;
    }

    if (memorial) {
      renderMemorial(g, left, top);
      return;
    }

    int y = top + 9;
    g.method_27534(field_22793, field_22785, left + PANEL_W / 2, y, 0xFFE8C070);
    y += 10;
    g.method_27534(field_22793,
        class_2561.method_43469("screen.adventurersguild.roster.count",
            data.members().size(), data.capacity()),
        left + PANEL_W / 2, y, 0xFF999999);

    List<BoardDataPayload.Member> members = data.members();
    // With no members, the loop below draws nothing, so this message is the whole body.
    if (members.isEmpty()) {
      g.method_27534(
          field_22793, class_2561.method_43471("screen.adventurersguild.board.no_members"), left + PANEL_W / 2, top + 50, 0xFF888888);
    }
    y = top + ROW_H;
    for (int i = offset; i < Math.min(members.size(), offset + ROWS); i++) {
      drawRow(g, members.get(i), left + 10, y);
      y += ROW_H;
    }
    // The scroll hint appears only when the list runs past one page.
    if (members.size() > ROWS) {
      class_2561 more = class_2561.method_43471("screen.adventurersguild.board.scroll");
      g.method_27535(field_22793, more, left + PANEL_W - 10 - field_22793.method_27525(more), top + PANEL_H - 20, 0xFF777777);
    }
  }

  /** The memorial panel: the fallen, read-only. */
  private void renderMemorial(class_332 g, int left, int top) {
    int y = top + 9;
    g.method_27534(
        field_22793,
        class_2561.method_43471("screen.adventurersguild.roster.memorial_title"),
        left + PANEL_W / 2,
        y,
        0xFFB0B0C0);

    List<FallenAdventurer> fallen = data.fallen();
    if (fallen.isEmpty()) {
      g.method_27534(
          field_22793, class_2561.method_43471("screen.adventurersguild.roster.none_fallen"), left + PANEL_W / 2, top + 50, 0xFF888888);
      return;
    }
    y = top + ROW_H;
    for (int i = offset; i < Math.min(fallen.size(), offset + ROWS); i++) {
      FallenAdventurer f = fallen.get(i);
      g.method_25294(left + 6, y + 1, left + PANEL_W - 6, y + ROW_H - 1, 0x30000000);
      g.method_25303(field_22793, "\u271D " + f.name(), left + 10, y + 4, 0xFFC8C8D8);
      class_2561 who = class_2561.method_43469(
          "screen.adventurersguild.roster.fallen_who", f.level(), f.title());
      // Right-aligned: the text ends 10 pixels inside the panel's right edge.
      g.method_27535(field_22793, who, left + PANEL_W - 10 - field_22793.method_27525(who), y + 4, 0xFF999999);
      class_2561 where = class_2561.method_43469(
          "screen.adventurersguild.roster.fallen_where", f.place(), f.day());
      g.method_27535(field_22793, where, left + 10, y + 16, 0xFF888888);
      y += ROW_H;
    }
  }

  /**
   * The chronicle panel: what the guild has achieved, read-only. Renown, the per-village goodwill
   * standings, and the known raids, all from the snapshot.
   */
  private void renderChronicle(class_332 g, int left, int top) {
    int y = top + 9;
    g.method_27534(
        field_22793, class_2561.method_43471("screen.adventurersguild.chronicle.title"), left + PANEL_W / 2, y, 0xFFE8C070);
    y += 11;
    class_2561 rank = class_2561.method_43469(
        "screen.adventurersguild.chronicle.renown", Renown.rank(data.renown()).displayName(), data.renown());
    g.method_27534(field_22793, rank, left + PANEL_W / 2, y, 0xFFB9D6A0);
    y += 18;

    // Goodwill per village, at most three lines.
    g.method_27535(field_22793, class_2561.method_43471("screen.adventurersguild.chronicle.goodwill"), left + 10, y, 0xFFE8C070);
    y += 12;
    if (data.villageStandings().isEmpty()) {
      g.method_27535(field_22793, class_2561.method_43471("screen.adventurersguild.chronicle.no_goodwill"), left + 16, y, 0xFF888888);
      y += 12;
    } else {
      // Only the first three standings in snapshot order are shown; the rest are left out.
      for (BoardDataPayload.VillageStanding standing : data.villageStandings().stream().limit(3).toList()) {
        class_2561 line = class_2561.method_43469(
            "screen.adventurersguild.chronicle.goodwill_line",
            standing.village(), standing.goodwill(), standing.goodwill() * 5);
        g.method_27535(field_22793, line, left + 16, y, 0xFFCCCCB0);
        y += 12;
      }
    }
    y += 3;

    // The known raid destinations, at most three lines.
    g.method_27535(field_22793, class_2561.method_43471("screen.adventurersguild.chronicle.raids"), left + 10, y, 0xFFE8C070);
    y += 12;
    // Only RAID destinations are listed. Like the standings, at most the first three are shown.
    List<Destination> raids = data.destinations().stream()
        .filter(d -> d.kind() == Destination.Kind.RAID)
        .toList();
    // Nothing is drawn below this, so y does not advance after the empty message.
    if (raids.isEmpty()) {
      g.method_27535(field_22793, class_2561.method_43471("screen.adventurersguild.chronicle.no_raids"), left + 16, y, 0xFF888888);
    } else {
      for (Destination raid : raids.stream().limit(3).toList()) {
        class_2561 line = class_2561.method_43469(
            "screen.adventurersguild.chronicle.raid_line",
            raid.displayName(), raid.minParty(), raid.maxParty(), raid.minutes());
        g.method_27535(field_22793, line, left + 16, y, 0xFFD8B898);
        y += 12;
      }
    }
  }

  private void drawRow(class_332 g, BoardDataPayload.Member member, int x, int y) {
    AdventurerSummary s = member.summary();

    g.method_25294(x - 4, y + 1, left() + PANEL_W - 6, y + ROW_H - 1, 0x30000000);
    g.method_25303(field_22793, s.name(), x, y + 4, 0xFFE8C070);

    // Current health after the name, when known (a negative value means none was sent).
    int afterName = x + field_22793.method_1727(s.name()) + 6;
    if (member.health() >= 0) {
      class_2561 hp = class_2561.method_43470("\u2764 " + ((member.health() + 1) / 2) + "/" + (member.maxHealth() / 2));
      // A hurt member's hearts use the same formatting as the armed "sure" label.
      g.method_27535(field_22793, hp.method_27661().method_27692(member.isHurt() ? class_124.field_1061 : class_124.field_1077),
          afterName, y + 4, 0xFFFFFFFF);
    }

    g.method_27535(
        field_22793,
        class_2561.method_43469("screen.adventurersguild.roster.details",
            s.level(), s.title(), s.trait().displayName(), s.gear()),
        x, y + 16, 0xFFAAAAAA);

    class_2561 status = switch (member.status()) {
      case AVAILABLE -> class_2561.method_43471(member.isHurt()
              ? "screen.adventurersguild.roster.hurt"
              : "screen.adventurersguild.roster.home")
          .method_27692(member.isHurt() ? class_124.field_1065 : class_124.field_1060);
      case AWAY -> {
        // If the destination is not in the snapshot, its raw id is shown instead of a display
        // name.
        Destination where = data.destinations().stream()
            .filter(d -> d.id().equals(member.destination()))
            .findFirst()
            .orElse(null);
        class_2561 place = where != null ? where.displayName() : class_2561.method_43470(member.destination());
        // Aged by the client ticks since the last snapshot. For example, 1200 left after 200 ticks
        // shows 1000 ticks, "0:50"; zero or less shows overdue.
        int left = member.ticksLeft() - elapsed;
        class_2561 when = left > 0
            ? class_2561.method_43470(formatTime(left))
            : class_2561.method_43471("screen.adventurersguild.board.overdue");
        yield class_2561.method_43469("screen.adventurersguild.roster.away", place, when)
            .method_27692(class_124.field_1080);
      }
      case MISSING -> class_2561.method_43471("screen.adventurersguild.roster.missing").method_27692(class_124.field_1061);
      case LED -> class_2561.method_43471("screen.adventurersguild.board.led").method_27692(class_124.field_1062);
    };
    // Right-aligned 72 pixels from the edge, which clears the 56-wide dismiss button at PANEL_W -
    // 66.
    g.method_27535(field_22793, status, left() + PANEL_W - 72 - field_22793.method_27525(status), y + 4, 0xFFFFFFFF);
  }

  private static String formatTime(int ticks) {
    // 20 ticks per second, truncated. For example, 3700 ticks is 185 seconds, "3:05".
    int seconds = ticks / 20;
    return (seconds / 60) + ":" + String.format("%02d", seconds % 60);
  }

  @Override
  public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
    // Scrolls only when there is more than one page; the chronicle has no rows, so it never
    // scrolls.
    if (rowCount() > ROWS) {
      // Each notch moves exactly one row whatever its magnitude, and scrolling up moves toward the
      // top. The rebuild then clamps offset.
      offset -= (int) Math.signum(scrollY);
      method_41843();
      return true;
    }
    return super.method_25401(mouseX, mouseY, scrollX, scrollY);
  }

  @Override
  public void method_25393() {
    // Counts ticks while the screen is open, since the last snapshot, for the away countdowns.
    elapsed++;
  }

  /**
   * The back button, and Escape: return to the board screen when opened from it, else close
   * normally.
   */
  @Override
  public void method_25419() {
    // With a board screen but no client instance, the screen stays open.
    if (boardScreen == null) {
      super.method_25419();
    } else if (field_22787 != null) {
      field_22787.method_1507(boardScreen);
    }
  }

  @Override
  public void method_25420(class_332 g, int mouseX, int mouseY, float partialTick) {
    super.method_25420(g, mouseX, mouseY, partialTick);
    int left = left();
    int top = top();
    // Drawn in the background pass, so the rows, text and buttons drawn in render sit on top.
    g.method_25294(left, top, left + PANEL_W, top + PANEL_H, 0xE8221A12);
    g.method_49601(left, top, PANEL_W, PANEL_H, 0xFFC8A060);
  }

  @Override
  public boolean method_25421() {
    // The game keeps running while the roster is open.
    return false;
  }
}
