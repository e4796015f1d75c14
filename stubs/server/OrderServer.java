/*
 * Stand-in for the order server, https://<host>/processPPSOrder.ashx: it parses the multipart
 * order, checks the required fields, the paid charge and the photos, keeps each accepted order
 * in a folder of its own (order.json with the fields, and the photo files by part name), and
 * answers {"success":"OK"} or {"success":"NO","error":...}.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class OrderServer implements HttpHandler {
    private static final String[] REQUIRED = {"publisherId", "username", "appId", "pageId", "name", "email",
            "number", "address", "message", "chargeData"};
    private final File ordersDir;
    private HttpsServer server;
    private volatile File lastOrder;

    private OrderServer(File ordersDir) {
        this.ordersDir = ordersDir;
    }

    /** Starts the server; accepted orders go to ordersDir/<n>/. */
    public static OrderServer start(String hostAndPort, File ordersDir) throws IOException {
        OrderServer orders = new OrderServer(ordersDir);
        orders.server = StandInHttps.start(hostAndPort, "/processPPSOrder.ashx", orders);
        return orders;
    }

    /** The folder of the last accepted order, or null. */
    public File getLastOrder() {
        return lastOrder;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            String error = receive(exchange);
            if (error == null) answer.put("success", "OK");
            else answer.put("success", "NO").put("error", error);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        StandInHttps.respond(exchange, answer);
    }

    /** Checks and keeps one order; returns the error, or null when it was accepted. */
    private String receive(HttpExchange exchange) throws IOException, JSONException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (!"POST".equals(exchange.getRequestMethod()) || at < 0) return "A multipart POST is expected.";
        byte[] body = exchange.getRequestBody().readAllBytes();
        // The delimiter is "--" plus the boundary parameter with quotes removed; for boundary=abc
        // each part begins after "--abc" and its CRLF, and next - 2 drops the CRLF that comes
        // before the following delimiter.
        byte[] delimiter = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new LinkedHashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        Map<String, String> fileNames = new LinkedHashMap<>();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            if (partStart + 2 > body.length || (body[partStart] == '-' && body[partStart + 1] == '-')) break;
            partStart += 2;
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) return "The multipart body is cut short.";
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            if (headersEnd < 0 || headersEnd > next) return "A part has no headers.";
            String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.ISO_8859_1);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = headerParameter(headers, "name");
            String fileName = headerParameter(headers, "filename");
            if (name != null && fileName != null) {
                files.put(name, content);
                fileNames.put(name, new File(fileName).getName());
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
        for (String field : REQUIRED) {
            String value = fields.get(field);
            if (value == null || value.trim().isEmpty()) return "Missing field: " + field;
        }
        if (new JSONObject(fields.get("chargeData")).optString("transaction_id").isEmpty()) return "The order is not paid.";
        if (files.isEmpty()) return "The order has no photos.";
        return keep(fields, files, fileNames);
    }

    private synchronized String keep(Map<String, String> fields, Map<String, byte[]> files, Map<String, String> fileNames)
            throws IOException, JSONException {
        int number = 1;
        while (new File(ordersDir, String.valueOf(number)).exists()) number++;
        File folder = new File(ordersDir, String.valueOf(number));
        if (!folder.mkdirs()) throw new IOException("Unable to create " + folder);
        JSONObject order = new JSONObject();
        for (Map.Entry<String, String> field : fields.entrySet()) order.put(field.getKey(), field.getValue());
        JSONObject photos = new JSONObject();
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            // A photo is stored under its part name, a dash and the base name of the uploaded
            // file, so part photo1 with filename img/x.jpg becomes photo1-x.jpg.
            String stored = file.getKey() + "-" + fileNames.get(file.getKey());
            try (OutputStream out = new FileOutputStream(new File(folder, stored))) {
                out.write(file.getValue());
            }
            photos.put(file.getKey(), stored);
        }
        order.put("photos", photos);
        try (OutputStream out = new FileOutputStream(new File(folder, "order.json"))) {
            out.write(order.toString(2).getBytes(StandardCharsets.UTF_8));
        }
        lastOrder = folder;
        return null;
    }

    private static String headerParameter(String headers, String parameter) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition:")) continue;
            for (String part : line.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(parameter)) return pair[1].replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
