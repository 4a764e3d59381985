package com.draratix.android.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.draratix.android.sdk.utility.DialogListenerWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.s.n_2;
import kotlin.w.d.m_2;

/**
 * Wraps an AlertDialog that only its buttons or hide() can close, since it is not cancelable.
 */
public final class AlertDialogViewImpl implements AlertDialogView {

    public DialogPresenter presenter;
    public AlertDialog alertDialog;

/**
 * Click handler for one button: the dialog is dismissed first, then the presenter gets the
 * button's label.
 */
public static final void handleButtonClick(AlertDialogViewImpl alertDialogViewImpl, String buttonName, DialogInterface dialogInterface, int which) {
    m_2.e(alertDialogViewImpl, "this$0");
    m_2.e(buttonName, "$buttonName");
    dialogInterface.dismiss();
    alertDialogViewImpl.getPresenter().onButtonClicked(buttonName);
}

/**
 * Clears the reference so a later hide() does nothing, then tells the presenter.
 */
public static final void onDismiss(AlertDialogViewImpl alertDialogViewImpl, DialogInterface dialogInterface) {
    m_2.e(alertDialogViewImpl, "this$0");
    alertDialogViewImpl.alertDialog = null;
    alertDialogViewImpl.getPresenter().onDialogDismissed();
}

    @Override
    public void show(Context context, String title, String message, List<String> buttonTexts) {
        m_2.e(context, "context");
        m_2.e(message, "message");
        m_2.e(buttonTexts, "buttonTexts");
        ArrayList wrappers = new ArrayList();
        // A new dialog replaces any earlier reference each time show is called.
        this.alertDialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false).create();
        int index = 0;
        // Index 0, 1 and 2 map to setButton ids -1, -2 and -3; labels from the fourth on are
        // skipped but the index still advances.
        for (String buttonName : buttonTexts) {
            int nextIndex = index + 1;
            if (index < 0) {
                n_2.n();
                throw null;
            } else if (index < 3) {
                DialogInterface.OnClickListener listener = (dialog, which) -> handleButtonClick(this, buttonName, dialog, which);
                DialogListenerWrapper wrap = new DialogListenerWrapper(listener);
                m_2.d(wrap, "wrap { dialog, _ ->\n    \u2026sed(buttonName)\n        }");
                wrappers.add(wrap);
                AlertDialog alertDialog = this.alertDialog;
                m_2.c(alertDialog);
                // Only up to three buttons are supported: positive (-1), negative (-2) and neutral (-3)
                alertDialog.setButton(-index - 1, buttonName, wrap);
                index = nextIndex;
            } else {
                index = nextIndex;
            }
        }
        // Set before show() so a dismissal at any point reaches onDismiss.
        AlertDialog alertDialog2 = this.alertDialog;
        m_2.c(alertDialog2);
        alertDialog2.setOnDismissListener(dialog -> onDismiss(this, dialog));
        AlertDialog alertDialog3 = this.alertDialog;
        m_2.c(alertDialog3);
        alertDialog3.show();
        // The wrappers get the dialog only after it has been shown.
        Iterator it = wrappers.iterator();
        while (it.hasNext()) {
            ((DialogListenerWrapper) it.next()).setDialog(this.alertDialog);
        }
        getPresenter().onDialogShown();
    }

    @Override
    public void setPresenter(DialogPresenter dialogPresenter) {
        m_2.e(dialogPresenter, "<set-?>");
        this.presenter = dialogPresenter;
    }

    /**
     * Never returns null; fails if setPresenter has not been called yet.
     */
    public DialogPresenter getPresenter() {
        DialogPresenter dialogPresenter = this.presenter;
        if (dialogPresenter != null) {
            return dialogPresenter;
        }
        m_2.t("presenter");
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
