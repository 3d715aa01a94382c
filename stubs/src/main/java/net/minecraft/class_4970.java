package net.minecraft;

import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.ToIntFunction;

import org.jetbrains.annotations.Nullable;

/**
 * Stand-in for Minecraft's AbstractBlock (class_4970): the behaviour hooks every block has, with
 * their vanilla defaults, its {@link class_2251 settings} and the state class
 * {@link class_4971} that forwards to them.
 */
public abstract class class_4970 {
    protected final class_2251 settings;

    protected class_4970(class_2251 settings) {
        this.settings = settings;
    }

    /** getCodec */
    protected abstract MapCodec<? extends class_2248> method_53969();

    /** createCodec: a codec that makes the block from its settings. Nothing decodes blocks in the stand-in. */
    protected static <B extends class_2248> MapCodec<B> method_54094(Function<class_2251, B> factory) {
        return MapCodec.unit(() -> factory.apply(class_2251.method_9637()));
    }

    /** asItem */
    public abstract class_1792 method_8389();

    // ---- hooks, with vanilla defaults ----

    /** onUseWithItem: by default hands the click on to {@link #method_55766}. */
    protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 world, class_2338 pos,
                                      class_1657 player, class_1268 hand, class_3965 hit) {
        return class_9062.field_47731;
    }

    /** onUse: the empty-hand use; does nothing by default. */
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player,
                                      class_3965 hit) {
        return class_1269.field_5811;
    }

    /** getOutlineShape: the settings' shape, a full cube unless given. */
    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return settings.shape;
    }

    /** getCollisionShape: the outline, or nothing for blocks without collision. */
    protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return settings.collidable ? state.outlineShape(world, pos, context) : class_259.method_1073();
    }

    /**
     * onStateReplaced: runs on the old state after another state was set in its place, while the
     * block entity is still there; the world drops the block entity afterwards when the block
     * changed.
     */
    protected void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
    }

    /** onEntityCollision: an entity is inside the block. */
    protected void method_9548(class_2680 state, class_1937 world, class_2338 pos, class_1297 entity) {
    }

    /** canPlaceAt */
    protected boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) {
        return true;
    }

    /**
     * getStateForNeighborUpdate: the state this block takes after the neighbour on
     * {@code direction} became {@code neighborState}; unchanged by default.
     */
    protected class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState,
                                     class_1936 world, class_2338 pos, class_2338 neighborPos) {
        return state;
    }

    /**
     * getDroppedStacks: rolls the block's loot table {@code <namespace>:blocks/<path>}. A vanilla
     * block with no table on the classpath drops one of its item, from one half only for two-part
     * blocks.
     */
    protected List<class_1799> method_9560(class_2680 state, class_8567.class_8568 builder) {
        class_2248 block = state.method_26204();
        if (settings.dropsNothing) {
            return List.of();
        }
        class_2960 id = class_7923.field_41175.method_10221(block);
        if (id == null) {
            return List.of();
        }
        class_3218 world = builder.world();
        class_52 table = world.method_8503().method_58576().method_58295(class_5321.method_29179(
                class_7924.field_50079, class_2960.method_60655(id.method_12836(), "blocks/" + id.method_12832())));
        if (table != class_52.field_948) {
            return table.generateLoot(builder);
        }
        if (!id.method_12836().equals("minecraft") || isSecondaryPart(state)) {
            return List.of();
        }
        class_1792 item = block.method_8389();
        if (item == class_1802.field_8162) {
            return List.of();
        }
        List<class_1799> drops = new ArrayList<>();
        drops.add(new class_1799(item, state.method_28498(class_2741.field_12485)
                && state.method_11654(class_2741.field_12485) == class_2771.field_12682 ? 2 : 1));
        return drops;
    }

    /** The half of a two-block thing that drops nothing: a door's top, a bed's foot. */
    private static boolean isSecondaryPart(class_2680 state) {
        return state.method_28498(class_2741.field_12533) && state.method_11654(class_2741.field_12533) == class_2756.field_12609
                || state.method_28498(class_2741.field_12483) && state.method_11654(class_2741.field_12483) == class_2742.field_12560;
    }

    /** scheduledTick: a tick scheduled for this position came due. */
    protected void method_9588(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
    }

    // ---- stand-in-only hooks (vanilla has these under other names) ----

    /** Runs on the new state after it was set (stand-in-only: onBlockAdded). */
    protected void onStateAdded(class_2680 state, class_1937 world, class_2338 pos, class_2680 oldState, boolean moved) {
    }

    /**
     * Whether a block being placed may take this state's place (stand-in-only: canReplace): a
     * replaceable state, unless the player is placing this same block.
     */
    protected boolean canBeReplacedBy(class_2680 state, class_1750 context) {
        return settings.replaceable && (context.method_8041().method_7960()
                || !context.method_8041().method_31574(method_8389()));
    }

    /**
     * The state turned by {@code rotation} (stand-in-only: rotate). Turns every direction-valued
     * property, swaps the x and z axes on a quarter turn, turns a sixteenths "rotation", and moves
     * the values of the north/east/south/west connection properties round.
     */
    protected class_2680 rotateState(class_2680 state, class_2470 rotation) {
        int quarterTurns = switch (rotation.method_10503(class_2350.field_11043)) {
            case field_11034 -> 1;
            case field_11035 -> 2;
            case field_11039 -> 3;
            default -> 0;
        };
        if (quarterTurns == 0) {
            return state;
        }
        class_2680 turned = state;
        Map<class_2350, class_2769<?>> sides = new LinkedHashMap<>();
        for (class_2769<?> property : state.method_28501()) {
            if (property.getType() == class_2350.class) {
                turned = turnDirection(turned, state, property, rotation);
            } else if (property.getType() == class_2350.class_2351.class && quarterTurns % 2 == 1) {
                turned = swapAxis(turned, state, property);
            } else if (property.method_11899().equals("rotation") && property.getType() == Integer.class) {
                turned = turnSixteenths(turned, state, property, quarterTurns);
            } else {
                class_2350 side = class_2350.byName(property.method_11899());
                if (side != null && side.method_10166().method_10179()) {
                    sides.put(side, property);
                }
            }
        }
        if (sides.size() == 4) {
            for (Map.Entry<class_2350, class_2769<?>> side : sides.entrySet()) {
                class_2769<?> target = sides.get(rotation.method_10503(side.getKey()));
                turned = copyValue(turned, state, side.getValue(), target);
            }
        }
        return turned;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static class_2680 turnDirection(class_2680 into, class_2680 from, class_2769<?> property, class_2470 rotation) {
        class_2350 turned = rotation.method_10503((class_2350) from.method_11654(property));
        return property.getValues().contains(turned) ? into.method_11657((class_2769) property, turned) : into;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static class_2680 swapAxis(class_2680 into, class_2680 from, class_2769<?> property) {
        class_2350.class_2351 axis = (class_2350.class_2351) from.method_11654(property);
        class_2350.class_2351 swapped = switch (axis) {
            case field_11048 -> class_2350.class_2351.field_11051;
            case field_11051 -> class_2350.class_2351.field_11048;
            default -> axis;
        };
        return property.getValues().contains(swapped) ? into.method_11657((class_2769) property, swapped) : into;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static class_2680 turnSixteenths(class_2680 into, class_2680 from, class_2769<?> property, int quarterTurns) {
        int value = (Integer) from.method_11654(property);
        return into.method_11657((class_2769) property, (value + quarterTurns * 4) & 15);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static class_2680 copyValue(class_2680 into, class_2680 from, class_2769<?> source, class_2769<?> target) {
        return into.method_11657((class_2769) target, (Comparable) from.method_11654(source));
    }

    /** How the state is drawn (stand-in-only: getRenderType). */
    protected class_2464 renderTypeOf(class_2680 state) {
        return settings.renderType;
    }

    /**
     * Stand-in for AbstractBlock.Settings (class_4970.class_2251): what a block is made of and
     * how it behaves, set up in a chain. The stand-in-only setters at the end describe vanilla
     * blocks whose own classes the stand-in has no file for.
     */
    public static class class_2251 {
        class_3620 mapColor = class_3620.CLEAR;
        class_3619 pistonBehavior = class_3619.NORMAL;
        class_2498 soundGroup = class_2498.field_11544;
        float hardness;
        float resistance;
        ToIntFunction<class_2680> luminance = state -> 0;
        boolean opaque = true;
        boolean collidable = true;
        boolean replaceable;
        boolean air;
        boolean dropsNothing;
        boolean hasItem = true;
        @Nullable Boolean solid;
        class_265 shape = class_259.method_1077();
        class_2464 renderType = class_2464.field_11458;
        @Nullable class_2248 itemBlock;
        final Map<class_2769<?>, Comparable<?>> extraProperties = new LinkedHashMap<>();

        protected class_2251() {
        }

        /** create */
        public static class_2251 method_9637() {
            return new class_2251();
        }

        /** A copy of another block's settings, its extra properties and shape left out (stand-in-only: copy). */
        public static class_2251 copy(class_4970 block) {
            class_2251 from = block.settings;
            class_2251 copy = new class_2251();
            copy.mapColor = from.mapColor;
            copy.pistonBehavior = from.pistonBehavior;
            copy.soundGroup = from.soundGroup;
            copy.hardness = from.hardness;
            copy.resistance = from.resistance;
            copy.luminance = from.luminance;
            copy.opaque = from.opaque;
            copy.collidable = from.collidable;
            copy.replaceable = from.replaceable;
            copy.solid = from.solid;
            return copy;
        }

        /** nonOpaque */
        public class_2251 method_22488() {
            this.opaque = false;
            return this;
        }

        /** mapColor */
        public class_2251 method_31710(class_3620 color) {
            this.mapColor = color;
            return this;
        }

        /** pistonBehavior */
        public class_2251 method_50012(class_3619 behavior) {
            this.pistonBehavior = behavior;
            return this;
        }

        /** sounds */
        public class_2251 method_9626(class_2498 soundGroup) {
            this.soundGroup = soundGroup;
            return this;
        }

        /** strength: hardness and blast resistance. */
        public class_2251 method_9629(float hardness, float resistance) {
            this.hardness = hardness;
            this.resistance = Math.max(0.0F, resistance);
            return this;
        }

        /** strength: the same hardness and blast resistance. */
        public class_2251 method_9632(float strength) {
            return method_9629(strength, strength);
        }

        /** luminance: the light level each state gives off. */
        public class_2251 method_9631(ToIntFunction<class_2680> luminance) {
            this.luminance = luminance;
            return this;
        }

        /** Entities pass through (stand-in-only: noCollision). */
        public class_2251 noCollision() {
            this.collidable = false;
            return this;
        }

        /** Placing a block here replaces it (stand-in-only: replaceable). */
        public class_2251 replaceable() {
            this.replaceable = true;
            return this;
        }

        /** An air block: empty, replaceable, no collision, not drawn (stand-in-only: air). */
        public class_2251 air() {
            this.air = true;
            this.replaceable = true;
            this.collidable = false;
            this.dropsNothing = true;
            this.hasItem = false;
            this.shape = class_259.method_1073();
            this.renderType = class_2464.INVISIBLE;
            return this;
        }

        /** Drops nothing when broken (stand-in-only: dropsNothing). */
        public class_2251 dropsNothing() {
            this.dropsNothing = true;
            return this;
        }

        /** Has no item of its own, like water or fire (stand-in-only). */
        public class_2251 noItem() {
            this.hasItem = false;
            return this;
        }

        /** Counts as solid whatever its shape, or never (stand-in-only: solid / notSolid). */
        public class_2251 solid(boolean solid) {
            this.solid = solid;
            return this;
        }

        /** The outline shape of every state, also its collision unless noCollision (stand-in-only). */
        public class_2251 shape(class_265 shape) {
            this.shape = shape;
            return this;
        }

        /** How the block is drawn (stand-in-only). */
        public class_2251 renderType(class_2464 renderType) {
            this.renderType = renderType;
            return this;
        }

        /** The block whose item this block gives, e.g. the torch for a wall torch (stand-in-only: dropsLike). */
        public class_2251 itemOf(class_2248 block) {
            this.itemBlock = block;
            return this;
        }

        /**
         * Gives the block one more state property with its default value (stand-in-only), for the
         * vanilla blocks the stand-in builds without a class of their own.
         */
        public <T extends Comparable<T>> class_2251 property(class_2769<T> property, T defaultValue) {
            this.extraProperties.put(property, defaultValue);
            return this;
        }

    
    
    
    
        }

    /**
     * Stand-in for AbstractBlock.AbstractBlockState (class_4970.class_4971): a block state's
     * questions and actions, answered by its block. The stand-in-only methods are the entry
     * points the stand-in world calls.
     */
    public abstract static class class_4971 extends class_2688<class_2248, class_2680> {

        protected class_4971(class_2248 block, Map<class_2769<?>, Comparable<?>> entries) {
            super(block, entries);
        }

        private class_2680 asState() {
            return (class_2680) this;
        }

        /** getBlock */
        public class_2248 method_26204() {
            return owner;
        }

        /** isOf */
        public boolean method_27852(class_2248 block) {
            return owner == block;
        }

        /** isIn: whether the block is in the block tag. */
        public boolean method_26164(class_6862<class_2248> tag) {
            return class_7923.field_41175.isInTag(tag, owner);
        }

        /** isAir */
        public boolean method_26215() {
            return owner.settings.air;
        }

        /** isReplaceable: whether placing a block here simply replaces this one (air, water, grass...). */
        public boolean method_45474() {
            return owner.settings.replaceable;
        }

        /** canReplace: whether the block being placed in {@code context} may take this state's place. */
        public boolean method_26166(class_1750 context) {
            return owner.canBeReplacedBy(asState(), context);
        }

        /** hasBlockEntity */
        public boolean method_31709() {
            return owner instanceof class_2343;
        }

        /** getRenderType */
        public class_2464 method_26217() {
            return owner.renderTypeOf(asState());
        }

        /** getSoundGroup */
        public class_2498 method_26231() {
            return owner.settings.soundGroup;
        }

        /** rotate */
        public class_2680 method_26186(class_2470 rotation) {
            return owner.rotateState(asState(), rotation);
        }

        /** getCollisionShape */
        public class_265 method_26220(class_1922 world, class_2338 pos) {
            return owner.method_9549(asState(), world, pos, class_3726.absent());
        }

    
        /** The outline shape (stand-in-only: getOutlineShape). */
        public class_265 outlineShape(class_1922 world, class_2338 pos) {
            return outlineShape(world, pos, class_3726.absent());
        }

        /** The outline shape for a given context (stand-in-only: getOutlineShape). */
        public class_265 outlineShape(class_1922 world, class_2338 pos, class_3726 context) {
            return owner.method_9530(asState(), world, pos, context);
        }

        /** isSideSolidFullSquare: whether the face on {@code direction} is a full solid square. */
        public boolean method_26206(class_1922 world, class_2338 pos, class_2350 direction) {
            return outlineShape(world, pos).coversFace(direction);
        }

        /**
         * Whether the state counts as solid (stand-in-only: isSolid): its collision box is
         * block-sized on average or a full block tall, unless its settings say otherwise.
         */
        public boolean isSolid() {
            if (owner.settings.solid != null) {
                return owner.settings.solid;
            }
            // Asked with no world, as the game asks for shapes that don't depend on one.
            class_265.Cuboid box = method_26220(null, class_2338.field_10980).bounds();
            if (box == null) {
                return false;
            }
            double average = (box.maxX() - box.minX() + box.maxY() - box.minY() + box.maxZ() - box.minZ()) / 3.0;
            return average >= 0.7291666666666666 || box.maxY() - box.minY() >= 1.0;
        }

        /** blocksMovement: solid, cobwebs aside. */
        public boolean method_51366() {
            return owner != class_2246.COBWEB && isSolid();
        }

    
        /** onUseWithItem */
        public class_9062 method_55780(class_1799 stack, class_1937 world, class_1657 player, class_1268 hand,
                                       class_3965 hit) {
            return owner.method_55765(stack, asState(), world, hit.method_17777(), player, hand, hit);
        }

        /** The empty-hand use (stand-in-only: onUse). */
        public class_1269 useWithoutItem(class_1937 world, class_1657 player, class_3965 hit) {
            return owner.method_55766(asState(), world, hit.method_17777(), player, hit);
        }

        /** Runs the block's onStateReplaced for this, the old state (stand-in-only). */
        public void onReplaced(class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
            owner.method_9536(asState(), world, pos, newState, moved);
        }

        /** Runs the block's onBlockAdded for this, the new state (stand-in-only). */
        public void onAdded(class_1937 world, class_2338 pos, class_2680 oldState, boolean moved) {
            owner.onStateAdded(asState(), world, pos, oldState, moved);
        }

        /** The block's getStateForNeighborUpdate (stand-in-only). */
        public class_2680 updateForNeighbor(class_2350 direction, class_2680 neighborState, class_1936 world,
                                            class_2338 pos, class_2338 neighborPos) {
            return owner.method_9559(asState(), direction, neighborState, world, pos, neighborPos);
        }

        /**
         * Tells the six neighbours this state was set at {@code pos} (stand-in-only:
         * updateNeighbors): each takes the state its getStateForNeighborUpdate returns, written
         * with {@code flags} less 1 and 32; a neighbour that turns to air is broken, with drops.
         */
        public void updateNeighborShapes(class_1936 world, class_2338 pos, int flags) {
            if (NeighborUpdates.depth >= NeighborUpdates.MAX_DEPTH) {
                return;
            }
            // As in the game, neighbours are written without flags 1 and 32.
            int neighborFlags = flags & ~33;
            NeighborUpdates.depth++;
            try {
                for (class_2350 direction : class_2350.values()) {
                    class_2338 neighborPos = pos.method_10093(direction);
                    class_2680 neighbor = world.method_8320(neighborPos);
                    class_2680 updated = neighbor.updateForNeighbor(direction.method_10153(), asState(), world,
                            neighborPos, pos);
                    class_2248.replace(neighbor, updated, world, neighborPos, neighborFlags);
                }
            } finally {
                NeighborUpdates.depth--;
            }
        }

        /** The block's scheduledTick (stand-in-only). */
        public void tickScheduled(class_3218 world, class_2338 pos, class_5819 random) {
            owner.method_9588(asState(), world, pos, random);
        }

        /** The block's onEntityCollision (stand-in-only). */
        public void collideWith(class_1937 world, class_2338 pos, class_1297 entity) {
            owner.method_9548(asState(), world, pos, entity);
        }

        /** The block's canPlaceAt (stand-in-only). */
        public boolean canStayAt(class_4538 world, class_2338 pos) {
            return owner.method_9558(asState(), world, pos);
        }

        /** The block's getDroppedStacks (stand-in-only). */
        public List<class_1799> droppedStacks(class_8567.class_8568 builder) {
            return owner.method_9560(asState(), builder);
        }
    }

    /** Guards against endless chains of neighbour updates, as the game's update depth does. */
    private static final class NeighborUpdates {
        static final int MAX_DEPTH = 512;
        static int depth;
    }
}
