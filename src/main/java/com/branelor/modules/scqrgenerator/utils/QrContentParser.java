/*
 * Converts the three model types to and from the strings stored in QR codes, and renders them as
 * display text for the history. write* builds content, parse* reads it back and format* renders a
 * model through string resources. Contact values pass through escape on writing and unescape on
 * reading, so a value holding ; , : or \ survives the round trip.
 */
package com.branelor.modules.scqrgenerator.utils;

import android.content.Context;

import com.branelor.modules.scqrgenerator.R;
import com.branelor.modules.scqrgenerator.model.QrContactData;
import com.branelor.modules.scqrgenerator.model.QrLocationData;
import com.branelor.modules.scqrgenerator.model.QrTextData;

/**
 * The content written into profile, text and location QR codes, and its reading back for the
 * history. A contact is "MECARD:N:name;TEL:phone;EMAIL:email;;" (\ ; , : escaped with \), a text is
 * the text itself and a location is "geo:latitude,longitude". parse methods return null on content
 * they can't read.
 */
public class QrContentParser {
    private static final String CONTACT_PREFIX = "MECARD:";
    private static final String LOCATION_PREFIX = "geo:";

    public static String writeContact(QrContactData contact) {
        // Example: name "A;B", phone "12" and email "x@y" give "MECARD:N:A\;B;TEL:12;EMAIL:x@y;;".
        return CONTACT_PREFIX + "N:" + escape(contact.getName()) + ";TEL:" + escape(contact.getPhone())
                + ";EMAIL:" + escape(contact.getEmail()) + ";;";
    }

    public static QrContactData parseContact(String content) {
        if (content == null || !content.startsWith(CONTACT_PREFIX)) {
            return null;
        }
        String name = null, phone = null, email = null;
        StringBuilder field = new StringBuilder();
        String body = content.substring(CONTACT_PREFIX.length());
        // Splits the body at unescaped semicolons. The empty field made by the closing ";;" is
        // skipped, unknown keys are ignored, and a repeated key overwrites the earlier value.
        for (int i = 0; i < body.length(); i++) {
            char ch = body.charAt(i);
            // A backslash as the last character fails this test and is kept as text. That leaves a
            // trailing field, so the result is null.
            if (ch == '\\' && i + 1 < body.length()) {
                // Keeps the escape so that the key split below sees only unescaped colons.
                field.append(ch).append(body.charAt(++i));
            } else if (ch != ';') {
                field.append(ch);
            } else if (field.length() > 0) {
                String value = field.toString();
                field.setLength(0);
                if (value.startsWith("N:")) {
                    name = unescape(value.substring(2));
                } else if (value.startsWith("TEL:")) {
                    phone = unescape(value.substring(4));
                } else if (value.startsWith("EMAIL:")) {
                    email = unescape(value.substring(6));
                }
            }
        }
        // Content that does not end in ';' leaves text in field and gives null, e.g.
        // "MECARD:N:Ann". Content with no N, TEL or EMAIL key also gives null, e.g. "MECARD:;;".
        if (field.length() > 0 || (name == null && phone == null && email == null)) {
            return null;
        }
        return new QrContactData(name, phone, email);
    }

    public static String formatContact(Context context, QrContactData contact) {
        StringBuilder text = new StringBuilder();
        // appendLine skips null or empty values and puts line breaks only between written lines,
        // so a contact with no values formats as an empty string.
        appendLine(context, text, R.string.scqrgenerator_name_line, contact.getName());
        appendLine(context, text, R.string.scqrgenerator_phone_line, contact.getPhone());
        appendLine(context, text, R.string.scqrgenerator_email_line, contact.getEmail());
        return text.toString();
    }

    public static String writeText(QrTextData text) {
        return text.getText();
    }

    public static QrTextData parseText(String content) {
        return content == null || content.isEmpty() ? null : new QrTextData(content);
    }

    public static String formatText(Context context, QrTextData text) {
        return text.getText();
    }

    public static String writeLocation(QrLocationData location) {
        // Doubles print through Double.toString, so 48.5 and 2.25 give "geo:48.5,2.25". Very small
        // values use exponent form such as 1.0E-4, which parseDouble reads back.
        return LOCATION_PREFIX + location.getLatitude() + "," + location.getLongitude();
    }

    public static QrLocationData parseLocation(String content) {
        if (content == null || !content.startsWith(LOCATION_PREFIX)) {
            return null;
        }
        // split drops trailing empty strings, so "geo:1,2," still gives two parts. "geo:1,2,3"
        // gives three parts and is rejected.
        String[] parts = content.substring(LOCATION_PREFIX.length()).split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            double latitude = Double.parseDouble(parts[0].trim());
            double longitude = Double.parseDouble(parts[1].trim());
            // The bounds are inclusive: 90 and 180 pass, while 90.1 fails.
            if (Math.abs(latitude) > 90 || Math.abs(longitude) > 180) {
                return null;
            }
            return new QrLocationData(latitude, longitude);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static String formatLocation(Context context, QrLocationData location) {
        return context.getString(R.string.scqrgenerator_location_line,
                String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
    }

    private static void appendLine(Context context, StringBuilder text, int format, String value) {
        if (value != null && !value.isEmpty()) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(context.getString(format, value));
        }
    }

    /** Escapes the separators of a MECARD or MATMSG field. */
    public static String escape(String value) {
        // Puts a backslash before each backslash, semicolon, comma or colon, so "a;b" becomes
        // "a\;b".
        return value.replaceAll("([\\\\;,:])", "\\\\$1");
    }

    private static String unescape(String value) {
        // Drops the backslash before any character and keeps that character, so "a\;b" becomes
        // "a;b" and a doubled backslash becomes one.
        return value.replaceAll("\\\\(.)", "$1");
    }
}
