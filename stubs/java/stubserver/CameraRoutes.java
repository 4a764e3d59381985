// Stand-in for the app server's camera lists and their resources (/api/camera/page with code
// scene/style/sticker/makeup/posture, /api/camera/filter/page with code filter, /camera/res/<uid>.zip or a scene's music <uid>.aac,
// /api/data/detail with dataType and data {"uid":...}).
// A list is answered from page_<code>.json as ShellRoutes does (404 for a code with no data file);
// a resource is a placeholder package from camera/ (HEAD answers its length); a detail from detail_<dataType>_<uid>.json.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class CameraRoutes {
    private CameraRoutes() {
    }

    public static void register(HttpServer server) {
        server.createContext("/api/camera/page", ShellRoutes::page);
        server.createContext("/api/camera/filter/page", ShellRoutes::page);
        server.createContext("/camera/res/", exchange -> StubServer.resource(exchange, "camera", "[A-Za-z0-9_]+\\.(zip|aac)"));
        server.createContext("/api/data/detail", CameraRoutes::detail);
    }

    static void detail(HttpExchange exchange) throws IOException {
        Map<String, String> query = ShellRoutes.query(exchange);
        String type = query.getOrDefault("dataType", "");
        String uid;
        try {
            uid = new JSONObject(query.getOrDefault("data", "{}")).optString("uid");
        } catch (JSONException unreadable) {
            uid = "";
        }
        ShellRoutes.requests.add("/api/data/detail?dataType=" + type + "&uid=" + uid);
        try {
            if (!(type + uid).matches("[A-Za-z0-9_]+")) throw new IOException("bad name");
            String data = new String(StubServer.data("detail_" + type + "_" + uid + ".json"), StandardCharsets.UTF_8);
            StubServer.json(exchange, data.replace("{base}", System.getProperty(StubServer.PROPERTY)));
        } catch (IOException noFile) {
            StubServer.reply(exchange, 404, "application/json", "{\"code\":404,\"msg\":\"no data\"}".getBytes(StandardCharsets.UTF_8));
        }
    }
}
