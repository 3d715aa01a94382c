package com.dalmeren.adventurersguild.tavern;

import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2382;
import net.minecraft.class_2415;
import net.minecraft.class_2470;
import net.minecraft.class_3341;
import net.minecraft.class_3499;

/**
 * Where a blueprint goes and which way its front points, Minecraft handling the rotating: the
 * template keeps one front, the player asks for another, and we hand back both the allotted box and
 * the spot to plant the crate.
 */
public final class PlotPlacement {
    private PlotPlacement() {}

    public record Placement(class_3341 box, class_2338 origin, class_2470 rotation, class_2338 cratePos) {}

    /**
     * Allots a site and works out where the crate goes. The box runs out from the clicked block in
     * the player's facing and is centred on a point just past half its length; the origin fixes where the
     * template's corner lands inside that box.
     */
    public static Placement place(TavernBlueprint blueprint, class_2338 clicked, class_2350 playerFacing) {
        // The template's front is turned to the opposite of the player's facing, so the finished
        // front looks back at the player who clicked.
        class_2470 rotation = rotationFor(blueprint.front(), playerFacing.method_10153());
        // Rotate the template's far corner to get the footprint in this orientation.
        class_2338 far = new class_2338(blueprint.size().method_10263() - 1, blueprint.size().method_10264() - 1,
                blueprint.size().method_10260() - 1);
        // Rotating about the zero corner can send coordinates negative, so both corners are
        // rotated and the box is rebuilt from them rather than assuming the far corner stays
        // positive.
        class_3341 local = class_3341.method_34390(
                class_3499.method_15168(class_2338.field_10980, class_2415.field_11302, rotation, class_2338.field_10980),
                class_3499.method_15168(far, class_2415.field_11302, rotation, class_2338.field_10980));
        int width = local.method_35414();
        int depth = local.method_14663();
        // The extent along the player's facing is the width when the facing runs on the X axis,
        // otherwise the depth.
        int along = playerFacing.method_10166() == class_2350.class_2351.field_11048 ? width : depth;
        // Centring along/2 + 1 blocks out leaves the clicked block just outside the box: with 25
        // blocks along a positive facing the centre is 13 out and the box runs from 1 to 25 out.
        class_2338 center = clicked.method_10079(playerFacing, along / 2 + 1);
        int minX = center.method_10263() - width / 2;
        int minZ = center.method_10260() - depth / 2;
        class_3341 box = new class_3341(minX, clicked.method_10264(), minZ,
                minX + width - 1, clicked.method_10264() + local.method_14660() - 1, minZ + depth - 1);
        // The origin is chosen so that the rotated template's lowest corner lands on the box's
        // lowest corner.
        class_2338 origin = new class_2338(
                box.method_35415() - local.method_35415(),
                box.method_35416() - local.method_35416(),
                box.method_35417() - local.method_35417());
        // The crate goes on the block above the clicked one, not inside the box.
        return new Placement(box, origin, rotation, clicked.method_10084());
    }

    /**
     * The final tavern: every tier placed so its core lines up with the core tier's, all facing one way. Its
     * allotment is the union of the tier volumes.
     */
    public static Placement placeTavern(class_2338 clicked, class_2350 playerFacing) {
        // Every tier takes the core tier's rotation and anchor, so upgrading keeps the core in
        // place.
        Placement core = place(TavernBlueprint.CORE, clicked, playerFacing);
        class_3341 full = null;
        for (TavernBlueprint tier : TavernBlueprint.all()) {
            // Shift the tier's origin back by its rotated core offset so the cores coincide.
            class_2338 tierOrigin = core.origin().method_10059(BlueprintData.toWorld(
                    new class_2338(tier.core()), class_2338.field_10980, core.rotation()));
            class_2382 size = tier.size();
            class_3341 box = class_3341.method_34390(
                    BlueprintData.toWorld(class_2338.field_10980, tierOrigin, core.rotation()),
                    BlueprintData.toWorld(new class_2338(size.method_10263() - 1, size.method_10264() - 1,
                            size.method_10260() - 1), tierOrigin, core.rotation()));
            // The first tier starts the box, and each later tier widens it to cover both.
            full = full == null ? box : class_3341.method_35413(List.of(full, box)).orElse(full);
        }
        return new Placement(full, core.origin(), core.rotation(), core.cratePos());
    }

    /** The rotation that turns the template's front into the wanted direction, or no rotation if none does. */
    private static class_2470 rotationFor(class_2350 storedFront, class_2350 wantedFront) {
        for (class_2470 rotation : class_2470.values()) {
            // The first rotation in enum order that maps the stored front onto the wanted one
            // wins.
            if (rotation.method_10503(storedFront) == wantedFront) return rotation;
        }
        return class_2470.field_11467;
    }
}
