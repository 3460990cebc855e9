// Stand-in for Minecraft's ByteBufCodecs (intermediary class_9135), used because the game can't
// be had here: a boolean as one byte, a string as a variable-length byte count and UTF-8 bytes.
package net.minecraft;

import java.nio.charset.StandardCharsets;

public final class class_9135 {
    public static final class_9139<class_9129, Boolean> field_48547 = new class_9139<>() {
        @Override
        public Boolean decode(class_9129 buffer) {
            return buffer.readByte() != 0;
        }

        @Override
        public void encode(class_9129 buffer, Boolean value) {
            buffer.writeByte(value ? 1 : 0);
        }
    };

    public static final class_9139<class_9129, String> field_48554 = new class_9139<>() {
        @Override
        public String decode(class_9129 buffer) {
            int length = 0;
            for (int shift = 0, next; ; shift += 7) {
                next = buffer.readByte();
                length |= (next & 0x7F) << shift;
                if ((next & 0x80) == 0) break;
            }
            return new String(buffer.readBytes(length), StandardCharsets.UTF_8);
        }

        @Override
        public void encode(class_9129 buffer, String value) {
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            int length = bytes.length;
            while ((length & ~0x7F) != 0) {
                buffer.writeByte((length & 0x7F) | 0x80);
                length >>>= 7;
            }
            buffer.writeByte(length);
            buffer.writeBytes(bytes);
        }
    };

    private class_9135() {
    }
}
