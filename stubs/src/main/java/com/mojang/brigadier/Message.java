// Stand-in for brigadier (not served here): a text an exception carries.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
