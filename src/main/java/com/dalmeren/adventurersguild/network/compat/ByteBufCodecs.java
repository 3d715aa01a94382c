/*
 * Shared codec constants, each pairing a class_2540 write method reference with its matching read
 * method through StreamCodec.of, for reuse as sub-codecs in composite.
 */
package com.dalmeren.adventurersguild.network.compat;

import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_2540;

/** Stream codecs for the common packet field types this mod uses. */
public final class ByteBufCodecs {
    private ByteBufCodecs() {}

    /**
     * Each writer and reader must stay matched, or the read would consume a different number of
     * bytes and misalign every later field.
     */
    public static final StreamCodec<class_2540, Integer> VAR_INT =
        StreamCodec.of(class_2540::method_10804, class_2540::method_10816);

    public static final StreamCodec<class_2540, Boolean> BOOL =
        StreamCodec.of(class_2540::writeBoolean, class_2540::readBoolean);

    public static final StreamCodec<class_2540, class_2338> BLOCK_POS =
        StreamCodec.of(class_2540::method_10807, class_2540::method_10811);

    public static final StreamCodec<class_2540, UUID> UUID =
        StreamCodec.of(class_2540::method_10797, class_2540::method_10790);
}
