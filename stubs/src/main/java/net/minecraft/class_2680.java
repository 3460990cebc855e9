// Stand-in for Minecraft's BlockState (intermediary class_2680), used because the game can't be
// had here: a block known only by its tags.
package net.minecraft;

import java.util.Set;

public record class_2680(Set<class_6862<?>> tags) {
    public static final class_2680 AIR = new class_2680(Set.of());

    public boolean method_26164(class_6862<?> tag) {
        return tags.contains(tag);
    }
}
