// Stand-in for brigadier (not served here): one node of the command tree, a literal or an argument.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class CommandNode<S> {
    public final String name;
    /** Null for a literal. */
    public final ArgumentType<?> type;
    public final SuggestionProvider<S> suggestions;
    public Predicate<S> requirement = source -> true;
    public Command<S> command;
    private final List<CommandNode<S>> children = new ArrayList<>();

    public CommandNode(String name, ArgumentType<?> type, SuggestionProvider<S> suggestions) {
        this.name = name;
        this.type = type;
        this.suggestions = suggestions;
    }

    /** Literals come before arguments, so they are tried first. */
    public void addChild(CommandNode<S> child) {
        children.add(child);
        children.sort(Comparator.comparing(node -> node.type != null));
    }

    public List<CommandNode<S>> children(S source) {
        return children.stream().filter(child -> child.requirement.test(source)).toList();
    }

    /** The index where this node's word ends when it matches at start, else -1. */
    public int match(String input, int start) {
        int end = type != null ? type.end(input, start) : start + name.length();
        boolean matches = type != null ? end > start
            : input.startsWith(name, start) && (end == input.length() || input.charAt(end) == ' ');
        return matches ? end : -1;
    }
}
