// Stand-in for brigadier's CommandNode, used because brigadier can't be had here.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public final class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final Predicate<S> requirement;
    private final Command<S> command;
    private final SuggestionProvider<S> suggestions;
    private final List<CommandNode<S>> children = new ArrayList<>();

    public CommandNode(String name, ArgumentType<?> type, Predicate<S> requirement, Command<S> command, SuggestionProvider<S> suggestions) {
        this.name = name;
        this.type = type;
        this.requirement = requirement;
        this.command = command;
        this.suggestions = suggestions;
    }

    public void addChild(CommandNode<S> child) {
        // Appends even when a child has this name; brigadier merges into the existing child
        // instead.
        children.add(child);
    }

    public String name() {
        return name;
    }

    /** Null for a literal. */
    public ArgumentType<?> type() {
        return type;
    }

    public Predicate<S> requirement() {
        return requirement;
    }

    public Command<S> command() {
        return command;
    }

    public SuggestionProvider<S> suggestions() {
        return suggestions;
    }

    public List<CommandNode<S>> children() {
        return children;
    }
}
