/*
 * Drives the top toolbar of the capture screen and the two pop-up panels it opens. On inflate it
 * finds its buttons, inflates a CameraRadioView and a DetailView, and creates one AlertDialog that
 * shows whichever panel was opened last. The shutter button opens the radio panel and the
 * touch-capture button opens the detail panel, with each panel's arrow placed under the tapped
 * button. Choices made in the panels are turned into CaptureTopListener calls, usually after the
 * dialog is dismissed. bind must be called to supply the CaptureView and the listener; until then
 * the panel-opening buttons do nothing, and most other clicks are dropped.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.top;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.utils.AnimUtils;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.module.capture2.CaptureActivity;
import com.quavolin.selfie.camera.beauty.module.capture2.capture.base.CaptureView;
import com.quavolin.selfie.camera.beauty.module.utils.BeautyManager;
import com.quavolin.selfie.camera.beauty.module.utils.ClickFeedImageView;

public class CaptureTopView extends LinearLayout {

    private CameraRadioView radioView;
    private DetailView detailView;
    /**
     * A single dialog is shared by both panels, so its dismiss listener reports onDismissed
     * whichever panel was showing.
     */
    private AlertDialog dialog;
    private ImageView touchCaptureButton; // 触摸拍照按钮
    private ImageView switchCameraButton; // 切换摄像头按钮
    private ClickFeedImageView shutterButton;
    private ImageView moreButton; // 更多按钮
    private ImageView galleryButton; // 图库按钮
    private ImageView homeIcon;
    private TextView titleText;
    /**
     * Stays null until bind is called. Every use checks it, and home and title clicks fall back to
     * the activity's back handling when it is missing.
     */
    private CaptureTopListener observer;
    private CaptureView captureState;
    /**
     * When true, both style methods leave moreButton's image unchanged.
     */
    private boolean loadGalleryData = false;

    public CaptureTopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView getIvHome() {
        return homeIcon;
    }

    public CaptureTopListener getObserver() {
        return observer;
    }

    /**
     * Does nothing if the dialog is already hidden, so calling it repeatedly is harmless.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void notifyLevelChanged(int eventType) {
        if (observer != null) {
            observer.onLevelChanged(eventType);
        }
    }

    /**
     * Both values are replaced on each call. Passing null for the state disables both
     * panel-opening buttons, and passing null for the listener silences the callbacks.
     */
    public void bind(CaptureView state, CaptureTopListener listener) {
        this.observer = listener;
        this.captureState = state;
    }

    /**
     * Toggles only the four capture controls. The home icon, the title and the switch-camera
     * button are not affected, and hideControls uses GONE so the hidden views take no layout
     * space.
     */
    public void showControls() {
        moreButton.setVisibility(VISIBLE);
        galleryButton.setVisibility(VISIBLE);
        shutterButton.setVisibility(VISIBLE);
        touchCaptureButton.setVisibility(VISIBLE);
    }

    public void hideControls() {
        moreButton.setVisibility(GONE);
        galleryButton.setVisibility(GONE);
        shutterButton.setVisibility(GONE);
        touchCaptureButton.setVisibility(GONE);
    }

    /**
     * showTitle and hideTitle keep exactly one of homeIcon and titleText visible.
     */
    public void showTitle() {
        homeIcon.setVisibility(GONE);
        titleText.setVisibility(VISIBLE);
    }

    public void hideTitle() {
        homeIcon.setVisibility(VISIBLE);
        titleText.setVisibility(GONE);
    }

    /**
     * The caller supplies the shutter icon. The toolbar background is cleared, unlike
     * applyLightStyle, which sets img_top_bg.
     */
    public void applyDarkStyle(@DrawableRes int start) {
        setBackground(null);
        shutterButton.setImageResource(start);
        touchCaptureButton.setImageResource(R.drawable.img_touch_capture_selector);
        galleryButton.setImageResource(R.drawable.ic_open_camera);
        homeIcon.setImageResource(R.drawable.icn_back_camera);
        titleText.setTextColor(-13421773);
        switchCameraButton.setImageResource(R.drawable.ic_flip_selector);
        if (!loadGalleryData) {
            moreButton.setImageResource(R.drawable.icn_settings);
        }
    }

    @Override
    protected void onFinishInflate() {
        // The child views must be looked up before setupListeners, because it attaches handlers to
        // them directly and would fail on null views.
        super.onFinishInflate();
        touchCaptureButton = findViewById(R.id.iv_main_top_touch_capture_button);
        switchCameraButton = findViewById(R.id.iv_top_capture_flip_camera);
        shutterButton = findViewById(R.id.iv_capture_top_shutter);
        homeIcon = findViewById(R.id.iv_main_top_toolbar_home_icon);
        galleryButton = findViewById(R.id.iv_top_gallery);
        moreButton = findViewById(R.id.iv_main_top_toolbar_more);
        titleText = findViewById(R.id.tv_main_top_toolbar_title_text);
        setupListeners();
    }

    /**
     * DetailView picks its arrow style from ThemeUtils.isDarkTheme applied to this value.
     */
    public void setDetailMode(int state) {
        detailView.updateMode(state);
    }

    public void setCaptureEnabled(boolean enabled) {
        updateCaptureEnabled(enabled, false);
    }

    /**
     * When enabled, any tint is cleared. When disabled, a painted value of true forces
     * main_text_default_color; otherwise the tint follows the theme of
     * captureState.getScreenWidth(). For example, with enabled=false, painted=false and a dark
     * theme, the tint is main_bg_light_color. If painted is false and bind has not supplied a
     * state, the existing tint is kept.
     */
    public void updateCaptureEnabled(boolean enabled, boolean painted) {
        if (enabled) {
            shutterButton.setEnabled(true);
            shutterButton.setPressEnable(true);
            shutterButton.setImageTintList(null);
        } else {
            shutterButton.setEnabled(false);
            shutterButton.setPressEnable(false);
            if (painted ) {
                shutterButton.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.main_text_default_color)));
            } else if (captureState != null) {
                shutterButton.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), ThemeUtils.isDarkTheme(captureState.getScreenWidth()) ? R.color.main_bg_light_color : R.color.main_text_default_color)));
            }
        }
    }

    /**
     * Sets the grid item to state mode 2 when true and 1 when false. It is skipped if the panel is
     * missing.
     */
    public void setDetailEnabled(boolean enabled) {
        if (detailView != null) {
            detailView.setGridChecked(enabled);
        }
    }

    public void setLoadGalleryData(boolean code) {
        this.loadGalleryData = code;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
    }

    /**
     * The argument is not read. The flash item is always set to mode 1, which DetailView shows
     * with the flash_off_light icon.
     */
    public void resetDetail(int gridState) {
        detailView.updateFlashItem(1);
    }

    /**
     * Sets the toolbar background, white title text and the light icon set, with the caller
     * supplying the shutter icon.
     */
    public void applyLightStyle(@DrawableRes int end) {
        setBackgroundResource(R.drawable.img_top_bg);
        homeIcon.setImageResource(R.drawable.ic_back_selector);
        titleText.setTextColor(Color.WHITE);
        galleryButton.setImageResource(R.drawable.img_gallery_camera_selector);
        shutterButton.setImageResource(end);
        touchCaptureButton.setImageResource(R.drawable.img_touch_capture_camera_selector);
        switchCameraButton.setImageResource(R.drawable.ic_switch_camera_selector);
        if (!loadGalleryData) {
            moreButton.setImageResource(R.drawable.ic_settings_selector);
        }
    }

    private void setupListeners() {
        // Both panels are inflated without a parent and are shown later as the dialog's content
        // through AnimUtils.setupDialog.
        radioView = (CameraRadioView) LayoutInflater.from(getContext()).inflate(R.layout.capture_top_camera_radio_view_layout, null);
        detailView = (DetailView) LayoutInflater.from(getContext()).inflate(R.layout.capture_top_detail_view_layout, null);
        dialog = new AlertDialog.Builder(getContext()).create();
        // This listener runs for every dismissal, whether it comes from a panel choice, a cancel
        // tap or dismissDialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (observer != null) {
                    observer.onDismissed();
                }
            }
        });
        touchCaptureButton.setOnClickListener(v -> {
            // Nothing happens until bind has supplied a CaptureView with a controller. Other
            // panels are hidden before this one is filled and shown.
            if (captureState != null && captureState.getController() != null) {
                EventTracker.getInstance().logEvent("common_click_function");
                captureState.getController().hidePanels();
                // The arrow points at the button's center. For example, a window position of (500,
                // 120) with size 80x60 and a top inset of 40 gives x = 540 - SizeUtils.dp2px(12.0F) and y =
                // 120 + 60 - 40 = 140.
                int[] location = new int[2];
                touchCaptureButton.getLocationInWindow(location);
                // The panel is refreshed from captureState on each opening, so it always shows the
                // current flash, ratio and grid values rather than leftover ones.
                int currentFlashState = captureState.getFlashMode();
                detailView.showAt(currentFlashState, captureState.getRatioMode(), captureState.isGridEnabled(), ((location[0] + touchCaptureButton.getWidth() / 2) - com.blankj.utilcode.util.SizeUtils.dp2px(12.0F)), location[1] + touchCaptureButton.getHeight() - com.blankj.utilcode.util.BarUtils.getStatusBarHeight());
                AnimUtils.setupDialog(dialog, detailView, R.style.DialogAnimationRightModify);
            }
        });
        // Clicks are debounced at 300 ms. Without a listener, the back action is sent to the
        // hosting CaptureActivity, and only when the context is that activity.
        homeIcon.setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View v) {
                if (observer != null) {
                    observer.onBackClick();
                } else {
                    if (getContext() instanceof CaptureActivity) {
                        ((CaptureActivity) getContext()).onBackPressed();
                    }
                }
            }
        });
        // The listener's settings callback is used. Without a listener, the fallback is the same
        // back action as the home icon.
        titleText.setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View v) {
                if (observer != null) {
                    observer.onSettingsClick();
                } else {
                    if (getContext() instanceof CaptureActivity) {
                        ((CaptureActivity) getContext()).onBackPressed();
                    }
                }
            }
        });
        // Reports level -1 through onLevelChanged, using the no-argument DebounceClickListener
        // constructor.
        galleryButton.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (observer != null) {
                    observer.onLevelChanged(-1);
                }
            }
        });
        // This click is not debounced, unlike the home, title, gallery and more buttons.
        switchCameraButton.setOnClickListener(v -> {
            if (observer != null) {
                observer.switchCamera();
            }
        });
        shutterButton.setOnClickListener(v -> {
            if (captureState != null && captureState.getController() != null) {
                captureState.getController().hidePanels();
                int[] position = new int[2];
                shutterButton.getLocationInWindow(position);
                // 设置位置
                int x = position[0] + shutterButton.getWidth() / 2 - com.blankj.utilcode.util.SizeUtils.dp2px(12.0F);
                // The x value is the button's horizontal center minus 12 dp; for example, a left
                // edge of 300 px and a width of 100 px give 350 − dp2px(12). The y value is the
                // button's bottom edge in window coordinates minus the status bar height.
                radioView.setArrowPosition(x, position[1] + shutterButton.getHeight() - com.blankj.utilcode.util.BarUtils.getStatusBarHeight()); // 处理箭头
                // 设置状态
                radioView.setState(captureState.getScreenWidth());
                // The same dialog is reused with the radio panel as its content and the bottom
                // animation style.
                AnimUtils.setupDialog(dialog, radioView, R.style.DialogAnimationBottomModify);
            }
        });

        // Each choice dismisses the dialog before reporting, so onDismissed fires ahead of
        // onRadioSelected. The level sent matches the state CameraRadioView selects for the same
        // button: its autoButton reaches onGridClick and sends 1, timer sends 2, ratio sends 3,
        // and its gridButton reaches onAutoClick and sends 8.
        radioView.setOnPreviewClickListener(new CameraRadioView.PreviewClickListener() {
            @Override
            public void onAutoClick() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (observer != null) {
                    observer.onRadioSelected(8);
                }
            }

            @Override
            public void onTimerClick() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (observer != null) {
                    observer.onRadioSelected(2);
                }
            }

            @Override
            public void onRatioClick() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (observer != null) {
                    observer.onRadioSelected(3);
                }
            }

            // A background tap only closes the dialog. The listener hears about it through
            // onDismissed and gets no onRadioSelected call.
            @Override
            public void cancel() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onGridClick() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (observer != null) {
                    observer.onRadioSelected(1);
                }
            }
        });
        // The grid, flash and ratio items leave the dialog open so that several settings can be
        // changed in one visit. Only the "more" item and a background tap close it.
        detailView.setOnDetailClickListener(new DetailView.DetailClickListener() {
            @Override
            public void onFirstItemClick() {
                if (observer != null) {
                    observer.onFirstOption();
                }
            }

            @Override
            public void onSecondItemClick() {
                int flash;
                if (observer != null) {
                    // The listener returns the new flash mode, which the panel then shows. In
                    // DetailView, mode 1 is off and 2 is on; other values leave the icon
                    // unchanged.
                    flash = observer.getDetailMode();
                    detailView.updateFlashItem(flash);
                }
            }

            @Override
            public void onThirdItemClick() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (observer != null) {
                    observer.onThirdOption();
                }
            }

            @Override
            public void cancel() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onRatioChanged(int newMode) {
                if (observer != null) {
                    observer.onModeSelected(newMode);
                }
            }
        });
        moreButton.setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View v) {
                if (observer != null) {
                    observer.onMoreClick();
                }
            }
        });
    }

    /**
     * onRadioSelected receives 1, 2, 3 or 8 from the radio panel. onLevelChanged receives -1 from
     * the gallery button, or whatever value is passed to notifyLevelChanged.
     */
    public interface CaptureTopListener {
        void onBackClick();

        void onLevelChanged(int level);

        void switchCamera();

        void onRadioSelected(int level);

        void onFirstOption();

        int getDetailMode();

        void onThirdOption();

        void onModeSelected(int type);

        void onDismissed();

        void onMoreClick();
        void onSettingsClick();

        void reset();
    }
}
