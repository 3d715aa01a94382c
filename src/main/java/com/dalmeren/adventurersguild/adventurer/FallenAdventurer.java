package com.dalmeren.adventurersguild.adventurer;

import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

/**
 * A member who died on an expedition, as the memorial shows them: name, level and title, where they
 * fell and on which day.
 */
public record FallenAdventurer(String name, int level, AdventurerClass adventurerClass,
                               @Nullable Specialization spec, String place, long day) {

    public static FallenAdventurer of(AdventurerSummary summary, String place, long day) {
        return new FallenAdventurer(summary.name(), summary.level(), summary.adventurerClass(),
                summary.spec(), place, day);
    }

    /** The path's name if they had one, else the class's. */
    public class_2561 title() {
        return spec != null ? spec.displayName(level) : adventurerClass.displayName();
    }

    /**
     * Keys must match those read in load; the spec is stored as its id, -1 for none.
     */
    public class_2487 save() {
        class_2487 tag = new class_2487();
        tag.method_10582("name", name);
        tag.method_10569("level", level);
        tag.method_10569("class", adventurerClass.ordinal());
        tag.method_10569("spec", spec == null ? -1 : spec.ordinal());
        tag.method_10582("place", place);
        tag.method_10544("day", day);
        return tag;
    }

    public static FallenAdventurer load(class_2487 tag) {
        return new FallenAdventurer(tag.method_10558("name"), tag.method_10550("level"),
                AdventurerClass.byId(tag.method_10550("class")), Specialization.byId(tag.method_10550("spec")),
                tag.method_10558("place"), tag.method_10537("day"));
    }

    /** Field order here is the wire format; read must follow it exactly. */
    public void write(class_2540 buf) {
        buf.method_10814(name);
        buf.method_10804(level);
        buf.method_10804(adventurerClass.ordinal());
        // Shifted by one so that "no spec" (-1) fits a VarInt as 0.
        buf.method_10804(spec == null ? 0 : spec.ordinal() + 1);
        buf.method_10814(place);
        buf.method_10791(day);
    }

    public static FallenAdventurer read(class_2540 buf) {
        // Arguments are evaluated left to right, so the reads follow the write order.
        return new FallenAdventurer(buf.method_19772(), buf.method_10816(),
                AdventurerClass.byId(buf.method_10816()), Specialization.byId(buf.method_10816() - 1),
                buf.method_19772(), buf.method_10792());
    }
}
