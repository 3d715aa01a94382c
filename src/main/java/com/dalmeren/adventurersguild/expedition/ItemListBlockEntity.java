/*
 * Keeps all slot contents in the list from getItems() and reads, replaces and clears entries there
 * directly; method_5434 and method_5447 call method_5431 after changing contents.
 */
package com.dalmeren.adventurersguild.expedition;

import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2371;
import net.minecraft.class_2591;
import net.minecraft.class_2624;
import net.minecraft.class_2680;

/**
 * Container block entity whose inventory methods delegate to an item list provided by the subclass.
 */
public abstract class ItemListBlockEntity extends class_2624 {

    protected ItemListBlockEntity(class_2591<?> type, class_2338 pos, class_2680 state) {
        super(type, pos, state);
    }

    /** The block's item list. */
    protected abstract class_2371<class_1799> getItems();

    protected abstract void setItems(class_2371<class_1799> items);

    @Override
    public boolean method_5442() {
        // True only when every entry satisfies method_7960; an empty list also gives true, because
        // allMatch over no elements is true.
        return getItems().stream().allMatch(class_1799::method_7960);
    }

    @Override
    public class_1799 method_5438(int slot) {
        return getItems().get(slot);
    }

    @Override
    public class_1799 method_5434(int slot, int amount) {
        class_1799 taken = net.minecraft.class_1262.method_5430(getItems(), slot, amount);
        // method_5431 runs only when something was actually taken, so a call that takes nothing
        // skips it.
        if (!taken.method_7960()) method_5431();
        return taken;
    }

    public class_1799 method_5441(int slot) {
        return net.minecraft.class_1262.method_5428(getItems(), slot);
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        getItems().set(slot, stack);
        // The cap is applied after the set, to the same object now held in the list, so the stored
        // entry is trimmed too: a count of 12 with method_5444 at 10 ends up as 10.
        if (stack.method_7947() > method_5444()) stack.method_7939(method_5444());
        method_5431();
    }

    public boolean method_5443(class_1657 player) {
        return class_1263.method_49105(this, player);
    }

    public void method_5448() {
        getItems().clear();
    }
}
