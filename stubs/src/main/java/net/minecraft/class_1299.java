package net.minecraft;

/**
 * Stand-in for Minecraft's EntityType (class_1299): makes entities of one kind, with their size,
 * spawn group and (for the vanilla mobs) default attributes. The vanilla types the mod names are
 * registered under their real ids in the entity-type registry; hostile mobs without a class of
 * their own here are plain HostileEntities (class_1588) with their type's size and attributes.
 */

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

public class class_1299<T extends class_1297> {
    private static final Map<class_1299<?>, Supplier<class_5132.class_5133>> VANILLA_ATTRIBUTES = new HashMap<>();

    /** ZOMBIE */
    public static final class_1299<class_1642> field_6051 = vanilla("zombie",
            class_1300.<class_1642>method_5903(class_1642::new, class_1311.MONSTER).method_17687(0.6F, 1.95F),
            () -> hostile(20.0, 3.0, 0.23, 35.0).method_26868(class_5134.field_23724, 2.0));
    /** SKELETON */
    public static final class_1299<class_1588> field_6137 = monster("skeleton", 0.6F, 1.99F, 20.0, 2.0, 0.25);
    /** CREEPER */
    public static final class_1299<class_1548> field_6046 = vanilla("creeper",
            class_1300.<class_1548>method_5903(class_1548::new, class_1311.MONSTER).method_17687(0.6F, 1.7F),
            () -> hostile(20.0, 2.0, 0.25, 16.0));
    /** ENDERMAN: neutral until provoked. */
    public static final class_1299<StandInNeutralMonster> field_6091 = vanilla("enderman",
            class_1300.<StandInNeutralMonster>method_5903(StandInNeutralMonster::new, class_1311.MONSTER).method_17687(0.6F, 2.9F),
            () -> hostile(40.0, 7.0, 0.3, 64.0));
    /** SPIDER */
    public static final class_1299<class_1588> field_6079 = monster("spider", 1.4F, 0.9F, 16.0, 2.0, 0.3);
    /** CAVE_SPIDER */
    public static final class_1299<class_1588> field_6084 = monster("cave_spider", 0.7F, 0.5F, 12.0, 2.0, 0.3);
    /** WITCH */
    public static final class_1299<class_1588> field_6145 = monster("witch", 0.6F, 1.95F, 26.0, 2.0, 0.25);
    /** PILLAGER */
    public static final class_1299<class_1588> field_6105 = monster("pillager", 0.6F, 1.95F, 24.0, 5.0, 0.35);
    /** VINDICATOR */
    public static final class_1299<class_1588> field_6117 = monster("vindicator", 0.6F, 1.95F, 24.0, 5.0, 0.35);
    /** EVOKER */
    public static final class_1299<class_1588> field_6090 = monster("evoker", 0.6F, 1.95F, 24.0, 2.0, 0.5);
    /** RAVAGER */
    public static final class_1299<class_1588> field_6134 = monster("ravager", 1.95F, 2.2F, 100.0, 12.0, 0.3);
    /** WITHER_SKELETON */
    public static final class_1299<class_1588> field_6076 = monster("wither_skeleton", 0.7F, 2.4F, 20.0, 4.0, 0.25);
    /** DROWNED */
    public static final class_1299<class_1588> field_6123 = monster("drowned", 0.6F, 1.95F, 20.0, 3.0, 0.23);
    /** SILVERFISH */
    public static final class_1299<class_1588> field_6125 = monster("silverfish", 0.4F, 0.3F, 8.0, 1.0, 0.25);
    /** STRAY */
    public static final class_1299<class_1588> field_6098 = monster("stray", 0.6F, 1.99F, 20.0, 2.0, 0.25);
    /** BLAZE */
    public static final class_1299<class_1588> field_6099 = monster("blaze", 0.6F, 1.8F, 20.0, 6.0, 0.23);
    /** MAGMA_CUBE */
    public static final class_1299<class_1588> field_6102 = monster("magma_cube", 1.04F, 1.04F, 16.0, 4.0, 0.2);
    /** BOGGED */
    public static final class_1299<class_1588> field_49148 = monster("bogged", 0.6F, 1.99F, 16.0, 2.0, 0.25);
    /** BREEZE */
    public static final class_1299<class_1588> field_47244 = monster("breeze", 0.6F, 1.77F, 30.0, 2.0, 0.63);
    /** Stand-in-only: PLAYER (players are made by their own constructors, never by the type). */
    public static final class_1299<class_1657> PLAYER = vanilla("player",
            class_1300.<class_1657>method_5903((type, world) -> null, class_1311.field_17715)
                    .method_17687(0.6F, 1.8F).method_55688(class_1657.field_47821).method_5901(),
            () -> class_1657.createPlayerAttributes());
    /** Stand-in-only: ITEM. */
    public static final class_1299<class_1542> ITEM = vanilla("item",
            class_1300.<class_1542>method_5903(class_1542::new, class_1311.field_17715).method_17687(0.25F, 0.25F), null);
    /** Stand-in-only: ARROW (class_1675's arrows; ai). */
    public static final class_1299<class_1667> ARROW = vanilla("arrow",
            class_1300.<class_1667>method_5903(class_1667::new, class_1311.field_17715).method_17687(0.5F, 0.5F), null);

