package net.minecraft;

/**
 * Stand-in for Minecraft's LockableContainerBlockEntity (class_2624): a block entity holding a list
 * of item stacks, with an optional custom name (saved as JSON text under {@code CustomName}).
 */

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import org.jetbrains.annotations.Nullable;

public abstract class class_2624 extends class_2586 implements class_1263, class_3908, class_1275 {

    @Nullable
    private class_2561 customName;

    protected class_2624(class_2591<?> type, class_2338 pos, class_2680 state) {
        super(type, pos, state);
    }

    /** getContainerName: the name shown when there is no custom name. */
    protected abstract class_2561 method_17823();

    /** getHeldStacks */
    protected abstract class_2371<class_1799> method_11282();

    /** setHeldStacks */
    protected abstract void method_11281(class_2371<class_1799> stacks);

    /** createScreenHandler */
    @Nullable
    protected abstract class_1703 method_5465(int syncId, class_1661 playerInventory);

    /** The screen handler a player opening this container gets. */
    @Nullable
    public class_1703 createMenu(int syncId, class_1661 playerInventory, class_1657 player) {
        return method_5443(player) ? method_5465(syncId, playerInventory) : null;
    }

    /** getCustomName */
    @Nullable
    @Override
    public class_2561 method_5797() {
        return customName;
    }

    /** hasCustomName */
    @Override
    public boolean method_16914() {
        return customName != null;
    }

    /** getName */
    @Override
    public class_2561 method_5477() {
        return customName != null ? customName : method_17823();
    }

    /** getDisplayName */
    @Override
    public class_2561 method_5476() {
        return method_5477();
    }

    @Override
    protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) {
        super.method_11014(nbt, registries);
        this.customName = nbt.method_10573("CustomName", 8) ? textFromJson(nbt.method_10558("CustomName")) : null;
    }

    @Override
    protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) {
        super.method_11007(nbt, registries);
        if (customName != null) {
            nbt.method_10582("CustomName", new JsonPrimitive(customName.getString()).toString());
        }
    }

    /** Reads a JSON text: a string, {@code {"text": …}} or {@code {"translate": …}}. */
    @Nullable
    private static class_2561 textFromJson(String json) {
        try {
            JsonElement element = JsonParser.parseString(json);
            if (element.isJsonPrimitive()) return class_2561.method_43470(element.getAsString());
            if (element.isJsonObject()) {
                JsonObject object = element.getAsJsonObject();
                if (object.has("translate")) return class_2561.method_43471(object.get("translate").getAsString());
                if (object.has("text")) return class_2561.method_43470(object.get("text").getAsString());
            }
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException e) {
            // An unreadable name is dropped, as the game does.
        }
        return null;
    }

    /** isEmpty */
    @Override
    public boolean method_5442() {
        for (class_1799 stack : method_11282()) {
            if (!stack.method_7960()) return false;
        }
        return true;
    }

    /** getStack */
    @Override
    public class_1799 method_5438(int slot) {
        return method_11282().get(slot);
    }

    /** removeStack: up to {@code amount} items from the slot. */
    @Override
    public class_1799 method_5434(int slot, int amount) {
        class_1799 taken = class_1262.method_5430(method_11282(), slot, amount);
        if (!taken.method_7960()) method_5431();
        return taken;
    }

    /** removeStack: the whole slot. */
    @Override
    public class_1799 method_5441(int slot) {
        return class_1262.method_5428(method_11282(), slot);
    }

    /** setStack: counts above the slot limit are cut down. */
    @Override
    public void method_5447(int slot, class_1799 stack) {
        method_11282().set(slot, stack);
        int limit = Math.min(method_5444(), stack.method_7914());
        if (stack.method_7947() > limit) stack.method_7939(limit);
        method_5431();
    }

    /** canPlayerUse */
    @Override
    public boolean method_5443(class_1657 player) {
        return class_1263.method_49105(this, player);
    }

    /** clear */
    @Override
    public void method_5448() {
        method_11282().clear();
    }

    /** markDirty: shared by the block entity and the inventory. */
    @Override
    public void method_5431() {
        super.method_5431();
    }
}
