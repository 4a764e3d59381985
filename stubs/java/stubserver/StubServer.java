// Stand-in for the servers the app talks to (its own API, the ad SDK's server, the licence server):
// a small HTTP server on 127.0.0.1 that answers from the data files it ships (stubs/resources/stubserver/)
// and from what it is sent. start() sets the system property "selfie.server" to its base URL; the
// program's URL holders take their base from that setting.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class StubServer {
    public static final String PROPERTY = "selfie.server";
    private static HttpServer server;

    private StubServer() {
    }

    /** Starts the server once; returns its base URL, e.g. http://127.0.0.1:41234 */
    public static synchronized String start() throws IOException {
        if (server == null) {
            // the port of the selfie.server setting when a run gives one (surefire does), else a free one
            String given = System.getProperty(PROPERTY);
            int port = given == null ? 0 : java.net.URI.create(given).getPort();
            server = bind(port);
            // each part registers its own routes here
            ScreensRoutes.register(server);
            LoginRoutes.register(server);
            ShellRoutes.register(server);
            AdRoutes.register(server);
            TemplateRoutes.register(server);
            CameraRoutes.register(server);
            EditorRoutes.register(server);
            server.start();
            System.setProperty(PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        }
        return System.getProperty(PROPERTY);
    }

    /**
     * The given port, taken over from the server of another Robolectric sandbox of the same run (a
     * test class in another graphics mode loads these classes again): that one is asked to let go.
     */
    private static HttpServer bind(int port) throws IOException {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        for (int attempt = 0; ; attempt++) {
            try {
                HttpServer bound = HttpServer.create(address, 0);
                bound.createContext("/stub/release", exchange -> {
                    exchange.sendResponseHeaders(204, -1);
                    exchange.close();
                    new Thread(StubServer::stop).start();
                });
                return bound;
            } catch (java.net.BindException e) {
                if (port == 0 || attempt == 20) throw e;
                try {
                    ((java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + port + "/stub/release").openConnection()).getResponseCode();
                } catch (IOException ignored) {
                    // already letting go
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** A data file shipped in stubs/resources/stubserver/ */
    public static byte[] data(String name) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/" + name)) {
            if (in == null) throw new IOException("no data file " + name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    public static void reply(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void json(HttpExchange exchange, String json) throws IOException {
        reply(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A resource package, /<folder>/res/<name>, from the data files in <folder>/ (404 for a name not of the
     * pattern or with no file); HEAD answers its length. The path is added to ShellRoutes.requests.
     */
    static void resource(HttpExchange exchange, String folder, String names) throws IOException {
        String prefix = "/" + folder + "/res/";
        String name = exchange.getRequestURI().getPath().substring(prefix.length());
        ShellRoutes.requests.add(prefix + name);
        try {
            if (!name.matches(names)) throw new IOException("bad name");
            byte[] data = data(folder + "/" + name);
            if ("HEAD".equals(exchange.getRequestMethod())) {
                // the downloader asks the length first
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
                return;
            }
            reply(exchange, 200, name.endsWith(".aac") ? "audio/aac" : "application/zip", data);
        } catch (IOException noFile) {
            reply(exchange, 404, "text/plain", new byte[0]);
        }
    }
}
