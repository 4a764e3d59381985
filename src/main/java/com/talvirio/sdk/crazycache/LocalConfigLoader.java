package com.talvirio.sdk.crazycache;

import android.content.Context;

import com.talvirio.sdk.common.util.JsonUtils;
import com.talvirio.sdk.entity.PlacementEntity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * A placement's config bundled with the app (assets/telnono/config_<placementId>.json), used when
 * no stored config exists; null when the app bundles none.
 */
public class LocalConfigLoader {
    public PlacementEntity load(Context context, String placementId) {
        if (context == null || placementId == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open("telnono/config_" + placementId + ".json")) {
            byte[] bytes = new byte[in.available()];
            int read = in.read(bytes);
            return JsonUtils.fromJson(new String(bytes, 0, Math.max(read, 0), StandardCharsets.UTF_8), PlacementEntity.class);
        } catch (Exception e) {
            return null;
        }
    }
}
