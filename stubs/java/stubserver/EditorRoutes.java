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
        server.createContext("/editor/res/", exchange -> StubServer.resource(exchange, "editor", "[A-Za-z0-9_]+\\.zip"));
    }

    static void page(HttpExchange exchange) throws IOException {
        ShellRoutes.requests.add("/api/editor/page?version=" + ShellRoutes.query(exchange).getOrDefault("version", ""));
        String data = new String(StubServer.data("editor_page.json"), StandardCharsets.UTF_8);
        StubServer.json(exchange, data.replace("{base}", System.getProperty(StubServer.PROPERTY)));
    }
}
