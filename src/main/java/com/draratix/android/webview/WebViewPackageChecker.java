/*
 * Reports whether a WebView provider is available: WebViewCompat.getCurrentWebViewPackage returns
 * null when no WebView package is installed or enabled.
 */
package com.draratix.android.webview;

import android.content.Context;

import androidx.webkit.WebViewCompat;

import kotlin.jvm.internal.Intrinsics;

public final class WebViewPackageChecker implements WebViewChecker {
    @Override // com.draratix.android.webview.WebViewChecker
    public boolean isWebViewInstalled(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return WebViewCompat.getCurrentWebViewPackage(context) != null;
    }
}
