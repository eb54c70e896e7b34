package com.valmelor.globalsdk.plugin.base;

/**
 * The text to show for a server message.
 */
public final class Translator {

    private Translator() {
    }

    public static String translate(String message) {
        return message;
    }
}
