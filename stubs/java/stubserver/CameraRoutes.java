// Stand-in for the app server's camera lists and their resources (/api/camera/page with code
// scene/style/..., /api/camera/filter/page with code filter, /camera/res/<uid>.zip).
// A list is answered from page_<code>.json as ShellRoutes does (404 for a code with no data file);
// a resource is a placeholder package from camera/.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

public final class CameraRoutes {
    private CameraRoutes() {
    }

    public static void register(HttpServer server) {
        server.createContext("/api/camera/page", ShellRoutes::page);
        server.createContext("/api/camera/filter/page", ShellRoutes::page);
        server.createContext("/camera/res/", CameraRoutes::resource);
    }

    static void resource(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/camera/res/".length());
        ShellRoutes.requests.add("/camera/res/" + name);
        try {
            if (!name.matches("[A-Za-z0-9_]+\\.zip")) throw new IOException("bad name");
            StubServer.reply(exchange, 200, "application/zip", StubServer.data("camera/" + name));
        } catch (IOException noFile) {
            StubServer.reply(exchange, 404, "text/plain", new byte[0]);
        }
    }
}
