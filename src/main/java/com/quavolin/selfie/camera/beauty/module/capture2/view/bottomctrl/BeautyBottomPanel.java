/*
 * A bottom control panel for beauty, makeup and style editing in which tab clicks switch panelMode
 * among 111, 112, 113 and 114 through setPanelMode, which shows one list and restyles the tabs. A
 * single seek bar serves every mode: its observer sends user drags to applyShapeValue,
 * applyMakeupProgress or the style view according to the mode. When a drag stops in mode 111 with
 * capture mode on, the progress becomes a shape value that goes to BeautyManager and BeautyPrefs.
 * Fourteen cached shape values feed refreshDefaultStates, which marks the items that sit at their
 * default and so drives the reset button. putBeautyParams and fillBodyBundle export rounded values
 * into a Bundle, and subclasses supply the layout, the style view, the capture flag and the hooks
 * that apply effects.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.bean.BeautyShapeDataItem;
import com.quavolin.selfie.camera.beauty.common.bean.MakeUpDataItem;
import com.quavolin.selfie.camera.beauty.common.bean.MakeUpTitleItem;
import com.quavolin.selfie.camera.beauty.common.bean.style.StyleResponseBean;
import com.quavolin.selfie.camera.beauty.common.utils.BeautyPrefs;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.common.utils.DialogUtils;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.module.capture2.BeautyConfig;
import com.quavolin.selfie.camera.beauty.module.capture2.view.CenterLayoutManager;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.adapter.BeautyAdapter;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.adapter.MakeUpAdapter;
import com.quavolin.selfie.camera.beauty.module.capture2.view.style.AbstractStyleView;
import com.quavolin.selfie.camera.beauty.module.capture2.view.style.StylePageListener;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.PointSeekBar2;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.beauty.MakeupBeautyView;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.beauty.MediaMakeBeautyView;
import com.quavolin.selfie.camera.beauty.module.utils.BeautyManager;
import com.ralrilor.app.common.av.effects.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The constructors call initViews, and initViews calls getBeautyViewId, createStyleView and
 * isCaptureMode. These subclass overrides therefore run before any field initialisers of the
 * subclass have run, so they must not depend on subclass fields.
 */
public abstract class BeautyBottomPanel extends BaseBottomView {
    protected LinearLayout bottomContainer;
    protected RecyclerView recyclerView;
    /**
     * Starts at 8 and is handed to the BeautyAdapter in initViews. setPanelMode reads it through
     * ThemeUtils.isDarkTheme, and applyTheme replaces it.
     */
    private int colorType = 8;
    protected ImageView compareButton;
    /**
     * Stays null until setOnBeautyListener is called.
     */
    BeautyListener beautyListener;

    protected LinearLayout topLayout;

    protected PointSeekBar2 seekBar;
    protected TextView styleTab;
    /**
     * This index points into beautyItems for the face item chosen in mode 111, and -1 means no
     * item is chosen. loadDefaults sets it back to -1.
     */
    private int selectedIndex = -1;
    /**
     * This index points to the item whose nodePath is "body/allslim"; applyShapeValue uses it in
     * mode 114.
     */
    private int slimIndex = -1;
    /**
     * initViews gives this same list object to the BeautyAdapter. setBeautyShapes therefore clears
     * and refills it in place instead of replacing it, so the adapter keeps seeing the current
     * items.
     */
    protected ArrayList<BeautyShapeDataItem> beautyItems = new ArrayList<>();
    protected BeautyAdapter adapter;
    private boolean initialized = false;
    private FrameLayout resetLayout;
    private ImageView undoIcon;
    private ImageView resetIcon;
    private TextView resetText;
    protected MakeupView makeupView;
    protected AbstractStyleView styleView;
    // 111 beauty, 112 makeup, 113 style, 114 body
    int panelMode = 111;
    /**
     * The style page listener forwards chosen and applied styles here only when this field is
     * non-null.
     */
    public CaptureStyleListener captureStyleListener = null;
    /**
     * Holds the last item passed to onItemSelected, whether face or body. onSelectedItemClick
     * reads its progress and default from here, and clearBeautyValues does nothing while it is
     * still null.
     */
    private BeautyShapeDataItem selectedItem;
    /**
     * Built with this panel in initViews. It reads and writes values by shape id and converts
     * between stored values and seek bar progress.
     */
    private BeautyDataHelper dataManager;
    /**
     * The fourteen fields from here down cache one value for each shape id. getCurBeautyData,
     * loadDefaults, setValuesFromDefaults and updateFaceValues fill them, and refreshDefaultStates
     * compares them with each item's default.
     */
    private double smoothValue;
    private double whitenValue;
    private double sharpValue;
    private double eyeValue;
    private double overallValue;
    private double foreheadValue;
    private double chinValue;
    private double noseValue;
    private double pouchValue;
    private double teethValue;
    private double smileFoldsValue;
    private double breastValue;
    private double bodyThinValue;
    private double longLegValue;
    /**
     * previewIntensity is called during makeup drags and applyIntensity when a makeup item
     * changes.
     */
    protected MakeUpIntensityController makeupController;
    protected View leftIndicator;
    protected View rightIndicator;
    protected TextView beautyTab;
    protected TextView makeupTab;
    protected FrameLayout contentFrame;
    protected FrameLayout leftFrame;
    protected FrameLayout rightFrame;
    protected FrameLayout centerFrame;
    protected TextView tipTextView;
    /**
     * pendingProgress and pendingMakeupPath record the makeup item last applied and the latest
     * dragged progress. logPendingMakeup reports the pair and then clears both fields.
     */
    private int pendingProgress;
    private String pendingMakeupPath;
    private TextView hintTextView;
    protected View divider;

    /**
     * The host's side of the panel: it hears when the panel hides and is requested, and may forbid
     * makeup, take over undo/reset, or close the panel when a compare press is released.
     */
    public interface BeautyListener {
        /**
         * Called from onDetachedFromWindow.
         */
        void onHidden();

        boolean onItemSelected();

        /**
         * Called from onAttachedToWindow, before super.onAttachedToWindow.
         */
        void onPanelRequest();

        /**
         * Read by the reset click in mode 112 and by onAttachedToWindow, which passes it to
         * makeupView as the forbid flag.
         */
        default boolean isForbidden() {
            return false;
        }

        /**
         * The undo icon calls this only when makeupView reports no progress changes of its own.
         */
        default void onUndo() {
        }

        /**
         * When true, a compare release skips endCompare and runs clearStyleEffect and
         * setPanelVisible(true) instead.
         */
        default boolean shouldHideOnRelease() {
            return false;
        }

        /**
         * Called when a makeup item with a non-empty path is applied through onItemChanged.
         */
        default void onReset() {
        }
    }
    /** Makeup tip bar views the panels show and hide around a makeup tip. */
    protected View overlayContainer;
    protected View shadowView;
    protected View toolbarContainer;
    protected View highlightView;

