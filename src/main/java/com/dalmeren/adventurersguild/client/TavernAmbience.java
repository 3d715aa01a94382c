package com.dalmeren.adventurersguild.client;

import com.dalmeren.adventurersguild.ClientConfig;
import com.dalmeren.adventurersguild.adventurer.AdventurerEntity;
import com.dalmeren.adventurersguild.registry.ModSounds;
import com.dalmeren.adventurersguild.tavern.ConstructionCrateBlockEntity;
import com.dalmeren.adventurersguild.tavern.TavernAmbienceMix;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.class_1101;
import net.minecraft.class_1113;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3341;
import net.minecraft.class_3414;
import net.minecraft.class_3419;

/**
 * The tavern's ambience: three looping layers (hearth fire, quiet chatter, busy crowd) play while
 * the player is within earshot of an open tavern crate, mixed by how many adventurers stand
 * indoors, with a mug clinking somewhere in the box now and then.
 * <p>
 * Purely client-side: it tracks the client's crate block entities and counts the adventurers
 * itself. The mix is pushed through each loop's target volume, and {@link LoopSound#method_16896}
 * fades the volume toward that target.
 */
public final class TavernAmbience {
    private TavernAmbience() {
    }

    /**
     * The client-resident crates we listen to: weak, so they drop out by themselves once their
     * block entity is gone.
     */
    private static final Set<ConstructionCrateBlockEntity> CRATES =
            Collections.newSetFromMap(new WeakHashMap<>());

    /** One tavern's sound: three loops, each fading toward its own volume. */
    private static final class Layers {
        /**
         * Each loop starts silent and at target 0 until the first mix.
         */
        final LoopSound fire = new LoopSound(ModSounds.TAVERN_FIRE.get());
        final LoopSound quiet = new LoopSound(ModSounds.TAVERN_CHATTER_QUIET.get());
        final LoopSound busy = new LoopSound(ModSounds.TAVERN_CHATTER_BUSY.get());

        /** The indoor headcount, refreshed every ten ticks. */
        int inside;

        /**
         * Playback starts at once at zero volume and fades in. Every new Layers starts three
         * sounds, so only one is created per crate position.
         */
        Layers() {
            var sounds = class_310.method_1551().method_1483();
            sounds.method_4873(fire);
            sounds.method_4873(quiet);
            sounds.method_4873(busy);
        }

        /** Retune the volumes to the mix at the current proximity. */
        void mix(TavernAmbienceMix mix, float proximity) {
            fire.target = mix.fire() * proximity;
            quiet.target = mix.quietChatter() * proximity;
            busy.target = mix.busyCrowd() * proximity;
        }

        /** Fade out to silence, then stop. */
        void fadeOut() {
            // The sounds stop themselves once silent. Callers drop the entry right after this, so
            // a layer can still be fading while a new one starts for the same crate.
            for (var s : new LoopSound[]{fire, quiet, busy}) {
                s.target = 0;
                s.dying = true;
            }
        }
    }

    /** The taverns currently sounding, by crate position, each with its playing loops. */
    private static final Map<class_2338, Layers> ACTIVE = new HashMap<>();

    /** Starts listening to a crate. */
    public static void track(ConstructionCrateBlockEntity crate) {
        CRATES.add(crate);
    }

