package net.minecraft;

/**
 * Stand-in for Minecraft's ChunkGenerator (class_2794): generates nothing; structure searches answer
 * from the structure starts the world has recorded.
 */

import com.mojang.datafixers.util.Pair;
import org.jetbrains.annotations.Nullable;

public class class_2794 {

    public class_2794() {
    }

    /**
     * locateStructure: the nearest recorded start of one of {@code structures} within {@code radius}
     * chunks of {@code center} (horizontally), or null.
     */
    @Nullable
    public Pair<class_2338, class_6880<class_3195>> method_12103(class_3218 world, class_6885<class_3195> structures,
                                                                class_2338 center, int radius,
                                                                boolean skipReferencedStructures) {
        int centerX = center.method_10263() >> 4;
        int centerZ = center.method_10260() >> 4;
        Pair<class_2338, class_6880<class_3195>> nearest = null;
        long nearestDistance = Long.MAX_VALUE;
        for (class_3218.StructureStart start : world.structureStarts()) {
            int chunkX = start.pos().method_10263() >> 4;
            int chunkZ = start.pos().method_10260() >> 4;
            if (Math.abs(chunkX - centerX) > radius || Math.abs(chunkZ - centerZ) > radius) continue;
            for (class_6880<class_3195> entry : structures) {
                if (!entry.method_40225(start.key())) continue;
                long dx = start.pos().method_10263() - center.method_10263();
                long dz = start.pos().method_10260() - center.method_10260();
                long distance = dx * dx + dz * dz;
                if (distance < nearestDistance) {
                    nearestDistance = distance;
                    nearest = Pair.of(start.pos(), entry);
                }
                break;
            }
        }
        return nearest;
    }
}
