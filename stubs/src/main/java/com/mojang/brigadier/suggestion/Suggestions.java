// Stand-in for brigadier's Suggestions, used because brigadier can't be had here.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

import java.util.List;

public record Suggestions(StringRange range, List<String> list) {
}