    static void onClientTick() {
        var mc = class_310.method_1551();
        // Turning ambience off fades and forgets the taverns but keeps the crates, so switching it
        // back on resumes them.
        if (!ClientConfig.TAVERN_AMBIENCE.get()) {
            ACTIVE.values().forEach(Layers::fadeOut);
            ACTIVE.clear();
            return;
        }
        // Without a world the tracked block entities are stale, so they are forgotten as well.
        if (mc.field_1687 == null || mc.field_1724 == null) {
            // No world or player: silence everything and forget the crates.
            ACTIVE.values().forEach(Layers::fadeOut);
            ACTIVE.clear();
            CRATES.clear();
            return;
        }

        // Start the loops for every tracked open crate in earshot that isn't sounding yet.
        for (var crate : CRATES) {
            // Skips crates that are removed, closed, in another world, or out of earshot.
            if (crate.method_11015() || !crate.isOpen()
                    || crate.method_10997() != mc.field_1687
                    || proximity(crate, mc.field_1724.method_19538()) <= 0) continue;

            if (!ACTIVE.containsKey(crate.method_11016())) {
                ACTIVE.put(crate.method_11016(), new Layers());
            }
        }

        // Update (or fade) each playing tavern's layers.
        var it = ACTIVE.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            var layers = entry.getValue();
            // The block entity is looked up fresh by position; if it is gone or replaced, the
            // tavern fades out.
            var crate = mc.field_1687.method_8321(entry.getKey()) instanceof ConstructionCrateBlockEntity c ? c : null;
            var prox = crate == null ? 0f : proximity(crate, mc.field_1724.method_19538());
            if (crate == null || !crate.isOpen() || prox <= 0) {
                // Out of earshot or closed: fade to silence, then stop.
                layers.fadeOut();
                // Removed through the iterator, because the map is being walked.
                it.remove();
                continue;
            }

            // The indoor headcount queries entities, so it is refreshed only every ten game ticks.
            if (mc.field_1687.method_8510() % 10 == 0) {
                layers.inside = countIndoors(crate);
            }
            var mix = TavernAmbienceMix.forOccupancy(layers.inside);
            // The configured volume scales every layer and the clinks.
            float volume = prox * ClientConfig.TAVERN_AMBIENCE_VOLUME.get().floatValue();
            layers.mix(mix, volume);
            // The occasional mug clink somewhere in the box.
            if (mc.field_1687.field_9229.method_43057() < mix.mugChancePerTick()) clinkSomewhere(crate.box(), volume);
        }
    }

    /**
     * The adventurers in the crate's box who stand indoors according to its blueprint; 0 when the
     * blueprint isn't known on the client.
     */
    private static int countIndoors(ConstructionCrateBlockEntity crate) {
        var blueprint = ClientHooks.blueprint(crate.layoutId());
        // With no blueprint, the tavern counts as empty.
        if (blueprint == null) return 0;
        int inside = 0;
        for (var adventurer : crate.method_10997().method_18467(AdventurerEntity.class, class_238.method_19316(crate.box()))) {
            if (blueprint.isIndoors(adventurer.method_24515(), crate.layoutOrigin(), crate.rotation())) inside += 1;
        }
        return inside;
    }

    /** How audible the tavern is from the given position (0 or less is out of earshot). */
    private static float proximity(ConstructionCrateBlockEntity crate, class_243 camera) {
        var blueprint = ClientHooks.blueprint(crate.layoutId());
        // With no blueprint, the listener never counts as indoors.
        boolean indoors = blueprint != null && blueprint.isIndoors(
                class_2338.method_49638(camera), crate.layoutOrigin(), crate.rotation());
        return TavernAmbienceMix.proximity(crate.box(),
                camera.field_1352, camera.field_1351, camera.field_1350, indoors);
    }

    /** A mug clinks at a random spot in the box, 1.5 blocks above its floor. */
    private static void clinkSomewhere(class_3341 box, float volume) {
        var mc = class_310.method_1551();
        var rng = mc.field_1687.field_9229;
        // A random point across the box's X and Z extent.
        double x = box.method_35415() + rng.method_43058() * box.method_35414();
        double z = box.method_35417() + rng.method_43058() * box.method_14663();
        mc.field_1687.method_8486(x, box.method_35416() + 1.5, z,
                ModSounds.TAVERN_MUG.get(),
                class_3419.field_15256,
                (0.35f + rng.method_43057() * 0.25f) * volume,
                0.9f + rng.method_43057() * 0.2f,
                false);
    }

    /**
     * A looping, relative, non-attenuated ambience layer whose volume {@link LoopSound#method_16896}
     * walks toward its target a little every tick, so mixes fade instead of popping. Once dying and
     * silent, it stops.
     */
    private static final class LoopSound extends class_1101 {
        /** The volume change per tick. */
        private static final float FADE_PER_TICK = 0.02f;

        float target;
        boolean dying;

        LoopSound(class_3414 sound) {
            super(sound, class_3419.field_15256, class_1113.method_43221());
            this.field_5446 = true;
            // Volume 0 at the start, so the layer fades in instead of popping.
            this.field_5451 = 0;
            this.field_5442 = 0;
            this.field_18936 = true;
            this.field_5440 = class_1113.class_1114.field_5478;
        }

        @Override
        public void method_16896() {
            // Steps of 0.02 per tick; going from 0 to 0.6 takes 30 ticks.
            if (this.field_5442 < this.target) {
                this.field_5442 = Math.min(this.target, this.field_5442 + FADE_PER_TICK);
            } else if (this.field_5442 > this.target) {
                this.field_5442 = Math.max(this.target, this.field_5442 - FADE_PER_TICK);
            }
            // Only a dying loop stops at silence. A live loop with target 0 keeps playing at zero
            // volume.
            if (this.dying && this.field_5442 <= 0) method_24876();
        }

        @Override
        public boolean method_4785() {
            return true;
        }
    }
}
