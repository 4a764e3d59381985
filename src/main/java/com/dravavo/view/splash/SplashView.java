/*
 * Shows a full-view image with a countdown skip button and reports show, close and click events to
 * a listener. show loads the image, labels the button with 5 and starts a one-second tick chain on
 * a handler. Each tick lowers the label until the fifth tick, which fires onAdClose. Tapping the
 * button or image clears every pending tick before reporting close or click, so the timer cannot
 * fire afterwards.
 */
package com.dravavo.view.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dravavo.R;
import com.dravavo.base.LogCategory;
import com.dravavo.base.SplashEventListener;
import com.dravavo.core.AlxLogger;
import com.dravavo.entity.AlxSplashUIData;
import com.dravavo.image.ImageLoader;

public class SplashView extends FrameLayout implements View.OnClickListener {
    private Context context;
    private ImageView imageView;
    private Button countdownButton;
    private SplashEventListener eventListener;
    private Handler handler;
    /**
     * Counts elapsed ticks since show; shared by scheduleTick and updateCountdown to derive the
     * remaining seconds.
     */
    private int tickCount = 0;

    public SplashView(Context context) {
        super(context);
        init(context, null);
    }


    /**
     * Builds the skip label followed by the seconds, for example the skip text then "3s" for 3; a
     * negative value gives the bare skip text, and any failure reading the string resource gives
     * an empty label.
     */
    private String buildButtonText(int countdown) {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append(context.getString(R.string.alx_video_skip));
            if (countdown >= 0) {
                builder.append(countdown);
                builder.append("s");
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    //UI控制

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // Ticks run on the looper of the thread that builds the view, so label updates happen
        // there.
        handler = new Handler(Looper.myLooper());
        LayoutInflater.from(context).inflate(R.layout.alx_splash_view, this, true);
        countdownButton = findViewById(R.id.alx_time);
        imageView = findViewById(R.id.alx_img);

        imageView.setOnClickListener(this);
        countdownButton.setOnClickListener(this);
    }

    private void loadImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            ImageLoader.with(context).load(url).into(imageView);
        } catch (Exception e) {
            AlxLogger.log(LogCategory.ERROR, "AlxSplashView", e.getMessage());
        }
    }

    private void cancelTimer() {
        try {
            if (handler != null) {
                // Passing null removes every pending tick runnable posted on this handler.
                handler.removeCallbacksAndMessages(null);
            }
            countdownButton.setText(buildButtonText(-1));
        } catch (Exception e) {
            AlxLogger.log(LogCategory.ERROR, "AlxSplashView", e.getMessage());
        }
    }

    // Ticks once per second; after five ticks the splash is closed.
    private void scheduleTick() {
        if (handler == null) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With five seconds, ticks 1 to 4 set the label to 4, 3, 2 and 1 and post the next
                // tick, and tick 5 closes after about five seconds.
                tickCount++;
                if (tickCount < 5) {
                    updateCountdown();
                    scheduleTick();
                } else if (eventListener != null) {
                    eventListener.onAdClose();
                }
            }
        }, 1000);
    }

    private void updateCountdown() {
        try {
            // Remaining seconds are 5 minus tickCount, so tick 2 shows 3.
            if (countdownButton != null && tickCount <= 5) {
                countdownButton.setText(buildButtonText(5 - tickCount));
            }
        } catch (Exception e) {
            AlxLogger.log(LogCategory.ERROR, "AlxSplashView", e.getMessage());
        }
    }

    //业务处理

    public void show(AlxSplashUIData uiData) {
        if (uiData == null) {
            return;
        }
        try {
            loadImage(uiData.imageUrl);
            // The first label shows 5 before any tick runs.
            countdownButton.setText(buildButtonText(5));
            scheduleTick();
        } catch (Exception e) {
            AlxLogger.log(LogCategory.ERROR, "AlxSplashView", e.getMessage());
        }
        // onAdShow is reported even when image loading or timer setup threw inside the try.
        if (eventListener != null) {
            eventListener.onAdShow();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.alx_time) {
            // Cancelling first keeps a pending tick from firing onAdClose after the tap has
            // already been reported.
            cancelTimer();
            if (eventListener != null) {
                eventListener.onAdClose();
            }
        } else if (v.getId() == R.id.alx_img) {
            //图片点击
            cancelTimer();
            if (eventListener != null) {
                eventListener.onAdClick();
            }
        }
    }

    public void setEventListener(SplashEventListener eventListener) {
        this.eventListener = eventListener;
    }
}
