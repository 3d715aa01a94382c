package com.dalmeren.adventurersguild.expedition;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalmeren.adventurersguild.GuildConfig;

import java.util.List;

import net.fabricmc.loader.impl.launch.Launcher;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The configured currency: its stacks, how amounts read, and taking it from a player. */
class CurrencyTest {

    @AfterEach
    void backToEmeralds() {
        GuildConfig.CURRENCY_ITEM.set("minecraft:emerald");
    }

    @Test
    void theConfiguredItemIsWhatIsCountedPaidAndNamed() {
        Launcher.start();
        assertEquals(class_1802.field_8687, Currency.item());
        GuildConfig.CURRENCY_ITEM.set("minecraft:gold_nugget");
        assertEquals(class_1802.field_8397, Currency.item());

        List<class_1799> stacks = Currency.stacks(150);
        assertEquals(List.of(64, 64, 22), stacks.stream().map(class_1799::method_7947).toList());
        assertEquals("70× Gold Nugget", Currency.amount(70).getString());

        class_3222 player = new class_3222(Launcher.start().method_30002(), "payer");
        player.method_31548().method_7394(new class_1799(class_1802.field_8397, 40));
        player.method_31548().method_7394(new class_1799(class_1802.field_8687, 5));
        Currency.take(player, 30);
        assertEquals(10, player.method_31548().method_18861(class_1802.field_8397));
        assertEquals(5, player.method_31548().method_18861(class_1802.field_8687));
    }

    @Test
    void anIdNamingNoItemFallsBackToEmeralds() {
        GuildConfig.CURRENCY_ITEM.set("nosuchmod:coin");
        assertEquals(class_1802.field_8687, Currency.item());
    }
}
