package com.dalmeren.adventurersguild.adventurer;

import java.util.UUID;

import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

/**
 * What the guild remembers of a member while they are away or out of sight: who they are, their
 * class, level and trait, their gear rating and armor points, and their path if they chose one.
 */
public record AdventurerSummary(UUID id, String name, AdventurerClass adventurerClass, int level,
                                AdventurerTrait trait, int gear, int armor,
                                @Nullable Specialization spec) {

    /** A member who hasn't chosen a path yet. */
    public AdventurerSummary(UUID id, String name, AdventurerClass adventurerClass, int level,
                             AdventurerTrait trait, int gear, int armor) {
        this(id, name, adventurerClass, level, trait, gear, armor, null);
    }

    public static AdventurerSummary of(AdventurerEntity adventurer) {
        return new AdventurerSummary(adventurer.method_5667(), adventurer.method_5477().getString(),
                adventurer.adventurerClass(), adventurer.adventurerLevel(), adventurer.trait(),
                Gear.rating(adventurer), Gear.armorPoints(adventurer), adventurer.specialization());
    }

    /** The path's name once one is chosen, else the class's. */
    public class_2561 title() {
        return spec != null ? spec.displayName(level) : adventurerClass.displayName();
    }

    /**
     * Keys must match those read in load; the spec is stored as its id, -1 for none.
     */
    public class_2487 save() {
        class_2487 tag = new class_2487();
        tag.method_25927("id", id);
        tag.method_10582("name", name);
        tag.method_10569("class", adventurerClass.ordinal());
        tag.method_10569("level", level);
        tag.method_10569("trait", trait.ordinal());
        tag.method_10569("gear", gear);
        tag.method_10569("armor", armor);
        tag.method_10569("spec", spec == null ? -1 : spec.ordinal());
        return tag;
    }

    public static AdventurerSummary load(class_2487 tag) {
        return new AdventurerSummary(tag.method_25926("id"), tag.method_10558("name"),
                AdventurerClass.byId(tag.method_10550("class")), tag.method_10550("level"),
                AdventurerTrait.byId(tag.method_10550("trait")), tag.method_10550("gear"),
                tag.method_10550("armor"), Specialization.byId(tag.method_10550("spec")));
    }

    /** Field order here is the wire format; read must follow it exactly. */
    public void write(class_2540 buf) {
        buf.method_10797(id);
        buf.method_10814(name);
        buf.method_10804(adventurerClass.ordinal());
        buf.method_10804(level);
        buf.method_10804(trait.ordinal());
        buf.method_10804(gear);
        buf.method_10804(armor);
        // Shifted by one so that "no spec" (-1) fits a VarInt as 0.
        buf.method_10804(spec == null ? 0 : spec.ordinal() + 1);
    }

    public static AdventurerSummary read(class_2540 buf) {
        // Arguments are evaluated left to right, so the reads follow the write order.
        return new AdventurerSummary(buf.method_10790(), buf.method_19772(),
                AdventurerClass.byId(buf.method_10816()), buf.method_10816(),
                AdventurerTrait.byId(buf.method_10816()), buf.method_10816(), buf.method_10816(),
                Specialization.byId(buf.method_10816() - 1));
    }
}
