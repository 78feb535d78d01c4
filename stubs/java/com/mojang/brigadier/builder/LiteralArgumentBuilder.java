// Stand-in for Brigadier's LiteralArgumentBuilder (not the real library): a literal word node with an optional command and child nodes.
package com.mojang.brigadier.builder;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.Command;

public class LiteralArgumentBuilder<S> {
    private final String literal;
    private final List<LiteralArgumentBuilder<S>> children = new ArrayList<>();
    private Command<S> command;

    protected LiteralArgumentBuilder(String literal) { this.literal = literal; }

    public static <S> LiteralArgumentBuilder<S> literal(String name) { return new LiteralArgumentBuilder<>(name); }

    public LiteralArgumentBuilder<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }

    public LiteralArgumentBuilder<S> then(LiteralArgumentBuilder<S> child) {
        children.add(child);
        return this;
    }

    public String getLiteral() { return literal; }
    public Command<S> getCommand() { return command; }

    /** The child named word, or null. */
    public LiteralArgumentBuilder<S> child(String word) {
        for (LiteralArgumentBuilder<S> c : children) if (c.literal.equals(word)) return c;
        return null;
    }
}
