// Stand-in for Minecraft's RateKickingConnection (intermediary class_5472), used because the game
// can't be had here: disconnects when the average inbound rate passes its limit (0: no limit).
package net.minecraft;

public class class_5472 extends class_2535 {
    private final int limit;

    public class_5472(int limit) {
        this.limit = limit;
    }

    @Override
    public void method_30615() {
        super.method_30615();
        if (limit > 0 && averageReceived > limit) disconnect(class_2561.method_43471("disconnect.exceeded_packet_rate"));
    }
}
