/*
 * Fetches a VAST ad, reads one media file from it, and then caches that ad or plays it in
 * AdActivity. requestAd starts a VastRequest on a new thread with this object as its callback, and
 * onAdResponse passes any non-empty XML to handleVast. handleVast parses the XML into the static
 * parser, which getParser and launchAdActivity also use, and picks the media file's type and URL.
 * For one media type, cacheVideo first downloads the file to external storage on its own thread;
 * other types store or play the URL directly. Outcomes go to the AdListener2, and saved XML and
 * ad-call state go to the Main host.
 */
package com.evlatra.bgljrc226839;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The class implements AsyncCallback as a raw type, so onAdResponse receives an Object that it
 * must cast itself.
 */
final class AdVideoLoader implements AsyncCallback {

    /**
     * Used to build the AdActivity intents and to start them.
     */
    private Context context;

    /**
     * Receives each outcome: no ad, an error message, a VAST error code, or the type of ad that
     * was cached.
     */
    private AdListener2 listener;

    /**
     * Stores the saved XML and media path, the smartwall flag, and the next-video-call state.
     */
    private Main host;

    /**
     * Static, so it is shared by every loader and replaced by each parse in handleVast or
     * launchAdActivity; it stays null until the first parse.
     */
    private static XmlParser parser;

    /**
     * Filled once in the static initializer and read by decodeString for every logged or compared
     * text in this class.
     */
    private static final byte[] decodeTable;

    /**
     * Set to 78 at class load; requestAd derives two decodeString offsets from it.
     */
    private static int seedValue;

    /**
     * Only stores the references; no request starts until requestAd is called.
     */
    public AdVideoLoader(Context context, Main host, AdListener2 listener) {
        this.context = context;
        this.host = host;
        this.listener = listener;
    }

