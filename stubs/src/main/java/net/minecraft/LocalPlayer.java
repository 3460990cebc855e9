// Stand-in for Minecraft's LocalPlayer (its intermediary name is not used by the mod), used because
// the game can't be had here: keeps the messages shown to it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class LocalPlayer {
    public final List<class_2561> actionBar = new ArrayList<>();
    public final List<class_2561> chat = new ArrayList<>();

    public void method_7353(class_2561 message, boolean overlay) {
        (overlay ? actionBar : chat).add(message);
    }
}
