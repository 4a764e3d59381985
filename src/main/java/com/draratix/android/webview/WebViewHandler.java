/*
 * Declares no members of its own and only extends JavascriptControl.
 */
package com.draratix.android.webview;

public interface WebViewHandler extends JavascriptControl {
}
