package net.minecraft;

/**
 * Stand-in for Minecraft's Goal (class_1352): one thing a mob may be doing, run by a
 * {@link class_1355} goal selector, holding the controls it claims while it runs.
 */

import java.util.EnumSet;

public abstract class class_1352 {
    private final EnumSet<class_4134> controls = EnumSet.noneOf(class_4134.class);

    /** canStart: whether the goal wants to run now. */
    public abstract boolean method_6264();

    /** shouldContinue: by default, as long as it could start. */
    public boolean method_6266() {
        return this.method_6264();
    }

    /** start */
    public void method_6269() {
    }

    /** stop */
    public void method_6270() {
    }

    /** tick */
    public void method_6268() {
    }

    /** shouldRunEveryTick: the stand-in selector ticks every running goal every tick anyway. */
    public boolean method_38846() {
        return false;
    }

    /** setControls */
    public void method_6265(EnumSet<class_4134> controls) {
        this.controls.clear();
        this.controls.addAll(controls);
    }

    /** Stand-in-only: getControls. */
    public EnumSet<class_4134> controls() {
        return this.controls;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName();
    }

    /** Stand-in for Goal.Control (class_4134): what a running goal has a hold on. */
    public enum class_4134 {
        /** MOVE */
        field_18405,
        /** LOOK */
        field_18406,
        /** JUMP */
        field_18407,
        /** TARGET */
        field_18408
    }
}
