package com.midalia.regionguard.config;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import net.minecraft.network.chat.Component;

/**
 * The messages of the bundled message file, with {name} placeholders filled from Texts.
 */
public final class Locale {
    private static final String MESSAGE_FILE = "/regionguard/messages.json";

    private final Map<String, String> messages;

    private Locale(Map<String, String> messages) {
        this.messages = messages;
    }

    public static Locale load() {
        try (Reader reader = new InputStreamReader(Locale.class.getResourceAsStream(MESSAGE_FILE), StandardCharsets.UTF_8)) {
            return new Locale(new Gson().fromJson(reader, new TypeToken<Map<String, String>>() {}.getType()));
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /** An unknown key is shown as itself. */
    public String format(String key, Texts texts) {
        String text = messages.getOrDefault(key, key);
        for (Map.Entry<String, String> entry : texts.values().entrySet()) {
            text = text.replace("{" + entry.getKey() + "}", entry.getValue());
        }
        return text;
    }

    public Component component(String key, Texts texts) {
        return Component.literal(format(key, texts));
    }

    /** Turns &amp; colour and style codes into the section-sign codes the client shows. */
    public Component legacyComponent(String text) {
        return Component.literal(text.replaceAll("&([0-9a-fk-orA-FK-OR])", "§$1"));
    }
}
