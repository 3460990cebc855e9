// Stand-in for brigadier's CommandDispatcher, used because brigadier can't be had here: walks the
// command tree word by word, checks requires, parses arguments and runs the command found.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, source -> true, null, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandNode<S> node = root;
        Map<String, Object> arguments = new HashMap<>();
        // Splits on any whitespace run; brigadier's parser instead expects exactly one space
        // between words.
        for (String word : input.trim().split("\\s+")) {
            CommandNode<S> next = null;
            for (CommandNode<S> child : node.children()) {
                if (!child.requirement().test(source)) continue;
                if (child.type() == null) {
                    if (child.name().equals(word)) {
                        next = child;
                        break;
                    }
                } else if (next == null) {
                    // Parse errors throw at once; brigadier prefers a matching literal child over
                    // arguments.
                    arguments.put(child.name(), child.type().parse(word));
                    next = child;
                }
            }
            if (next == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
            node = next;
        }
        if (node.command() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.command().run(new CommandContext<>(source, arguments));
    }
}
