/*
 * Stand-in for the payment server (a billing service), https://<serverHost>/processPhotoPrintingService.ashx:
 * it reads the charge form and declines every charge with {"success":"NO","error":...}. Only a
 * test's own call to approveCharges() makes it approve, answering with the charge response.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class PaymentServer implements HttpHandler {
    private HttpsServer server;
    private volatile boolean approve;
    private volatile Map<String, String> lastCharge = Collections.emptyMap();

    public static PaymentServer start(String hostAndPort) throws IOException {
        PaymentServer payment = new PaymentServer();
        payment.server = StandInHttps.start(hostAndPort, "/processPhotoPrintingService.ashx", payment);
        return payment;
    }

    /** For tests only: charges from now on are approved. */
    public void approveCharges() {
        approve = true;
    }

    /** The form fields of the last charge asked for. */
    public Map<String, String> getLastCharge() {
        return lastCharge;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            Map<String, String> form = new LinkedHashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                            URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
            // The form becomes the last charge before the method check, so a GET replaces it too;
            // once charges are approved, a missing price gives an amount of 0 and a non-numeric
            // price falls to the catch, which answers {"success":"NO"} with no error field.
            lastCharge = form;
            if (!"POST".equals(exchange.getRequestMethod())) {
                answer.put("success", "NO").put("error", "POST only");
            } else if (!approve) {
                answer.put("success", "NO").put("error", "The card was declined.");
            } else {
                answer.put("success", "OK").put("chargeResponse", new JSONObject()
                        .put("transaction_id", UUID.randomUUID().toString())
                        .put("user_first_name", form.getOrDefault("firstName", ""))
                        .put("user_last_name", form.getOrDefault("lastName", ""))
                        .put("amount", Double.parseDouble(form.getOrDefault("price", "0"))));
            }
        } catch (JSONException | NumberFormatException e) {
            answer = new JSONObject(Collections.singletonMap("success", "NO"));
        }
        StandInHttps.respond(exchange, answer);
    }
}