    private final class_4049<T> factory;
    private final class_1311 spawnGroup;
    private final float width;
    private final float height;
    private final class_243 vehicleAttachment;
    private final boolean summonable;
    private final int maxTrackingRange;
    private final int trackingTickInterval;
    private final String name;

    protected class_1299(class_4049<T> factory, class_1311 spawnGroup, float width, float height,
            class_243 vehicleAttachment, boolean summonable, int maxTrackingRange, int trackingTickInterval, String name) {
        this.factory = factory;
        this.spawnGroup = spawnGroup;
        this.width = width;
        this.height = height;
        this.vehicleAttachment = vehicleAttachment;
        this.summonable = summonable;
        this.maxTrackingRange = maxTrackingRange;
        this.trackingTickInterval = trackingTickInterval;
        this.name = name;
    }

    private static <T extends class_1297> class_1299<T> vanilla(String id, class_1300<T> builder,
            @Nullable Supplier<class_5132.class_5133> attributes) {
        class_1299<T> type = class_2378.method_10230(class_7923.field_41177, class_2960.method_60656(id), builder.method_5905(id));
        if (attributes != null) {
            VANILLA_ATTRIBUTES.put(type, attributes);
        }
        return type;
    }

    private static class_1299<class_1588> monster(String id, float width, float height,
            double health, double attack, double speed) {
        return vanilla(id, class_1300.<class_1588>method_5903(class_1588::new, class_1311.MONSTER).method_17687(width, height),
                () -> hostile(health, attack, speed, 16.0));
    }

    private static class_5132.class_5133 hostile(double health, double attack, double speed, double followRange) {
        return class_1308.method_26828()
                .method_26868(class_5134.field_23716, health)
                .method_26868(class_5134.field_23721, attack)
                .method_26868(class_5134.field_23719, speed)
                .method_26868(class_5134.field_23717, followRange);
    }

    /** create: a new entity of this type in the world, not yet spawned; null if the type makes none. */
    @Nullable
    public T method_5883(class_1937 world) {
        return this.factory.create(this, world);
    }

    /**
     * Stand-in-only: getEntityFromNbt. Makes the entity whose type id is under "id" and loads the
     * rest of the data into it; empty for unknown ids.
     */
    public static Optional<class_1297> fromNbt(class_2487 nbt, class_1937 world) {
        class_2960 id = class_2960.method_12829(nbt.method_10558("id"));
        if (id == null) {
            return Optional.empty();
        }
        return class_7923.field_41177.method_17966(id).map(type -> {
            class_1297 entity = type.method_5883(world);
            if (entity != null) {
                entity.method_5651(nbt);
            }
            return entity;
        });
    }

    /** Stand-in-only: the id this type is registered under, or null. */
    @Nullable
    public class_2960 id() {
        class_2960 id = class_7923.field_41177.method_10221(this);
        return id != null && class_7923.field_41177.method_17966(id).orElse(null) == this ? id : null;
    }

