package net.fabricmc.fabric.api.entity.event.v1;

/** Stand-in for Fabric's ServerLivingEntityEvents: LivingEntity.damage asks ALLOW_DAMAGE first. */

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1282;
import net.minecraft.class_1309;

public final class ServerLivingEntityEvents {
    private ServerLivingEntityEvents() {}

    /** Whether a living entity may take this damage; any listener returning false cancels it. */
    public static final Event<AllowDamage> ALLOW_DAMAGE = new Event<>(listeners -> (entity, source, amount) -> {
        for (AllowDamage listener : listeners) {
            if (!listener.allowDamage(entity, source, amount)) {
                return false;
            }
        }
        return true;
    });

    @FunctionalInterface
    public interface AllowDamage {
        boolean allowDamage(class_1309 entity, class_1282 source, float amount);
    }
}
