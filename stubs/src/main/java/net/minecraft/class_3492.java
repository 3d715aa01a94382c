package net.minecraft;

/** Stand-in for Minecraft's StructurePlacementData (class_3492): how a structure template is turned and mirrored when placed. */
public class class_3492 {

    private class_2470 rotation = class_2470.field_11467;
    private class_2415 mirror = class_2415.field_11302;
    private class_2338 position = class_2338.field_10980;

    public class_3492() {
    }

    /** setRotation */
    public class_3492 method_15123(class_2470 rotation) {
        this.rotation = rotation;
        return this;
    }

    /** The rotation; none unless set. */
    public class_2470 getRotation() {
        return rotation;
    }

    /** The mirror; none unless set. */
    public class_2415 getMirror() {
        return mirror;
    }

    /** The pivot; the template's corner unless set. */
    public class_2338 getPosition() {
        return position;
    }
}
