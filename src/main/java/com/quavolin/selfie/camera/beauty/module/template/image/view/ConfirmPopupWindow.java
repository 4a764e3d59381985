/*
 * Shows a small popup, inflated from popupwindow_comfirm, whose ok and cancel buttons report to a
 * ConfirmListener. The constructor stores the context and listener, then setupView inflates the
 * layout, wires both buttons and sets the window options. Each button calls its callback, when a
 * listener exists, and then dismisses the popup.
 */
package com.quavolin.selfie.camera.beauty.module.template.image.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.quavolin.selfie.camera.beauty.R;

public class ConfirmPopupWindow extends PopupWindow {
    public ConfirmPopupWindow(Context context,
            ConfirmListener listener) {
        // Both fields are set before setupView, because inflating the layout needs the context.
        this.context = context;
        this.listener = listener;
        setupView();
    }

    private Context context;
    private ConfirmListener listener;

    /**
     * Each callback runs before the popup dismisses. A tap outside the window closes it without
     * calling either method.
     */
    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    private void setupView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_comfirm, null);
        contentView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
            }
        });

        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            }
        });

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
    }
}
