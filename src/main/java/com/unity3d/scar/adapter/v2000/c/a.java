/*
 * Passes one query info result or error to its holder. It completes one batch entry on both
 * success and failure, so each register() is matched by a complete().
 */
package com.unity3d.scar.adapter.v2000.c;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import app.ads.placement.AdRequestBatch;

public class a extends QueryInfoGenerationCallback {

    private AdRequestBatch a;
    private b b;

    public a(b holder, AdRequestBatch batch) {
        this.a = batch;
        this.b = holder;
    }

    @Override
    public void onFailure(String error) {
        b.e(error);
        a.complete();
    }

    @Override
    public void onSuccess(QueryInfo queryInfo) {
        b.f(queryInfo);
        a.complete();
    }
}
