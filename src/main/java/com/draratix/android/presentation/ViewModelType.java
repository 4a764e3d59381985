/*
 * Each view model kind carries a typeName string that is spliced into generated script text.
 */
package com.draratix.android.presentation;

public enum ViewModelType {
    WEBVIEW_MODEL("VIEW_MODEL_TYPE.WEBVIEW"),
    BASE_AD_MODEL("VIEW_MODEL_TYPE.BASE_AD"),
    BROWSER_VIEW_MODEL("VIEW_MODEL_TYPE.BROWSER");

    public final String typeName;

    ViewModelType(String typeName) {
        this.typeName = typeName;
    }
}
