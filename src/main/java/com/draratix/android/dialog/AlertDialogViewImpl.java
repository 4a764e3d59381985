/*
 * Shows a non-cancelable Android alert whose buttons report back to a DialogPresenter. show builds
 * the dialog, attaches at most three buttons, sets a dismiss listener and displays the dialog
 * before telling the presenter it is shown. A button click dismisses the dialog and passes its
 * label on, and dismissal clears the stored dialog and notifies the presenter. setPresenter must
 * be called first, since each callback goes through getPresenter.
 */
package com.draratix.android.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.draratix.android.sdk.utility.DialogListenerWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class AlertDialogViewImpl implements AlertDialogView {

    public DialogPresenter presenter;
    /**
     * The current dialog: null before the first show and after dismissal, in which case hide does
     * nothing.
     */
    public AlertDialog alertDialog;

/**
 * Runs on a button press: it closes the dialog first, which fires the dismiss listener, and then
 * reports the button's label.
 */
public static final void handleButtonClick(AlertDialogViewImpl alertDialogViewImpl, String buttonName, DialogInterface dialogInterface, int which) {
    Intrinsics.checkNotNullParameter(alertDialogViewImpl, "this$0");
    Intrinsics.checkNotNullParameter(buttonName, "$buttonName");
    dialogInterface.dismiss();
    alertDialogViewImpl.getPresenter().onButtonClicked(buttonName);
}

public static final void onDismiss(AlertDialogViewImpl alertDialogViewImpl, DialogInterface dialogInterface) {
    Intrinsics.checkNotNullParameter(alertDialogViewImpl, "this$0");
    alertDialogViewImpl.alertDialog = null;
    alertDialogViewImpl.getPresenter().onDialogDismissed();
}

    @Override
    public void show(Context context, String title, String message, List<String> buttonTexts) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(buttonTexts, "buttonTexts");
        ArrayList wrappers = new ArrayList();
        // Because the dialog is not cancelable, the back key and outside touches cannot close it;
        // only a button or hide can.
        this.alertDialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false).create();
        int index = 0;
        for (String buttonName : buttonTexts) {
            int nextIndex = index + 1;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            } else if (index < 3) {
                DialogInterface.OnClickListener listener = (dialog, which) -> handleButtonClick(this, buttonName, dialog, which);
                DialogListenerWrapper wrap = new DialogListenerWrapper(listener);
                Intrinsics.checkNotNullExpressionValue(wrap, "wrap { dialog, _ ->\n    \u2026sed(buttonName)\n        }");
                wrappers.add(wrap);
                AlertDialog alertDialog = this.alertDialog;
                Intrinsics.checkNotNull(alertDialog);
                // Only up to three buttons are supported: positive (-1), negative (-2) and neutral (-3)
                alertDialog.setButton(-index - 1, buttonName, wrap);
                index = nextIndex;
            } else {
                index = nextIndex;
            }
        }
        AlertDialog alertDialog2 = this.alertDialog;
        Intrinsics.checkNotNull(alertDialog2);
        alertDialog2.setOnDismissListener(dialog -> onDismiss(this, dialog));
        AlertDialog alertDialog3 = this.alertDialog;
        Intrinsics.checkNotNull(alertDialog3);
        alertDialog3.show();
        // Each button's wrapper is handed the dialog instance only after show() has run.
        Iterator it = wrappers.iterator();
        while (it.hasNext()) {
            ((DialogListenerWrapper) it.next()).setDialog(this.alertDialog);
        }
        // The presenter learns of the dialog only once it is on screen.
        getPresenter().onDialogShown();
    }

    @Override
    public void setPresenter(DialogPresenter dialogPresenter) {
        Intrinsics.checkNotNullParameter(dialogPresenter, "<set-?>");
        this.presenter = dialogPresenter;
    }

    /**
     * Throws if setPresenter has not yet been called.
     */
    public DialogPresenter getPresenter() {
        DialogPresenter dialogPresenter = this.presenter;
        if (dialogPresenter != null) {
            return dialogPresenter;
        }
        Intrinsics.throwUninitializedPropertyAccessException("presenter");
        throw null;
    }

    @Override 
    public void hide() {
        AlertDialog alertDialog = this.alertDialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }
}
