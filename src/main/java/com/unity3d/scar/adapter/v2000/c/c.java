/*
 * Collects query info signals for interstitial and rewarded ad unit ids and reports them as one
 * JSON string. Each id gets a holder kept in the static d store and a generation request
 * registered in an AdRequestBatch. The inner Runnable passed to finish() maps each stored holder's
 * b() to its d() and picks the callback outcome.
 */
package com.unity3d.scar.adapter.v2000.c;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.ads.placement.AdRequestBatch;
import app.ads.placement.signals.AdRequestCallback;
import app.ads.placement.signals.AdRequestLoader;

/**
 * Collects query info signals for interstitial and rewarded ad units.
 */
public class c implements AdRequestLoader {
    //-- VARIABLES
    private static d b;
    private static Map<String, String> a;

    public c(d store) {
        // The store is static, so each new instance replaces the store that every instance uses.
        c.b = store;
    }

    @Override
    public void collectSignals(Context context,
                               final String[] interstitialAdUnitIds,
                               final String[] rewardedAdUnitIds,
                               final AdRequestCallback callback) {
        AdRequestBatch batch = new AdRequestBatch();

        for (String key : interstitialAdUnitIds) {
            batch.register();
            e(context, key, AdFormat.INTERSTITIAL, batch);
        }

        for (String key : rewardedAdUnitIds) {
            batch.register();
            e(context, key, AdFormat.REWARDED, batch);
        }

        // The inner class a is meant here, not the same-package callback class, which is why e()
        // writes that one's full name.
        batch.finish(new a(callback));
    }

    private void e(final Context context,
                   final String key,
                   final AdFormat format,
                   final AdRequestBatch batch) {
        final AdRequest request = new AdRequest.Builder().build();
        final b holder = new b(key);
        final com.unity3d.scar.adapter.v2000.c.a callback = new com.unity3d.scar.adapter.v2000.c.a(holder, batch);

        // Holders are stored under the ad unit id, so an id listed twice, or under both formats,
        // keeps only its last holder, while the batch still counts both requests.
        b.c(key, holder);
        QueryInfo.generate(context, format, request, callback);
    }

    private class a implements Runnable {
        private AdRequestCallback b;

        public a(final AdRequestCallback listener) {
            this.b = listener;
        }

        @Override
        public void run() {
            // The map is rebuilt on each run. Holders left in the store from earlier
            // collectSignals() calls are included as well.
            c.a = new HashMap<>();
            String error = null;

            for (Map.Entry<String, b> entry : c.b.a().entrySet()) {
                final b holder = entry.getValue();

                c.a.put(holder.b(), holder.d());

                if (holder.a() != null) {
                    error = holder.a();
                }
            }

            // A non-empty map is reported as JSON even if some holder carried an error. The error
            // is reported only when the map is empty.
            if (c.a.size() > 0) {
                JSONObject json = new JSONObject(c.a);
                b.onSignalsCollected(json.toString());
            } else if (error == null) {
                b.onSignalsCollected("");
            } else {
                b.onSignalsCollectionFailed(error);
            }
        }
    }
}
