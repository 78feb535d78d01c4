// Stand-in for Brigadier's CommandSyntaxException (not the real library): typed input that matches no command.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) { super(message); }
}
