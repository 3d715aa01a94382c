package net.minecraft;

/** Stand-in for Minecraft's NbtSizeTracker (class_2505): a cap on how many bytes an NBT read may take. */
public class class_2505 {
    private final long maxBytes;
    private long allocatedBytes;

    public class_2505(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    /** ofUnlimitedBytes */
    public static class_2505 method_53898() {
        return new class_2505(Long.MAX_VALUE);
    }

    /** add: counts {@code bytes} more, throwing past the cap. */
    public void add(long bytes) {
        allocatedBytes += bytes;
        if (allocatedBytes > maxBytes) {
            throw new RuntimeException("Tried to read NBT tag that was too big; tried to allocate: " + allocatedBytes
                    + " bytes where max allowed: " + maxBytes);
        }
    }
}
