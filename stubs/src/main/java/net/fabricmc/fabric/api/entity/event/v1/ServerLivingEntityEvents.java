// Stand-in for Fabric API's ServerLivingEntityEvents, used because Fabric API can't be had here.
package net.fabricmc.fabric.api.entity.event.v1;

import java.util.List;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1282;
import net.minecraft.class_1309;

public final class ServerLivingEntityEvents {
    /** The invoker answers false as soon as one listener does. */
    public static final Event<AllowDamage> ALLOW_DAMAGE = new Event<>((List<AllowDamage> listeners) -> (entity, source, amount) -> {
        for (AllowDamage listener : listeners) {
            if (!listener.allowDamage(entity, source, amount)) return false;
        }
        return true;
    });

    private ServerLivingEntityEvents() {
    }

    public interface AllowDamage {
        boolean allowDamage(class_1309 entity, class_1282 source, float amount);
    }
}
