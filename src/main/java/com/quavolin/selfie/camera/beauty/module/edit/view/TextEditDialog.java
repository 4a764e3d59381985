/*
 * Shows a full-screen dialog with one EditText and reports its text, normalized by formatText, to
 * a TextConfirmListener. The listener is called on every edit through a TextWatcher and again when
 * the confirm button is pressed, while the other button only closes the dialog. onCreate builds
 * the window and wires both buttons, then initEditText fills the field and raises the keyboard.
 * Every way of closing, including a back press or an outside touch, goes through dismiss, which
 * also asks BeautyManager to drop its dialog entry for MoveableFrameLayout.
 */
package com.quavolin.selfie.camera.beauty.module.edit.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.MoveableFrameLayout;
import com.quavolin.selfie.camera.beauty.module.utils.BeautyManager;
import com.quavolin.selfie.camera.beauty.module.utils.KeyboardVisibilityWatcher;

public class TextEditDialog extends Dialog implements View.OnClickListener {
    /**
     * Receives the formatted text. When null, edits and confirm only change or close the dialog.
     */
    private TextConfirmListener listener;
    private KeyboardVisibilityWatcher dismissCallback;
    private Context context;
    /**
     * Text used to pre-fill the field. When it is empty or equal to the fallback string resource,
     * the field starts empty.
     */
    private String initialText;
    private EditText editText;


    public TextEditDialog(@NonNull Context context, int themeResId, String initialText, TextConfirmListener listener, float screenRatio) {
        super(context, themeResId);
        this.context = context;
        this.initialText = initialText;
        this.listener = listener;
        Math.round(screenRatio * 0.52f);
    }



    /**
     * Trims each line, drops blank lines before the first non-blank line, keeps blank lines after
     * it, and removes trailing newlines. If no line has content, it returns the fallback string
     * resource instead of an empty string.
     */
    private String formatText(String text) {
        if (TextUtils.isEmpty(text)) {
            return NoxApplication.getInstance().getString(2131886569);
        }

        // split drops trailing empty strings. Example: "\n  hi \n\n there\n" splits into ["", "
        // hi ", "", " there"], which builds "hi\n\nthere\n" and returns "hi\n\nthere".
        String[] lines = text.split("\n");
        StringBuilder sb = new StringBuilder();

        // Turns true once a non-blank line has been appended and never turns false again, so blank
        // lines are kept only after that point.
        boolean lastLineIsEmpty = false;
        for (String line : lines) {
            if (TextUtils.isEmpty(line)) {
                if (lastLineIsEmpty) {
                    sb.append("\n");
                }
            } else {
                // A line of only whitespace trims to empty and is then treated like a blank line.
                line = line.trim();
                if (TextUtils.isEmpty(line)) {
                    if (lastLineIsEmpty) {
                        sb.append("\n");
                    }
                } else {
                    sb.append(line).append("\n");
                    lastLineIsEmpty = true;
                }
            }
        }

        //去掉后面多余的空行
        if (lastLineIsEmpty) {
            // Removes every trailing newline, including blank lines kept at the end, so a returned
            // text never ends with '\n'.
            int lastCharIndex = sb.length() - 1;
            while (lastCharIndex >= 0 && sb.charAt(lastCharIndex) == '\n') {
                sb.deleteCharAt(lastCharIndex);
                lastCharIndex--;
            }
            //txt 去掉多余行之后还是有内容
            if (lastCharIndex >= 0) {
                return sb.toString();
            } else {
                return NoxApplication.getInstance().getString(2131886569);
            }
        } else {
            return NoxApplication.getInstance().getString(2131886569);
        }
    }

    /**
     * Binds the EditText, pre-fills it, delays focus and the keyboard until after layout, and
     * installs the watcher that reports each change.
     */
    private void initEditText(View view) {
        editText = view.findViewById(2131362279);

        // The fallback string is excluded so it never appears as editable content.
        boolean hasText = !TextUtils.isEmpty(initialText) && !initialText.equals(context.getString(2131886569));
        if (hasText) {
            editText.setText(initialText);
        }

        // Posted so that the cursor move, the focus request and showSoftInput run once the view is
        // attached. The cursor is placed after the pre-filled text.
        editText.post(() -> {
            if (hasText) {
                editText.setSelection(initialText.length());
            }
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            InputMethodManager im = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            im.showSoftInput(editText, 0);
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                String textIs = s.toString();
                int selectEnd = editText.getSelectionStart();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reports the formatted text after every change, so the listener follows the field
                // live and not only on confirm.
                if (listener != null) {
                    listener.onConfirm(formatText(editText.getText().toString()));
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // Runs for both buttons and also for cancel, because Dialog.cancel ends in dismiss.
        super.dismiss();
        if (dismissCallback != null) {
            dismissCallback.detach();
        }

        BeautyManager.getDefaultInstance().removeDialog(MoveableFrameLayout.class);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Closes without another callback. The latest text was already reported by the watcher.
        if (id == 2131362052) {
            dismiss();
        }else if (id == 2131362147) {
            if (listener != null) {
                listener.onConfirm(formatText(editText.getText().toString()));
            }
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(2131558802, null);
        // requestWindowFeature has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        Window window = getWindow();
        if (null != window) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics dm=context.getResources().getDisplayMetrics();
            // Sizes the window to the full display in pixels. The soft input mode keeps the
            // keyboard shown and pans the window instead of resizing it.
            lp.width= dm.widthPixels;
            lp.height= dm.heightPixels;
            window.setAttributes(lp);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            applyWindowSettings(view, window);
        }
        // A back press or a touch outside cancels the dialog, which routes through dismiss.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        view.findViewById(2131362052).setOnClickListener(this);
        view.findViewById(2131362147).setOnClickListener(this);
        initEditText(view);
    }

    private void applyWindowSettings(View view, Window window) {
    }


    public interface TextConfirmListener {
        void onConfirm(String text);
    }
}
