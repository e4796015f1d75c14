/*
 * Robolectric tests for QrContentParser. Content written by each type's write method must parse
 * back to the same fields and format as the page shows it, and malformed input must parse to null.
 */
package com.branelor.modules.scqrgenerator.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.branelor.modules.scqrgenerator.model.QrContactData;
import com.branelor.modules.scqrgenerator.model.QrLocationData;
import com.branelor.modules.scqrgenerator.model.QrTextData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QrContentParserTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachTypeIsParsedBackFromWhatItWrites() {
        // The name contains ';', ':' and '\', which must survive a write and parse unchanged; the
        // empty email gets no line in the formatted text.
        String contact = QrContentParser.writeContact(new QrContactData("Doe; Jane: A\\B", "+1 555", ""));
        QrContactData parsed = QrContentParser.parseContact(contact);
        assertEquals("Doe; Jane: A\\B", parsed.getName());
        assertEquals("+1 555", parsed.getPhone());
        assertEquals("Name: Doe; Jane: A\\B\nPhone: +1 555", QrContentParser.formatContact(context, parsed));

        QrTextData text = QrContentParser.parseText(QrContentParser.writeText(new QrTextData("geo:1,2 is; text")));
        assertEquals("geo:1,2 is; text", QrContentParser.formatText(context, text));

        // The numbers are written as geo:latitude,longitude in their plain double text.
        String location = QrContentParser.writeLocation(new QrLocationData(-33.5, 151.25));
        assertEquals("geo:-33.5,151.25", location);
        assertEquals("Latitude: -33.5, longitude: 151.25",
                QrContentParser.formatLocation(context, QrContentParser.parseLocation(location)));
    }

    @Test
    public void unreadableContentGivesNull() {
        // Contact parsing gives null for a vCard, a bare MECARD prefix and a MECARD that has only
        // a name. Text parsing gives null for empty or null input. Location parsing gives null for
        // latitude 91, a non-number, a missing longitude and a missing geo: prefix.
        assertNull(QrContentParser.parseContact("BEGIN:VCARD"));
        assertNull(QrContentParser.parseContact("MECARD:"));
        assertNull(QrContentParser.parseContact("MECARD:N:Jane"));
        assertNull(QrContentParser.parseText(""));
        assertNull(QrContentParser.parseText(null));
        assertNull(QrContentParser.parseLocation("geo:91,0"));
        assertNull(QrContentParser.parseLocation("geo:1,x"));
        assertNull(QrContentParser.parseLocation("geo:1"));
        assertNull(QrContentParser.parseLocation("1,2"));
    }
}
