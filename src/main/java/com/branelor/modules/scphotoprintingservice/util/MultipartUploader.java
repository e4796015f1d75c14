/*
 * Builds a multipart/form-data POST by hand on an HttpURLConnection. The constructor opens the
 * connection and its body stream, each add call appends one part framed by the boundary, and
 * readResponse writes the closing boundary and reads the reply. The calls must come in that order:
 * the headers are fixed once the body stream opens, and nothing can be written after readResponse
 * closes it.
 */
package com.branelor.modules.scphotoprintingservice.util;

import com.branelor.util.Streams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts form fields and files to a URL as one multipart/form-data request.
 */
public class MultipartUploader {
    private static final String LINE = "\r\n";
    /**
     * Time-based, so it differs between uploads; no part's content may contain this string, or the
     * parts would split there.
     */
    private final String boundary = "----PPS" + System.currentTimeMillis();
    private final String charset;
    private final HttpURLConnection connection;
    private final OutputStream output;
    private final PrintWriter writer;

    public MultipartUploader(String requestURL, String charset) throws IOException {
        this.charset = charset;
        connection = (HttpURLConnection) new URL(requestURL).openConnection();
        connection.setRequestMethod("POST");
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // Opening the body stream commits the request, so every request property has to be set
        // above this line.
        output = connection.getOutputStream();
        // Autoflush only acts on println, printf and format, not on append, so the methods below
        // flush explicitly.
        writer = new PrintWriter(new OutputStreamWriter(output, charset), true);
    }

    public void addFormField(String name, String value) {
        writer.append("--").append(boundary).append(LINE);
        writer.append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINE);
        writer.append("Content-Type: text/plain; charset=").append(charset).append(LINE);
        // A blank line separates the part headers from the value; a null value is sent as empty
        // text.
        writer.append(LINE).append(value == null ? "" : value).append(LINE);
        writer.flush();
    }

    public void addFilePart(String fieldName, File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            writer.append("--").append(boundary).append(LINE);
            writer.append("Content-Disposition: form-data; name=\"").append(fieldName)
                    .append("\"; filename=\"").append(file.getName()).append("\"").append(LINE);
            writer.append("Content-Type: application/octet-stream").append(LINE);
            writer.append("Content-Transfer-Encoding: binary").append(LINE).append(LINE);
            // The headers must reach the stream before the raw file bytes, which are copied
            // straight to output and bypass the writer's charset encoding.
            writer.flush();
            Streams.copy(in, output);
            output.flush();
            // The CRLF ends the file data before the next boundary.
            writer.append(LINE);
            writer.flush();
        }
    }

    /** Ends the request and returns the server's answer (its error body on a failure status). */
    public String readResponse() throws IOException {
        // The closing boundary carries two trailing dashes.
        writer.append("--").append(boundary).append("--").append(LINE);
        // Closing the writer also closes the body stream, which finishes the request body.
        writer.close();
        int status = connection.getResponseCode();
        // Status 400 and above reads the error stream, which can be null; in that case an empty
        // string is returned.
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream body = in) {
                Streams.copy(body, bytes);
            }
        }
        connection.disconnect();
        // Decoded with the same charset used for the request.
        return bytes.toString(charset);
    }
}
