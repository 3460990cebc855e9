// Stand-in for Fabric API's PayloadTypeRegistry, used because Fabric API can't be had here: keeps
// each payload type's codec, through which the stand-in networking encodes and decodes payloads.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry SERVER_TO_CLIENT = new PayloadTypeRegistry();
    private static final PayloadTypeRegistry CLIENT_TO_SERVER = new PayloadTypeRegistry();

    private final Map<class_2960, class_9139<? super class_9129, ? extends class_8710>> codecs = new HashMap<>();

    private PayloadTypeRegistry() {
    }

    public static PayloadTypeRegistry playS2C() {
        return SERVER_TO_CLIENT;
    }

    public static PayloadTypeRegistry playC2S() {
        return CLIENT_TO_SERVER;
    }

    public <T extends class_8710> void register(class_8710.class_9154<T> type, class_9139<? super class_9129, T> codec) {
        if (codecs.putIfAbsent(type.comp_2242(), codec) != null) {
            throw new IllegalArgumentException("Payload type already registered: " + type.comp_2242());
        }
    }

    /** Encodes the payload with its registered codec into a buffer and decodes it back, as the wire does. */
    @SuppressWarnings("unchecked")
    public class_8710 transmit(class_8710 payload) {
        var codec = (class_9139<class_9129, class_8710>) codecs.get(payload.method_56479().comp_2242());
        if (codec == null) throw new IllegalStateException("No codec registered for " + payload.method_56479().comp_2242());
        class_9129 buffer = new class_9129();
        codec.encode(buffer, payload);
        class_8710 decoded = codec.decode(buffer);
        if (buffer.readableBytes() != 0) throw new IllegalStateException("Payload left unread bytes: " + payload.method_56479().comp_2242());
        return decoded;
    }
}
