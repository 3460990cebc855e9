// Stand-in for Minecraft's ServerboundInteractPacket (intermediary class_2824): an attack or a use with a hand, used because the game can't be had here.
package net.minecraft;

public record class_2824(boolean attack, class_1268 hand) implements class_2596<class_3244> {
    public interface class_5908 {
        void method_34219(class_1268 hand);

        void method_34220(class_1268 hand, class_243 pos);

        void method_34218();
    }

    public void method_34209(class_5908 handler) {
        if (attack) handler.method_34218();
        else handler.method_34219(hand);
    }

    @Override
    public void handle(class_3244 listener) {
        listener.method_12062(this);
    }
}
