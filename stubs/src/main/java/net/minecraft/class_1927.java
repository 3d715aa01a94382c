package net.minecraft;

/**
 * Stand-in for Minecraft's Explosion (class_1927): the blast {@link class_1937#method_8437} makes.
 * It breaks the blocks it overcomes, as the game finds them; it hurts no one here.
 */

import java.util.LinkedHashSet;
import java.util.Set;

public class class_1927 {
    /** Rays are cast to the surface points of a cube of this many points a side. */
    private static final int RAYS_PER_SIDE = 16;

    private final class_1937 world;
    private final class_243 pos;
    private final float power;

    public class_1927(class_1937 world, double x, double y, double z, float power) {
        this.world = world;
        this.pos = new class_243(x, y, z);
        this.power = power;
    }

    /**
     * Stand-in-only (collectBlocksAndDamageEntities, affectWorld): rays from the centre, each
     * starting at 0.7 to 1.3 times the power and losing strength with every 0.3-block step and in
     * every block it passes, by the block's blast resistance. Each block a ray reaches with strength
     * left breaks and drops its items.
     */
    void explode() {
        Set<class_2338> broken = new LinkedHashSet<>();
        int last = RAYS_PER_SIDE - 1;
        for (int i = 0; i <= last; i++) {
            for (int j = 0; j <= last; j++) {
                for (int k = 0; k <= last; k++) {
                    if (i != 0 && i != last && j != 0 && j != last && k != 0 && k != last) continue;
                    double dx = i * 2.0 / last - 1, dy = j * 2.0 / last - 1, dz = k * 2.0 / last - 1;
                    double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
                    dx = dx / length * 0.3;
                    dy = dy / length * 0.3;
                    dz = dz / length * 0.3;
                    double x = pos.field_1352, y = pos.field_1351, z = pos.field_1350;
                    for (float strength = power * (0.7F + world.field_9229.method_43057() * 0.6F); strength > 0.0F;
                         strength -= 0.225F) {
                        class_2338 at = class_2338.method_49637(x, y, z);
                        class_2680 state = world.method_8320(at);
                        if (!state.method_26215()) {
                            strength -= (state.method_26204().settings.resistance + 0.3F) * 0.3F;
                            if (strength > 0.0F) broken.add(at);
                        }
                        x += dx;
                        y += dy;
                        z += dz;
                    }
                }
            }
        }
        for (class_2338 at : broken) {
            world.method_22352(at, true);
        }
    }
}
