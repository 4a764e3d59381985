package com.draratix.android.dialog;

import android.content.Context;

import com.draratix.android.ad.config.RequiredInfoGroup;

/**
 * Presenter side of a native dialog; the view reports shown, dismissed and button clicks back
 * through it.
 */
public interface DialogPresenter {
    /**
     * Presents a dialog for the given info group
     */
    void show(Context context, RequiredInfoGroup requiredInfoGroup);

    /**
     * Called when a button is clicked in the dialog
     */
    void onButtonClicked(String buttonName);

    /**
     * Hide the dialog.
     */
    void hide();

    /**
     * Called when the dialog is shown
     */
    void onDialogShown();

    /**
     * Called when the dialog is dismissed
     */
    void onDialogDismissed();
}
