// Stand-in for Minecraft's DamageSource (intermediary class_1282), used because the game can't be
// had here: a damage source known only by its tags.
package net.minecraft;

import java.util.Set;

public record class_1282(Set<class_6862<class_1282>> tags) {
    public boolean method_48789(class_6862<class_1282> tag) {
        return tags.contains(tag);
    }
}
