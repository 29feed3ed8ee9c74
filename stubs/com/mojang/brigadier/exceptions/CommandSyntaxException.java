// Stand-in for the command library (com.mojang.brigadier): a typed command line that is refused, and why.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) { super(message); }
}
