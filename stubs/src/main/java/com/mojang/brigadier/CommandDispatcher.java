// Stand-in for brigadier (not served here): walks the command tree to run or complete an input.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null);

    public void register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        CommandNode<S> node = walk(input, context);
        if (node.command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command");
        }
        return node.command.run(context);
    }

    public ParseResults<S> parse(String input, S source) {
        // Brigadier parses the whole input here; this stub only stores the input and source, and
        // the tree is walked later.
        return new ParseResults<>(input, source);
    }

    /** Offers the literals and argument suggestions that fit the last partial word. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.input();
        int start = input.lastIndexOf(' ') + 1;
        CommandContext<S> context = new CommandContext<>(parse.source());
        List<String> result = new ArrayList<>();
        try {
            CommandNode<S> node = start == 0 ? root : walk(input.substring(0, start - 1), context);
            for (CommandNode<S> child : node.children(parse.source())) {
                // Literals match the typed prefix case-sensitively here, while Brigadier compares
                // them ignoring case.
                if (child.type == null && child.name.startsWith(input.substring(start))) {
                    result.add(child.name);
                } else if (child.suggestions != null) {
                    SuggestionsBuilder builder = new SuggestionsBuilder(input.substring(start));
                    result.addAll(child.suggestions.getSuggestions(context, builder).join().getList());
                }
            }
        } catch (CommandSyntaxException ignored) {
            // Nothing to complete after input that matches no command.
        }
        return CompletableFuture.completedFuture(new Suggestions(result));
    }

    private CommandNode<S> walk(String input, CommandContext<S> context) throws CommandSyntaxException {
        CommandNode<S> node = root;
        int pos = 0;
        while (pos < input.length()) {
            if (node != root && input.charAt(pos++) != ' ') {
                throw new CommandSyntaxException("Unknown or incomplete command");
            }
            CommandNode<S> next = null;
            int end = -1;
            // The first matching child is taken with no backtracking, whereas Brigadier keeps
            // every argument that parses and picks the best result.
            for (CommandNode<S> child : node.children(context.getSource())) {
                end = child.match(input, pos);
                if (end >= 0) {
                    next = child;
                    break;
                }
            }
            if (next == null) {
                throw new CommandSyntaxException("Unknown or incomplete command");
            }
            if (next.type != null) {
                context.putArgument(next.name, input.substring(pos, end));
            }
            node = next;
            pos = end;
        }
        return node;
    }
}
