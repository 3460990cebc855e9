// Stand-in for Minecraft's client, Minecraft (intermediary class_310), used because the game can't
// be had here. The host joins it to a stand-in server's player in this process, ticks it, presses
// keys on it and disconnects it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;

public class class_310 {
    private static class_310 instance;

    public LocalPlayer field_1724;
    public ClientLevel field_1687;
    public class_437 field_1755;
    /** The server-side player this client is joined as, or null. */
    public class_3222 player;
    public final List<class_8710> received = new ArrayList<>();

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
    }

    public void execute(Runnable task) {
        task.run();
    }

    public void connect(class_3222 serverPlayer) {
        player = serverPlayer;
        serverPlayer.client = this;
        field_1724 = new LocalPlayer();
        field_1687 = new ClientLevel();
    }

    public void disconnect() {
        class_3222 serverPlayer = player;
        if (serverPlayer == null) return;
        player = null;
        serverPlayer.client = null;
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(null, this);
        field_1724 = null;
        field_1687 = null;
        field_1755 = null;
        serverPlayer.method_51469().method_8503().leave(serverPlayer);
    }

    public void pressKey(int keyCode) {
        KeyBindingHelper.boundTo(keyCode).press();
    }

    public void tick() {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }
}
