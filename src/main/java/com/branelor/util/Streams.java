/*
 * Byte-stream helpers. Neither method closes the streams it is given, so the caller still owns
 * them.
 */
package com.branelor.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies and reads streams.
 */
public class Streams {
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The whole stream is held in memory before the array is returned.
        copy(in, bytes);
        return bytes.toByteArray();
    }
}
