/*
 * Declares the WebChromeClient events that the web view layer forwards: JavaScript alert or
 * confirm dialogs, permission requests, page titles and file chooser requests, with boolean
 * results for the dialog and file chooser hooks.
 */
package com.draratix.android.webview;

import android.net.Uri;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public interface ChromeClientHandler {
    boolean onJsDialog(boolean isConfirm, String url, String message, JsResult jsResult);

    void onPermissionRequest(PermissionRequest permissionRequest);

    void onReceivedTitle(String title);

    boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
}
