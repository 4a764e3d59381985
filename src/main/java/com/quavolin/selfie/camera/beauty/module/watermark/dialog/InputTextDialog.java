/*
 * Shows a full-screen text entry dialog that prefills text, opens the soft keyboard shortly after
 * creation, and keeps its content area sized above the keyboard and the bottom bar. A soft-input
 * listener registered on the dialog window recomputes the content height whenever the keyboard
 * height changes. Confirm dismisses, which also hides the keyboard, and then hands the current
 * text to OnTextConfirmListener. Close only dismisses. The three-argument constructor adds a
 * length limit once the views exist.
 */
package com.quavolin.selfie.camera.beauty.module.watermark.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.KeyboardUtils;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.module.login.util.LengthLimitWatcher;

public class InputTextDialog extends Dialog {
    private FrameLayout contentContainer;
    private FrameLayout bottomContainer;
    private LinearLayout rootLayout;
    private EditText inputField;

    private String initialText;

    private OnTextConfirmListener confirmListener;

    /**
     * Does nothing while the dialog is hidden or before all three views have been measured,
     * because zero heights would give a meaningless size. Example: a root of 2000 px, a bottom bar
     * of 150 px and a keyboard of 800 px give a content height of 1050. When the keyboard closes
     * and reports 0, the height becomes 1850. Layout params are written only when the height
     * actually changes.
     */
    KeyboardUtils.OnSoftInputChangedListener keyboardListener = new KeyboardUtils.OnSoftInputChangedListener() {
        @Override
        public void onSoftInputChanged(int i) {
            if (!isShowing()) {
                return;
            }
            if (contentContainer == null || contentContainer.getHeight() == 0
                    || rootLayout == null || rootLayout.getHeight() == 0 ||
                    bottomContainer == null || bottomContainer.getHeight() == 0) {
                return;
            }
            int keyboardHeight = i;
            int requested = rootLayout.getHeight() - bottomContainer.getHeight() - keyboardHeight;
            ViewGroup.LayoutParams layoutParams = contentContainer.getLayoutParams();
            if (layoutParams.height != requested) {
                layoutParams.height = requested;
                contentContainer.setLayoutParams(layoutParams);
            }
        }
    };

    public InputTextDialog(@NonNull Context context, String mInitialText, int maxLength) {
        this(context, mInitialText);
        // This must come after this(...), because inputField is bound only inside initViews.
        inputField.addTextChangedListener(new LengthLimitWatcher(inputField, maxLength));
    }

    public InputTextDialog(@NonNull Context context, String mInitialText) {
        super(context, R.style.dialog_theme);
        this.initialText = mInitialText;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input_text);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        // The window is given the display's full pixel width and height plus the fullscreen flag,
        // so rootLayout spans the screen that the keyboard arithmetic measures against.
        Window w = getWindow();
        if (w != null) {
            w.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams layoutParams = w.getAttributes();
            DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
            layoutParams.width = displayMetrics.widthPixels;
            layoutParams.height = displayMetrics.heightPixels;
            w.setAttributes(layoutParams);
        }
        setCancelable(true);
        inputField = findViewById(R.id.input_text_and_time);
        TextView confirmButton = findViewById(R.id.txt_confirm);
        ImageView closeBtn = findViewById(R.id.img_back);
        contentContainer = findViewById(R.id.input_text_body);
        rootLayout = findViewById(R.id.watermark_input_text_root);
        bottomContainer = findViewById(R.id.input_text_bottom_line);

        // The cursor is placed at the end of any prefilled text. A null or empty initial text
        // leaves the field and its selection untouched.
        if (!TextUtils.isEmpty(initialText)) {
            inputField.setText(initialText);
            if (inputField.getText() == null || TextUtils.isEmpty(inputField.getText().toString())) {
                inputField.setSelection(0);
            } else {
                inputField.setSelection(inputField.getText().toString().length());
            }
        }

        closeBtn.setOnClickListener((v) -> {
            if (isShowing()) {
                dismiss();
            }
        });

        // The keyboard is hidden by dismiss before the listener runs. The text is read from the
        // field afterwards, so it is still the full entered text.
        confirmButton.setOnClickListener((v) -> {
            if (isShowing()) {
                dismiss();
            }
            if (confirmListener != null) {
                confirmListener.onTextConfirmed(inputField.getText().toString());
            }
        });

        //软键盘监听
        KeyboardUtils.registerSoftInputChangedListener(getWindow(), keyboardListener);

        // The focus and keyboard request are queued on the field to run 300 ms later, not
        // immediately during construction.
        inputField.postDelayed(() -> {
            // 请求焦点，打开软键盘
            inputField.setFocusable(true);
            inputField.setFocusableInTouchMode(true);
            inputField.requestFocus();
            KeyboardUtils.showSoftInput(inputField);
        }, 300);
    }

    /**
     * Every dismiss path hides the keyboard first, including back-press cancel, because
     * Dialog.cancel also ends in dismiss.
     */
    @Override
    public void dismiss() {
        KeyboardUtils.hideSoftInput(inputField);
        super.dismiss();
    }

    public void setConfirmListener(OnTextConfirmListener listener) {
        confirmListener = listener;
    }

    /**
     * Receives the entered text once, after the dialog has been dismissed by confirm.
     */
    public interface OnTextConfirmListener {
        void onTextConfirmed(String text);
    }
}
