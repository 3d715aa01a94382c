package net.minecraft;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** Stand-in for Minecraft's NbtIo (class_2507): reads and writes NBT in the binary (optionally gzipped) format. */
public final class class_2507 {
    private static final int MAX_DEPTH = 512;

    private class_2507() {}

    /** readCompressed: a gzipped root compound. */
    public static class_2487 method_10629(InputStream stream, class_2505 tracker) throws IOException {
        return read(new DataInputStream(new BufferedInputStream(new GZIPInputStream(stream))), tracker);
    }

    /** readCompressed: a gzipped root compound from a file. */
    public static class_2487 readCompressed(Path path, class_2505 tracker) throws IOException {
        try (InputStream in = Files.newInputStream(path)) {
            return method_10629(in, tracker);
        }
    }

    /** writeCompressed: {@code nbt} as a gzipped root compound. */
    public static void writeCompressed(class_2487 nbt, OutputStream stream) throws IOException {
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(stream)));
        write(nbt, out);
        out.close();
    }

    /** writeCompressed: {@code nbt} as a gzipped root compound in a file (its folder made if needed). */
    public static void writeCompressed(class_2487 nbt, Path path) throws IOException {
        if (path.getParent() != null) {
            Files.createDirectories(path.getParent());
        }
        try (OutputStream out = Files.newOutputStream(path)) {
            writeCompressed(nbt, out);
        }
    }

    /** read: an uncompressed root compound (type byte, empty name, payload). */
    public static class_2487 read(DataInput in, class_2505 tracker) throws IOException {
        byte type = in.readByte();
        if (type != class_2520.COMPOUND_TYPE) {
            throw new IOException("Root tag must be a named compound tag, got type " + type);
        }
        in.readUTF();
        return (class_2487) readPayload(type, in, tracker, 0);
    }

    /** write: {@code nbt} as an uncompressed root compound with an empty name. */
    public static void write(class_2487 nbt, DataOutput out) throws IOException {
        out.writeByte(class_2520.COMPOUND_TYPE);
        out.writeUTF("");
        nbt.write(out);
    }

    /** The payload of one value of {@code type}. */
    public static class_2520 readPayload(byte type, DataInput in, class_2505 tracker, int depth) throws IOException {
        if (depth > MAX_DEPTH) {
            throw new IOException("Tried to read NBT tag with too high complexity, depth > " + MAX_DEPTH);
        }
        switch (type) {
            case class_2520.BYTE_TYPE:
                tracker.add(9);
                return class_2481.of(in.readByte());
            case class_2520.SHORT_TYPE:
                tracker.add(10);
                return class_2516.of(in.readShort());
            case class_2520.INT_TYPE:
                tracker.add(12);
                return class_2497.of(in.readInt());
            case class_2520.LONG_TYPE:
                tracker.add(16);
                return class_2503.of(in.readLong());
            case class_2520.FLOAT_TYPE:
                tracker.add(12);
                return class_2494.of(in.readFloat());
            case class_2520.DOUBLE_TYPE:
                tracker.add(16);
                return class_2489.of(in.readDouble());
            case class_2520.BYTE_ARRAY_TYPE: {
                int length = in.readInt();
                tracker.add(24L + length);
                byte[] bytes = new byte[length];
                in.readFully(bytes);
                return new class_2479(bytes);
            }
            case class_2520.STRING_TYPE: {
                String value = in.readUTF();
                tracker.add(36L + 2L * value.length());
                return class_2519.of(value);
            }
            case class_2520.LIST_TYPE: {
                byte elementType = in.readByte();
                int length = in.readInt();
                if (elementType == class_2520.END_TYPE && length > 0) {
                    throw new IOException("Missing type on ListTag");
                }
                tracker.add(37L + 4L * length);
                List<class_2520> elements = new ArrayList<>(Math.min(length, 4096));
                for (int i = 0; i < length; i++) {
                    elements.add(readPayload(elementType, in, tracker, depth + 1));
                }
                return new class_2499(elements, elementType);
            }
            case class_2520.COMPOUND_TYPE: {
                tracker.add(48);
                class_2487 compound = new class_2487();
                for (byte entryType = in.readByte(); entryType != class_2520.END_TYPE; entryType = in.readByte()) {
                    String key = in.readUTF();
                    tracker.add(28L + 2L * key.length());
                    compound.method_10566(key, readPayload(entryType, in, tracker, depth + 1));
                }
                return compound;
            }
            case class_2520.INT_ARRAY_TYPE: {
                int length = in.readInt();
                tracker.add(24L + 4L * length);
                int[] values = new int[length];
                for (int i = 0; i < length; i++) {
                    values[i] = in.readInt();
                }
                return new class_2495(values);
            }
            case class_2520.LONG_ARRAY_TYPE: {
                int length = in.readInt();
                tracker.add(24L + 8L * length);
                long[] values = new long[length];
                for (int i = 0; i < length; i++) {
                    values[i] = in.readLong();
                }
                return new class_2501(values);
            }
            default:
                // Type 0, the end tag, also lands here and throws, while Minecraft's reader
                // returns its end tag for it.
                throw new IOException("Invalid NBT tag type " + type);
        }
    }
}
