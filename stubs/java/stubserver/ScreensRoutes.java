// Stand-in for the app server's subscription check, feedback and update-check endpoints
// (/api/subscription/check, /api/feedback, /api/app/check).
// The subscription check answers "not paid" unless a test itself sets a paid answer
// (setSubscriptionAnswer); feedback is kept in memory (lastFeedback) and answered code 0 when it
// carries text; the update check compares the version the app sends with the latest release in
// app_check.json (an update when the app's is older), unless a test sets its own answer.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ScreensRoutes {
    /** The unpaid answer: the purchase is not acknowledged. */
    public static final String UNPAID = "{\"code\":\"0\",\"data\":\"{\\\"acknowledgementState\\\":0,\\\"cancelReason\\\":-1}\"}";

    private static volatile String subscriptionAnswer;
    private static volatile String appCheckAnswer;
    private static volatile Map<String, String> lastFeedback;
    private static volatile int lastFeedbackFiles;
    private static volatile String lastSubscriptionRequest;

    private ScreensRoutes() {
    }

    public static void register(HttpServer server) {
        server.createContext("/api/subscription/check", ScreensRoutes::subscriptionCheck);
        server.createContext("/api/feedback", ScreensRoutes::feedback);
        server.createContext("/api/app/check", ScreensRoutes::appCheck);
    }

    /** A test's own paid (or other) answer for the subscription check; null restores "unpaid". */
    public static void setSubscriptionAnswer(String json) {
        subscriptionAnswer = json;
    }

    /** A paid answer for the subscription check whose membership runs until expiryTimeMillis. */
    public static String paidAnswer(long expiryTimeMillis) {
        return "{\"code\":\"0\",\"data\":\"{\\\"acknowledgementState\\\":1,\\\"cancelReason\\\":-1,"
                + "\\\"expiryTimeMillis\\\":" + expiryTimeMillis + "}\"}";
    }

    /** A test's own update-check answer; null restores app_check.json. */
    public static void setAppCheckAnswer(String json) {
        appCheckAnswer = json;
    }

    public static Map<String, String> lastFeedback() {
        return lastFeedback;
    }

    public static int lastFeedbackFiles() {
        return lastFeedbackFiles;
    }

    public static String lastSubscriptionRequest() {
        return lastSubscriptionRequest;
    }

    private static void subscriptionCheck(HttpExchange exchange) throws IOException {
        lastSubscriptionRequest = StubServer.body(exchange);
        String answer = subscriptionAnswer;
        StubServer.json(exchange, answer != null ? answer : UNPAID);
    }

    private static void appCheck(HttpExchange exchange) throws IOException {
        JsonElement sent = JsonParser.parseString(StubServer.body(exchange)).getAsJsonObject().get("versionName");
        String answer = appCheckAnswer;
        if (answer != null) {
            StubServer.json(exchange, answer);
            return;
        }
        JsonObject reply = JsonParser.parseString(new String(StubServer.data("app_check.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject latest = reply.getAsJsonObject("data");
        boolean newer = sent != null && !sent.isJsonNull() && compareVersions(sent.getAsString(), latest.get("versionName").getAsString()) < 0;
        latest.addProperty("hasUpdate", newer);
        latest.addProperty("remind", newer);
        StubServer.json(exchange, reply.toString());
    }

    /** Compares dotted versions part by part as numbers ("1.6.10" is after "1.6.9"); a missing part counts as 0. */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0,
                    i < y.length ? Integer.parseInt(y[i]) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /** Reads the multipart form: text fields are kept, file parts are counted. */
    private static void feedback(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] raw = exchange.getRequestBody().readAllBytes();
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!m.find()) {
            StubServer.json(exchange, "{\"code\":400,\"msg\":\"not multipart\"}");
            return;
        }
        String body = new String(raw, StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new HashMap<>();
        int files = 0;
        for (String part : body.split("--" + Pattern.quote(m.group(1)))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            if (headers.contains("filename=")) {
                files++;
                continue;
            }
            String value = part.substring(headerEnd + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            fields.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        lastFeedback = fields;
        lastFeedbackFiles = files;
        String content = fields.get("feedbackContent");
        if (content == null || content.trim().isEmpty()) {
            StubServer.json(exchange, "{\"code\":1,\"msg\":\"empty feedback\"}");
        } else {
            StubServer.json(exchange, "{\"code\":0,\"msg\":\"ok\"}");
        }
    }
}
