/*
 * Shows a full-screen, bottom-anchored dialog with a loading area while a payment result is
 * pending, and switches to a result state through showResult. It starts non-cancelable: an unpaid
 * result shows instructions and allows cancelling with back, while a paid result closes the
 * dialog. Both show and the close icon check that the host Activity is still alive before acting
 * on the window.
 */
package com.quavolin.selfie.camera.beauty.module.pay.discount;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quavolin.selfie.camera.beauty.R;

public class LoadingDialog extends Dialog {

    private ImageView closeIcon;
    private TextView titleView, messageView;
    private FrameLayout contentLayout;
    private Activity activity;

    /**
     * Views are built in the constructor, so showResult can be called before show.
     */
    public LoadingDialog(@NonNull Activity activity) {
        super(activity, R.style.LoadingDialogTheme);
        this.activity = activity;
        initViews();
    }

    private void initViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_loading_dialog);

        contentLayout = findViewById(R.id.content);
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.message);
        closeIcon = findViewById(R.id.close);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing is skipped once the Activity is finishing or destroyed.
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    dismiss();
                }
            }
        });

        setCancelable(false);

        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Window window = getWindow();
        if (window != null && wm != null) {
            WindowManager.LayoutParams p = window.getAttributes();
            p.width = ViewGroup.LayoutParams.MATCH_PARENT;
            p.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Bottom gravity pairs with the slide up-and-down animation used for entry and exit.
            p.gravity = Gravity.BOTTOM;
            window.setWindowAnimations(R.style.BottomSlideUpAndDown);
            window.setAttributes(p);
        }
    }

    public void showResult(boolean isPaid) {
        // The close icon is revealed for both outcomes, though a paid result dismisses at once.
        contentLayout.setVisibility(View.GONE);
        closeIcon.setVisibility(View.VISIBLE);
        if (isPaid) {
            dismiss();
        } else {
            messageView.setText(activity.getResources().getString(R.string.you_can_flow_the_instruction_to_buy));
            // Only the unpaid outcome makes the dialog cancelable with the back key.
            setCancelable(true);
        }
    }

    @Override
    public void show() {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            // Restores the loading area that an earlier showResult hid, so the same instance can
            // be shown again.
            contentLayout.setVisibility(View.VISIBLE);
            super.show();
        }
    }
}
