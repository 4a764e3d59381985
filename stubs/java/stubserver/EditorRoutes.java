// Stand-in for the app server's photo editor list and its resources (/api/editor/page: the text
// panel's fonts; /editor/res/<uid>.zip: a font package).
// The list is answered from editor_page.json (its "{base}" replaced by this server's URL); a package
// is a zip from editor/ holding <uid>.ttf, a copy of a font this machine has (font_serif: DejaVu
// Serif, font_mono: DejaVu Sans Mono, from /usr/share/fonts/truetype/dejavu); HEAD answers its length.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class EditorRoutes {
    private EditorRoutes() {
    }

    public static void register(HttpServer server) {
        server.createContext("/api/editor/page", EditorRoutes::page);
        server.createContext("/editor/res/", EditorRoutes::resource);
    }

    static void page(HttpExchange exchange) throws IOException {
        ShellRoutes.requests.add("/api/editor/page?version=" + ShellRoutes.query(exchange).getOrDefault("version", ""));
        String data = new String(StubServer.data("editor_page.json"), StandardCharsets.UTF_8);
        StubServer.json(exchange, data.replace("{base}", System.getProperty(StubServer.PROPERTY)));
    }

    static void resource(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/editor/res/".length());
        ShellRoutes.requests.add("/editor/res/" + name);
        try {
            if (!name.matches("[A-Za-z0-9_]+\\.zip")) throw new IOException("bad name");
            byte[] data = StubServer.data("editor/" + name);
            if ("HEAD".equals(exchange.getRequestMethod())) {
                // the downloader asks the length first
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
                return;
            }
            StubServer.reply(exchange, 200, "application/zip", data);
        } catch (IOException noFile) {
            StubServer.reply(exchange, 404, "text/plain", new byte[0]);
        }
    }
}