    // Message 0 shows the hint, message 1 hides it again after 3 seconds.
    private Handler hideHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 0:
                    if (hintTextView != null && hintTextView.getVisibility() != View.VISIBLE) {
                        hintTextView.setVisibility(View.VISIBLE);
                    }
                    // Each message 0 queues its own hide, so several quick calls queue several
                    // hides, and the earliest one to arrive removes the hint.
                    sendEmptyMessageDelayed(1, 3000);
                    break;
                case 1:
                    if (hintTextView != null && hintTextView.getVisibility() == View.VISIBLE) {
                        hintTextView.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * initViews runs inside the constructor, so every child view and listener exists before any
     * public method can be called.
     */
    public BeautyBottomPanel(@NonNull Context contextIn, @Nullable AttributeSet attrs) {
        super(contextIn, attrs);
        initViews();
    }

    public BeautyBottomPanel(@NonNull Context contextIn, @Nullable AttributeSet attrs,
                       int defStyleAttr) {
        super(contextIn, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The layout inflated by initViews. It must contain every id that initViews looks up, because
     * the results are used without null checks.
     */
    protected abstract int getBeautyViewId();

    /**
     * Receives the inflated content view before it is attached to this panel, and must return a
     * non-null view, since initViews calls methods on it straight away.
     */
    protected abstract AbstractStyleView createStyleView(View view);

    /**
     * Decides whether a finished drag is persisted to BeautyManager and BeautyPrefs, and which of
     * the two progress slots makeup items read and write.
     */
    protected abstract boolean isCaptureMode();

    protected abstract double getBeautyValue(String shapeId);

    /**
     * Mode 111 with a selected index, or mode 114 with a selected body entry, reaches the
     * controller; every other mode, and a missing selection, returns without changing anything.
     */
    private void applyShapeValue(int offset) {
        BeautyShapeDataItem item;
        int typeMode = this.getPanelMode();
        if (typeMode == 111) {
            if (this.selectedIndex == -1) {
                return;
            }
            item = this.beautyItems.get(this.selectedIndex);
        } else if (typeMode == 114 && this.slimIndex != -1) {
            item = this.beautyItems.get(this.slimIndex);
        } else {
            item = null;
        }

        if (item == null) {
            return;
        } else {
            // The first switch turns the shape id into a type number from 0 to 13, and an unknown
            // id leaves -1. For example, "Internal_Deform_Eye" becomes 4 and reaches the write
            // below, while an unknown id matches no case in the second switch and nothing is
            // written.
            int shapeType = -1;
            switch (item.beautyShapeId) {
                case "BEF_BEAUTY_BODY_THIN":
                    shapeType = 13;
                    break;
                case "Internal_Deform_Chin":
                    shapeType = 6;
                    break;
                case "Internal_Deform_Nose":
                    shapeType = 7;
                    break;
                case "smooth":
                    shapeType = 0;
                    break;
                case "whiten":
                    shapeType = 1;
                    break;
                case "BEF_BEAUTY_BODY_ENLARGR_BREAST":
                    shapeType = 11;
                    break;
                case "sharp":
                    shapeType = 2;
                    break;
                case "Internal_Deform_Eye":
                    shapeType = 4;
                    break;
                case "Internal_Deform_Forehead":
                    shapeType = 5;
                    break;
                case "BEF_BEAUTY_WHITEN_TEETH":
                    shapeType = 9;
                    break;
                case "BEF_BEAUTY_REMOVE_POUCH":
                    shapeType = 8;
                    break;
                case "BEF_BEAUTY_BODY_LONG_LEG":
                    shapeType = 12;
                    break;
                case "BEF_BEAUTY_SMILES_FOLDS":
                    shapeType = 10;
                    break;
                case "Internal_Deform_Overall":
                    shapeType = 3;
                    break;
            }

            switch (shapeType) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                    // The progress is stored through dataManager first and then mirrored on the
                    // seek bar, so the bar shows the value just saved.
                    dataManager.setProgress(item, offset);
                    seekBar.setCurrentProgress(offset);
            }

        }
    }

    public void setCaptureStyleListener(CaptureStyleListener listener) {
        this.captureStyleListener = listener;
    }

    public void setOnBeautyListener(BeautyListener beautyListener) {
        this.beautyListener = beautyListener;
    }

    /**
     * Returns without effect when no makeup item or title is current, or when the item has an
     * empty uid. Otherwise it stores the progress in the capture or edit slot picked by
     * isCaptureMode and previews that intensity.
     */
    private void applyMakeupProgress(int progress) {
        MakeUpDataItem dataItem = makeupView.getCurMakeUpDataItem();
        MakeUpTitleItem title = makeupView.getCurMakeUpTitleItem();
        if (dataItem == null || title == null || TextUtils.isEmpty(dataItem.uid)) {
            return;
        }
        dataItem.setProgress(isCaptureMode(), progress);
        makeupController.previewIntensity(title, dataItem, progress);
    }

    /**
     * Looks up the title at titleIndex, then the item at itemIndex, then BeautyConfig.shapeParams
     * by the item's type. It writes the pair's second element under the item path with slashes
     * turned into underscores, so "lip/a1" becomes the key "lip_a1". Any exception, such as a bad
     * index or cast, is printed and the bundle simply lacks that key.
     */
    private void putMakeupFloat(int titleIndex, int itemIndex, Bundle bundle) {
        try {
            if (makeupView != null && makeupView.adapter.titleItems != null) {
                MakeUpTitleItem titleItem = (MakeUpTitleItem) makeupView.adapter.titleItems.get(titleIndex);
                if (titleItem != null) {
                    MakeUpDataItem item = (MakeUpDataItem) titleItem.getItems().get(itemIndex);
                    if (item != null) {
                        Pair pair = BeautyConfig.shapeParams.get(item.type);
                        if (pair != null && pair.second != null) {
                            bundle.putFloat(item.path.replaceAll("/", "_"), (Float) pair.second);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears the makeup selection, applies the "hair" type, then re-applies every makeup layer of
     * the current style through resetBeauty(context), and finally disables reset.
     */
    final void resetMakeupToStyle() {
        this.makeupView.resetSelection();
        this.applyMakeupType("hair");
        this.resetBeauty(this.getContext());
        this.setRetEnable(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        this.setShow(false);
        if (this.beautyListener != null) {
            this.beautyListener.onHidden();
        }

        if (this.makeupView != null) {
            this.makeupView.hideTipText();
            this.makeupView.saveProgress();
        }
        super.onDetachedFromWindow();
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void initViews() {
        // Both helpers are created first, because the listeners set up below capture them.
        this.dataManager = new BeautyDataHelper(this);
        this.makeupController = new MakeUpIntensityController(this);
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        // The layout is inflated without attaching, so views are found on contentView, and
        // contentView is added to this panel only at the end of this method.
        View contentView = inflater.inflate(this.getBeautyViewId(), this, false);
        this.topLayout = contentView.findViewById(R.id.beauty_top_layout);
        this.bottomContainer = contentView.findViewById(R.id.beauty_bottom_container);
        divider = contentView.findViewById(R.id.beauty_divider);
        this.seekBar = contentView.findViewById(R.id.beauty_seek_bar);
        this.compareButton = contentView.findViewById(R.id.beauty_compare_button);
        this.recyclerView = contentView.findViewById(R.id.beauty_recycler_view);
        this.resetLayout = contentView.findViewById(R.id.beauty_reset_layout);

        this.resetIcon = contentView.findViewById(R.id.beauty_reset_icon);
        this.resetText = contentView.findViewById(R.id.beauty_reset_text);
        this.undoIcon = contentView.findViewById(R.id.beauty_undo_icon);
        this.contentFrame = contentView.findViewById(R.id.beauty_content_frame);
        this.makeupView = contentView.findViewById(R.id.beauty_makeup_view);
        this.overlayContainer = contentView.findViewById(R.id.beauty_overlay_container);
        this.shadowView = contentView.findViewById(R.id.beauty_shadow_view);
        this.toolbarContainer = contentView.findViewById(R.id.beauty_toolbar_container);
        this.highlightView = contentView.findViewById(R.id.beauty_highlight_view);

        // Tells the makeup view which progress slot, capture or edit, to use.
        this.makeupView.setCapture(this.isCaptureMode());
        // Only MakeupBeautyView has the hint view; elsewhere hintTextView stays null, which is
        // why every use checks it.
        if (this instanceof MakeupBeautyView) {
            this.hintTextView = contentView.findViewById(R.id.beauty_hint_text);
        }

        // styleView has to exist before setPanelMode runs, since every mode changes its visibility.
        this.styleView = this.createStyleView(contentView);
        // Pages can be selected only while mode 113 is active. The chosen and applied style events
        // are forwarded to captureStyleListener when it is set.
        this.styleView.setPageSelectedListener(new StylePageListener() {
            @Override
            public boolean canSelectPage() {
                return panelMode == 113;
            }

            @Override
            public void onStyleChosen(StyleResponseBean.StyleBean styleBean) {
                if (captureStyleListener != null) {
                    captureStyleListener.onStyleSelected(styleBean);
                }
            }

            @Override
            public void onStyleApplied(boolean isOverall, StyleResponseBean.StyleBean styleBean, boolean isSelected) {
                if (captureStyleListener != null) {
                    captureStyleListener.onStyleShow(isOverall, styleBean, isSelected);
                }
            }
        });
        this.beautyTab = contentView.findViewById(R.id.beauty_tab_beauty);
        this.makeupTab = contentView.findViewById(R.id.beauty_tab_makeup);
        this.styleTab = contentView.findViewById(R.id.beauty_tab_style);
        this.leftFrame = contentView.findViewById(R.id.beauty_left_frame);
        this.rightFrame = contentView.findViewById(R.id.beauty_right_frame);
        this.centerFrame = contentView.findViewById(R.id.beauty_center_frame);

        this.leftIndicator = contentView.findViewById(R.id.beauty_left_indicator);
        this.rightIndicator = contentView.findViewById(R.id.beauty_right_indicator);

        // The event is logged only when the beauty list is hidden, so tapping the active tab does
        // not log again. The click then switches to mode 111, collapses the top layout and hides
        // any visible hint.
        this.beautyTab.setOnClickListener(v -> {
            if (recyclerView.getVisibility() != View.VISIBLE) {
                EventTracker.getInstance().logEvent("beauty_item_click_beauty");
            }
            setPanelMode(111);
            if (this.topLayout.getVisibility() != GONE) {
                this.topLayout.setVisibility(GONE);
            }
            if (hintTextView != null && hintTextView.getVisibility() == VISIBLE) {
                hideHandler.removeMessages(1);
                hintTextView.setVisibility(GONE);
            }
        });
        // As with the beauty tab, the event is logged only when the makeup view is hidden. The
        // makeup items are refreshed after the mode switch, so they appear in the now-visible
        // view.
        this.makeupTab.setOnClickListener(v -> {
            if (this.makeupView.getVisibility() != View.VISIBLE) {
                EventTracker.getInstance().logEvent("beauty_item_click_makeup");
            }
            if (hintTextView != null && hintTextView.getVisibility() == View.VISIBLE) {
                hideHandler.removeMessages(1);
                hintTextView.setVisibility(View.GONE);
            }
            this.setPanelMode(112);

            if (this.makeupView != null) {
                this.makeupView.refreshItems();
            }
            if (this.topLayout.getVisibility() != GONE) {
                this.topLayout.setVisibility(GONE);
            }

        });
        // Switches to mode 113 and refreshes the current style with both flags false. It also
        // collapses the top layout and hides the hint.
        this.styleTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (styleView.getVisibility() != View.VISIBLE) {
                    EventTracker.getInstance().logEvent("beauty_item_click_style");
                }
                setPanelMode(113);
                if (styleView != null) {
                    styleView.refreshCurrentStyle(false, false);
                }
                if (topLayout.getVisibility() != GONE) {
                    topLayout.setVisibility(GONE);
                }
                if (hintTextView != null && hintTextView.getVisibility() == VISIBLE) {
                    hideHandler.removeMessages(1);
                    hintTextView.setVisibility(GONE);
                }
            }
        });
        // setPanelMode runs before the adapter and seek bar observer are set up, so it may only touch
        // the views found above. In capture mode with mode 111 it calls updateRetState on the
        // still-empty beautyItems, which leaves reset disabled. It also writes the starting mode
        // to preferences.
        if (this instanceof MediaMakeBeautyView) {
            this.setPanelMode(113);
        } else {
            this.setPanelMode(111);
        }

        // The range 0 to 100 is what the shape value formula in onStopTrackingTouch and the
        // division by 100 for the default marker both assume.
        this.seekBar.setMax(100);
        CenterLayoutManager layoutManager = new CenterLayoutManager(this.getContext(), 0, false);
        this.recyclerView.setLayoutManager(layoutManager);
        // The adapter holds the same beautyItems list and starts with the current colorType.
        this.adapter = new BeautyAdapter(this.beautyItems, this.colorType);
        this.seekBar.setObserver(new PointSeekBar2.SeekBarObserver() {
            @Override
            public String formatProgress(int progress) {

                if (selectedIndex >= 0 && beautyItems.size() > selectedIndex) {
                    switch (panelMode) {
                        case 111:
                        case 113:
                        case 114:
                            int value = progress;
                            return String.valueOf(value);

                        case 112:
                            BeautyShapeDataItem item = beautyItems.get(selectedIndex);
                            return String.valueOf(dataManager.toProgress(item, progress));

                        default:
                            return "0";
                    }
                }

                return String.valueOf(progress);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                switch (panelMode) {
                    case 111:
                    case 114:
                        applyShapeValue(progress);
                        break;
                    case 112:
                        applyMakeupProgress(progress);
                        pendingProgress = progress;
                        break;
                    case 113:
                        if (styleView != null) {
                            styleView.applyProgress(progress);
                        }
                        break;
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                super.onStopTrackingTouch(seekBar);
                if (panelMode == 113) {
                    if (styleView != null) {
                        styleView.syncProgress(seekBar.getProgress(), false);
                    }
                } else if (panelMode == 111) {
                    if (selectedIndex < 0 || beautyItems.size() <= selectedIndex) {
                        return;
                    }
                    BeautyShapeDataItem item = beautyItems.get(selectedIndex);
                    boolean wasDefault = item.sameWithDefault;
                    if (seekBar.getProgress() == item.defaultProgress){
                        item.sameWithDefault = true;
                    } else {
                        item.sameWithDefault = false;
                    }

                    adapter.notifyItemChanged(selectedIndex);
                    if (isCaptureMode()) {
                        // The progress maps linearly onto the item's range. With minValue 0 and
                        // maxValue 1, a progress of 40 gives 0.4; with minValue -1 and maxValue 1,
                        // a progress of 75 gives -1 + 2 × 0.75 = 0.5.
                        float shapeValue = item.minValue + (item.maxValue - item.minValue) * seekBar.getProgress() / 100f;
                        BeautyManager.getDefaultInstance().setBeautyLevel(item.beautyShapeId, shapeValue);
                        BeautyPrefs.getInstance().putFloat(item.beautyShapeId, shapeValue);
                        if (wasDefault != item.sameWithDefault) {
                            // The reset state is re-evaluated only when the flag flips. If the
                            // item was at its default and now differs, the true argument enables
                            // reset at once. If it has come back to its default, updateRetState
                            // scans every item and enables reset only if another item still
                            // differs.
                            updateRetState(beautyItems, wasDefault);
                        }
                    }

                } else {
                    if (makeupView != null) {
                        if (isCaptureMode()) {
                            makeupView.saveProgress();
                        }
                    }
                }
            }
        });

        this.adapter.setOnItemListener(new BeautyAdapter.OnBeautyItemListener() {
            // Tapping the item that is already selected toggles the top layout and reloads the
            // seek bar from selectedItem. The default marker is set at defaultProgress/100, so a
            // default of 50 puts it at 0.5.
            @Override
            public void onSelectedItemClick(int beautyItem) {
                if (getPanelMode() == 111 && selectedIndex == beautyItem
                        || getPanelMode() == 114 && slimIndex == beautyItem) {
                    if (topLayout.getVisibility() == View.VISIBLE) {
                        topLayout.setVisibility(View.GONE);
                    } else {
                        topLayout.setVisibility(View.VISIBLE);
                    }
                    int beautyValue = dataManager.getProgressOf(selectedItem);
                    setSeekBarProgress(beautyValue);
                    seekBar.setFixProgress(selectedItem.defaultProgress / 100f);
                    seekBar.showProgressHint(beautyValue);
                }
            }


            @Override
            public void onItemSelected(BeautyShapeDataItem shapeDataItem, int position) {
                if (shapeDataItem.nodePath.equals("body/allslim")) {
                    slimIndex = position;
                } else {
                    if (selectedIndex != position) {
                        recyclerView.smoothScrollToPosition(position);
                    }
                    selectedIndex = position;
                }
                selectedItem = shapeDataItem;

                // For each known shape id, the click is logged under a name that depends on the
                // subclass, and the seek bar is loaded with the stored progress and the default
                // marker. An unknown id skips all of this, but the panel is still shown below.
                switch (selectedItem.beautyShapeId) {
                    case "smooth":
                    case "whiten":
                    case "sharp":
                    case "Internal_Deform_Overall":
                    case "Internal_Deform_Eye":
                    case "Internal_Deform_Forehead":
                    case "Internal_Deform_Chin":
                    case "Internal_Deform_Nose":
                    case "BEF_BEAUTY_REMOVE_POUCH":
                    case "BEF_BEAUTY_WHITEN_TEETH":
                    case "BEF_BEAUTY_SMILES_FOLDS":
                    case "BEF_BEAUTY_BODY_ENLARGR_BREAST":
                    case "BEF_BEAUTY_BODY_LONG_LEG":
                    case "BEF_BEAUTY_BODY_THIN": {
                        if (BeautyBottomPanel.this instanceof MakeupBeautyView) {
                            EventTracker.getInstance().logBeautyEvent("beauty_sub_click", selectedItem.beautyShapeId);
                        } else {
                            EventTracker.getInstance().logBeautyEvent("beauty_sub_click_edit", selectedItem.beautyShapeId);
                        }

                        int beautyValue = dataManager.getProgressOf(selectedItem);
                        setSeekBarProgress(beautyValue);
                        seekBar.setFixProgress(selectedItem.defaultProgress / 100f);
                        seekBar.showProgressHint(beautyValue);
                        break;
                    }


                }
                setPanelVisible(true);
            }
        });

        this.recyclerView.setAdapter(this.adapter);
        // In mode 112 the listener can block the reset. Otherwise a confirmation dialog opens, and
        // its ResetConfirmListener keeps this panel.
        this.resetLayout.setOnClickListener(v -> {
            if (panelMode == 112) {
                if (this.beautyListener.isForbidden()) {
                    return;
                }
            }
            DialogUtils.showConfirmDialog(getContext(), new ResetConfirmListener(this),
                    getResources().getString(R.string.capture_beauty_reset_confirm));
        });
        // Debounced. When makeup has progress changes, undo reverts them, hides the tip, collapses
        // the panel and reports the pending makeup. Otherwise it hands the undo to the listener.
        this.undoIcon.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (makeupView.hasProgressChanges()) {
                    makeupView.resetProgress();
                    updateMakeupTip(false, "");
                    setPanelVisible(false);
                    logPendingMakeup();
                } else {
                    if (beautyListener != null) {
                        beautyListener.onUndo();
                    }
                }

            }
        });

        // A press sets the pressed background and begins comparing, in body mode when the panel is
        // in mode 114. Release and cancel end the compare and clear the background. Returning true
        // consumes every event, so the button receives the whole gesture.
        compareButton.setOnTouchListener((v, event) -> {

            int action = event.getAction();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    compareButton.setBackgroundResource(2131231692);
                    beginCompare(getPanelMode() == 114);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (beautyListener != null && beautyListener.shouldHideOnRelease()) {
                        compareButton.setBackground(null);
                        clearStyleEffect();
                        setPanelVisible(true);
                        break;
                    }
                    endCompare();
                    compareButton.setBackground(null);
                    break;
            }

            return true;
        });
        // Connects makeup list events to the seek bar and the top layout.
        makeupView.setObserver(new MakeupView.MakeupListener() {

            @Override
            public void onClear() {
                setPanelVisible(false);
            }

            @Override
            public void onItemSelected(boolean isShowTip, int pos, MakeUpDataItem makeUpDataItem, String content) {
                updateMakeupTip(isShowTip, content);
                if (!isShowTip) {
                    setPanelVisible(isShowTip);
                } else {
                    MakeUpDataItem dataItem = makeupView.getCurMakeUpDataItem();
                    MakeUpTitleItem makeUpTitleItem = makeupView.getCurMakeUpTitleItem();
                    if (dataItem == null || makeUpTitleItem == null || makeUpDataItem == null) {
                        setPanelVisible(false);
                    } else {
                        if (!TextUtils.equals(makeUpDataItem.type, "hair")) {
                            setPanelVisible(true);
                            int progress = makeUpDataItem.getProgress(isCaptureMode());
                            seekBar.setCurrentProgress(progress);
                            seekBar.showProgressHint(progress);
                            seekBar.setFixProgress(makeUpDataItem.defaultProgress / 100f);
                        } else {
                            setPanelVisible(false);
                        }
                    }
                }
                logPendingMakeup();
            }

            @Override
            public void onSameItemClick(MakeUpTitleItem title, MakeUpDataItem item) {
                if (TextUtils.isEmpty(item.path)) {
                    setPanelVisible(false);
                } else if (TextUtils.equals(item.type, "hair")) {
                    setPanelVisible(false);
                } else {
                    if (topLayout.getVisibility() == View.VISIBLE) {
                        topLayout.setVisibility(View.GONE);
                    } else {
                        topLayout.setVisibility(View.VISIBLE);
                    }
                    seekBar.showProgressHint(item.getProgress(isCaptureMode()));
                    seekBar.setCurrentProgress(item.getProgress(isCaptureMode()));
                    seekBar.setFixProgress(item.defaultProgress / 100f);
                }
            }

            @Override
            public void onItemChanged(MakeUpTitleItem title, MakeUpDataItem dataItem, int position) {
                int progress;
                if (TextUtils.isEmpty(dataItem.path)) {
                    pendingMakeupPath = "";
                    pendingProgress = 0;
                    setPanelVisible(false);
                } else {
                    if (beautyListener != null) {
                        beautyListener.onReset();
                    }
                    pendingMakeupPath = dataItem.path;
                    pendingProgress = dataItem.defaultProgress;
                    if (TextUtils.equals(dataItem.type, "hair")) {
                        setPanelVisible(false);
                    } else {
                        setPanelVisible(true);
                    }
                }
                // Capture mode restores the item's saved capture progress. Edit mode resets the
                // item to its default and stores it, so with a default of 60, both the slot and
                // the applied intensity become 60.
                if (isCaptureMode()) {
                    progress = dataItem.getProgress(true);
                } else {
                    progress = dataItem.defaultProgress;
                    dataItem.setProgress(false, progress);
                }
                makeupController.applyIntensity(title, dataItem, progress);
                if (!TextUtils.equals(dataItem.type, "hair")) {
                    seekBar.setCurrentProgress(progress);
                    seekBar.showProgressHint(progress);
                    seekBar.setFixProgress(dataItem.defaultProgress / 100f);
                }
            }

            // Lets the makeup view query the panel's capture flag.
            public boolean isCaptureMode() {
                return BeautyBottomPanel.this.isCaptureMode();
            }

        });
        // contentView is attached only after every listener has been set.
        this.addView(contentView);
    }

    /**
     * getCurBeautyData must run before refreshDefaultStates, because the default flags are
     * computed from the cached values it loads.
     */
    protected void setBeautyShapes(ArrayList<BeautyShapeDataItem> items) {
        this.beautyItems.clear();
        this.beautyItems.addAll(items);
        this.getCurBeautyData();
        this.refreshDefaultStates();
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Refreshes all fourteen cached values from dataManager by shape id.
     */
    private void getCurBeautyData() {
        this.smoothValue = this.dataManager.getValueById("smooth");
        this.whitenValue = this.dataManager.getValueById("whiten");
        this.sharpValue = this.dataManager.getValueById("sharp");
        this.eyeValue = this.dataManager.getValueById("Internal_Deform_Eye");
        this.overallValue = this.dataManager.getValueById("Internal_Deform_Overall");
        this.foreheadValue = this.dataManager.getValueById("Internal_Deform_Forehead");
        this.chinValue = this.dataManager.getValueById("Internal_Deform_Chin");
        this.noseValue = this.dataManager.getValueById("Internal_Deform_Nose");
        this.pouchValue = this.dataManager.getValueById("BEF_BEAUTY_REMOVE_POUCH");
        this.teethValue = this.dataManager.getValueById("BEF_BEAUTY_WHITEN_TEETH");
        this.smileFoldsValue = this.dataManager.getValueById("BEF_BEAUTY_SMILES_FOLDS");
        this.breastValue = this.dataManager.getValueById("BEF_BEAUTY_BODY_ENLARGR_BREAST");
        this.bodyThinValue = this.dataManager.getValueById("BEF_BEAUTY_BODY_THIN");
        this.longLegValue = this.dataManager.getValueById("BEF_BEAUTY_BODY_LONG_LEG");
    }

    public void loadDefaults() {
        if (!this.initialized) {
            return;
        }
        this.initialized = false;
        BeautyConfig.BeautyStrength faceValues = BeautyConfig.strength;
        // Smooth is multiplied by 6 before it is cached, so a face value of 0.5
        // becomes 3.0. The other face values pass through unchanged. Pouch, teeth and smile folds
        // are not read from faceValues and keep their current cached values.
        this.smoothValue = faceValues.smooth * 6.0F;
        this.whitenValue = faceValues.whiten;
        this.sharpValue = faceValues.sharp;
        this.overallValue = faceValues.deformOverall;
        this.eyeValue = faceValues.deformEye;
        this.foreheadValue = faceValues.deformForehead;
        this.chinValue = faceValues.deformChin;
        this.noseValue = faceValues.deformNose;
        // Clears the selection in both the panel and the adapter, recomputes the default flags,
        // enables reset and collapses the top layout.
        this.selectedIndex = -1;
        this.adapter.setSelectedPosition(-1);
        this.refreshDefaultStates();
        this.adapter.notifyDataSetChanged();
        this.setRetEnable(true);
        this.setPanelVisible(false);
    }

    public void setPanelMode(int panelMode) {
        this.panelMode = panelMode;
        // Every call stores the mode under "key_beauty_mode", including the call from applyTheme.
        AppPrefs.getInstance().putInt("key_beauty_mode", this.panelMode);
        boolean isDark = ThemeUtils.isDarkTheme(this.colorType);
        // Each mode shows its own list and makes its tab bold in the accent colour. The other tabs
        // are drawn white on dark themes and #666666 on light ones.
        switch (this.panelMode) {
            case 111:
                this.makeupView.setVisibility(GONE);
                this.styleView.setVisibility(GONE);
                this.recyclerView.setVisibility(VISIBLE);
                this.beautyTab.setTextColor(this.getResources().getColor(2131100062));
                if (isDark) {
                    this.makeupTab.setTextColor(Color.parseColor("#ffffff"));
                    this.styleTab.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    this.makeupTab.setTextColor(Color.parseColor("#666666"));
                    this.styleTab.setTextColor(Color.parseColor("#666666"));
                }
                this.beautyTab.setTypeface((Typeface) null, Typeface.BOLD);
                this.makeupTab.setTypeface((Typeface) null, Typeface.NORMAL);
                this.styleTab.setTypeface((Typeface) null, Typeface.NORMAL);

                compareButton.setVisibility(VISIBLE);
                this.makeupView.hideTipText();
                // In capture mode, calling with false scans every item, so reset is enabled only
                // if some item differs from its default.
                if (this.isCaptureMode()) {
                    this.updateRetState(this.beautyItems, false);
                }
                break;
            case 112:
                this.recyclerView.setVisibility(GONE);
                this.styleView.setVisibility(GONE);
                this.makeupView.setVisibility(VISIBLE);
                this.makeupTab.setTextColor(this.getResources().getColor(2131100062));
                if (isDark) {
                    this.beautyTab.setTextColor(Color.parseColor("#ffffff"));
                    this.styleTab.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    this.beautyTab.setTextColor(Color.parseColor("#666666"));
                    this.styleTab.setTextColor(Color.parseColor("#666666"));
                }
                this.beautyTab.setTypeface((Typeface) null, Typeface.NORMAL);
                this.makeupTab.setTypeface((Typeface) null, Typeface.BOLD);
                this.styleTab.setTypeface((Typeface) null, Typeface.NORMAL);

                compareButton.setVisibility(VISIBLE);
                this.makeupView.showTipText();

                // In capture mode, reset is enabled only while some makeup item is selected.
                if (this.isCaptureMode() && this.makeupView != null) {
                    boolean anyMakeupUsed = this.makeupView.hasSelectedItem();
                    this.setRetEnable(anyMakeupUsed);
                }
                break;
            case 113:
                this.recyclerView.setVisibility(GONE);
                this.styleView.setVisibility(VISIBLE);
                this.makeupView.setVisibility(GONE);

                this.styleTab.setTextColor(this.getResources().getColor(2131100062));
                if (isDark) {
                    this.makeupTab.setTextColor(Color.parseColor("#ffffff"));
                    this.beautyTab.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    this.makeupTab.setTextColor(Color.parseColor("#666666"));
                    this.beautyTab.setTextColor(Color.parseColor("#666666"));
                }
                this.beautyTab.setTypeface((Typeface) null, Typeface.NORMAL);
                this.makeupTab.setTypeface((Typeface) null, Typeface.NORMAL);
                this.styleTab.setTypeface((Typeface) null, Typeface.BOLD);
                // Style mode turns the seek bar off through the subclass hook.
                this.setSeekBarEnabled(false);

                compareButton.setVisibility(VISIBLE);
                this.makeupView.hideTipText();
                break;
            case 114:
                this.recyclerView.setVisibility(VISIBLE);
                this.styleView.setVisibility(GONE);
                this.makeupView.setVisibility(GONE);
                if (isDark) {
                    this.makeupTab.setTextColor(Color.parseColor("#ffffff"));
                    this.beautyTab.setTextColor(Color.parseColor("#ffffff"));
                    this.styleTab.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    this.makeupTab.setTextColor(Color.parseColor("#666666"));
                    this.beautyTab.setTextColor(Color.parseColor("#666666"));
                    this.styleTab.setTextColor(Color.parseColor("#666666"));
                }
                this.beautyTab.setTypeface((Typeface) null, Typeface.NORMAL);
                this.makeupTab.setTypeface((Typeface) null, Typeface.NORMAL);
                this.styleTab.setTypeface((Typeface) null, Typeface.NORMAL);
                this.setSeekBarEnabled(false);
                // Body mode highlights no tab. INVISIBLE hides the compare button but keeps its
                // space in the layout.
                compareButton.setVisibility(INVISIBLE);
                this.makeupView.hideTipText();
        }
    }

    /**
     * Called on a compare press, with true in mode 114. endCompare is called on release unless the
     * listener asks to hide on release, in which case clearStyleEffect runs instead.
     */
    protected abstract void beginCompare(boolean bodyMode);

    protected abstract void endCompare();

    protected abstract void clearStyleEffect();

    /**
     * True when a style view exists and its selected item is not 0.
     */
    public boolean hasStyleSelected() {
        return this.styleView != null && this.styleView.getSelectedItem() != 0;
    }

    /**
     * setPanelMode calls this with false in modes 113 and 114.
     */
    protected abstract void setSeekBarEnabled(boolean enabled);

    public void refreshAdapter() {
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }

    }

    public void resetSeekBarState() {
        if (this.seekBar != null) {
            this.seekBar.resetState();
        }

    }

    /**
     * Reverts makeup progress, collapses the panel and hides the makeup tip.
     */
    public void resetMakeup() {
        if (this.makeupView != null) {
            this.makeupView.resetProgress();
            this.setPanelVisible(false);
            this.updateMakeupTip(false, "");
        }
    }

    /**
     * Returns at once if no item has ever been selected. It reloads the cached values from
     * dataManager and writes 0.0 only for ids whose value is not already zero. The cached fields
     * keep the values they had before the clear.
     */
    public void clearBeautyValues() {
        if (this.selectedItem == null) {
            return;
        }
        this.getCurBeautyData();
        if (this.smoothValue != 0.0) {
            this.dataManager.setValue("smooth", 0.0);
        }
        if (this.whitenValue != 0.0) {
            this.dataManager.setValue("whiten", 0.0);
        }
        if (this.sharpValue != 0.0) {
            this.dataManager.setValue("sharp", 0.0);
        }
        if (this.eyeValue != 0.0) {
            this.dataManager.setValue("Internal_Deform_Eye", 0.0);
        }
        if (this.overallValue != 0.0) {
            this.dataManager.setValue("Internal_Deform_Overall", 0.0);
        }
        if (this.foreheadValue != 0.0) {
            this.dataManager.setValue("Internal_Deform_Forehead", 0.0);
        }
        if (this.chinValue != 0.0) {
            this.dataManager.setValue("Internal_Deform_Chin", 0.0);
        }
        if (this.noseValue != 0.0) {
            this.dataManager.setValue("Internal_Deform_Nose", 0.0);
        }
        if (this.pouchValue != 0.0) {
            this.dataManager.setValue("BEF_BEAUTY_REMOVE_POUCH", 0.0);
        }
        if (this.teethValue != 0.0) {
            this.dataManager.setValue("BEF_BEAUTY_WHITEN_TEETH", 0.0);
        }
        if (this.smileFoldsValue != 0.0) {
            this.dataManager.setValue("BEF_BEAUTY_SMILES_FOLDS", 0.0);
        }
        if (this.breastValue != 0.0) {
            this.dataManager.setValue("BEF_BEAUTY_BODY_ENLARGR_BREAST", 0.0);
        }
        if (this.longLegValue != 0.0) {
            this.dataManager.setValue("BEF_BEAUTY_BODY_LONG_LEG", 0.0);
        }
        if (this.bodyThinValue != 0.0) {
            this.dataManager.setValue("BEF_BEAUTY_BODY_THIN", 0.0);
        }
    }


    /**
     * Sets the eleven face values and leaves the three body values as they are, then recomputes
     * the default flags. If a face item is selected, the seek bar moves to that item's default
     * progress and is made visible.
     */
    public void setValuesFromDefaults(double smoothV, double whitenV, double sharpV, double eyeV, double overallV, double foreheadV, double chinV, double noseV, double pouchV, double teethV, double smileFoldsV) {
        this.smoothValue = smoothV;
        this.whitenValue = whitenV;
        this.sharpValue = sharpV;
        this.eyeValue = eyeV;
        this.overallValue = overallV;
        this.foreheadValue = foreheadV;
        this.chinValue = chinV;
        this.noseValue = noseV;
        this.pouchValue = pouchV;
        this.teethValue = teethV;
        this.smileFoldsValue = smileFoldsV;
        this.refreshDefaultStates();
        BeautyShapeDataItem item;
        if (this.selectedIndex != -1) {
            item = this.beautyItems.get(this.selectedIndex);
            this.seekBar.setCurrentProgress(item.defaultProgress);
            this.setSeekBarProgress(item.defaultProgress);
        }

        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }

    }

    /**
     * Gathers the default value for each face shape from BeautyConfig and passes them in the
     * parameter order of setValuesFromDefaults.
     */
    public void resetToDefaultValues() {
        double overall = BeautyConfig.DeformOverallDefault.value;
        double eye = BeautyConfig.DeformEyeDefault.value;
        double forehead = BeautyConfig.DeformForeheadDefault.value;
        double chin = BeautyConfig.DeformChinDefault.value;
        double sharp = BeautyConfig.SharpDefault.value;
        double nose = BeautyConfig.DeformNoseDefault.value;
        double smooth = BeautyConfig.SmoothDefault.value;
        double whiten = BeautyConfig.WhitenDefault.value;
        float smileFolds = BeautyConfig.SmileFoldsDefault.value;
        this.setValuesFromDefaults(smooth, whiten, sharp, eye, overall, forehead, chin, nose, (double) BeautyConfig.RemovePouchDefault.value, (double) BeautyConfig.WhitenTeethDefault.value, (double) smileFolds);
    }

    /**
     * With originValue true, reset is enabled without a scan. Otherwise the loop advances while
     * items match their defaults.
     */
    public void updateRetState(List<BeautyShapeDataItem> shapeDataItemList, boolean originValue) {
        if (!originValue) {
            Iterator<BeautyShapeDataItem> iterator = shapeDataItemList.iterator();
            boolean changed = true;

            // The loop stops at the first item whose sameWithDefault is false, leaving changed
            // true. If it runs off the end, changed becomes false. For the flags [true, false,
            // true] it stops at the second item and enables reset, and an empty list disables
            // reset.
            do {
                if (!iterator.hasNext()) {
                    changed = false;
                    break;
                }
            } while (iterator.next().sameWithDefault);

            this.setRetEnable(changed);
        } else {
            this.setRetEnable(true);
        }

    }

    /**
     * Writes the defaults through dataManager, refreshes the cached values and flags to match, and
     * then disables reset.
     */
    final void resetBeauty() {
        this.dataManager.applyDefaults();
        this.resetToDefaultValues();
        this.setRetEnable(false);
    }

    /**
     * Re-applies the makeup of the current style. Each of the six categories with a non-empty id
     * loads the path category/id at its intensity divided by 100, so a blushIntensity of 60 gives
     * 0.6. An empty id sends an empty path with intensity 0.
     */
    public void resetBeauty(Context context) {
        StyleResponseBean.StyleBean style = this.styleView.getCurrentStyleBeanForAd();
        // A style without config leaves the makeup untouched.
        if (style.config == null) {
            return;
        }

        if (!TextUtils.isEmpty(style.config.blushId)) {
            applyMakeupLayer(ResourceManager.getResourceDir(), "blush" + File.separator + style.config.blushId, "blush",
                    "Internal_Makeup_Blusher",
                    (float) style.config.blushIntensity / 100.0f);
        } else {
            applyMakeupLayer(ResourceManager.getResourceDir(), "", "blush",
                    "Internal_Makeup_Blusher",
                    0.0f);
        }
        if (!TextUtils.isEmpty(style.config.lipId)) {
            applyMakeupLayer(ResourceManager.getResourceDir(), "lip" + File.separator + style.config.lipId, "lip",
                    "Internal_Makeup_Lips",
                    (float) style.config.lipIntensity / 100.0f);
        } else {
            applyMakeupLayer(ResourceManager.getResourceDir(), "", "lip",
                    "Internal_Makeup_Lips",
                    0.0f);
        }
        if (!TextUtils.isEmpty(style.config.facialId)) {
            applyMakeupLayer(ResourceManager.getResourceDir(), "facial" + File.separator + style.config.facialId, "facial",
                    "Internal_Makeup_Facial",
                    (float) style.config.facialIntensity / 100.0f);
        } else {
            applyMakeupLayer(ResourceManager.getResourceDir(), "", "facial",
                    "Internal_Makeup_Facial",
                    0.0f);
        }
        if (!TextUtils.isEmpty(style.config.eyebrowId)) {
            applyMakeupLayer(ResourceManager.getResourceDir(), "eyebrow" + File.separator + style.config.eyebrowId, "eyebrow",
                    "Internal_Makeup_Brow",
                    (float) style.config.eyebrowIntensity / 100.0f);
        } else {
            applyMakeupLayer(ResourceManager.getResourceDir(), "", "eyebrow",
                    "Internal_Makeup_Brow",
                    0.0f);
        }
        if (!TextUtils.isEmpty(style.config.eyeShadowId)) {
            applyMakeupLayer(ResourceManager.getResourceDir(), "eyeshadow" + File.separator + style.config.eyeShadowId, "eyeshadow",
                    "Internal_Makeup_Eye",
                    (float) style.config.eyeShadowIntensity / 100.0f);
        } else {
            applyMakeupLayer(ResourceManager.getResourceDir(), "", "eyeshadow",
                    "Internal_Makeup_Eye",
                    0.0f);
        }
        if (!TextUtils.isEmpty(style.config.pupilId)) {
            applyMakeupLayer(ResourceManager.getResourceDir(), "pupil" + File.separator + style.config.pupilId, "pupil",
                    "Internal_Makeup_Pupil",
                    (float) style.config.pupilIntensity / 100.0f);
        } else {
            applyMakeupLayer(ResourceManager.getResourceDir(), "", "pupil",
                    "Internal_Makeup_Pupil",
                    0.0f);
        }
        // Hair is sent with an empty key and intensity 0, whether or not an id is present.
        if (!TextUtils.isEmpty(style.config.hairId)) {
            applyMakeupLayer(ResourceManager.getResourceDir(), "hair" + File.separator + style.config.hairId, "hair",
                    "",
                    0.0f);
        } else {
            applyMakeupLayer(ResourceManager.getResourceDir(), "", "hair", "", 0f);
        }

        // Afterwards the makeup list selection is aligned with the style.
        makeupView.setSelectedPos(style);
    }

    protected abstract void applyEffect(String nodePath, String shapeId, float value);


    /**
     * The subclass applies one makeup layer. It receives the resource directory, the node path
     * relative to it, the category, the key, and the intensity as a fraction.
     */
    protected abstract void applyMakeupLayer(String path, String nodePath, String type, String key, float intensity);

    /**
     * Called by applyStyleBean with the makeup view's report arguments in the same order.
     */
    protected abstract void applyStyleLayer(String nodePath, String shapeId, String beautyShapeId, String endwithshape, float value);

    /**
     * resetMakeupToStyle calls this with "hair".
     */
    protected abstract void applyMakeupType(String type);

    /**
     * makeupView applies the style and reports each makeup use back through the callback, which
     * forwards it to applyStyleLayer.
     */
    public void applyStyleBean(StyleResponseBean.StyleBean styleBean) {
        makeupView.applyStyle(styleBean, new MakeUpAdapter.UsageReporter() {
            @Override
            public void onMakeUpUsed(String nodePath, String shapeId, String style, String beautyShapeId, float intensity) {
                applyStyleLayer(nodePath, shapeId, style, beautyShapeId, intensity);
            }
        });
    }

    /**
     * A path of "lip/a1" with a progress of 70 logs the key "lip_a1" with 70. Both fields are then
     * cleared, so a second call does nothing until another item is applied.
     */
    public void logPendingMakeup() {
        if (!TextUtils.isEmpty(pendingMakeupPath)) {
            EventTracker.getInstance().logMakeupKeep(pendingMakeupPath.replaceAll("/", "_"), pendingProgress);
            pendingMakeupPath = "";
            pendingProgress = 0;
        }
    }

    /**
     * Works like setValuesFromDefaults but does not move the seek bar. The float arguments are
     * widened to double.
     */
    public void updateFaceValues(float smooth, float whiten, float sharp, float eye, float overall, float forehead,
                                 float chin, float nose, float pouch, float teeth, float smileFolds) {
        this.smoothValue = smooth;
        this.whitenValue = whiten;
        this.sharpValue = sharp;
        this.eyeValue = eye;
        this.overallValue = overall;
        this.foreheadValue = forehead;
        this.chinValue = chin;
        this.noseValue = nose;
        this.pouchValue = pouch;
        this.teethValue = teeth;
        this.smileFoldsValue = smileFolds;
        this.refreshDefaultStates();
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Converts each item's cached value to a percent and sets sameWithDefault when it equals
     * defaultProgress. Unknown ids keep shapeV at 0, so they count as default only when their
     * default is 0.
     */
    private void refreshDefaultStates() {
        for (BeautyShapeDataItem item : beautyItems) {
            int shapeType = -1;
            switch (item.beautyShapeId) {
                case "BEF_BEAUTY_BODY_THIN":
                    shapeType = 13;
                    break;
                case "Internal_Deform_Chin":
                    shapeType = 6;
                    break;
                case "Internal_Deform_Nose":
                    shapeType = 7;
                    break;
                case "smooth":
                    shapeType = 0;
                    break;
                case "whiten":
                    shapeType = 1;
                    break;
                case "BEF_BEAUTY_BODY_ENLARGR_BREAST":
                    shapeType = 11;
                    break;
                case "sharp":
                    shapeType = 2;
                    break;
                case "Internal_Deform_Eye":
                    shapeType = 4;
                    break;
                case "Internal_Deform_Forehead":
                    shapeType = 5;
                    break;
                case "BEF_BEAUTY_WHITEN_TEETH":
                    shapeType = 9;
                    break;
                case "BEF_BEAUTY_REMOVE_POUCH":
                    shapeType = 8;
                    break;
                case "BEF_BEAUTY_BODY_LONG_LEG":
                    shapeType = 12;
                    break;
                case "BEF_BEAUTY_SMILES_FOLDS":
                    shapeType = 10;
                    break;
                case "Internal_Deform_Overall":
                    shapeType = 3;
                    break;
            }

            int shapeV = 0;

            switch (shapeType) {
                case 0:
                    // Smooth is the one value converted through dataManager.toPercent.
                    shapeV = this.dataManager.toPercent(item, this.smoothValue);
                    break;
                case 1:
                    // For the other shapes the percent is round(100 × (value − minValue)). For
                    // example, whiten 0.35 with minValue 0 gives 35, which matches a default of
                    // 35.
                    shapeV = (int) Math.round(100.0D * (this.whitenValue - (double) item.minValue));
                    break;
                case 2:
                    shapeV = (int) Math.round(100.0D * (this.sharpValue - (double) item.minValue));
                    break;
                case 3:
                    shapeV = (int) Math.round(100.0D * (this.overallValue - (double) item.minValue));
                    break;
                case 4:
                    shapeV = (int) Math.round(100.0D * (this.eyeValue - (double) item.minValue));
                    break;
                case 5:
                    // Forehead values below minValue are raised to it. The raised value stays in
                    // the cached field, so the percent never goes negative.
                    if (this.foreheadValue < item.minValue) {
                        this.foreheadValue = item.minValue;
                    }

                    shapeV = (int) Math.round(100.0D * (this.foreheadValue - (double) item.minValue));
                    break;
                case 6:
                    shapeV = (int) Math.round(100.0D * (this.chinValue - (double) item.minValue));
                    break;
                case 7:
                    shapeV = (int) Math.round(100.0D * (this.noseValue - (double) item.minValue));
                    break;
                case 8:
                    shapeV = (int) Math.round(100.0D * (this.pouchValue - (double) item.minValue));
                    break;
                case 9:
                    shapeV = (int) Math.round(100.0D * (this.teethValue - (double) item.minValue));
                    break;
                case 10:
                    shapeV = (int) Math.round(100.0D * (this.smileFoldsValue - (double) item.minValue));
                    break;
                case 11:
                    shapeV = (int) Math.round(100.0D * (this.breastValue - (double) item.minValue));
                    break;
                case 12:
                    shapeV = (int) Math.round(100.0D * (this.longLegValue - (double) item.minValue));
                    break;
                case 13:
                    shapeV = (int) Math.round(100.0D * (this.bodyThinValue - (double) item.minValue));
            }

            if (shapeV == item.defaultProgress) {
                item.sameWithDefault = true;
            } else {
                item.sameWithDefault = false;
            }
        }

    }

    /**
     * Writes the eleven face values, each rounded to one decimal, under fixed keys. Then, for each
     * makeup category whose adapter index is above 0, it writes the intensity through
     * putMakeupFloat with title positions 0 to 6 for blush, lip, facial, eyebrow, eyeshadow, pupil
     * and hair. Index 0 is skipped.
     */
    public void putBeautyParams(Bundle bundle) {
        float smoothShape = this.toRoundedFloat(this.dataManager.getValueById("smooth"));
        float whitenShape = this.toRoundedFloat(this.dataManager.getValueById("whiten"));
        float sharpShape = this.toRoundedFloat(this.dataManager.getValueById("sharp"));
        float thickShape = this.toRoundedFloat(this.dataManager.getValueById("Internal_Deform_Overall"));
        float eyeEnlargeShape = this.toRoundedFloat(this.dataManager.getValueById("Internal_Deform_Eye"));
        float foreheadShape = this.toRoundedFloat(this.dataManager.getValueById("Internal_Deform_Forehead"));
        float chinShape = this.toRoundedFloat(this.dataManager.getValueById("Internal_Deform_Chin"));
        float noseShape = this.toRoundedFloat(this.dataManager.getValueById("Internal_Deform_Nose"));
        float pouchShape = this.toRoundedFloat(this.dataManager.getValueById("BEF_BEAUTY_REMOVE_POUCH"));
        float teethShape = this.toRoundedFloat(this.dataManager.getValueById("BEF_BEAUTY_WHITEN_TEETH"));
        float smilefoldsShape = this.toRoundedFloat(this.dataManager.getValueById("BEF_BEAUTY_SMILES_FOLDS"));
        bundle.putFloat("strength", smoothShape);
        bundle.putFloat("whiten", whitenShape);
        bundle.putFloat("sharpen", sharpShape);
        bundle.putFloat("cheekThinning", thickShape);
        bundle.putFloat("eyeEnlarging", eyeEnlargeShape);
        bundle.putFloat("forhead", foreheadShape);
        bundle.putFloat("chin", chinShape);
        bundle.putFloat("nose", noseShape);
        bundle.putFloat("pouch", pouchShape);
        bundle.putFloat("teeth", teethShape);
        bundle.putFloat("smilefolds", smilefoldsShape);
        MakeUpAdapter adapter = this.makeupView.adapter;
        if (adapter != null) {
            int id = 0;
            if ((id = adapter.blushIndex) > 0) {
                this.putMakeupFloat(0, id, bundle);
            }

            if ((id = this.makeupView.adapter.lipIndex) > 0) {
                this.putMakeupFloat(1, id, bundle);
            }

            if ((id = this.makeupView.adapter.facialIndex) > 0) {
                this.putMakeupFloat(2, id, bundle);
            }

            if ((id = this.makeupView.adapter.eyebrowIndex) > 0) {
                this.putMakeupFloat(3, id, bundle);
            }

            if ((id = this.makeupView.adapter.eyeshadowIndex) > 0) {
                this.putMakeupFloat(4, id, bundle);
            }

            if ((id = this.makeupView.adapter.pupilIndex) > 0) {
                this.putMakeupFloat(5, id, bundle);
            }

            if ((id = this.makeupView.adapter.hairIndex) > 0) {
                this.putMakeupFloat(6, id, bundle);
            }
        }

    }

    /**
     * A body value is written only when its rounded value is nonzero, so a longLeg of 0.04 rounds
     * to 0.0 and is left out. "hasBody" records whether any body value was written, and the same
     * bundle is returned.
     */
    public Bundle fillBodyBundle(Bundle bundle) {
        float longLegShape = this.toRoundedFloat(this.dataManager.getValueById("BEF_BEAUTY_BODY_LONG_LEG"));
        float bodyThinShape = this.toRoundedFloat(this.dataManager.getValueById("BEF_BEAUTY_BODY_THIN"));
        float breastShape = this.toRoundedFloat(this.dataManager.getValueById("BEF_BEAUTY_BODY_ENLARGR_BREAST"));
        boolean hasBody = false;
        if (longLegShape != 0.0f) {
            hasBody = true;
            bundle.putFloat("longLeg", longLegShape);
        }

        if (bodyThinShape != 0.0f) {
            hasBody = true;
            bundle.putFloat("bodyThin", bodyThinShape);
        }

        if (breastShape != 0.0f) {
            hasBody = true;
            bundle.putFloat("breast", breastShape);
        }

        bundle.putBoolean("hasBody", hasBody);
        return bundle;
    }

    // Rounds to one decimal place.
    private float toRoundedFloat(Double shapeVal) {
        // 0.46 × 10 = 4.6 rounds to 5, and 5/10 gives 0.5. The division is done in float after the
        // cast.
        return (float)Math.round(shapeVal*10)/10;
    }

    /**
     * Switches the icon and text colour between their enabled and disabled pair, and sets whether
     * the reset layout takes clicks.
     */
    private void setRetEnable(boolean enable) {
        this.resetIcon.setImageResource(enable ? 2131231072 : 2131231073);
        this.resetText.setTextColor(this.getContext().getResources().getColor(enable ? 2131099744 : 2131099747));
        resetLayout.setEnabled(enable);
    }

    /**
     * Each style getter returns an empty or zero value when no style view exists.
     */
    public String getCurStyleId() {
        return this.styleView == null ? "" : this.styleView.getCurrentStyleId();
    }

    public int getCurStyleProgress() {
        return this.styleView == null ? 0 : this.styleView.getCurrentStyleProgress();
    }

    public float getStyleFilterIntensity() {
        // The filter intensity is divided by 100, so 80 becomes 0.8.
        return this.styleView == null ? 0.0f : (float) this.styleView.getCurrentFilterIntensity() / 100.0f;
    }

    @Override
    protected void onAttachedToWindow() {
        this.setShow(true);
        if (this.beautyListener != null) {
            this.beautyListener.onPanelRequest();
        }

        super.onAttachedToWindow();
        if (this.seekBar != null && this.selectedIndex != -1 && this.seekBar.getVisibility() == View.VISIBLE) {
            int progress = this.seekBar.getProgress();
            this.seekBar.showProgressHint(progress);
        }

        // Gives makeupView the tip view and a forbid flag from the listener, or false without a
        // listener, and shows the tip again in mode 112.
        if (this.makeupView != null) {
            this.makeupView.setTipTextView(this.tipTextView);
            if (this.beautyListener != null) {
                this.makeupView.setForbidFlag(this.beautyListener.isForbidden());
            } else {
                this.makeupView.setForbidFlag(false);
            }

            if (this.panelMode == 112) {
                this.makeupView.showTipText();
            }
        }
    }

    public int getPanelMode() {
        return this.panelMode;
    }

    /**
     * colorType must be stored before setPanelMode(panelMode) runs, because setMode picks the dark or light
     * tab colours from it. The seek bar always gets text colour type 8 here, whatever colorType is
     * passed.
     */
    @Override
    public void applyTheme(int colorType, int filterType) {
        super.applyTheme(colorType, filterType);
        this.colorType = colorType;
        seekBar.setTextColorType(8);
        compareButton.setImageResource(2131231071);
        topLayout.setBackground(null);
        // Both branches pass colorType to the adapter. The reset layout's children are addressed
        // by position, so its layout must keep the image at index 0 and the text at index 1.
        if (ThemeUtils.isDarkTheme(colorType)) {
            bottomContainer.setBackground(new ColorDrawable(ContextCompat.getColor(getContext(), 2131100065)));
            adapter.setMode(colorType);
            adapter.notifyDataSetChanged();
            ((ImageView) resetLayout.getChildAt(0)).setImageResource(2131231074);
            ((TextView) resetLayout.getChildAt(1)).setTextColor(0xffbbbbbb);
            undoIcon.setImageResource(2131231069);
        } else {
            bottomContainer.setBackground(new ColorDrawable(Color.WHITE));
            adapter.setMode(colorType);
            adapter.notifyDataSetChanged();

            ((ImageView) resetLayout.getChildAt(0)).setImageResource(2131231072);
            ((TextView) resetLayout.getChildAt(1)).setTextColor(0xff333333);
            undoIcon.setImageResource(2131231068);
        }
        // The current mode is applied again so that the tab colours follow the new theme.
        setPanelMode(panelMode);
        makeupView.updateForbidBackground(colorType);
        styleView.applyTheme(colorType);
    }

    /**
     * Showing makes both the top layout and the seek bar visible. Hiding changes only the top
     * layout and leaves the seek bar's own visibility as it was.
     */
    protected void setPanelVisible(boolean visible) {
        if (visible) {
            if (this.topLayout.getVisibility() != View.VISIBLE) {
                this.topLayout.setVisibility(View.VISIBLE);
            }

            if (this.seekBar.getVisibility() != VISIBLE) {
                this.seekBar.setVisibility(VISIBLE);
            }
        } else if (this.topLayout.getVisibility() != GONE) {
            this.topLayout.setVisibility(GONE);
        }

    }

    public void resetPanel() {
        // Clears the style selection, passing true as the second flag outside capture mode, resets
        // the seek bar and hides the top layout.
        this.styleView.clearSelection(true, !this.isCaptureMode());
        this.seekBar.resetProgress();
        this.topLayout.setVisibility(GONE);
    }

    protected abstract void applyStyleEffect(String nodePath, String shapeId, String beautyShapeId, String endwithshape, float value);

    /**
     * The makeup listener calls this with its tip flag and text; undo and resetMakeup call it with
     * false and "".
     */
    protected abstract void updateMakeupTip(boolean visible, String tip);

    public void showTipDelayed() {
        // Sends message 0 at once, which shows the hint and queues its hide for three seconds
        // later.
        hideHandler.sendEmptyMessage(0);
    }

    public void clearSeekBar() {
        this.seekBar.clearProgress();
    }

    /**
     * Makes the seek bar visible before setting the progress, because a hidden bar would not show
     * the value.
     */
    public void setSeekBarProgress(int progress) {
        if (this.seekBar.getVisibility() != View.VISIBLE) {
            this.seekBar.setVisibility(View.VISIBLE);
        }

        this.seekBar.setCurrentProgress(progress);
    }

    public void setStyleInitPos(int initPos) {
        this.styleView.setStyleInitPos(initPos);
    }

    @Override
    protected ViewGroup getBottomContainer() {
        return this.bottomContainer;
    }

    @Override
    public ViewGroup getTopContainer() {
        return this.topLayout;
    }

}
