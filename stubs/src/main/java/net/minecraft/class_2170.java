// Stand-in for Minecraft's Commands (intermediary class_2170), used because the game can't be had here.
package net.minecraft;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

public final class class_2170 {
    /** The gamemaster permission level. */
    public static final class_12099 field_31839 = class_12099.field_63210;

    /**
     * Unlike Minecraft's Commands, which the server builds to hold its command dispatcher, this
     * stub can't be instantiated.
     */
    private class_2170() {
    }

    public interface PermissionTest {
        boolean method_75032(class_2168 source);
    }

    public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
        return LiteralArgumentBuilder.literal(literal);
    }

    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public static PermissionTest method_71774(class_12099 permission) {
        return source -> source.permissions.hasPermission(permission);
    }
}