    /** Stand-in-only: getTranslationKey, "entity.namespace.path". */
    public String translationKey() {
        class_2960 id = this.id();
        return id == null ? "entity." + this.name : "entity." + id.method_12836() + "." + id.method_12832().replace('/', '.');
    }

    /** Stand-in-only: getName. */
    public class_2561 name() {
        return class_2561.method_43471(this.translationKey());
    }

    /** Stand-in-only: the default attributes vanilla gives this type's mobs, or null. */
    @Nullable
    public class_5132.class_5133 vanillaAttributes() {
        Supplier<class_5132.class_5133> attributes = VANILLA_ATTRIBUTES.get(this);
        return attributes == null ? null : attributes.get();
    }

    /** Stand-in-only: the width of the entity's box. */
    public float width() {
        return this.width;
    }

    /** Stand-in-only: the height of the entity's box. */
    public float height() {
        return this.height;
    }

    /** Stand-in-only: where a rider of this type attaches to its vehicle, from its feet. */
    public class_243 vehicleAttachment() {
        return this.vehicleAttachment;
    }

    @Override
    public String toString() {
        class_2960 id = this.id();
        return "EntityType[" + (id != null ? id : this.name) + "]";
    }

    /** Stand-in for EntityType.EntityFactory (class_4049): makes an entity of a type. */
    @FunctionalInterface
    public interface class_4049<T extends class_1297> {
        @Nullable
        T create(class_1299<T> type, class_1937 world);
    }

    /** Stand-in for EntityType.Builder (class_1300). */
    public static class class_1300<T extends class_1297> {
        private final class_4049<T> factory;
        private final class_1311 spawnGroup;
        private float width = 0.6F;
        private float height = 1.8F;
        private class_243 vehicleAttachment = class_243.field_1353;
        private boolean summonable = true;
        private int maxTrackingRange = 5;
        private int trackingTickInterval = 3;

        private class_1300(class_4049<T> factory, class_1311 spawnGroup) {
            this.factory = factory;
            this.spawnGroup = spawnGroup;
        }

        /** create */
        public static <T extends class_1297> class_1300<T> method_5903(class_4049<T> factory, class_1311 spawnGroup) {
            return new class_1300<>(factory, spawnGroup);
        }

        /** dimensions */
        public class_1300<T> method_17687(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** vehicleAttachment: where a rider of this type attaches to its vehicle. */
        public class_1300<T> method_55688(class_243 attachment) {
            this.vehicleAttachment = attachment;
            return this;
        }

        /** maxTrackingRange, in chunks. */
        public class_1300<T> method_27299(int range) {
            this.maxTrackingRange = range;
            return this;
        }

        /** trackingTickInterval */
        public class_1300<T> method_27300(int interval) {
            this.trackingTickInterval = interval;
            return this;
        }

        /** disableSummon */
        public class_1300<T> method_5901() {
            this.summonable = false;
            return this;
        }

        /** build: the type; its registry id comes from registering it. */
        public class_1299<T> method_5905(String id) {
            return new class_1299<>(this.factory, this.spawnGroup, this.width, this.height, this.vehicleAttachment,
                    this.summonable, this.maxTrackingRange, this.trackingTickInterval, id);
        }
    }

    /** Stand-in-only: a monster that leaves others alone until hurt, then fights back a while (the enderman). */
    public static class StandInNeutralMonster extends class_1588 implements class_5354 {
        /** Ticks a provoked one stays angry. */
        private static final int ANGER_TICKS = 600;

        private int angerTime;

        public StandInNeutralMonster(class_1299<? extends StandInNeutralMonster> type, class_1937 world) {
            super(type, world);
        }

        @Override
        protected boolean huntsPlayers() {
            return false;
        }

        /** hasAngerTime */
        @Override
        public boolean method_29511() {
            return this.angerTime > 0;
        }

        @Override
        public boolean method_5643(class_1282 source, float amount) {
            boolean hurt = super.method_5643(source, amount);
            if (hurt && source.method_5529() instanceof class_1309) {
                this.angerTime = ANGER_TICKS;
            }
            return hurt;
        }

        @Override
        protected void method_5958() {
            super.method_5958();
            if (this.angerTime > 0) {
                this.angerTime--;
            }
        }
    }
}
