package net.minecraft;

/** Stand-in for Minecraft's ResourceType (class_3264): client assets or server data. */

public enum class_3264 {
    /** CLIENT_RESOURCES: files under {@code assets/}. */
    field_14188("assets"),
    /** SERVER_DATA: files under {@code data/}. */
    field_14190("data");

    private final String directory;

    class_3264(String directory) {
        this.directory = directory;
    }

    /** getDirectory: the top folder of this type's files. */
    public String directory() {
        return directory;
    }
}
