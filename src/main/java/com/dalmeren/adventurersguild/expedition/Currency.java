package com.dalmeren.adventurersguild.expedition;

import com.dalmeren.adventurersguild.GuildConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * The item rumors cost and contracts pay in, as the server config names it. It is read each time
 * it is used, so a changed setting takes effect at once.
 */
public final class Currency {

    private Currency() {}

    /** The configured item; an id that names no item falls back to emeralds. */
    public static class_1792 item() {
        class_2960 id = class_2960.method_12829(GuildConfig.CURRENCY_ITEM.get());
        return id == null ? class_1802.field_8687 : class_7923.field_41178.method_17966(id).orElse(class_1802.field_8687);
    }

    /** The amount as stacks no larger than the item allows. */
    public static List<class_1799> stacks(int amount) {
        class_1792 item = item();
        List<class_1799> stacks = new ArrayList<>();
        for (int left = amount; left > 0; left -= item.method_7882()) {
            stacks.add(new class_1799(item, Math.min(left, item.method_7882())));
        }
        return stacks;
    }

    /** The amount as players read it, e.g. "70× Gold Nugget". */
    public static class_2561 amount(int amount) {
        return class_2561.method_43470(amount + "× ").method_10852(item().method_7848());
    }

    /**
     * Takes from the player's main inventory, the slots {@link Contracts#count} counts. The caller
     * has already checked the player holds enough.
     */
    public static void take(class_1657 player, int amount) {
        Contracts.take(player, item(), amount);
    }
}
