// Stand-in for Brigadier (not served by a registry here): a typed line the dispatcher refuses.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    /**
     * Brigadier's takes an exception type and a message.
     */
    public CommandSyntaxException(String message) {
        super(message);
    }
}
