// Stand-in for the template CDN: /template/<id>.zip (a template package: config.json) and
// /template/<id>.mp4 (its preview video), served from the data files in template/. HEAD answers
// the length, a Range request gets 206 with the asked bytes. The template list itself is the
// home video page (page_vmaker.json) that ShellRoutes serves. While a test holds packageHold, the
// packages are answered only once it lets go, as on a slow network.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TemplateRoutes {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    /** Paths of the files asked for, in order (tests read it). */
    public static final List<String> requests = new CopyOnWriteArrayList<>();

    /** Package requests wait until this counts down (a test's slow network); open unless a test sets it. */
    public static volatile CountDownLatch packageHold = new CountDownLatch(0);

    private TemplateRoutes() {
    }

    public static void register(HttpServer server) {
        server.createContext("/template/", TemplateRoutes::file);
    }

    static void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/template/".length());
        requests.add(exchange.getRequestMethod() + " /template/" + name);
        byte[] data;
        try {
            if (!name.matches("[0-9]+\\.(zip|mp4)")) throw new IOException("bad name");
            data = StubServer.data("template/" + name);
        } catch (IOException noFile) {
            StubServer.reply(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        CountDownLatch hold = packageHold;
        if (name.endsWith(".zip") && hold.getCount() > 0) {
            // answered from its own thread, so the server's other requests go on meanwhile
            new Thread(() -> {
                try {
                    hold.await();
                    send(exchange, name, data);
                } catch (Exception e) {
                    exchange.close();
                }
            }).start();
            return;
        }
        send(exchange, name, data);
    }

    private static void send(HttpExchange exchange, String name, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".zip") ? "application/zip" : "video/mp4");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        int start = 0;
        int end = data.length - 1;
        int code = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null) {
            Matcher m = RANGE.matcher(range);
            if (m.find()) {
                start = Integer.parseInt(m.group(1));
                if (!m.group(2).isEmpty()) end = Math.min(end, Integer.parseInt(m.group(2)));
                if (start > end) {
                    exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                    exchange.sendResponseHeaders(416, -1);
                    exchange.close();
                    return;
                }
                code = 206;
                exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
            }
        }
        byte[] body = Arrays.copyOfRange(data, start, end + 1);
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
