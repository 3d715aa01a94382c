package com.dalmeren.adventurersguild.adventurer;

import com.dalmeren.adventurersguild.GuildConfig;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;

/**
 * Unless the server turns friendly fire on, guild members and players can't hurt each other, nor
 * can members hurt one another. The attacker is who the damage is credited to, so arrows count as
 * their shooter's.
 */
public final class FriendlyFire {

    private FriendlyFire() {}

    /** Whether this hit on the victim is one friendly fire rules out. */
    public static boolean blocks(class_1309 victim, class_1282 source) {
        if (GuildConfig.FRIENDLY_FIRE.get()) return false;
        class_1297 attacker = source.method_5529();
        if (attacker == null || attacker == victim) return false;
        if (isMember(victim)) return attacker instanceof class_1657 || isMember(attacker);
        return victim instanceof class_1657 && isMember(attacker);
    }

    private static boolean isMember(class_1297 entity) {
        return entity instanceof AdventurerEntity adventurer && adventurer.isRecruited();
    }
}
