/*
 * Stand-in for the Audience Network's AdError (obfuscated name); b() is the error message.
 */
package com.facebook.ads;

public class d {
    private final String message;

    d(String message) {
        this.message = message;
    }

    public String b() {
        return message;
    }
}
