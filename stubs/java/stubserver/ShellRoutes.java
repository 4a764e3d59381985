// Stand-in for the app server's home feed, content pages, images and licence endpoints
// (/api/home/video/page and the template list's /api/template/page, /images/, /api/libs/check).
// A page request is answered from page_<code>.json (its "{base}" replaced by this server's URL) and
// says 404 for a code with no data file (or, once after a test sets cutNextPage, drops the connection
// halfway through the body); images are served from images/; the licence check always
// refuses (no licence is ever granted).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

public final class ShellRoutes {
    /** The licence server's answer: refused, with no licence to download. */
    public static final String LICENCE_REFUSED = "{\"code\":403,\"msg\":\"licence refused\",\"data\":null}";

    /** Paths of the requests answered, in order (tests read it). */
    public static final List<String> requests = new CopyOnWriteArrayList<>();

    /** Set by a test: the next page answer stops halfway through its body. */
    public static volatile boolean cutNextPage;

    private ShellRoutes() {
    }

    public static void register(HttpServer server) {
        server.createContext("/api/home/video/page", ShellRoutes::page);
        server.createContext("/api/template/page", ShellRoutes::page);
        server.createContext("/images/", ShellRoutes::image);
        server.createContext("/api/libs/check", ShellRoutes::licence);
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    static void page(HttpExchange exchange) throws IOException {
        String code = query(exchange).getOrDefault("code", "");
        requests.add(exchange.getRequestURI().getPath() + "?code=" + code);
        if (!code.matches("[A-Za-z0-9_]+")) {
            StubServer.reply(exchange, 404, "application/json", "{\"code\":404,\"msg\":\"no data\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] data;
        try {
            data = StubServer.data("page_" + code + ".json");
        } catch (IOException noFile) {
            StubServer.reply(exchange, 404, "application/json", "{\"code\":404,\"msg\":\"no data\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String base = System.getProperty(StubServer.PROPERTY);
        if (cutNextPage) {
            cutNextPage = false;
            exchange.sendResponseHeaders(200, data.length);
            exchange.getResponseBody().write(data, 0, data.length / 2);
            exchange.getResponseBody().flush();
            exchange.close(); // the server drops the connection, the rest of the body unsent
            return;
        }
        StubServer.json(exchange, new String(data, StandardCharsets.UTF_8).replace("{base}", base));
    }

    static void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/images/".length());
        requests.add("/images/" + name);
        if (!name.matches("[A-Za-z0-9_]+\\.png")) {
            StubServer.reply(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        try {
            StubServer.reply(exchange, 200, "image/png", StubServer.data("images/" + name));
        } catch (IOException noFile) {
            StubServer.reply(exchange, 404, "text/plain", new byte[0]);
        }
    }

    static void licence(HttpExchange exchange) throws IOException {
        StubServer.body(exchange);
        requests.add("/api/libs/check");
        StubServer.json(exchange, LICENCE_REFUSED);
    }
}
