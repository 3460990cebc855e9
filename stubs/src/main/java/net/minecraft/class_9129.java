// Stand-in for Minecraft's RegistryFriendlyByteBuf (intermediary class_9129), used because the game
// can't be had here: a growing byte buffer with a read position.
package net.minecraft;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * readByte gives 0 to 255, unlike Netty's signed readByte, and readBytes returns a copied array,
 * not a ByteBuf.
 */
public final class class_9129 {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private byte[] bytes = new byte[0];
    private int readIndex;

    public void writeByte(int value) {
        written.write(value);
        bytes = null;
    }

    public void writeBytes(byte[] values) {
        written.writeBytes(values);
        bytes = null;
    }

    public int readByte() {
        if (readableBytes() <= 0) throw new IndexOutOfBoundsException("No bytes left to read");
        return bytes[readIndex++] & 0xFF;
    }

    public byte[] readBytes(int length) {
        if (readableBytes() < length) throw new IndexOutOfBoundsException("Only " + readableBytes() + " bytes left to read");
        readIndex += length;
        return Arrays.copyOfRange(bytes, readIndex - length, readIndex);
    }

    public int readableBytes() {
        if (bytes == null) bytes = written.toByteArray();
        return bytes.length - readIndex;
    }
}
