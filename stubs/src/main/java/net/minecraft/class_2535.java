// Stand-in for Minecraft's Connection (intermediary class_2535), used because the game can't be
// had here: hands each inbound packet to its listener and averages the inbound rate once a second.
package net.minecraft;

import io.netty.channel.ChannelHandlerContext;

public class class_2535 {
    private Object listener;
    private int receivedThisSecond;
    private int ticks;
    protected float averageReceived;
    public class_2561 disconnectReason;

    public Object method_10744() {
        return listener;
    }

    public void setListener(Object listener) {
        this.listener = listener;
    }

    public void method_10770(ChannelHandlerContext context, class_2596<?> packet) {
        if (disconnectReason != null) return;
        receivedThisSecond++;
        if (listener instanceof class_3244 gameListener) packet.handle(gameListener);
    }

    /** Once a second: the inbound average weighs this second's count at three quarters. */
    public void method_30615() {
        averageReceived = 0.75F * receivedThisSecond + 0.25F * averageReceived;
        receivedThisSecond = 0;
    }

    /** Host: one server tick; the averages move once every 20. */
    public void tick() {
        if (++ticks % 20 == 0) method_30615();
    }

    public void disconnect(class_2561 reason) {
        if (disconnectReason == null) disconnectReason = reason;
    }
}
