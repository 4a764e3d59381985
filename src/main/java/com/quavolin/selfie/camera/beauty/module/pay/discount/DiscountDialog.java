/*
 * Shows a non-cancelable discount offer with a live hours, minutes and seconds countdown, built in
 * onCreate so that all work starts only once the dialog is first created. A Handler created with
 * the dialog drives two messages: one reveals the close control a second after setup, and the
 * other ticks once per second and redraws six single-digit views from a timestamp read from
 * AppPrefs. The buy and close controls report to the Listener and then dismiss. Dismissing clears
 * every queued message, so no tick outlives the dialog.
 */
package com.quavolin.selfie.camera.beauty.module.pay.discount;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;

public class DiscountDialog extends Dialog implements View.OnClickListener {

    private TextView hourTens, hourOnes, minuteTens, minuteOnes, secondTens, secondOnes;
    private Context context;
    private long endTime;
    private String message;
    private View closeView;
    /**
     * Message 1 reveals the close control. Message 2 queues the next tick before redrawing, so
     * when the countdown expires, updateCountdown's removeMessages(2) cancels that just-queued
     * tick and ends the loop.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    closeView.setVisibility(View.VISIBLE);
                    // The close control only becomes clickable here, one second after setup, so it
                    // cannot be tapped the moment the dialog appears.
                    closeView.setOnClickListener(DiscountDialog.this);
                    break;
                case 2:
                    handler.sendEmptyMessageDelayed(2, 1000);
                    updateCountdown();
                    break;
                default:
                    break;
            }
            return true;
        }
    });
    private Listener listener;

    public DiscountDialog(@NonNull Context context, String message, int themeResId, Listener listener) {
        super(context, themeResId);
        this.context = context;
        this.message = message;
        this.listener = listener;
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_discount_dialog, null);
        setContentView(view);

        final Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Width is 86% of the screen, e.g. 1080 px becomes 929 (928.8 rounded), while the
            // height takes the full screen height.
            lp.width = Math.round(dm.widthPixels * 0.86f);
            lp.height = Math.round(dm.heightPixels);
            window.setAttributes(lp);
            // Every system UI visibility change re-applies the immersive flags, so the navigation
            // bar is hidden again whenever it reappears.
            window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            });
        }

        setCancelable(false);

        // The stored value is treated as the moment the discount started. A missing key yields 0,
        // which puts now far past the 12-hour window, so all digits show zero.
        endTime = AppPrefs.getDefault().getLong("timeOfPayDiscount", 0);

        closeView = view.findViewById(R.id.discount_dialog_close);
        handler.sendEmptyMessageDelayed(1, 1000);

        hourTens = view.findViewById(R.id.discount_dialog_hour_tens);
        hourOnes = view.findViewById(R.id.discount_dialog_hour_units);
        minuteTens = view.findViewById(R.id.discount_dialog_minute_tens);
        minuteOnes = view.findViewById(R.id.discount_dialog_minute_units);
        secondTens = view.findViewById(R.id.discount_dialog_second_tens);
        secondOnes = view.findViewById(R.id.discount_dialog_second_units);

        view.findViewById(R.id.discount_dialog_tv_buy).setOnClickListener(this);
        TextView msg = view.findViewById(R.id.discount_dialog_message);
        msg.setText(message);
        // Starts the tick immediately, and each tick re-queues itself one second later.
        handler.sendEmptyMessage(2);
    }

    private void updateCountdown() {
        long now = System.currentTimeMillis();
        long offset = now - endTime;
        // the discount stays valid for 12 hours
        if (offset > 0 && offset < 43200000L) {
            long leftSec = (43200000L - offset) / 1000L;
            long h = leftSec / 3600;
            leftSec -= h * 3600;
            long m = leftSec / 60;
            leftSec -= m * 60;
            long s = leftSec;

            // Each value is split into tens and ones digits for its own view, and h stays below 12
            // here, so two digits always suffice.
            long tmpH = h / 10;
            hourTens.setText(String.valueOf(tmpH));
            hourOnes.setText(String.valueOf(h - tmpH * 10));
            long tmpM = m / 10;
            minuteTens.setText(String.valueOf(tmpM));
            minuteOnes.setText(String.valueOf(m - tmpM * 10));
            long tmpS = s / 10;
            secondTens.setText(String.valueOf(tmpS));
            secondOnes.setText(String.valueOf(s - tmpS * 10));
        } else {
            hourTens.setText("0");
            hourOnes.setText("0");
            minuteTens.setText("0");
            minuteOnes.setText("0");
            secondTens.setText("0");
            secondOnes.setText("0");
            handler.removeMessages(2);
        }
    }

    @Override
    public void dismiss() {
        // A null token removes both message types, so neither the tick nor the delayed close
        // reveal runs after dismissal.
        handler.removeCallbacksAndMessages(null);
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Buy notifies onClick and close notifies onCancel, and both then dismiss, which also
            // stops the countdown.
            case R.id.discount_dialog_tv_buy:
                if (listener != null) {
                    listener.onClick();
                }
                dismiss();
                break;
            case R.id.discount_dialog_close:
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initView();
    }

    /**
     * Callbacks for the dialog's two buttons, each invoked just before the dialog dismisses.
     */
    public interface Listener {
        void onClick();
        void onCancel();
    }
}
