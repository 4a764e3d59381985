/*
 * Links a RequiredInfoGroup to a native alert. show stores each entry's key as a button label
 * mapped to its value and asks the view to display those labels. A clicked label's value goes to
 * the web view presenter, while shown and dismissed events pass through to the ad dialog
 * controller.
 */
package com.draratix.android.dialog;

import android.content.Context;

import com.draratix.android.ad.config.RequiredInfoGroup;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class AlertDialogPresenter implements DialogPresenter {
    public final AlertDialogView alertDialogView;
    public final WebViewPresenter webViewPresenter;
    public final Controller adDialogPresenter;
    /**
     * Maps each button label to its value for the current dialog; insertion order sets the button
     * order, and the map is rebuilt on each show.
     */
    public final Map<String, String> buttonNames;

    public AlertDialogPresenter(AlertDialogView jsAlertDialogView, WebViewPresenter webViewPresenter, Controller adDialogPresenter) {
        Intrinsics.checkNotNullParameter(jsAlertDialogView, "jsAlertDialogView");
        Intrinsics.checkNotNullParameter(webViewPresenter, "webViewPresenter");
        Intrinsics.checkNotNullParameter(adDialogPresenter, "adDialogPresenter");
        this.alertDialogView = jsAlertDialogView;
        this.webViewPresenter = webViewPresenter;
        this.adDialogPresenter = adDialogPresenter;
        // The view must be an AlertDialogViewImpl, or the next cast throws; that call registers
        // this presenter for the view's callbacks.
        buttonNames = new LinkedHashMap<>();
        ((AlertDialogViewImpl) jsAlertDialogView).setPresenter(this);
    }

    @Override 
    public void show(Context context, RequiredInfoGroup presentDialog) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(presentDialog, "presentDialog");
        // Nothing is shown when the group has no name, which becomes the message, or has no
        // entries.
        if (presentDialog.name != null) {
            List<RequiredInfoGroup.RequiredInfoEntry> list = presentDialog.entries;
            if (!(list == null || list.isEmpty())) {
                buttonNames.clear();
                for (RequiredInfoGroup.RequiredInfoEntry requiredInfoEntry : presentDialog.entries) {
                    String key = requiredInfoEntry.key;
                    // Entries without a key are skipped, and a repeated key keeps the later value
                    // but its first position.
                    if (key != null) {
                        buttonNames.put(key, requiredInfoEntry.value);
                    }
                }
                alertDialogView.show(context, presentDialog.title, presentDialog.name, CollectionsKt.toList(buttonNames.keySet()));
            }
        }
    }

    @Override 
    public void onButtonClicked(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        String value = buttonNames.get(name);
        // Unknown labels, and labels whose value is null or empty, are ignored.
        if (value != null && value.length() > 0) {
            webViewPresenter.onButtonClicked(value);
        }
    }

    @Override 
    public void hide() {
        alertDialogView.hide();
    }

    @Override 
    public void onDialogShown() {
        adDialogPresenter.onDialogShown();
    }

    @Override 
    public void onDialogDismissed() {
        adDialogPresenter.onDialogDismissed();
    }
}
