package net.minecraft;

/** Stand-in for Minecraft's EntityView (class_1924): entity queries on a world. */

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import org.jetbrains.annotations.Nullable;

public interface class_1924 {

    /** getPlayers */
    List<? extends class_1657> method_18456();

    /** getEntitiesByClass: entities of the class whose bounding box meets the box and that pass the predicate. */
    <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate);

    /** getNonSpectatingEntities */
    default <T extends class_1297> List<T> method_18467(Class<T> type, class_238 box) {
        return method_8390(type, box, entity -> !entity.method_7325());
    }

    /** getPlayerByUuid */
    @Nullable
    default class_1657 method_18470(UUID uuid) {
        for (class_1657 player : method_18456()) {
            if (uuid.equals(player.method_5667())) return player;
        }
        return null;
    }
}
