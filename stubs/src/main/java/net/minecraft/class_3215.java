package net.minecraft;

/**
 * Stand-in for Minecraft's ServerChunkManager (class_3215): keeps the chunk tickets of a server
 * world. A ticket loads the chunks within its radius until it expires.
 */

import java.util.ArrayList;
import java.util.List;

public class class_3215 {

    private final class_3218 world;
    private final class_2794 generator = new class_2794();
    private final List<Ticket> tickets = new ArrayList<>();

    public class_3215(class_3218 world) {
        this.world = world;
    }

    /** getChunkGenerator */
    public class_2794 method_12129() {
        return generator;
    }

    /** addTicket: records a ticket of {@code type} around {@code pos}. */
    public <T> void method_17297(class_3230<T> type, class_1923 pos, int radius, T argument) {
        long expiry = type.expiryTicks();
        long expiresAt = expiry <= 0 ? Long.MAX_VALUE : world.method_8510() + expiry;
        tickets.add(new Ticket(type, pos, radius, argument, expiresAt));
    }

    /** Whether a ticket holds the chunk at {@code chunkX, chunkZ} loaded. */
    public boolean isTicketed(int chunkX, int chunkZ) {
        for (Ticket ticket : tickets) {
            if (Math.abs(ticket.pos().field_9181 - chunkX) <= ticket.radius()
                    && Math.abs(ticket.pos().field_9180 - chunkZ) <= ticket.radius()) {
                return true;
            }
        }
        return false;
    }

    /** Drops the tickets that have run out by {@code time}. */
    public void removeExpired(long time) {
        tickets.removeIf(ticket -> ticket.expiresAt() <= time);
    }

    /** A chunk ticket: its type, centre chunk, radius in chunks, argument and the game time it ends. */
    public record Ticket(class_3230<?> type, class_1923 pos, int radius, Object argument, long expiresAt) {
    }
}
