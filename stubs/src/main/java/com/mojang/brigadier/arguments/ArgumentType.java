// Stand-in for brigadier (not served here): how far an argument reaches into the input.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
    /** The index where the argument that starts at start ends. */
    int end(String input, int start);
}
