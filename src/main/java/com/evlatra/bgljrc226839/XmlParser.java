/*
 * Parses an XML ad document in one pass inside the XmlParser constructor. The constructor walks
 * the tree with a single XmlPullParser and hands that same parser to the Creative,
 * CompanionAdParser and IconParser constructors when it reaches their elements; each one consumes
 * its own subtree and leaves the cursor for the caller to advance. Leaf text is read through
 * readText, most numeric attributes go through parseIntOrZero, and a JSON payload becomes typed
 * settings in AdParamsParser. Element and attribute names are built at run time by four
 * table-driven string builders, one per parser, and results are exposed only through getters.
 */
package com.evlatra.bgljrc226839;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

final class XmlParser {
    /**
     * Values are CompanionAdParser or Creative objects keyed by fixed strings, so callers must
     * cast. It is created before any parsing starts, so it is never null once the constructor
     * returns.
     */
    private HashMap<String, Object> creatives;
    private String version;
    private String adId;
    private String clickThrough;
    private String clickTrackingUrl;
    private String customClickUrl;
    private String adDescription;
    /**
     * A fresh map replaces this one each time its element appears, so only the last occurrence
     * survives; it stays null when the element is absent.
     */
    private HashMap<String, String> extras;
    private String impressionId, impressionUrl;
    private String errorUrl;
    /**
     * Holds one two-entry map per tracking element, in document order; it stays null until the
     * first such element is read.
     */
    private List<HashMap<String, String>> trackingEvents;
    /**
     * Shared by every instance and every nested parser. With a null namespace, XmlPullParser's
     * require and getAttributeValue skip the namespace comparison, so names match whatever
     * namespace they carry.
     */
    private static String namespace = null;
    /**
     * Reads the whole reader eagerly, so every getter returns final values. It throws
     * VastException when the root's first child is the error element, InvalidVastXML when that
     * child has neither expected name, and the pull parser's own exceptions on malformed XML.
     */
    @SuppressWarnings("WeakerAccess")
    public XmlParser(StringReader reader) throws IOException, JSONException, XmlPullParserException {
        AdLog.debug(decodeString(lookupBytes[1], lookupBytes[112], lookupBytes[76]));
        creatives = new HashMap<>();
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        // One parser feature is switched off by name before setInput, while the pull parser still
        // accepts feature changes.
        parser.setFeature(decodeString(lookupBytes[44], lookupBytes[183], offsetSeed | 0x46), false);
        parser.setInput(reader);
        // nextTag skips the prolog, whitespace and comments to reach the root start tag; require
        // then throws XmlPullParserException unless that tag has the expected name.
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, namespace,
                decodeString(lookupBytes[133], lookupBytes[27], lookupBytes[27] | 0x50));
        // May be null when the root lacks the attribute. The same attribute name is read again
        // later for impressionId.
        version = parser.getAttributeValue(namespace,
                decodeString(lookupBytes[76], lookupBytes[40], offsetSeed | 0x73));
        AdLog.debug(decodeString(lookupBytes[133], lookupBytes[13], 103) + version);

