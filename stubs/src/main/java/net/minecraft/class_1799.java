package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiConsumer;

/**
 * Stand-in for Minecraft's ItemStack (class_1799): a count of one item with data components. The
 * components are the item's defaults overlaid with this stack's changes (a value set, or a default
 * removed); only the changes are saved.
 */
public final class class_1799 implements class_9322 {
    /** EMPTY */
    public static final class_1799 field_8037 = new class_1799();

    /** Null only for {@link #field_8037}. */
    private final class_1792 item;
    private int count;
    /** Changes over the item's defaults: a value, or empty for a removed default. */
    private final Map<class_9331<?>, Optional<Object>> changes = new LinkedHashMap<>();

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item.method_8389();
        this.count = count;
    }

    private class_1799() {
        this.item = null;
        this.count = 0;
    }

    /** isEmpty: the empty stack, air, or a count of zero or less. */
    public boolean method_7960() {
        return this == field_8037 || item == null || item == class_1802.field_8162 || count <= 0;
    }

    /** getItem: air for an empty stack. */
    public class_1792 method_7909() {
        return method_7960() ? class_1802.field_8162 : item;
    }

    /** isOf */
    public boolean method_31574(class_1792 item) {
        return method_7909() == item;
    }

    /** getCount: 0 for an empty stack. */
    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    /** setCount */
    public void method_7939(int count) {
        this.count = count;
    }

    /** increment */
    public void method_7933(int amount) {
        method_7939(count + amount);
    }

    /** decrement */
    public void method_7934(int amount) {
        method_7933(-amount);
    }

    /** decrementUnlessCreative: players in creative mode keep their items. */
    public void method_57008(int amount, class_1309 entity) {
        if (!(entity instanceof class_1657 player && player.method_7337())) {
            method_7934(amount);
        }
    }

    /** getMaxCount */
    public int method_7914() {
        return getOrDefault(class_9334.MAX_STACK_SIZE, 1);
    }

    /** split: takes up to {@code amount} off this stack into a new one. */
    public class_1799 method_7971(int amount) {
        int taken = Math.min(amount, method_7947());
        class_1799 part = method_46651(taken);
        method_7934(taken);
        return part;
    }

    /** copy */
    public class_1799 method_7972() {
        if (method_7960()) {
            return field_8037;
        }
        class_1799 copy = new class_1799(item, count);
        copy.changes.putAll(changes);
        return copy;
    }

    /** copyWithCount */
    public class_1799 method_46651(int count) {
        if (method_7960()) {
            return field_8037;
        }
        class_1799 copy = method_7972();
        copy.method_7939(count);
        return copy;
    }

    // -- data components --

    /** get */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<? extends T> type) {
        Optional<Object> changed = changes.get(type);
        if (changed != null) {
            return (T) changed.orElse(null);
        }
        return item == null ? null : item.defaultComponent(type);
    }

    /** set: gives the component a value ({@code null} removes it) and returns the old value. */
    public <T> T method_57379(class_9331<? super T> type, T value) {
        if (value == null) {
            return remove(type);
        }
        @SuppressWarnings("unchecked")
        T old = (T) method_57824(type);
        Object base = item == null ? null : item.defaultComponent(type);
        if (Objects.equals(base, value)) {
            changes.remove(type);
        } else {
            changes.put(type, Optional.of(value));
        }
        return old;
    }

    /** remove: takes the component off and returns its old value. */
    @SuppressWarnings("unchecked")
    public <T> T remove(class_9331<? super T> type) {
        T old = (T) method_57824(type);
        if (item != null && item.defaultComponent(type) != null) {
            changes.put(type, Optional.empty());
        } else {
            changes.remove(type);
        }
        return old;
    }

    /** Whether both stacks have the same components. */
    private boolean sameComponents(class_1799 other) {
        return method_7909() == other.method_7909() && changes.equals(other.changes);
    }

    /** areItemsAndComponentsEqual */
    public static boolean method_31577(class_1799 stack, class_1799 other) {
        if (!stack.method_31574(other.method_7909())) {
            return false;
        }
        return stack.method_7960() && other.method_7960() || stack.sameComponents(other);
    }

    /** getName: the custom name, else the item's name for this stack. */
    public class_2561 method_7964() {
        class_2561 custom = method_57824(class_9334.CUSTOM_NAME);
        return custom != null ? custom : method_7909().nameOf(this);
    }

    // -- durability --

    /** getMaxDamage */
    public int method_7936() {
        return getOrDefault(class_9334.MAX_DAMAGE, 0);
    }

    /** getDamage: between 0 and the maximum. */
    public int method_7919() {
        return Math.clamp(getOrDefault(class_9334.DAMAGE, 0), 0, method_7936());
    }

    /** setDamage: kept between 0 and the maximum. */
    public void method_7974(int damage) {
        method_57379(class_9334.DAMAGE, Math.clamp(damage, 0, method_7936()));
    }

    /** isDamageable: has durability and is not unbreakable. */
    public boolean method_7963() {
        return method_57826(class_9334.MAX_DAMAGE) && !method_57826(class_9334.UNBREAKABLE)
                && method_57826(class_9334.DAMAGE);
    }

    // -- enchantments and attributes --

    /** addEnchantment: the enchantment at least at {@code level}. */
    public void method_7978(class_6880<class_1887> enchantment, int level) {
        method_57379(class_9334.ENCHANTMENTS, class_1890.enchantments(this).with(enchantment, level));
    }

    /** applyAttributeModifiers: hands each modifier the item gives in {@code slot} to {@code consumer}. */
    public void method_57354(class_1304 slot, BiConsumer<class_6880<class_1320>, class_1322> consumer) {
        getOrDefault(class_9334.ATTRIBUTE_MODIFIERS, class_9285.DEFAULT).forEach(slot, consumer);
    }

    /** useOnBlock */
    public class_1269 method_7981(class_1838 context) {
        return method_7909().method_7884(context);
    }

    // -- NBT --

    /** encode: {@code {id, count, components}}; an empty stack can't be encoded. */
    public class_2520 method_57358(class_7225.class_7874 registries) {
        if (method_7960()) {
            throw new IllegalStateException("Cannot encode empty ItemStack");
        }
        class_2487 nbt = new class_2487();
        nbt.method_10582("id", class_7923.field_41178.method_10221(item).toString());
        nbt.method_10569("count", count);
        class_2487 components = new class_2487();
        for (Map.Entry<class_9331<?>, Optional<Object>> change : changes.entrySet()) {
            class_9331<?> type = change.getKey();
            if (!type.isPersistent()) {
                continue;
            }
            if (change.getValue().isPresent()) {
                type.write(components, type.id().toString(), change.getValue().get());
            } else {
                components.method_10566("!" + type.id(), new class_2487());
            }
        }
        if (!components.method_33133()) {
            nbt.method_10566("components", components);
        }
        return nbt;
    }

    /** fromNbt: the stack saved in {@code nbt}, or empty when it can't be read (unknown item, say). */
    public static Optional<class_1799> method_57360(class_7225.class_7874 registries, class_2520 nbt) {
        if (!(nbt instanceof class_2487 compound)) {
            return Optional.empty();
        }
        class_2960 id = class_2960.method_12829(compound.method_10558("id"));
        Optional<class_1792> item = id == null ? Optional.empty() : class_7923.field_41178.method_17966(id);
        if (item.isEmpty() || item.get() == class_1802.field_8162) {
            return Optional.empty();
        }
        int count = compound.method_10573("count", class_2520.NUMBER_TYPE) ? compound.method_10550("count") : 1;
        class_1799 stack = new class_1799(item.get(), count);
        class_2487 components = compound.method_10562("components");
        for (String key : components.method_10541()) {
            boolean removed = key.startsWith("!");
            class_9331<?> type = class_9331.byId(removed ? key.substring(1) : key);
            if (type == null || !type.isPersistent()) {
                continue;
            }
            if (removed) {
                stack.remove(type);
            } else {
                stack.setRaw(type, type.read(components, key));
            }
        }
        return Optional.of(stack);
    }

    @SuppressWarnings("unchecked")
    private <T> void setRaw(class_9331<T> type, Object value) {
        method_57379(type, (T) value);
    }

    @Override
    public String toString() {
        return method_7947() + " " + method_7909();
    }
}
