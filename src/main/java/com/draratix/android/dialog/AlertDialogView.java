package com.draratix.android.dialog;

import android.content.Context;

import com.draratix.android.lifecycle.Observable;

import java.util.List;

/**
 * The implementation shows at most three buttons and calls the observed presenter on show, dismiss
 * and button clicks.
 */
public interface AlertDialogView extends Observable<DialogPresenter> {

    /**
     * Present a dialog to the user.
     *
     * @param title Title of the presented dialog.
     * @param alertMessage Message of the presented dialog.
     * @param buttonNames A list of buttons to include in the dialog.
     */
    void show(Context context, String title, String alertMessage, List<String> buttonNames);

    /**
     * Dismiss the dialog.
     */
    void hide();
}
