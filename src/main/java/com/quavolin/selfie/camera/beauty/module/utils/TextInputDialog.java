/*
 * Builds its whole layout in code in onCreate, a single-line field over cancel and OK buttons,
 * then sizes the window and forces the keyboard open. The reported flag lets the callback hear at
 * most one outcome: OK sets it before dismissing, and the cancel listener only reports while
 * nothing was reported yet.
 */
package com.quavolin.selfie.camera.beauty.module.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A dialog asking for one line of text, prefilled with the given text and as wide as the caller
 * says; OK reports the text, cancel or back reports that nothing was entered.
 */
public class TextInputDialog extends Dialog {

    public interface TextInputCallback {
        void onTextConfirmed(String content);

        void onTextCancelled();
    }

    private final String initialText;
    private final TextInputCallback callback;
    private final int width;
    /**
     * Set by OK before dismiss, so a cancel event arriving afterwards cannot report a second
     * outcome.
     */
    private boolean reported;

    public TextInputDialog(Context context, int themeResId, String initialText, TextInputCallback callback, int width) {
        super(context, themeResId);
        this.initialText = initialText;
        this.callback = callback;
        this.width = width;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels, e.g. 42 on a screen of density 2.625.
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        EditText input = new EditText(context);
        input.setSingleLine(true);
        input.setText(initialText);
        // Puts the cursor after the prefilled text so typing appends to it.
        input.setSelection(input.getText().length());
        root.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        buttons.addView(cancel);
        buttons.addView(ok);
        root.addView(buttons);
        setContentView(root);

        ok.setOnClickListener(v -> {
            reported = true;
            if (callback != null) {
                callback.onTextConfirmed(input.getText().toString());
            }
            dismiss();
        });
        // The cancel button goes through cancel(), not dismiss(), so it reaches the same cancel
        // listener as back.
        cancel.setOnClickListener(v -> cancel());
        setOnCancelListener(d -> {
            if (!reported && callback != null) {
                reported = true;
                callback.onTextCancelled();
            }
        });

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // A width of zero or less falls back to MATCH_PARENT.
            params.width = width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            // Asks for the keyboard as soon as the window shows, since the field is the dialog's
            // only input.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
