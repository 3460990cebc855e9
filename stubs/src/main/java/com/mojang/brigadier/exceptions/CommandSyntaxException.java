// Stand-in for brigadier's CommandSyntaxException, used because brigadier can't be had here.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
