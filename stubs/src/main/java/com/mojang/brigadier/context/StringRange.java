// Stand-in for brigadier's StringRange, used because brigadier can't be had here.
package com.mojang.brigadier.context;

public record StringRange(int start, int end) {
    public static StringRange at(int position) {
        return new StringRange(position, position);
    }
}
