package com.dalmeren.adventurersguild.compat;

import com.dalmeren.adventurersguild.AdventurersGuild;
import com.dalmeren.adventurersguild.adventurer.AdventurerClass;
import com.dalmeren.adventurersguild.adventurer.AdventurerEntity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1308;
import net.minecraft.class_1352;
import net.minecraft.class_1799;

import org.jetbrains.annotations.Nullable;

/**
 * Bridges to Iron's Arms 'n Artifice without a compile dependency on it. Gun
 * items and combat remain owned by that mod; Chaotic Blunderers reach them
 * through this class when Artifice is installed.
 */
public final class ArtificeCompat {
    public static final String MOD_ID = "irons_artifice";

    private static final String GUN_ITEM = "io.redspace.irons_artifice.item.GunItem";
    private static final String GUN_GOAL = "io.redspace.irons_artifice.entity.ai.RangedGunAttackGoal";
    private static final String MAGAZINE = "io.redspace.irons_artifice.item.MagazineContents";

    @Nullable private static Class<?> gunClass;
    /**
     * Set before the lookup is tried, so the lookup runs at most once. A failed lookup is
     * remembered as null, and isGun then answers false for the rest of the run.
     */
    private static boolean gunClassLooked;

    private ArtificeCompat() {
    }

    public static boolean isLoaded() {
        return FabricLoader.getInstance().isModLoaded(MOD_ID);
    }

    /** True when Artifice is loaded and this stack is one of its guns. */
    public static boolean isGun(class_1799 stack) {
        // Empty stacks and an absent mod return false before any reflection is attempted.
        if (stack.method_7960() || !isLoaded()) return false;
        if (!gunClassLooked) {
            gunClassLooked = true;
            try { gunClass = Class.forName(GUN_ITEM); }
            catch (ReflectiveOperationException | LinkageError ignored) { gunClass = null; }
        }
        return gunClass != null && gunClass.isInstance(stack.method_7909());
    }

    /** Artifice's stock ranged gun brain, reflectively available only when
     * its classes are present. Returns null if it cannot be built. */
    @Nullable
    public static class_1352 createGunCombatGoal(AdventurerEntity adventurer) {
        if (!isLoaded()) return null;
        try {
            // The adventurer is passed as a class_1308, so the goal must expose a public
            // constructor taking exactly that type.
            Constructor<?> constructor = Class.forName(GUN_GOAL).getConstructor(class_1308.class);
            Object goal = constructor.newInstance(adventurer);
            // An object that is not a class_1352 is treated the same as a failed build.
            return goal instanceof class_1352 g ? g : null;
        } catch (ReflectiveOperationException | LinkageError exception) {
            AdventurersGuild.LOGGER.warn("Couldn't enable Iron's Arms 'n Artifice gun combat; Chaotic Blunderers will not fire.", exception);
            return null;
        }
    }

    /** Starter loadouts should be usable immediately, so a Chaotic
     * Blunderer's starting gun gets a full magazine. */
    public static class_1799 prepareStarterWeapon(AdventurerClass adventurerClass, class_1799 weapon) {
        // Any other class or item is returned untouched.
        if (adventurerClass != AdventurerClass.CHAOTIC_BLUNDERER || !isGun(weapon)) return weapon;
        try {
            Method capacity = Class.forName(GUN_ITEM).getMethod("magazineCapacity");
            // The capacity is read from the item, not the stack, so every stack of one gun gets
            // the same full magazine.
            int rounds = (int) capacity.invoke(weapon.method_7909());
            Class<?> magazine = Class.forName(MAGAZINE);
            Object contents = magazine.getConstructor(int.class).newInstance(rounds);
            Method setMagazine = Class.forName(GUN_ITEM).getMethod("setMagazine", class_1799.class, magazine);
            // This is a static method, so the receiver is null. It fills the given stack in place.
            // On failure that same stack comes back with its magazine unchanged.
            setMagazine.invoke(null, weapon, contents);
        } catch (ReflectiveOperationException | LinkageError exception) {
            AdventurersGuild.LOGGER.warn("Couldn't load a Chaotic Blunderer's starting blunderbuss.", exception);
        }
        return weapon;
    }
}
