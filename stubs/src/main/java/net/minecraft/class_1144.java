package net.minecraft;

/**
 * Stand-in for Minecraft's SoundManager (class_1144): nothing is heard, but it keeps the sounds
 * playing so their choice and volume can be read back.
 */

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_1144 {
    private final List<class_1113> playing = new ArrayList<>();

    /** play */
    public void method_4873(class_1113 sound) {
        playing.add(sound);
    }

    /**
     * Stand-in-only: one client tick. Tickable sounds tick and leave once done; looping ones keep
     * playing; any other sound has played through and leaves.
     */
    public void tickSounds() {
        for (class_1113 sound : new ArrayList<>(playing)) {
            if (sound instanceof class_1117 tickable) {
                if (!tickable.done()) {
                    tickable.method_16896();
                }
                if (tickable.done()) {
                    playing.remove(sound);
                }
            } else if (!(sound instanceof class_1102 plain && plain.repeats())) {
                playing.remove(sound);
            }
        }
    }

    /** Stand-in-only: the sounds playing now, in the order they started. */
    public List<class_1113> playing() {
        return Collections.unmodifiableList(playing);
    }
}
