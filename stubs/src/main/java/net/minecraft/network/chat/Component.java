// Stand-in for Minecraft (not served here): a chat text.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

public final class Component implements Message {
    private final String text;

    private Component(String text) {
        this.text = text;
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    public String getString() {
        return text;
    }
}
