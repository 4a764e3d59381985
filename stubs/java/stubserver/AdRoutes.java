// Stand-in for the ad SDK's server (config, bidding, SDK config items, action and event logs),
// the ad creatives and trackers it hands out, and the Firebase Remote Config values the SDK reads
// (and the app's ad switches, at the app's own defaults, with the app-open ad's switched on).
// Placements and their creative kind come from ads_placements.json; a bid answers with the
// HTML ad (ads_html_ad.html) or the VAST ad (ads_vast_ad.xml), with {{base}}, {{adid}} and
// {{placement}} filled in; the VAST ad's clip is ads_video.mp4 (5 s, made with ffmpeg). The config
// answer is plain (sss=2021111). Logs and tracker hits are kept in memory (actionLogs, eventLogs,
// trackerHits) and answered with an empty success.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdRoutes {
    public static final List<String> bidRequests = new CopyOnWriteArrayList<>();
    public static final List<String> actionLogs = new CopyOnWriteArrayList<>();
    public static final List<String> eventLogs = new CopyOnWriteArrayList<>();
    public static final List<String> trackerHits = new CopyOnWriteArrayList<>();

    private AdRoutes() {
    }

    public static void register(HttpServer server) {
        server.createContext("/ssp/ws/sdk/ad/config", AdRoutes::config);
        server.createContext("/ssp/ws/sdk/config", AdRoutes::sdkConfig);
        server.createContext("/ssp/ws/sdk/bidding", AdRoutes::bid);
        server.createContext("/ssp/ws/sdk/mediation/action/log", e -> log(e, actionLogs));
        server.createContext("/ssp/ws/sdk/event/log", e -> log(e, eventLogs));
        server.createContext("/ads/", AdRoutes::ads);
        server.createContext("/dsp/ws/test", e -> StubServer.reply(e, 200, "text/plain", new byte[0]));
        server.createContext("/firebase/remote-config", e -> StubServer.reply(e, 200,
                "application/json; charset=utf-8", StubServer.data("ads_remote_config.json")));
    }

    /** The form fields of a request (query string or body, key=value joined by '&'). */
    static Map<String, String> fields(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static JsonObject placement(String placementId) throws IOException {
        JsonObject all = JsonParser.parseString(new String(StubServer.data("ads_placements.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        return placementId != null && all.has(placementId) ? all.getAsJsonObject(placementId) : null;
    }

    private static void config(HttpExchange e) throws IOException {
        String placementId = fields(StubServer.body(e)).get("placementId");
        JsonObject placement = placement(placementId);
        JsonObject reply = new JsonObject();
        reply.addProperty("sss", 2021111);
        if (placement == null) {
            reply.addProperty("errNum", 2002);
            reply.addProperty("message", "unknown placement");
            StubServer.json(e, reply.toString());
            return;
        }
        // one mediation unit in the high pool: AppLovin MAX, or the network the placement's data names
        // (with the network's own ids, sourceId); the network stand-ins fill nothing
        JsonObject unit = new JsonObject();
        unit.addProperty("adSource", placement.has("adSource") ? placement.get("adSource").getAsString() : "AppLovinMediation");
        if (placement.has("sourceId")) {
            unit.add("sourceId", placement.get("sourceId"));
        }
        unit.addProperty("adUnitId", "standin_max_" + placementId);
        unit.addProperty("networkAppId", "standin_max_app");
        unit.addProperty("timeout", 10);
        unit.addProperty("concurrentNum", 1);
        JsonArray units = new JsonArray();
        units.add(unit);
        JsonObject setting = new JsonObject();
        setting.addProperty("requestCountMin", 0);
        setting.addProperty("requestCountMax", 1000);
        setting.addProperty("cacheSize", 1);
        setting.addProperty("concurrentNum", 1);
        JsonArray settings = new JsonArray();
        settings.add(setting);
        JsonObject pool = new JsonObject();
        pool.add("adRequestSettings", units);
        pool.add("adRequestPoolSettings", settings);
        JsonObject emptyPool = new JsonObject();
        emptyPool.add("adRequestSettings", new JsonArray());
        emptyPool.add("adRequestPoolSettings", new JsonArray());
        JsonObject telnono = new JsonObject();
        telnono.addProperty("policyCode", "standin");
        telnono.add("highRequestPool", pool);
        telnono.add("lowRequestPool", emptyPool);
        telnono.add("clickLimit", new JsonArray());
        JsonObject data = new JsonObject();
        data.addProperty("placementId", placementId);
        data.addProperty("adType", placement.get("adType").getAsInt());
        data.addProperty("configSessionId", UUID.randomUUID().toString());
        data.add("telnonoMediationConfig", telnono);
        reply.addProperty("errNum", 0);
        reply.addProperty("message", "ok");
        reply.add("responseData", data);
        StubServer.json(e, reply.toString());
    }

    private static void sdkConfig(HttpExchange e) throws IOException {
        StubServer.body(e);
        JsonObject reply = new JsonObject();
        JsonArray items = new JsonArray();
        items.add("bidding");
        items.add("offline");
        reply.add("responseData", items);
        StubServer.json(e, reply.toString());
    }

    private static String fill(String template, String base, String adId, String placementId) {
        return template.replace("{{base}}", base).replace("{{adid}}", adId).replace("{{placement}}", placementId);
    }

    private static void bid(HttpExchange e) throws IOException {
        String body = StubServer.body(e);
        bidRequests.add(body);
        String placementId = fields(body).get("placementId");
        JsonObject placement = placement(placementId);
        if (placement == null) {
            StubServer.json(e, "{\"id\":\"" + UUID.randomUUID() + "\",\"seatbid\":[]}");
            return;
        }
        String base = System.getProperty(StubServer.PROPERTY);
        String adId = UUID.randomUUID().toString().replace("-", "");
        boolean vast = "vast".equals(placement.get("creative").getAsString());
        String adm = fill(new String(StubServer.data(vast ? "ads_vast_ad.xml" : "ads_html_ad.html"), StandardCharsets.UTF_8), base, adId, placementId);
        JsonObject ext = new JsonObject();
        ext.addProperty("expire", 3600);
        ext.addProperty("deeplink", "");
        JsonArray clicks = new JsonArray();
        clicks.add(base + "/ads/track?e=click&ad=" + adId);
        ext.add("clktracks", clicks);
        JsonArray imps = new JsonArray();
        imps.add(base + "/ads/track?e=impression&ad=" + adId);
        ext.add("imptracks", imps);
        ext.addProperty("imp", base + "/ads/track?e=win&ad=" + adId);
        JsonObject item = new JsonObject();
        item.addProperty("adm", adm);
        item.addProperty("adid", adId);
        item.addProperty("bundle", "com.example.advertised");
        item.addProperty("bidderName", "StandInDsp");
        item.addProperty("price", "1.5");
        item.add("ext", ext);
        JsonArray bids = new JsonArray();
        bids.add(item);
        JsonObject seat = new JsonObject();
        seat.add("bid", bids);
        JsonArray seatbid = new JsonArray();
        seatbid.add(seat);
        JsonObject reply = new JsonObject();
        reply.addProperty("id", UUID.randomUUID().toString());
        reply.add("seatbid", seatbid);
        StubServer.json(e, reply.toString());
    }

    private static void log(HttpExchange e, List<String> into) throws IOException {
        String query = e.getRequestURI().getRawQuery();
        into.add((query == null ? "" : query + " ") + StubServer.body(e));
        StubServer.json(e, "{}");
    }

    private static void ads(HttpExchange e) throws IOException {
        String path = e.getRequestURI().getPath();
        if (path.startsWith("/ads/creative/ad_image.png")) {
            StubServer.reply(e, 200, "image/png", StubServer.data("ads_image.png"));
        } else if (path.startsWith("/ads/creative/ad_video.mp4")) {
            StubServer.reply(e, 200, "video/mp4", StubServer.data("ads_video.mp4"));
        } else if (path.startsWith("/ads/track") || path.startsWith("/ads/click")) {
            trackerHits.add(path + "?" + e.getRequestURI().getRawQuery());
            StubServer.reply(e, 200, "text/plain", new byte[0]);
        } else {
            StubServer.reply(e, 404, "text/plain", new byte[0]);
        }
    }
}
