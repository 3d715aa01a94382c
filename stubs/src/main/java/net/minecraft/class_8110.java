package net.minecraft;

/**
 * Stand-in for Minecraft's DamageType (class_8110): a kind of damage, known by its id, with the
 * damage-type tags it is in.
 *
 * @param id   the damage type's id, e.g. {@code minecraft:mob_attack}
 * @param tags the tags it belongs to
 */

import java.util.Set;

public record class_8110(class_2960 id, Set<class_6862<class_8110>> tags) {
}
