// Stand-in for Firebase Remote Config (the Firebase SDK is not served here). Its values come from
// the remote-config route of the server named by the "selfie.server" setting (GET
// <base>/firebase/remote-config, a flat JSON object): read once when the instance is created
// (as the real SDK loads its last activated values) and again by fetchAndActivate(). A key
// without a value reads as "" / false / 0, as in the real SDK.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseRemoteConfig {
    private static volatile FirebaseRemoteConfig instance;
    private final Map<String, String> values = new ConcurrentHashMap<>();
    private final Map<String, String> defaults = new ConcurrentHashMap<>();
    private FirebaseRemoteConfigSettings settings;

    private FirebaseRemoteConfig() {
        fetch();
    }

    public static FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            synchronized (FirebaseRemoteConfig.class) {
                if (instance == null) {
                    instance = new FirebaseRemoteConfig();
                }
            }
        }
        return instance;
    }

    private boolean fetch() {
        String base = System.getProperty("selfie.server");
        if (base == null) {
            return false;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(base + "/firebase/remote-config").openConnection();
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(2000);
            if (conn.getResponseCode() != 200) {
                return false;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                in.transferTo(out);
            }
            JsonObject json = JsonParser.parseString(out.toString(StandardCharsets.UTF_8.name())).getAsJsonObject();
            values.clear();
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                values.put(entry.getKey(), entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : entry.getValue().toString());
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> task = new TaskCompletionSource<>();
        // Completes with false when the fetch fails and true whenever it succeeds, while the real
        // SDK fails the task on a fetch error and gives false when nothing new was activated; no
        // minimum fetch interval is applied.
        new Thread(() -> task.setResult(fetch())).start();
        return task.getTask();
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // The settings are kept but nothing here reads them.
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /** The app's defaults XML (defaultsMap / entry / key, value): a key the server leaves out reads its default. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> read = new java.util.HashMap<>();
        try (android.content.res.XmlResourceParser parser = com.blankj.utilcode.util.Utils.getApp().getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != org.xmlpull.v1.XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == org.xmlpull.v1.XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == org.xmlpull.v1.XmlPullParser.TEXT) {
                    if ("key".equals(tag)) key = parser.getText();
                    if ("value".equals(tag)) value = parser.getText();
                } else if (event == org.xmlpull.v1.XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        read.put(key, value == null ? "" : value);
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        defaults.putAll(read);
        return Tasks.forResult(null);
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public String getString(String key) {
        String value = values.containsKey(key) ? values.get(key) : defaults.get(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        String value = values.containsKey(key) ? values.get(key) : defaults.get(key);
        // Only "true" in any case and "1" count as true; the real SDK also accepts values such as
        // "yes", "on", "t" and "y".
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public double getDouble(String key) {
        try {
            // Reads only fetched values and not the defaults, which the real SDK falls back to.
            return Double.parseDouble(values.get(key));
        } catch (Exception e) {
            return 0;
        }
    }
}