    /**
     * Called from handleVast when the media type matches a decoded value, so the file is
     * downloaded before the ad is cached or shown.
     */
    private void cacheVideo(final String xmlString, final String videoUrl,
                            final boolean isSmartWall) {
        try {
            // If the state fails the check against two decoded strings, the listener gets an error
            // with the raw state appended and nothing is downloaded.
            String state = Environment.getExternalStorageState();
            if (!(state.equals(decodeString(320, 61, 61))
                    && !state.equals(decodeString(6, 61, 58)))) {
                listener.onAdError(decodeString(245, 35, 0) + state);
                return;
            }

            // videoDir keeps its empty initial value when the cache directory cannot be created,
            // and the download then builds its file from that empty parent path.
            AsyncCallback<String> request = new AsyncCallback<String>() {
                // Read only by decodeLocal.
                private final byte[] actionTable = {20, 80, -56, 126, -20, 19, 2, -20, 3, 4};
                private int actionSeed = 220;
                String videoDir = "";

                // Decodes a fixed seven-character string from actionTable.
                private String decodeLocal(int offset, int start, int lengthOffset) {
                    int index = start + 4;
                    byte[] table = actionTable;
                    byte[] out = new byte[7];
                    int value = 118;
                    int pos;
                    if (table == null) {
                        value = value + 3 - 1;
                        pos = 0;
                    } else {
                        pos = 0;
                    }
                    while (true) {
                        out[pos] = (byte) value;
                        if (++pos == 7) {
                            // String(bytes, 0) maps each byte to the char with that low byte and a
                            // zero high byte.
                            return new String(out, 0);
                        }
                        index++;
                        value = value + table[index] - 1;
                    }
                }

                @Override
                public final void requestAd() {
                    try {
                        File videoParent = Environment.getExternalStorageDirectory();
                        File myVideoCache = new File(videoParent,
                                "aps_video");
                        // An existing directory is renamed to its own path followed by the current
                        // millisecond count, deleted recursively, and recreated, so any earlier
                        // ad_video.mp4 is gone before the new download.
                        if (myVideoCache.exists() && myVideoCache.isDirectory()) {
                            File videoTempCache = new File(
                                    myVideoCache.getAbsolutePath()
                                            + System.currentTimeMillis());
                            boolean success = myVideoCache.renameTo(videoTempCache);
                            new StringBuilder("File renamed: ").append(success);
                            AdLog.trace();
                            FileCleaner.deleteRecursive(videoTempCache);
                            myVideoCache.mkdirs();
                            videoDir = myVideoCache.getAbsolutePath();
                        } else if (myVideoCache.mkdirs()) {
                            videoDir = myVideoCache.getAbsolutePath();
                        }
                        // Every path through this worker ends in onAdResponse, with the file path
                        // on success or null after any logged exception. Listener callbacks and
                        // startActivity therefore run on this thread.
                        Thread thread = new Thread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    URL url = new URL(videoUrl);
                                    URLConnection ucon = url
                                            .openConnection();
                                    // A connect or a single read that stalls for 7000 ms throws
                                    // SocketTimeoutException, which is logged below.
                                    ucon.setConnectTimeout(7000);
                                    ucon.setReadTimeout(7000);
                                    ucon.connect();
                                    AdLog.debug("Content-length: "
                                                    + ucon.getContentLength());
                                    InputStream is = ucon.getInputStream();
                                    File video = new File(
                                            videoDir,
                                            "ad_video.mp4");
                                    try {
                                        // Any old file is removed before writing, and a failure to
                                        // delete it is only logged.
                                        if (video.exists()) {
                                            video.delete();
                                        }
                                    } catch (Exception ex) {
                                        new StringBuilder("error in file deletion: ")
                                                .append(ex.getMessage());
                                        AdLog.trace();
                                    }
                                    FileOutputStream fos = new FileOutputStream(
                                            video);
                                    // Copies in 1024-byte chunks until read returns -1 at end of
                                    // stream.
                                    byte[] buffer = new byte[1024];
                                    int bytesRead = 0;
                                    try {
                                        while ((bytesRead = is
                                                .read(buffer)) > 0) {
                                            fos.write(buffer, 0, bytesRead);
                                        }
                                    } finally {
                                        fos.close();
                                        is.close();
                                        // a copy cut short leaves no partial file behind
                                        if (bytesRead != -1) {
                                            video.delete();
                                        }
                                    }
                                    onAdResponse(video.getAbsolutePath());
                                    return;
                                } catch (SocketTimeoutException e) {
                                    AdLog.error("SocketTimeoutException Thrown: "
                                                    + e.getMessage());
                                } catch (MalformedURLException e) {
                                    AdLog.error("MalformedURLException Thrown: "
                                                    + e.getMessage());
                                } catch (IOException e) {
                                    AdLog.error("IOException Thrown: "
                                                    + e.getMessage());
                                } catch (Exception e) {
                                    AdLog.error("Exception Thrown: "
                                                    + e.getMessage());
                                }
                                // Reached only after one of the catch clauses above; null makes
                                // onAdResponse report no ad.
                                onAdResponse(null);
                            }
                        }, "dwn_video");
                        thread.start();
                    } catch (Exception e) {
                        AdLog.error("Exception Thrown: "
                                        + e.getMessage());
                        onAdResponse(null);
                    } catch (Throwable e) {
                        AdLog.error("Throwable: "
                                        + e.getMessage());
                        onAdResponse(null);
                    }
                }

                @Override
                public final void onAdResponse(String videoFile) {
                    new StringBuilder("Video file: ").append(videoFile);
                    AdLog.trace();
                    try {
                        if (videoFile == null || videoFile.equals("")) {
                            AdLog.info("Not able to download video");
                            listener.noAdListener();
                            return;
                        }
                        if (AdConfig.isCachingEnabled()) {
                            // The saved record pairs the VAST XML with the local file path, not
                            // the remote URL.
                            boolean saved = host.saveVideoJson(
                                    xmlString, videoFile);
                            if (saved) {
                                if (isSmartWall) {
                                    host.saveJson(AdConfig.AdType.smartwall,
                                            xmlString);
                                    listener.onAdCached(AdConfig.AdType.smartwall);
                                    host.setSmartWallAd(true);
                                } else {
                                    listener.onAdCached(AdConfig.AdType.video);
                                }
                            } else {
                                listener.onAdError("Failed to cache Video ad");
                            }
                        } else {
                            // call video view activity
                            Intent videoViewActivity = new Intent(
                                    context, AdActivity.class);
                            // This is decodeLocal's only call, and start -1 keeps its reads inside
                            // actionTable.
                            videoViewActivity.setAction(decodeLocal(0, -1, 0)
                                    .intern());
                            videoViewActivity
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            videoViewActivity
                                    .addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            videoViewActivity
                                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            // A plain absolute path parses to a URI with no scheme.
                            videoViewActivity.setData(Uri.parse(videoFile));
                            context.startActivity(videoViewActivity);
                            host.setNextVideoAdCall();
                        }
                    } catch (Exception e) {
                        AdLog.exception(
                                        "Error occured while download video",
                                        e);
                        listener.onAdError("Error occured while downloading video");
                    }
                }
            };
            // Runs before requestAd, so it completes before the directory work and the thread
            // start.
            VastRequest.prepare(context);
            request.requestAd();
        } catch (Exception e) {
            // This path only logs; the listener is not told.
            AdLog.exception(decodeString(339, 52, 55), e);
        }
    }

    /**
     * Returns the parser from the most recent handleVast or launchAdActivity call by any loader,
     * or null if none has parsed yet.
     */
    static XmlParser getParser() {
        return parser;
    }

    @Override
    public void requestAd() {
        try {
            ArrayList param = new ArrayList<>();
            if (AdConfig.isCachingEnabled()) {
                param.add(new BasicNameValuePair(decodeString(484, 51, 63), decodeString(312,
                        1, 67)));
            } else {
                param.add(new BasicNameValuePair(decodeString(484, 51, 63), decodeString(312,
                        0, 67)));
            }
            // Url is initialised before build is called.
            Url.init(context);
            String url = Url.build(Url.UrlKey.videoreq,
                    decodeString(142, 49, 8));
            VastRequest vastRequest = new VastRequest(
                    context, this, param, url, 0L, true);
            // The thread-name offset is 78 | 0x111 = 351.
            Thread thread = new Thread(vastRequest, decodeString(seedValue | 0x111, 70, 64));
            thread.start();
        } catch (NullPointerException e) {
            // Both catch clauses only log; the listener is not notified if the request never
            // starts.
            AdLog.exception(decodeString(-1, 38, 60), e);
        } catch (Exception e) {
            // The offset is 78 >>> 1 = 39.
            AdLog.exception(decodeString(seedValue >>> 1, 21, 30), e);
        }
    }

    @Override
    public void onAdResponse(Object object) {
        String vastXml = (String) object;
        AdLog.debug(decodeString(441, 38, 58) + vastXml);
        if (vastXml == null || vastXml.equals("")) {
            AdLog.error(decodeString(354, 38, 43));
            // This is the only place that allows a null listener.
            if (listener != null) {
                listener.noAdListener();
            }
            return;
        }
        handleVast(vastXml, false);
    }

    /**
     * Parses the XML into the shared parser, then plays mediaUrl in AdActivity. A parse failure is
     * caught by the Throwable clause, which stops the launch and only logs, without notifying the
     * listener.
     */
    final void launchAdActivity(String xmlVast, String mediaUrl) {
        try {
            StringReader sr = new StringReader(xmlVast);
            parser = new XmlParser(sr);
            // launch internal video player with url
            AdLog.debug(decodeString(450, 35, 43) + mediaUrl);
            Intent videoViewActivity = new Intent(context,
                    AdActivity.class);
            videoViewActivity.setAction(decodeString(333, 70, 61).intern());
            videoViewActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            videoViewActivity.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            videoViewActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            videoViewActivity.setData(Uri.parse(mediaUrl));
            context.startActivity(videoViewActivity);
            host.setNextVideoAdCall();
        } catch (Throwable e) {
            AdLog.exception(decodeString(76, 21, 23), e);
        }
    }

    final void handleVast(String vastXml, boolean isSmartWall) {
        try {
            // Called before parsing, so the call is recorded even when the XML is rejected; the
            // direct-play branch below calls it again.
            host.setNextVideoAdCall();
            StringReader sr = new StringReader(vastXml);
            parser = new XmlParser(sr);
            // A missing creative or media-file entry gives null, and the call that follows throws
            // NullPointerException, which ends up in the Exception clause below.
            XmlParser.Creative creative = (XmlParser.Creative) parser.getCreatives()
                    .get(decodeString(120, 70, 63));
            HashMap mediaFile = creative
                    .getMediaFiles().get(decodeString(312, 70, 59));
            // A missing map entry makes toString throw NullPointerException. That is handled by
            // the generic Exception clause below, which logs it and reports an ad error.
            String mediaType = mediaFile.get(decodeString(326, 52, 60)).toString();
            String mediaUrl = mediaFile.get(decodeString(201, 29, 59)).toString();

            // An empty URL is reported as an ad error, not as no ad.
            if (mediaUrl == null || mediaUrl.equals("")) {
                AdLog.info(decodeString(124, 17, 49) + mediaUrl);
                listener.onAdError(decodeString(488, 17, 52));
                return;
            } else if ((mediaType != null) && (mediaType.equals(decodeString(474, 64, 57)))) {
                cacheVideo(vastXml, mediaUrl, isSmartWall);
            } else {
                // For other media types no file is downloaded; the remote URL itself is stored or
                // played.
                if (AdConfig.isCachingEnabled()) {
                    boolean saved = host.saveVideoJson(vastXml, mediaUrl);
                    if (saved) {
                        // The smartwall XML and flag are set before onAdCached, so the listener
                        // already sees them.
                        if (isSmartWall) {
                            host.saveJson(AdConfig.AdType.smartwall, vastXml);
                            host.setSmartWallAd(true);
                            listener.onAdCached(AdConfig.AdType.smartwall);
                        } else {
                            listener.onAdCached(AdConfig.AdType.video);
                        }
                    } else {
                        listener.onAdError(decodeString(209, 21, 31));
                    }
                } else {
                    AdLog.info(decodeString(15, 52, 43)
                            + mediaUrl);
                    // call video view activity
                    Intent videoViewActivity = new Intent(
                            context, AdActivity.class);
                    videoViewActivity.setAction(decodeString(333, 70, 61)
                            .intern());
                    videoViewActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    videoViewActivity.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    videoViewActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    videoViewActivity.setData(Uri.parse(mediaUrl));
                    context.startActivity(videoViewActivity);
                    host.setNextVideoAdCall();
                }
            }
        } catch (XmlParser.VastException e) {
            listener.onVastError(e.getCode(), e.getMessage());
        } catch (XmlParser.InvalidVastXML e) {
            listener.onAdError(e.getMessage());
        } catch (XmlPullParserException e) {
            AdLog.exception(decodeString(378, 21, 46), e);
            listener.onAdError(e.toString());
        } catch (Exception e) {
            AdLog.exception(decodeString(399, 21, 46), e);
            listener.onAdError(e.toString());
        } catch (Throwable e) {
            AdLog.exception(decodeString(420, 21, 46), e);
        }
    }

    // Builds a string from decodeTable: each character is derived from the previous one and the next table entry.
    private static String decodeString(int offset, int start, int lengthOffset) {
        byte[] table = decodeTable;
        int value = start + 48;
        int index = offset + 4;
        int length = 68 - lengthOffset;
        byte[] out = new byte[length];
        int last = length - 1;
        int pos;
        if (table == null) {
            value = value + -last - 1;
            pos = 0;
        } else {
            pos = 0;
        }

        while (true) {
            out[pos] = (byte) value;
            int next = pos + 1;
            // The check comes after each write, so exactly length bytes are filled before
            // returning.
            if (pos == last) {
                // The result is interned, so equal decoded strings share one instance.
                return new String(out, 0).intern();
            }
            index++;
            value = value + -table[index] - 1;
            pos = next;
        }
    }

    static {
        byte[] table = new byte[]{109, 34, 113, -80, -20, 4, -2, -11, 78, -66, -4, -3, -7, 6, -7, 14, 0, 4, -20,
                2, -2, -8, 6, -18, 12, 3, -14, -8, 88, -85, -6, 8, 10, 68, -84, -2, 1, 12, 3, -13, 3, -6, 6, 70, -46, -1, 2, -4, 81, -80, 11,
                -1, -19, 2, -1, 12, 0, 67, -88, 14, -2, -4, 6, 68, -71, 0, -16, 16, -6, -2, -6, 6, 70, -55, -20, 4, -2, -11, 78, -66, -4,
                -46, -1, 2, -4, 81, -80, 11, -1, -19, 2, -1, 12, 0, 67, -88, 14, -2, -4, 6, 68, -84, 10, -8, -9, 13, -6, 6, 70, -87, 12, 4,
                -2, -11, 78, -71, -13, 2, 1, 76, -68, 1, -3, -6, 2, 12, 4, -2, -11, -36, 67, -86, 2, 5, 75, -74, -11, 82, -74, -6, -9, 20,
                -12, 2, 4, 41, 25, 24, -11, 33, -52, 26, -6, 22, -23, -46, 63, -48, 4, 27, -37, -11, 27, 1, -22, -14, 21, 26, -15, -37, 24,
                29, 13, -54, 7, 47, 1, -71, 31, -24, 38, -53, 21, 32, 9, 6, -40, 0, 9, 29, -42, 1, 4, -25, 16, 1, -34, 4, 38, -35, 43, -46,
                11, 33, 3, -1, -25, 0, -6, 7, 26, -36, -4, 6, -46, -1, 2, -4, 81, -80, 11, -1, -19, 2, -1, 12, 0, 67, -88, 14, -2, -4, 6,
                68, -68, 1, -3, -6, -2, -6, 6, 70, -87, 12, 4, -2, -11, 78, -66, -4, 14, 35, -36, -31, -18, 13, 67, -1, -74, -11, 82, -79,
                -2, -6, 83, -66, -22, 20, -9, -4, 10, -2, -11, 6, 68, -71, -10, -4, 81, -68, 1, -3, -6, -2, -6, 6, 70, -87, 12, 4, -2, -11,
                64, 13, -52, 14, 35, -36, -31, -18, 13, 67, -84, -2, 4, -4, 16, -7, 1, 68, -84, -2, 18, -20, 14, 42, 25, 12, 4, -2, -11,
                63, -63, -4, 59, -3, -7, 6, -7, 14, 0, -2, -8, 2, -14, 16, -14, -8, 20, -19, -2, 20, -3, -4, -12, -9, 8, 1, -4, 13, -4, 13,
                -20, 4, -2, -11, 20, -19, -2, -20, 4, -2, -11, 78, -66, -4, 67, -83, 12, -15, 2, 0, 0, -6, 13, 68, -74, -11, 82, -79, -8,
                8, -1, -46, -1, 2, -4, 81, -74, -6, 77, -81, 14, -18, -2, 13, 14, -20, 4, -2, -11, 45, -36, 50, -46, -1, 2, -4, 81, -74,
                -6, 77, -81, 14, -18, -2, 13, 14, -20, 4, -2, -11, 45, -36, 49, -46, -1, 2, -4, 81, -74, -6, 77, -81, 14, -18, -2, 13, 14,
                -20, 4, -2, -11, 45, -36, 48, -20, 4, -2, -11, 78, -34, -36, 41, 25, -22, -8, -9, 13, -6, 6, 70, -66, -4, 67, -71, -13, 2,
                1, 76, -68, 1, -3, -6, -2, -6, 6, 43, 26, -3, 2, 7, -12, 12, -15, -1, 9, -14, 16, 1, -3, -6, 2, -36, 67, -70, -14, -1, 2,
                -4, 81, -80, 11, -1, -19, 2, 12, 0};
        // Assigned during class initialisation, before any static or instance method can call
        // decodeString.
        decodeTable = table;
        seedValue = 78;
    }
}
