package net.minecraft;

/** Stand-in for Minecraft's ChunkTicketType (class_3230): a kind of chunk ticket, with how long it lasts. */
public final class class_3230<T> {

    /** PORTAL: keeps the chunks around a portal position loaded for 300 ticks. */
    public static final class_3230<class_2338> field_19280 = new class_3230<>("portal", 300);

    private final String name;
    private final long expiryTicks;

    private class_3230(String name, long expiryTicks) {
        this.name = name;
        this.expiryTicks = expiryTicks;
    }

    /** Ticks a ticket of this type lasts; 0 for ever. */
    public long expiryTicks() {
        return expiryTicks;
    }

    @Override
    public String toString() {
        return name;
    }
}
