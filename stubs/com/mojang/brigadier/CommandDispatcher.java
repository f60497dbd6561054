// Stand-in for Brigadier (not served by a registry here): holds the command tree, runs a typed line
// and completes a partial one.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.List;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Walks the line word by word and runs the command of the node where it ends. */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        CommandNode<S> node = walk(new StringReader(input), context);
        // Brigadier throws its generic unknown-command error here; this stub instead names the
        // words or arguments that could follow.
        if (node.getCommand() == null) {
            List<String> expected = new ArrayList<>();
            for (CommandNode<S> child : node.getChildren()) {
                expected.add(child.getType() == null ? child.getName() : "<" + child.getName() + ">");
            }
            throw new CommandSyntaxException("Incomplete command '" + input + "', expected: " + String.join(" | ", expected));
        }
        return node.getCommand().run(context);
    }

    /** The completions for the last, partial word of the line. */
    public List<String> complete(String input, S source) {
        // Brigadier has no such method; it completes through getCompletionSuggestions on a parse
        // result.
        int start = input.lastIndexOf(' ') + 1;
        String partial = input.substring(start).toLowerCase();
        CommandContext<S> context = new CommandContext<>(source);
        List<String> result = new ArrayList<>();
        try {
            CommandNode<S> node = start == 0 ? root : walk(new StringReader(input.substring(0, start - 1)), context);
            for (CommandNode<S> child : node.getChildren()) {
                if (child.getType() == null && child.getName().toLowerCase().startsWith(partial)) {
                    result.add(child.getName());
                } else if (child.getSuggestions() != null) {
                    result.addAll(child.getSuggestions()
                            .getSuggestions(context, new SuggestionsBuilder(input, start)).join().getList());
                }
            }
        } catch (CommandSyntaxException e) {
            // A line that does not parse up to the partial word completes to nothing.
        }
        return result;
    }

    private CommandNode<S> walk(StringReader reader, CommandContext<S> context) throws CommandSyntaxException {
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') throw new CommandSyntaxException("Expected a space after '" + node.getName() + "'");
                reader.skip();
            }
            node = step(node, reader, context);
        }
        return node;
    }

    /** A literal child that equals the next word, else the first argument child that parses it. */
    private CommandNode<S> step(CommandNode<S> node, StringReader reader, CommandContext<S> context)
            throws CommandSyntaxException {
        int start = reader.getCursor();
        String word = reader.readUnquotedString();
        CommandSyntaxException error = null;
        for (CommandNode<S> child : node.getChildren()) {
            if (child.getType() == null && child.getName().equals(word)) return child;
        }
        // Brigadier tries every argument child, keeps the best full parse and reports several
        // failures as one unknown-argument error; here the first child that parses wins and the
        // last failure is thrown.
        for (CommandNode<S> child : node.getChildren()) {
            if (child.getType() == null) continue;
            reader.setCursor(start);
            try {
                Object value = child.getType().parse(reader);
                if (reader.canRead() && reader.peek() != ' ') throw new CommandSyntaxException("Expected a space after '" + value + "'");
                context.putArgument(child.getName(), value);
                return child;
            } catch (CommandSyntaxException e) {
                error = e;
            }
        }
        if (error != null) throw error;
        throw new CommandSyntaxException(node == root ? "Unknown command '" + word + "'" : "Unknown word '" + word + "' after '" + node.getName() + "'");
    }
}