        // Moves to the root's first child element. Which of the three branches below runs depends
        // only on this one element's name.
        parser.nextTag();
        String name = parser.getName();
        if (name.equals(decodeString(lookupBytes[43], lookupBytes[76], lookupBytes[76] | 0x2f))) {
            log(decodeString(-lookupBytes[379], lookupBytes[28], 121));
            // Creative.getId returns this same value for every creative built from the document.
            adId = parser.getAttributeValue(namespace,
                    decodeString(lookupBytes[21], lookupBytes[76], lookupBytes[291]));
            // Ends at this element's own end tag, not at that of an unknown child element.
            int depth = parser.getDepth();
            while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > depth) {
                // Text, comments and end tags of nested elements pass straight through; only start
                // tags are dispatched below.
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                name = parser.getName();
                // Nothing is stored for an empty element such as <x/>. nextTag steps onto its
                // matching END_TAG so the loop resumes with the next sibling.
                if (parser.isEmptyElementTag()) {
                    log(decodeString(-lookupBytes[289], lookupBytes[68], 326) + name);
                    parser.nextTag();
                    continue;
                }
                if (name.equals(decodeString(-lookupBytes[289], lookupBytes[52], lookupBytes[35]))) {
                    // readText leaves the cursor on this child's END_TAG. That tag is deeper than
                    // depth, so the loop keeps going.
                    errorUrl = readText(parser);
                    log(decodeString(lookupBytes[43], lookupBytes[288], lookupBytes[288] | 0x147) + errorUrl);
                } else if (name.equals(decodeString(lookupBytes[43], lookupBytes[5], -lookupBytes[149]))) {
                    // Reads the same attribute name as the root's version attribute, but from this
                    // child.
                    impressionId = parser.getAttributeValue(namespace,
                            decodeString(lookupBytes[76], lookupBytes[40], offsetSeed | 0x73));
                    impressionUrl = readText(parser);
                    log(decodeString(lookupBytes[43], lookupBytes[91], 301) + impressionId
                            + decodeString(lookupBytes[164], lookupBytes[5], 346) + impressionUrl);
                } else if (name.equals(decodeString(lookupBytes[43], lookupBytes[40], lookupBytes[110]))) {
                    clickThrough = readText(parser);
                    log(decodeString(lookupBytes[43], lookupBytes[288], 355) + clickThrough);
                } else if (name.equals(decodeString(50, lookupBytes[68], lookupBytes[242]))) {
                    clickTrackingUrl = readText(parser);
                    log(decodeString(50, lookupBytes[35], lookupBytes[35] | 0x7a) + clickTrackingUrl);
                } else if (name.equals(decodeString(lookupBytes[43], lookupBytes[288], lookupBytes[131]))) {
                    customClickUrl = readText(parser);
                    log(decodeString(lookupBytes[43], lookupBytes[44], 316) + customClickUrl);
                } else if (name.equals(decodeString(lookupBytes[215], lookupBytes[35], lookupBytes[133]))) {
                    adDescription = readText(parser);
                    log(decodeString(lookupBytes[215], lookupBytes[110], 149) + adDescription);
                } else if (name.equals(decodeString(lookupBytes[1], lookupBytes[40], offsetSeed - 4))) {
                    // Rebuilt on every occurrence, so a second element of this kind discards the
                    // first one's values.
                    extras = new HashMap<>();
                    String adsystem = parser.getAttributeValue(namespace,
                            decodeString(lookupBytes[68], lookupBytes[52], lookupBytes[172]));
                    // This local variable shadows the field, so the root's version field is left
                    // unchanged here.
                    String version = parser.getAttributeValue(namespace,
                            decodeString(lookupBytes[49], lookupBytes[5], 258));
                    String text = readText(parser);
                    // The attribute values may be null when missing, and HashMap accepts null
                    // values.
                    extras.put(decodeString(lookupBytes[68], lookupBytes[52], lookupBytes[172]), adsystem);
                    extras.put(decodeString(lookupBytes[49], lookupBytes[5], 258), version);
                    extras.put(decodeString(lookupBytes[1], lookupBytes[40], offsetSeed - 4), text);
                    log(decodeString(lookupBytes[68], lookupBytes[40], lookupBytes[19]) + adsystem
                            + decodeString(lookupBytes[164], lookupBytes[40], offsetSeed + 2) + version
                            + decodeString(lookupBytes[164], lookupBytes[45], 285) + text);
                } else if (name.equals(decodeString(-lookupBytes[379], lookupBytes[288], 230))) {
                    // The attribute is stored under the same key name that the adId attribute
                    // uses.
                    String error = parser.getAttributeValue(namespace,
                            decodeString(lookupBytes[21], lookupBytes[76], lookupBytes[291]));
                    String text = readText(parser);
                    // Created lazily, so getTrackingEvents returns null for a document with none
                    // of these elements.
                    if (trackingEvents == null) {
                        trackingEvents = new ArrayList<>();
                    }
                    HashMap<String, String> tempMap = new HashMap<>();
                    tempMap.put(decodeString(lookupBytes[21], lookupBytes[76], lookupBytes[291]), error);
                    tempMap.put(decodeString(-lookupBytes[379], lookupBytes[288], 230), text);
                    trackingEvents.add(tempMap);
                    log(decodeString(-lookupBytes[379], lookupBytes[21], 277) + error
                            + decodeString(lookupBytes[164], lookupBytes[40], 212) + text);
                } else if (name.equals(decodeString(-lookupBytes[77], lookupBytes[5], lookupBytes[164] - 1))) {
                    // The id attribute alone decides whether this element yields a companion
                    // parser, a Creative, or nothing.
                    String id = parser.getAttributeValue(namespace,
                            decodeString(lookupBytes[43], lookupBytes[27], lookupBytes[27] | 0x58));
                    log(decodeString(lookupBytes[219], lookupBytes[35], lookupBytes[35] | 0x3a) + id);
                    if (this.creatives == null) {
                        this.creatives = new HashMap<>();
                    }
                    // Two id values each produce a CompanionAdParser stored under that same id
                    // string. A later element with the same id replaces the earlier entry.
                    if (id != null && id.equals(decodeString(-lookupBytes[149], lookupBytes[40], lookupBytes[40] | 0x68))) {
                        this.creatives.put(decodeString(-lookupBytes[149], lookupBytes[40], lookupBytes[40] | 0x68),
                                new CompanionAdParser(parser));
                        // CompanionAdParser stops on an END_TAG inside this element. nextTag moves
                        // one tag further, normally onto this element's own end tag, and the depth
                        // test lets the loop step over it.
                        parser.nextTag();
                    } else if (id != null && id.equals(decodeString(lookupBytes[49], lookupBytes[288], lookupBytes[288] | 0xd5))) {
                        this.creatives.put(decodeString(lookupBytes[49], lookupBytes[288], lookupBytes[288] | 0xd5),
                                new CompanionAdParser(parser));
                        parser.nextTag();
                    } else {
                        // For any other id the cursor steps into the first child. A Creative is
                        // built only when that child's name matches, and it is always stored under
                        // one fixed key, so each new Creative replaces the previous one.
                        parser.nextTag();
                        name = parser.getName();
                        if (name != null && name.equals(decodeString(lookupBytes[97], lookupBytes[35], 360))) {
                            this.creatives.put(decodeString(lookupBytes[76], lookupBytes[52], lookupBytes[52] | 0x150),
                                    new Creative(parser));
                            parser.nextTag();
                        }
                    }
                }
            }
        } else if (name.equals(decodeString(-lookupBytes[289], lookupBytes[52], lookupBytes[35]))) {
            // Second branch: the document reports an error instead of an ad. VastException turns
            // the code attribute into an int and uses the text as its message.
            String code = parser.getAttributeValue(namespace,
                    decodeString(lookupBytes[52], lookupBytes[35], lookupBytes[70]));
            String text = readText(parser);
            log(decodeString(lookupBytes[215], lookupBytes[5], lookupBytes[65]) + code
                    + decodeString(lookupBytes[153], lookupBytes[5], lookupBytes[32]) + text);
            // Thrown out of the constructor, so no XmlParser instance is ever returned for an
            // error document.
            throw new VastException(text, code);
        } else {
            // Reached when the first child has neither recognised name.
            throw new InvalidVastXML(decodeString(-lookupBytes[379], lookupBytes[44], 245));
        }
    }

    /**
     * Reads one creative element's subtree. As an inner class it can read the enclosing parser's
     * adId. The parser must be on the creative's start tag, and require enforces that tag's name.
     */
    @SuppressWarnings("WeakerAccess")
    public class Creative {
        /**
         * Keyed by each media file's type attribute, so a later file of the same type overwrites
         * an earlier one, and a missing type becomes a null key. Null when there are no media
         * files.
         */
        private HashMap<String, HashMap<String, Object>> mediaFiles;
        private List<HashMap<String, String>> videoClickTracking;
        private List<HashMap<String, String>> videoCustomClickTracking;
        /**
         * Maps an event name to its URLs. HashSet drops a URL repeated for the same event, and a
         * missing event attribute becomes a null key.
         */
        private HashMap<String, Set<String>> trackingEventMap;
        private String videoClickThrough;
        private String duration;
        private String skipOffset;
        private AdParamsParser adParams;
        /**
         * True only when the skip-offset attribute is present and not empty.
         */
        private boolean adLinearSkipable;
        private IconParser iconParser;

        public Creative(XmlPullParser parser) throws IOException, JSONException, XmlPullParserException {
            log(decodeCreativeString(creativeSeed | 0x182, creativeBytes[96], creativeBytes[22]));
            parser.require(XmlPullParser.START_TAG, namespace,
                    decodeCreativeString(creativeBytes[110], creativeBytes[79], creativeBytes[90]));
            String skipOffset = parser.getAttributeValue(namespace,
                    decodeCreativeString(577, creativeSeed, creativeBytes[57]));
            // An empty attribute counts as absent: "" leaves adLinearSkipable false and skipOffset
            // null.
            if (skipOffset != null && !skipOffset.isEmpty()) {
                adLinearSkipable = true;
                this.skipOffset = skipOffset;
                log(decodeCreativeString(553, creativeSeed | 0x32, creativeBytes[51]) + adLinearSkipable
                        + decodeCreativeString(337, creativeBytes[14] - 1, creativeBytes[39]) + this.skipOffset);
            } else {
                adLinearSkipable = false;
                log(decodeCreativeString(553, creativeSeed | 0x32, creativeBytes[51]) + adLinearSkipable);
            }

            // Uses the same depth-bounded loop as the outer constructor, so it ends only at this
            // creative's own end tag.
            int depth = parser.getDepth();
            while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > depth) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                log(decodeCreativeString(creativeBytes[4], creativeBytes[391], creativeBytes[39]) + name);
                if (parser.isEmptyElementTag()) {
                    log(decodeCreativeString(creativeSeed | 0xb2, creativeBytes[343], creativeSeed | 0x10) + name);
                    parser.nextTag();
                    continue;
                }
                // IconParser errors are caught and logged so a bad icon does not abort the
                // creative, and iconParser then stays null. For example, a missing width attribute
                // makes Integer.parseInt(null) throw NumberFormatException, which is caught here.
                if (name.equals(decodeCreativeString(creativeSeed | 0x1fa, creativeBytes[34], creativeBytes[85]))) {
                    try {
                        iconParser = new IconParser(parser);
                    } catch (Exception e) {
                        AdLog.error(decodeCreativeString(152, creativeBytes[96], creativeBytes[22]) + e.getMessage());
                    }
                    // Runs whether or not IconParser succeeded, advancing past wherever it
                    // stopped.
                    parser.nextTag();
                } else if (name.equals(decodeCreativeString(522, creativeBytes[1], creativeBytes[63]))) {
                    duration = readText(parser);
                    log(decodeCreativeString(creativeSeed | 0x72, creativeBytes[1], creativeBytes[57]) + duration);
                } else if (name.equals(decodeCreativeString(372, 36, creativeBytes[9]))) {
                    log(decodeCreativeString(586, creativeBytes[76], creativeBytes[617]));
                    // Ends at the first END_TAG that next() reaches. Matched children are first
                    // read to their own end tag by readText, so when every child matches, that
                    // END_TAG is the container's own.
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.getEventType() != XmlPullParser.START_TAG) {
                            continue;
                        }
                        String eventType = parser.getName();
                        if (parser.isEmptyElementTag()) {
                            log(decodeCreativeString(creativeSeed | 0x120, creativeBytes[343], creativeSeed | 0x10)
                                    + eventType);
                            parser.nextTag();
                            continue;
                        }
                        if (eventType.equals(decodeCreativeString(315, creativeBytes[177] + 1, creativeBytes[63]))) {
                            if (trackingEventMap == null) {
                                trackingEventMap = new HashMap<>();
                            }
                            String event = parser.getAttributeValue(namespace,
                                    decodeCreativeString(creativeBytes[27], creativeBytes[22], creativeBytes[85]));
                            String url = readText(parser);
                            log(decodeCreativeString(414, creativeBytes[177] + 1, creativeBytes[496]) + event
                                    + decodeCreativeString(creativeSeed | 0x1d8, (creativeSeed | 0x1d8) & 0x6e,
                                            creativeSeed)
                                    + url);
                            // Example: two tracking elements with one event and different URLs
                            // give one key with a two-element set. The same URL twice gives a set
                            // of one.
                            if (trackingEventMap.containsKey(event)) {
                                trackingEventMap.get(event).add(url);
                            } else {
                                Set<String> urls = new HashSet<>();
                                urls.add(url);
                                trackingEventMap.put(event, urls);
                            }
                        }
                    }
                } else if (name.equals(decodeCreativeString(172, creativeSeed | 0x32, creativeBytes[51]))) {
                    // Boolean.parseBoolean returns true only for "true" in any letter case, so a
                    // missing or other value gives false.
                    String skip = parser.getAttributeValue(namespace,
                            decodeCreativeString(456, creativeBytes[350], creativeBytes[57]));
                    boolean skipOffsetVisible = Boolean.parseBoolean(skip);
                    String adParamsStr = readText(parser);
                    // Passing true makes AdParamsParser run its text substitutions before JSON
                    // parsing. Malformed JSON throws JSONException out of this constructor and out
                    // of the outer one.
                    adParams = new AdParamsParser(adParamsStr, skipOffsetVisible);
                    log(decodeCreativeString(creativeSeed | 0x15a, creativeSeed | 0x32, creativeBytes[9]) + adParamsStr
                            + decodeCreativeString(564, creativeBytes[14] - 1, creativeBytes[9]) + skipOffsetVisible);
                } else if (name.equals(decodeCreativeString(283, -creativeBytes[384], creativeBytes[54]))) {
                    // Reads the video click container until the first END_TAG reached through
                    // next().
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.getEventType() != XmlPullParser.START_TAG) {
                            continue;
                        }
                        name = parser.getName();
                        if (parser.isEmptyElementTag()) {
                            log(decodeCreativeString(creativeSeed | 0xb2, creativeBytes[343], creativeSeed | 0x10) + name);
                            parser.nextTag();
                            continue;
                        }
                        if (name.equals(decodeCreativeString(creativeSeed | 0x25a, creativeBytes[391], creativeBytes[51]))) {
                            // A single value, so a later element of this kind overwrites it.
                            videoClickThrough = readText(parser);
                            log(decodeCreativeString(-creativeBytes[24], -creativeBytes[384], creativeBytes[147])
                                    + videoClickThrough);
                        } else if (name.equals(decodeCreativeString(465, creativeBytes[391], creativeBytes[19]))) {
                            String id = parser.getAttributeValue(namespace,
                                    decodeCreativeString(492, creativeBytes[76], creativeBytes[350]));
                            String videoClickTrackingUrl = readText(parser);
                            // Each entry is a two-key map: the id attribute, which may be null,
                            // and the URL stored under the element's own name.
                            HashMap<String, String> temp = new HashMap<>();
                            temp.put(decodeCreativeString(492, creativeBytes[76], creativeBytes[350]), id);
                            temp.put(decodeCreativeString(465, creativeBytes[391], creativeBytes[19]), videoClickTrackingUrl);
                            if (videoClickTracking == null) {
                                videoClickTracking = new ArrayList<>();
                            }
                            videoClickTracking.add(temp);
                            log(decodeCreativeString(529, -creativeBytes[384], creativeBytes[147]) + id
                                    + decodeCreativeString(creativeSeed | 0x1d8, (creativeSeed | 0x1d8) & 0x6e,
                                            creativeSeed)
                                    + videoClickTrackingUrl);
                        } else if (name.equals(decodeCreativeString(434, creativeBytes[391], creativeBytes[54]))) {
                            String id = parser.getAttributeValue(namespace,
                                    decodeCreativeString(492, creativeBytes[76], creativeBytes[350]));
                            String videoCustomClickTrackingUrl = readText(parser);
                            // Built the same way as the click-tracking entries, but appended to a
                            // separate list.
                            HashMap<String, String> temp = new HashMap<>();
                            temp.put(decodeCreativeString(492, creativeBytes[76], creativeBytes[350]), id);
                            temp.put(decodeCreativeString(434, creativeBytes[391], creativeBytes[54]),
                                    videoCustomClickTrackingUrl);
                            if (videoCustomClickTracking == null) {
                                videoCustomClickTracking = new ArrayList<>();
                            }
                            videoCustomClickTracking.add(temp);
                            log(decodeCreativeString(227, -creativeBytes[384], creativeBytes[320]) + id
                                    + decodeCreativeString(creativeSeed | 0x1d8, (creativeSeed | 0x1d8) & 0x6e,
                                            creativeSeed)
                                    + videoCustomClickTrackingUrl);
                        }
                    }
                } else if (name.equals(decodeCreativeString(483, -creativeBytes[24], creativeBytes[57]))) {
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.getEventType() != XmlPullParser.START_TAG) {
                            continue;
                        }
                        name = parser.getName();
                        if (parser.isEmptyElementTag()) {
                            log(decodeCreativeString(91, creativeBytes[343], creativeBytes[83]) + name);
                            parser.nextTag();
                            continue;
                        }
                        // Each media file element contributes every attribute plus its text URL.
                        if (name.equals(decodeCreativeString(448, -creativeBytes[24], creativeBytes[226]))) {
                            String id = parser.getAttributeValue(namespace,
                                    decodeCreativeString(492, creativeBytes[76], creativeBytes[350]));
                            String delivery = parser.getAttributeValue(namespace,
                                    decodeCreativeString(220, creativeBytes[617], creativeBytes[63]));
                            String type = parser.getAttributeValue(namespace,
                                    decodeCreativeString(411, creativeBytes[90], creativeBytes[253]));
                            // Numeric attributes fall back to 0 when missing or not an integer:
                            // "1280" gives 1280, while "auto" or an absent attribute gives 0.
                            int bitRate = parseIntOrZero(parser.getAttributeValue(namespace,
                                    decodeCreativeString(creativeSeed | 0x270, creativeBytes[147] - 1, creativeSeed)));
                            int width = parseIntOrZero(parser.getAttributeValue(namespace,
                                    decodeCreativeString(444, creativeBytes[11], creativeBytes[85])));
                            int height = parseIntOrZero(parser.getAttributeValue(namespace,
                                    decodeCreativeString(creativeSeed | 0x1a8, creativeBytes[373], creativeBytes[90])));
                            boolean scalable = Boolean.parseBoolean(parser.getAttributeValue(namespace,
                                    decodeCreativeString(515, creativeSeed, creativeBytes[63])));
                            boolean maintainable = Boolean.parseBoolean(parser.getAttributeValue(namespace,
                                    decodeCreativeString(creativeSeed | 0x1e8, creativeBytes[19], creativeBytes[8])));
                            String codec = parser.getAttributeValue(namespace,
                                    decodeCreativeString(-creativeBytes[104], creativeBytes[147], creativeBytes[51]));
                            String apiFramework = parser.getAttributeValue(namespace,
                                    decodeCreativeString(creativeBytes[90], creativeBytes[90] | 0x11, creativeBytes[85]));
                            int minBitRate = parseIntOrZero(parser.getAttributeValue(namespace,
                                    decodeCreativeString(265, creativeBytes[19], creativeBytes[57])));
                            int maxBitRate = parseIntOrZero(parser.getAttributeValue(namespace,
                                    decodeCreativeString(274, creativeBytes[19], creativeBytes[57])));
                            String mediaUrl = readText(parser);

                            log(decodeCreativeString(110, -creativeBytes[24], creativeBytes[57]) + id
                                    + decodeCreativeString(618, creativeBytes[14] - 1, creativeBytes[51]) + delivery
                                    + decodeCreativeString(258, creativeBytes[14] - 1, creativeBytes[63]) + type
                                    + decodeCreativeString(635, creativeBytes[14] - 1, creativeBytes[54]) + bitRate
                                    + decodeCreativeString(364, 76, creativeBytes[226]) + width
                                    + decodeCreativeString(creativeBytes[218], creativeBytes[14] - 1, creativeBytes[57])
                                    + height
                                    + decodeCreativeString(128, creativeBytes[14] - 1, creativeBytes[51]) + scalable
                                    + decodeCreativeString(creativeSeed | 0xc8, (creativeSeed | 0xc8) & 0x17e,
                                            creativeBytes[496])
                                    + maintainable
                                    + decodeCreativeString(322, creativeBytes[14] - 1, creativeBytes[496]) + codec
                                    + decodeCreativeString(creativeSeed | 0x10, creativeBytes[14] - 1, creativeBytes[226])
                                    + apiFramework
                                    + decodeCreativeString(139, creativeBytes[14] - 1, creativeBytes[9]) + minBitRate
                                    + decodeCreativeString(creativeBytes[57], creativeBytes[57] | 0x44, creativeBytes[9])
                                    + maxBitRate
                                    + decodeCreativeString(385, creativeBytes[14] - 1, creativeSeed) + mediaUrl);
                            // Numbers and booleans are stored boxed in an Object map, so readers
                            // must cast per key.
                            HashMap<String, Object> media = new HashMap<>();

                            media.put(decodeCreativeString(492, creativeBytes[76], creativeBytes[350]), id);
                            media.put(decodeCreativeString(220, creativeBytes[617], creativeBytes[63]), delivery);
                            media.put(decodeCreativeString(411, creativeBytes[90], creativeBytes[253]), type);
                            media.put(decodeCreativeString(creativeSeed | 0x270, creativeBytes[147] - 1, creativeSeed),
                                    bitRate);
                            media.put(decodeCreativeString(444, creativeBytes[11], creativeBytes[85]), width);
                            media.put(decodeCreativeString(creativeSeed | 0x1a8, creativeBytes[373], creativeBytes[90]),
                                    height);
                            media.put(decodeCreativeString(515, creativeSeed, creativeBytes[63]), scalable);
                            media.put(decodeCreativeString(creativeSeed | 0x1e8, creativeBytes[19], creativeBytes[8]),
                                    maintainable);
                            media.put(decodeCreativeString(-creativeBytes[104], creativeBytes[147], creativeBytes[51]),
                                    codec);
                            media.put(decodeCreativeString(creativeBytes[90], creativeBytes[90] | 0x11, creativeBytes[85]),
                                    apiFramework);
                            media.put(decodeCreativeString(265, creativeBytes[19], creativeBytes[57]), minBitRate);
                            media.put(decodeCreativeString(274, creativeBytes[19], creativeBytes[57]), maxBitRate);
                            media.put(decodeCreativeString(448, -creativeBytes[24], creativeBytes[226]), mediaUrl);

                            if (mediaFiles == null) {
                                mediaFiles = new HashMap<>();
                            }
                            // Example: files of types a and b give two entries, and a second file
                            // of type a replaces the first.
                            mediaFiles.put(type, media);
                        }
                    }
                }
            }
        }

        public String getVideoClickThrough() {
            return videoClickThrough;
        }

        public List<HashMap<String, String>> getVideoClickTracking() {
            return videoClickTracking;
        }

        public List<HashMap<String, String>> getVideoCustomClickTracking() {
            return videoCustomClickTracking;
        }

        /**
         * Returns the enclosing XmlParser's adId, not a value read from this creative, so all
         * creatives of one document report the same id.
         */
        public String getId() {
            return adId;
        }

        /**
         * Null when the creative has no tracking elements.
         */
        public HashMap<String, Set<String>> getTrackingEventMap() {
            return trackingEventMap;
        }

        /**
         * Null when no media file element was read.
         */
        public HashMap<String, HashMap<String, Object>> getMediaFiles() {
            return mediaFiles;
        }

        public String getDuration() {
            return duration;
        }

        /**
         * Null unless adLinearSkipable is true.
         */
        public String getSkipOffSet() {
            return skipOffset;
        }

        public boolean isAdLinearSkipable() {
            return adLinearSkipable;
        }

        /**
         * Null when the creative has no ad-parameters element.
         */
        public AdParamsParser getAdParams() {
            return adParams;
        }

        /**
         * Null when the creative has no icon element or IconParser threw.
         */
        public IconParser getIconParser() {
            return iconParser;
        }

    }

    /**
     * Reads an icon container. It steps to the first child, requires it by name, takes its
     * attributes and then reads its resource and tracking children. The caller must have the
     * parser on the container's start tag.
     */
    @SuppressWarnings("WeakerAccess")
    public class IconParser {
        private int width;
        private int height;
        private String program;
        private String xPosition;
        private String yPosition;
        private String duration;
        private String apiFramework;
        private String offset;
        private String iframeUrl;
        private String creativeType;
        private String staticUrl;
        private Set<String> iconClickTracking;
        private String iconClickThrough;
        private String htmlUrl;
        private Set<String> iconViewTracking;

        public IconParser(XmlPullParser parser) throws IOException, XmlPullParserException {
            log(decodeIconString(81, iconBytes[27], iconBytes[11] + 1));
            // Moves from the container's start tag onto the icon element itself, skipping
            // whitespace between them.
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, namespace,
                    decodeIconString(iconBytes[339], iconBytes[312], -iconBytes[148]));
            // Unlike most numeric attributes here, width and height use Integer.parseInt directly.
            // A missing or non-numeric value throws NumberFormatException, which Creative catches.
            width = Integer.parseInt(parser.getAttributeValue(namespace,
                    decodeIconString(185, iconBytes[59], iconBytes[243])));
            height = Integer.parseInt(parser.getAttributeValue(namespace,
                    decodeIconString(201, -iconBytes[10], 60)));
            program = parser.getAttributeValue(namespace, decodeIconString(116, iconBytes[13], -iconBytes[350]));
            xPosition = parser.getAttributeValue(namespace, decodeIconString(110, iconBytes[199], iconBytes[146]));
            yPosition = parser.getAttributeValue(namespace, decodeIconString(250, iconBytes[199], iconBytes[64] - 1));
            duration = parser.getAttributeValue(namespace,
                    decodeIconString(-iconBytes[10], -iconBytes[219], -iconBytes[219] | 0x28));
            apiFramework = parser.getAttributeValue(namespace, decodeIconString(369, iconBytes[19], -iconBytes[147]));
            offset = parser.getAttributeValue(namespace, decodeIconString(iconBytes[51], -iconBytes[10], iconBytes[366]));
            log(decodeIconString(93, iconBytes[69], -iconBytes[148]) + width
                    + decodeIconString(358, iconBytes[217], iconBytes[339]) + height
                    + decodeIconString(298, iconBytes[94], iconBytes[339]) + program
                    + decodeIconString(-iconBytes[12], iconBytes[69], iconBytes[339]) + xPosition
                    + decodeIconString(-iconBytes[147], iconBytes[94], iconBytes[339]) + duration
                    + decodeIconString(383, iconBytes[102], iconBytes[339]) + apiFramework
                    + decodeIconString(iconSeed & 0x15e, iconBytes[199], iconBytes[339]) + offset);
            // Not depth-bounded: it ends at the first END_TAG that next() reaches after the
            // matched children have been consumed.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                log(decodeIconString(242, iconBytes[94], -iconBytes[148]) + name);
                if (parser.isEmptyElementTag()) {
                    log(decodeIconString(134, iconBytes[218], iconBytes[52] - 1) + name);
                    parser.nextTag();
                    continue;
                }
                if (name.equals(decodeIconString(181, iconBytes[155], iconBytes[292] - 1))) {
                    // The attribute is read before readText because attributes are only available
                    // while the cursor is on the start tag.
                    creativeType = parser.getAttributeValue(namespace, decodeIconString(309, iconBytes[19], 55));
                    staticUrl = readText(parser);
                    log(decodeIconString(272, iconBytes[155], iconBytes[122]) + creativeType
                            + decodeIconString(iconBytes[117], iconBytes[155], iconBytes[339])
                            + staticUrl);
                } else if (name.equals(decodeIconString(196, iconBytes[19], iconBytes[19] | 0x10))) {
                    htmlUrl = readText(parser);
                    log(decodeIconString(259, iconBytes[217], iconBytes[217] << 1) + htmlUrl);
                } else if (name.equals(decodeIconString(214, iconBytes[155], -iconBytes[148]))) {
                    iframeUrl = readText(parser);
                } else if (name.equals(decodeIconString(102, iconBytes[217], -iconBytes[148]))) {
                    // Reads the click container until its first END_TAG reached through next().
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.getEventType() != XmlPullParser.START_TAG) {
                            continue;
                        }
                        name = parser.getName();
                        log(decodeIconString(iconBytes[69], iconBytes[19], -iconBytes[148]) + name);
                        if (parser.isEmptyElementTag()) {
                            log(decodeIconString(349, iconBytes[339], iconBytes[339] | 0x19) + name);
                            // skip to the end of the empty element so the loop keeps reading its siblings
                            parser.nextTag();
                        } else if (name.equals(decodeIconString(149, iconBytes[27], -iconBytes[148]))) {
                            iconClickThrough = readText(parser);
                            log(decodeIconString(168, iconBytes[9], -iconBytes[148]) + iconClickThrough);
                        } else if (name.equals(decodeIconString(288, iconBytes[18], -iconBytes[148]))) {
                            // name is reused to hold the URL text, and the outer loop reads the
                            // next tag's name afresh.
                            name = readText(parser);
                            if (iconClickTracking == null) {
                                iconClickTracking = new HashSet<>();
                            }
                            // Stored in a HashSet, so repeated click URLs collapse into one entry
                            // and their order is not kept.
                            iconClickTracking.add(name);
                            log(decodeIconString(iconSeed + 5, iconBytes[218], -iconBytes[148]) + name);
                        }
                    }
                } else if (name.equals(decodeIconString(398, iconBytes[27], -iconBytes[148]))) {
                    // Each view-tracking element adds its text, and duplicates collapse in the
                    // set.
                    String event = readText(parser);
                    if (iconViewTracking == null) {
                        iconViewTracking = new HashSet<>();
                    }
                    iconViewTracking.add(event);
                    log(decodeIconString(326, iconBytes[66], -iconBytes[148]) + event);
                }
            }
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public String getProgram() {
            return program;
        }

        public String getxPosition() {
            return xPosition;
        }

        public String getyPosition() {
            return yPosition;
        }

        public String getDuration() {
            return duration;
        }

        public String getApiFramework() {
            return apiFramework;
        }

        public String getOffset() {
            return offset;
        }

        public String getCreativeType() {
            return creativeType;
        }

        public String getStaticUrl() {
            return staticUrl;
        }

        /**
         * Null until the first click-tracking element is read.
         */
        public Set<String> getIconClickTracking() {
            return iconClickTracking;
        }

        public String getIconClickThrough() {
            return iconClickThrough;
        }

        public String getHtmlUrl() {
            return htmlUrl;
        }

        /**
         * Null when the icon has no view-tracking elements.
         */
        public Set<String> getIconViewTracking() {
            return iconViewTracking;
        }

        public String getIframeUrl() {
            return iframeUrl;
        }

    }

    /**
     * Reads a companion container. It steps to one required child, then, for each matching child
     * element, reads its size attributes and inner resources. The caller must have the parser on
     * the container's start tag.
     */
    @SuppressWarnings("WeakerAccess")
    public class CompanionAdParser {
        private int width;
        private int height;
        private String iframeUrl;
        private String altText;
        private String creativeType;
        private String staticUrl;
        /**
         * Despite its name, this holds only URLs: each event attribute is logged but never stored.
         */
        private Set<String> trackingEventMap;
        private String htmlUrl;
        private String companionClickThrough;
        private Set<String> companionClickTracking;

        public CompanionAdParser(XmlPullParser parser) throws IOException, XmlPullParserException {
            log(decodeCompanionString(companionBytes[130], companionBytes[5], companionBytes[7]));
            // Moves from the container's start tag onto its first child element, which require
            // then checks by name.
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, namespace,
                    decodeCompanionString(52, companionBytes[84], companionBytes[17]));

            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if (parser.isEmptyElementTag()) {
                    log(decodeCompanionString(50, 311, companionBytes[61]) + name);
                    parser.nextTag();
                    continue;
                }
                if (name.equals(decodeCompanionString(52, 268, companionBytes[25]))) {
                    // Size attributes go through parseIntOrZero, so absent values give 0. With
                    // several matching children, the later ones overwrite width, height and every
                    // resource field.
                    width = parseIntOrZero(parser.getAttributeValue(namespace,
                            decodeCompanionString(companionBytes[5], companionBytes[5] | 0x3c,
                                    (companionBytes[5] | 0x3c) & 0x5f)));
                    height = parseIntOrZero(parser.getAttributeValue(namespace,
                            decodeCompanionString(companionBytes[44], 110, 27)));
                    log(decodeCompanionString(companionBytes[252], companionBytes[252] | 0xc0, 26) + width
                            + decodeCompanionString(-companionBytes[79], 320, companionBytes[25] - 1) + height);
                    // Reads this companion's children until the first END_TAG reached through
                    // next().
                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.getEventType() != XmlPullParser.START_TAG) {
                            continue;
                        }
                        name = parser.getName();
                        if (parser.isEmptyElementTag()) {
                            log(decodeCompanionString(50, 311, companionBytes[61]) + name);
                            parser.nextTag();
                            continue;
                        }
                        if (name.equals(decodeCompanionString(companionBytes[170] - 1, 97, companionBytes[17]))) {
                            htmlUrl = readText(parser);
                            log(decodeCompanionString(companionBytes[170] - 1, companionSeed + 4, companionBytes[25] - 1)
                                    + htmlUrl);
                        } else if (name.equals(decodeCompanionString(-companionBytes[4], 123, -companionBytes[52]))) {
                            iframeUrl = readText(parser);
                            log(decodeCompanionString(-companionBytes[4], companionSeed - 5, companionBytes[17])
                                    + iframeUrl);
                        } else if (name.equals(decodeCompanionString(36, -companionBytes[32], -companionBytes[52]))) {
                            // The attribute is taken before readText moves the cursor off the
                            // start tag.
                            creativeType = parser.getAttributeValue(namespace,
                                    decodeCompanionString(-companionBytes[157], 260, companionBytes[17]));
                            staticUrl = readText(parser);
                            log(decodeCompanionString(-companionBytes[157], companionBytes[25], -companionBytes[52])
                                    + creativeType
                                    + decodeCompanionString(-companionBytes[79], companionBytes[68], -companionBytes[52])
                                    + staticUrl);
                        } else if (name.equals(decodeCompanionString(-companionBytes[141], companionSeed & 0x16b, 26))) {
                            altText = readText(parser);
                            log(decodeCompanionString(-companionBytes[141], 105, companionBytes[25]) + altText);
                        } else if (name.equals(decodeCompanionString(52, -companionBytes[42], companionBytes[22]))) {
                            companionClickThrough = readText(parser);
                            log(decodeCompanionString(52, 377, companionBytes[61]) + companionClickThrough);
                        } else if (name.equals(decodeCompanionString(52, 289, companionBytes[84]))) {
                            // name is reused to hold the click-tracking URL.
                            name = readText(parser);
                            if (companionClickTracking == null) {
                                companionClickTracking = new HashSet<>();
                            }
                            companionClickTracking.add(name);
                            log(decodeCompanionString(52, 191, companionBytes[87]) + name);
                        } else if (name.equals(decodeCompanionString(-companionBytes[327], 136, -companionBytes[52]))) {
                            log(decodeCompanionString(-companionBytes[4], 355, companionBytes[14]));
                            // Reads the tracking container until its first END_TAG reached through
                            // next().
                            while(parser.next() != XmlPullParser.END_TAG) {
                                if (parser.getEventType() != XmlPullParser.START_TAG) {
                                    continue;
                                }
                                name = parser.getName();
                                if (parser.isEmptyElementTag()) {
                                    log(decodeCompanionString(50, 168, companionBytes[5]) + name);
                                    parser.nextTag();
                                    continue;
                                }
                                if (name.equals(decodeCompanionString(-companionBytes[327], companionSeed & 0x3ef,
                                        -companionBytes[3]))) {
                                    if (trackingEventMap == null) {
                                        trackingEventMap = new HashSet<>();
                                    }
                                    String eventName = parser.getAttributeValue(namespace,
                                            decodeCompanionString(-companionBytes[159], 324, 28));
                                    String url = readText(parser);
                                    log(decodeCompanionString(52, 249, companionBytes[130]) + eventName
                                            + decodeCompanionString(-companionBytes[79], companionBytes[211], 26) + url);
                                    // Only the URL is kept. Event names are dropped, and duplicate
                                    // URLs collapse in the set.
                                    trackingEventMap.add(url);
                                }
                            }
                        }
                    }
                }

            }
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public String getAltText() {
            return altText;
        }

        public String getCreativeType() {
            return creativeType;
        }

        public String getStaticUrl() {
            return staticUrl;
        }

        /**
         * Null when the companion has no tracking elements.
         */
        public Set<String> getTrackingEventMap() {
            return trackingEventMap;
        }

        public Set<String> getCompanionClickTracking() {
            return companionClickTracking;
        }

        public String getHtmlUrl() {
            return htmlUrl;
        }

        public String getCompanionClickThrough() {
            return companionClickThrough;
        }

        public String getIframeUrl()  {
            return iframeUrl;
        }
    }

    /**
     * Converts a JSON object string into typed settings, applying a fixed default for each absent
     * key. Being static, it needs no XmlParser instance.
     */
    @SuppressWarnings("WeakerAccess")
    public static class AdParamsParser {
        /**
         * Read only by decodeAdParamsString.
         */
        private static final byte[] adParamsBytes = {
        };
        /**
         * Used only to form builder arguments: 135 >>> 2 is 33 and 135 >>> 1 is 67.
         */
        private static int adParamsSeed = 135;
        private String adParameters;
        private int contentBar;
        /**
         * These initializers are always overwritten by the constructor, whose defaults are the
         * same values.
         */
        private int playerHeight = 180;
        private int contentBarHeight = 50;
        private String cIcon;
        private String videoPlayerBg;
        private int enableIframe = 0;
        private String adType;
        private int refreshTime;
        private int closeRefreshTime;
        private int clickRefreshTime;
        private boolean sdkRedirect;
        private long delay;
        private long closeDelay;
        private boolean addClose;
        private int tagTypeContentBar;
        private int tagTypeEndCard;
        private int doubleClick;
        private String trackUrl;

        public AdParamsParser(String adParams, boolean isSkipOffsetVisible) throws JSONException {
            byte[] t = adParamsBytes;
            if (isSkipOffsetVisible) {
                // replaceAll treats each first argument as a regular expression, and in the
                // replacement $ and \ are special. The five passes run in order, so each later
                // pattern sees the earlier results.
                adParams = adParams.replaceAll(decodeAdParamsString(141, t[119], t[119]),
                        decodeAdParamsString(30, t[4], t[119]));
                adParams = adParams.replaceAll(decodeAdParamsString(78, t[43], t[119]),
                        decodeAdParamsString(30, t[4], t[43]));
                adParams = adParams.replaceAll(decodeAdParamsString(89, t[43], t[119]),
                        decodeAdParamsString(-t[55], t[4], t[4]));
                adParams = adParams.replaceAll(decodeAdParamsString(108, t[30], t[119]),
                        decodeAdParamsString(t[73], t[4], -t[31]));
                adParams = adParams.replaceAll(decodeAdParamsString(152, t[30], t[119]),
                        decodeAdParamsString(t[73], t[4], t[92]));
            }
            // Throws JSONException when the text is not a JSON object.
            JSONObject adParamsObject = new JSONObject(adParams);
            // isNull is true both for an absent key and for an explicit JSON null, and either one
            // gives the default. A present value that cannot be converted makes the get call throw
            // JSONException.
            adType = adParamsObject.isNull(decodeAdParamsString(147, t[43], t[43] | 0x3a)) ? null
                    : adParamsObject.getString(decodeAdParamsString(147, t[43], t[43] | 0x3a));
            // The three refresh times each default to 45 when absent.
            refreshTime = adParamsObject.isNull(decodeAdParamsString(t[73], t[13], 80)) ? 45
                    : adParamsObject.getInt(decodeAdParamsString(t[73], t[13], 80));
            closeRefreshTime = adParamsObject.isNull(decodeAdParamsString(145, -t[11], -t[86])) ? 45
                    : adParamsObject.getInt(decodeAdParamsString(145, -t[11], -t[86]));
            clickRefreshTime = adParamsObject.isNull(decodeAdParamsString(30, t[30], -t[86])) ? 45
                    : adParamsObject.getInt(decodeAdParamsString(30, t[30], -t[86]));
            // sdkRedirect and addClose both default to true when their keys are absent.
            sdkRedirect = adParamsObject.isNull(decodeAdParamsString(t[30], -t[88], 71)) ? true
                    : adParamsObject.getBoolean(decodeAdParamsString(t[30], -t[88], 71));
            // delay is taken as-is, so 500 stays 500 and an absent key also gives 500L.
            delay = adParamsObject.isNull(decodeAdParamsString(-t[5], -t[11], -t[86])) ? 500L
                    : adParamsObject.getLong(decodeAdParamsString(-t[5], -t[11], -t[86]));
            doubleClick = adParamsObject.isNull(decodeAdParamsString(t[4], t[30], -t[86])) ? 0
                    : adParamsObject.getInt(decodeAdParamsString(t[4], t[30], -t[86]));
            // Unlike delay, closeDelay is read as an int and scaled by 1000L, so 3 gives 3000L. An
            // absent key gives 1000L, the same as a value of 1.
            closeDelay = adParamsObject.isNull(decodeAdParamsString(adParamsSeed >>> 2, -t[11], -t[86])) ? 1000L
                    : adParamsObject.getInt(decodeAdParamsString(adParamsSeed >>> 2, -t[11], -t[86])) * 1000L;
            addClose = adParamsObject.isNull(decodeAdParamsString(94, t[152], t[152] | 0x38)) ? true
                    : adParamsObject.getBoolean(decodeAdParamsString(94, t[152], t[152] | 0x38));
            contentBar = adParamsObject.isNull(decodeAdParamsString(155, -t[38], -t[86])) ? 0
                    : adParamsObject.getInt(decodeAdParamsString(155, -t[38], -t[86]));
            this.adParameters = adParamsObject.isNull(decodeAdParamsString(101, t[152], t[152] | 0x38)) ? null
                    : adParamsObject.getString(decodeAdParamsString(101, t[152], t[152] | 0x38));
            cIcon = adParamsObject.isNull(decodeAdParamsString(adParamsSeed + 2, t[119], -t[86])) ? null
                    : adParamsObject.getString(decodeAdParamsString(adParamsSeed + 2, t[119], -t[86]));
            videoPlayerBg = adParamsObject.isNull(decodeAdParamsString(83, t[83], 84)) ? null
                    : adParamsObject.getString(decodeAdParamsString(83, t[83], 84));
            tagTypeContentBar = adParamsObject.isNull(decodeAdParamsString(64, -t[88], 71)) ? 0
                    : adParamsObject.getInt(decodeAdParamsString(64, -t[88], 71));
            tagTypeEndCard = adParamsObject.isNull(decodeAdParamsString(-t[72], t[9], 71)) ? 0
                    : adParamsObject.getInt(decodeAdParamsString(-t[72], t[9], 71));
            playerHeight = adParamsObject.isNull(decodeAdParamsString(111, t[9], 78)) ? 180
                    : adParamsObject.getInt(decodeAdParamsString(111, t[9], 78));
            contentBarHeight = adParamsObject.isNull(decodeAdParamsString(122, t[117], -t[86])) ? 50
                    : adParamsObject.getInt(decodeAdParamsString(122, t[117], -t[86]));
            enableIframe = adParamsObject.isNull(decodeAdParamsString(-t[55], t[9], adParamsSeed >>> 1)) ? 0
                    : adParamsObject.getInt(decodeAdParamsString(-t[55], t[9], adParamsSeed >>> 1));
            trackUrl = adParamsObject.isNull(decodeAdParamsString(t[156], t[20], 82)) ? null
                    : adParamsObject.getString(decodeAdParamsString(t[156], t[20], 82));
        }

        /**
         * Decodes an obfuscated string of this parser from its lookup table.
         */
        private static String decodeAdParamsString(int offset, int size, int first) {
            // Builds size + 1 bytes. The first byte is first + 34, and each later byte adds the
            // table entry plus 9, reading from table[offset + 4] upward; for example, size 4 gives
            // 5 chars from 4 table reads.
            int length = size + 1;
            int index = offset + 4;
            byte[] table = adParamsBytes;
            int value = first + 34;
            byte[] result = new byte[length];
            int last = length - 1;
            int i;
            if (table == null) {
                value = last + value + 9;
                index++;
                i = 0;
            } else {
                i = 0;
            }
            while (true) {
                // The byte cast keeps only the low 8 bits, so the running sum wraps modulo 256.
                result[i] = (byte) value;
                if (i == last) {
                    // new String(bytes, 0) uses 0 as every char's high byte, mapping each byte to
                    // a char from 0 to 255, with negative bytes becoming 128 to 255. intern
                    // returns one shared instance per distinct string.
                    return new String(result, 0).intern();
                }
                i++;
                value = value + table[index] + 9;
                index++;
            }
        }

        public String getAdparams() {
            return adParameters;
        }

        public String getAdtype() {
            return adType;
        }

        public int getRefreshTime() {
            return refreshTime;
        }

        public int getCloseRefreshTime() {
            return closeRefreshTime;
        }

        public int getClickRefreshTime() {
            return clickRefreshTime;
        }

        public boolean isSdkRedirect() {
            return sdkRedirect;
        }

        public long getDelay() {
            return delay;
        }

        public long getCloseDelay() {
            return closeDelay;
        }

        public boolean isAddClose() {
            return addClose;
        }

        public int getContentBar() {
            return contentBar;
        }

        public String getCicon() {
            return cIcon;
        }

        public String getTrackUrl() {
            return trackUrl;
        }

        public String getVideoPlayerBG() {
            return videoPlayerBg;
        }

        public int getTagTypeEndcard() {
            return tagTypeEndCard;
        }

        public int getTagTypeContentbar() {
            return tagTypeContentBar;
        }

        public int getEnableIframe() {
            return enableIframe;
        }

        public int getPlayerHeight() {
            return playerHeight;
        }

        public int getContentBarHeight() {
            return contentBarHeight;
        }

        public int getDoubleClick() {
            return doubleClick;
        }

    }

    /**
     * Carries a numeric code parsed from a string. It extends IOException, so it passes through
     * the XmlParser constructor's throws clause.
     */
    @SuppressWarnings("serial")
    public static class VastException extends IOException {
        private int code = 0;

        public VastException(String message, String code) {
            super(message);
            try {
                // "303" gives 303. A null, empty or non-numeric code throws NumberFormatException,
                // which is swallowed, leaving code at 0.
                this.code = Integer.parseInt(code);
            }catch (NumberFormatException ignored) {

            }
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Catches every exception, so null, "", "12px" and out-of-range "99999999999" all give 0. "
     * 12" also gives 0 because parseInt does not trim spaces.
     */
    private static int parseIntOrZero(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Decodes an obfuscated string of this parser from its lookup table.
     */
    private static String decodeString(int first, int size, int offset) {
        // Builds size + 2 bytes. The first byte is 118 - first, and each later byte adds a table
        // entry minus 1; for example, size 3 gives 5 chars.
        int length = size + 2;
        int index = 363 - offset;
        int value = 118 - first;
        byte[] table = lookupBytes;
        byte[] result = new byte[length];
        int last = length - 1;
        int i;
        if (table == null) {
            value = last + index - 1;
            i = 0;
        } else {
            i = 0;
        }
        while (true) {
            // index is advanced before the value is stored, so the first table read is at 364 -
            // offset, not 363 - offset.
            index++;
            result[i] = (byte) value;
            if (i == last) {
                return new String(result, 0).intern();
            }
            i++;
            value = value + table[index] - 1;
        }
    }

    /**
     * Decodes an obfuscated string of the companion ad parser from its lookup table.
     */
    private static String decodeCompanionString(int first, int offset, int size) {
        // Builds 33 - size bytes, so a larger size gives a shorter string: size 26 gives 7. The
        // first byte is 119 - first, and each later byte subtracts a table entry plus 2, reading
        // from table[381 - offset] upward.
        int index = 380 - offset;
        byte[] table = companionBytes;
        int length = 33 - size;
        int value = 119 - first;
        byte[] result = new byte[length];
        int i;
        if (table == null) {
            value = index + -value - 2;
            i = 0;
        } else {
            i = 0;
        }
        while (true) {
            int next = i + 1;
            result[i] = (byte) value;
            // Stops once next equals length. A size of 33 or more makes length zero or negative,
            // and the byte array allocation throws.
            if (next == length) {
                return new String(result, 0).intern();
            }
            index++;
            value = value + -table[index] - 2;
            i = next;
        }
    }

    /**
     * Decodes an obfuscated string of the icon parser from its lookup table.
     */
    private static String decodeIconString(int offset, int size, int first) {
        // Builds 24 - size bytes, so size 20 gives 4 chars. The first byte is first + 44, and each
        // later byte subtracts a table entry, reading from table[402 - offset] upward.
        int value = first + 44;
        int length = 24 - size;
        int index = 401 - offset;
        byte[] table = iconBytes;
        byte[] result = new byte[length];
        int i;
        if (table == null) {
            value += -index;
            i = 0;
        } else {
            i = 0;
        }
        while (true) {
            int next = i + 1;
            result[i] = (byte) value;
            if (next == length) {
                return new String(result, 0).intern();
            }
            index++;
            value += -table[index];
            i = next;
        }
    }

    /**
     * Decodes an obfuscated string of the creative parser from its lookup table.
     */
    private static String decodeCreativeString(int offset, int first, int size) {
        // Builds size + 2 bytes. The first byte is 120 - first, and each later byte adds a table
        // entry, reading from table[offset + 5] upward because index is incremented before each
        // read.
        int value = 120 - first;
        int index = offset + 4;
        int length = size + 2;
        byte[] table = creativeBytes;
        byte[] result = new byte[length];
        int last = length - 1;
        int i;
        if (table == null) {
            value = last + index;
            i = 0;
        } else {
            i = 0;
        }
        while (true) {
            result[i] = (byte) value;
            int next = i + 1;
            if (i == last) {
                return new String(result, 0).intern();
            }
            index++;
            value += table[index];
            i = next;
        }
    }

    /**
     * Never null after construction, but it may be empty. Values must be cast to CompanionAdParser
     * or Creative depending on the key.
     */
    public HashMap<String, Object> getCreatives() {
        return creatives;
    }

    public String getClickThrough() {
        return clickThrough;
    }

    /**
     * Null when the document has no tracking elements.
     */
    public List<HashMap<String, String>> getTrackingEvents() {
        return trackingEvents;
    }

    public String getClickTrackingUrl() {
        return clickTrackingUrl;
    }

    public String getCustomClickUrl() {
        return customClickUrl;
    }

    public String getErrorUrl() {
        return errorUrl;
    }

    /**
     * Prefixes every message with one fixed string and passes it to AdLog.debug. The prefix is
     * rebuilt on each call, and interning returns the same instance each time.
     */
    private static void log(CharSequence message) {
        AdLog.debug(decodeString(lookupBytes[133], lookupBytes[35], lookupBytes[35] | 0x103) + message);
    }


    /**
     * nextText returns the element's text, which is empty when there is none, and leaves the
     * cursor on its END_TAG. It throws if the element contains a child element. The check advances
     * with nextTag only if the cursor stopped elsewhere.
     */
    private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result;
        // Locking on the parser serializes readers that share this parser object across threads.
        synchronized (parser) {
            result = parser.nextText();
            if (parser.getEventType() != XmlPullParser.END_TAG) {
                parser.nextTag();
            }
        }
        return result;
    }

    /**
     * Thrown when the root's first child matches neither expected element name.
     */
    public static class InvalidVastXML extends IOException {
        public InvalidVastXML(String message) {
            super(message);
        }
    }

    /**
     * The table that decodeString reads for the top-level parser's names.
     */
    private static final byte[] lookupBytes = {
    };
    /**
     * Not final, so the builder arguments depend on its value at call time: offsetSeed | 0x73 is
     * 251, offsetSeed - 4 is 132 and offsetSeed + 2 is 138.
     */
    private static int offsetSeed = 136;
    private static final byte[] companionBytes = {
    };
    /**
     * Mixed into companion-builder arguments: 214 & 0x16b is 66, 214 & 0x3ef is 198, 214 + 4 is
     * 218 and 214 - 5 is 209.
     */
    private static int companionSeed = 214;
    private static final byte[] iconBytes = {
    };
    /**
     * Mixed into icon-builder arguments: 227 & 0x15e is 66 and 227 + 5 is 232.
     */
    private static int iconSeed = 227;
    private static final byte[] creativeBytes = {
    };
    /**
     * Mixed into creative-builder arguments: 5 | 0x182 is 391, 5 | 0x32 is 55 and 5 | 0x10 is 21.
     */
    private static int creativeSeed = 5;
}
