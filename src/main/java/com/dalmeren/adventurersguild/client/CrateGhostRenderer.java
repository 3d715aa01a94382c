/*
 * Draws, for a crate that has a plot and is not finished, each blueprint block still missing from
 * the world as a faint copy placed relative to the crate. The render method fetches the blueprint
 * by the crate's id and wood. It maps each entry's local position through the crate's build origin
 * and rotation, skips spots that already match, and renders the rotated target state. All ghosts
 * share one translucent buffer wrapped in GhostVertexConsumer, which scales each vertex's alpha,
 * so the block model renderer needs no ghost-specific path.
 */
package com.dalmeren.adventurersguild.client;

import com.dalmeren.adventurersguild.tavern.BlueprintData;
import com.dalmeren.adventurersguild.tavern.ConstructionCrateBlockEntity;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2464;
import net.minecraft.class_2680;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_4722;
import net.minecraft.class_5614;
import net.minecraft.class_776;
import net.minecraft.class_827;

/**
 * Draws the still-missing blocks of a crate's blueprint as translucent ghosts on its plot.
 */
public class CrateGhostRenderer implements class_827<ConstructionCrateBlockEntity> {

    /**
     * Out of 255: a vertex with full alpha 255 becomes 255*90/255 = 90, about 35% opacity.
     */
    private static final int GHOST_ALPHA = 90;

    /**
     * Block model renderer taken from the context once and reused for every ghost block.
     */
    private final class_776 blocks;

    public CrateGhostRenderer(class_5614.class_5615 context) {
        blocks = context.method_32141();
    }

    @Override
    public void method_3569(ConstructionCrateBlockEntity crate, float partialTick, class_4587 pose,
                       class_4597 buffers, int packedLight, int packedOverlay) {
        class_1937 level = crate.method_10997();
        // A crate with no level or no plot, or one already finished, draws nothing this frame.
        if (level == null || !crate.hasPlot() || crate.isFinished()) {
            return;
        }
        // Resolved on the client from the blueprint id and wood; a null result means there is
        // nothing to draw.
        BlueprintData data = ClientHooks.blueprint(crate.blueprintId(), crate.wood());
        if (data == null) {
            return;
        }

        // Every ghost block draws through one translucent buffer at reduced alpha and full brightness.
        class_4588 ghost = new GhostVertexConsumer(buffers.getBuffer(class_4722.method_24076()), GHOST_ALPHA);
        // Every render type the block renderer asks for gets the same ghost consumer, so models
        // meant for other layers still land in the translucent buffer.
        class_4597 ghostBuffers = type -> ghost;
        // Ghost offsets are taken from this position, because the pose passed to a block entity
        // renderer starts at that block entity.
        class_2338 cratePos = crate.method_11016();

        for (BlueprintData.Entry e : data.entries()) {
            if (e.state().method_26217() != class_2464.field_11458) {
                continue; // only blocks with a model can be ghosted
            }
            // Entry positions are blueprint-local; toWorld applies the crate's origin and
            // rotation, and the state is rotated the same way next.
            class_2338 pos = BlueprintData.toWorld(e.local(), crate.buildOrigin(), crate.rotation());
            class_2680 target = e.state().method_26186(crate.rotation());
            class_2680 here = level.method_8320(pos);
            // The world block is compared with the rotated target, so a correctly turned block
            // counts as built.
            if (BlueprintData.matches(here, target)) {
                continue; // already built
            }
            if (crate.isRepairing() && !here.method_45474()) {
                continue; // repair crates only ghost where the current block can be replaced
            }

            // Push and pop around each ghost keep one block's translate and scale from carrying
            // over to the next.
            pose.method_22903();
            // Crate-relative, shrunk slightly so ghosts don't z-fight neighbouring real blocks.
            pose.method_22904(pos.method_10263() - cratePos.method_10263() + 0.002,
                    pos.method_10264() - cratePos.method_10264() + 0.002,
                    pos.method_10260() - cratePos.method_10260() + 0.002);
            // With the 0.002 offset on each axis, the block spans 0.002 to 0.998, leaving a margin
            // on both sides: 0.002 + 0.996 + 0.002 = 1.0.
            pose.method_22905(0.996F, 0.996F, 0.996F);
            // 15728880: full-bright packed light
            blocks.method_3353(target, pose, ghostBuffers, 15728880, class_4608.field_21444);
            // Restores the crate-origin pose for the next entry.
            pose.method_22909();
        }
    }

    @Override
    public boolean method_3563(ConstructionCrateBlockEntity crate) {
        // Ghosts can sit outside the crate's own culling box.
        return true;
    }

    /**
     * Reports 96 as the distance from the camera within which this renderer is still drawn.
     */
    @Override
    public int method_33893() {
        return 96;
    }

    /** Scales the alpha of every vertex it passes on by the ghost alpha. */
    private record GhostVertexConsumer(class_4588 delegate, int alpha) implements class_4588 {

        /**
         * Returning this rather than the delegate keeps chained vertex calls going through the
         * wrapper, so a later color call is still scaled.
         */
        @Override
        public class_4588 method_22912(float x, float y, float z) {
            delegate.method_22912(x, y, z);
            return this;
        }

        @Override
        public class_4588 method_1336(int r, int g, int b, int a) {
            // Multiplies before dividing so low alphas keep some value: an alpha of 128 becomes
            // 128*90/255 = 45.
            delegate.method_1336(r, g, b, a * alpha / 255);
            return this;
        }

        @Override
        public class_4588 method_22913(float u, float v) {
            delegate.method_22913(u, v);
            return this;
        }

        @Override
        public class_4588 method_60796(int u, int v) {
            delegate.method_60796(u, v);
            return this;
        }

        @Override
        public class_4588 method_22921(int u, int v) {
            delegate.method_22921(u, v);
            return this;
        }

        @Override
        public class_4588 method_22914(float x, float y, float z) {
            delegate.method_22914(x, y, z);
            return this;
        }

        @Override
        public void method_23919(float x, float y, float z, int color, float u, float v, int overlay, int light,
                              float normalX, float normalY, float normalZ) {
            // Alpha sits in the top byte of the packed color; >>> reads it unsigned. For example,
            // 0xFF336699 gets alpha 90 (0x5A), giving 0x5A336699 with RGB unchanged.
            int a = (color >>> 24) * alpha / 255;
            delegate.method_23919(x, y, z, (color & 0xFFFFFF) | (a << 24), u, v, overlay, light, normalX, normalY, normalZ);
        }
    }
}
