/*
 * Runs a photo editor screen built around a VideoFragment preview. Tool panels open one at a time
 * in the panel container, and the watermark and clip tools open as overlays above them. Each panel
 * is added under a tag equal to its tab index, so later lookups by tag reuse the same panel.
 * Panels and the preview report back through the EditCallback and EditActionListener methods.
 * Every layer or file change pushes a ClipInfo step onto a linked undo chain headed by
 * currentClip. Saving collects analytics flags into SaveParams, starts PhotoResultActivity, and
 * finishes the screen when a PhotoResultEvent comes back over EventBus.
 */
package com.quavolin.selfie.camera.beauty.module.edit;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.BarUtils;
import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.common.ad.AdServiceConnector;
import com.quavolin.selfie.camera.beauty.common.base.BaseActivity;
import com.quavolin.selfie.camera.beauty.common.bean.EffectSaveBean;
import com.quavolin.selfie.camera.beauty.common.bean.PathQBean;
import com.quavolin.selfie.camera.beauty.common.bean.dataInfo.ClipInfo;
import com.quavolin.selfie.camera.beauty.common.bean.event.PhotoResultEvent;
import com.quavolin.selfie.camera.beauty.common.bean.event.StickerManagerEvent;
import com.quavolin.selfie.camera.beauty.common.bean.style.StyleResponseBean;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.common.utils.DialogUtils;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.quavolin.selfie.camera.beauty.common.utils.NavigationUtils;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.module.capture2.BeautyConfig;
import com.quavolin.selfie.camera.beauty.module.capture2.view.ScaleRelativeLayout;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.MoveableFrameLayout;
import com.quavolin.selfie.camera.beauty.module.edit.beauty.BeautyFragment;
import com.quavolin.selfie.camera.beauty.module.edit.clipEdit.correctionColor.CorrectionColorFrament;
import com.quavolin.selfie.camera.beauty.module.edit.clipEdit.photo.ClipPhotoFragment;
import com.quavolin.selfie.camera.beauty.module.edit.filter.FilterFragment;
import com.quavolin.selfie.camera.beauty.module.edit.bean.EditMoveBean;
import com.quavolin.selfie.camera.beauty.module.edit.model.SaveParams;
import com.quavolin.selfie.camera.beauty.module.edit.sticker.ChartletFragment;
import com.quavolin.selfie.camera.beauty.module.edit.sticker.StickerFragment;
import com.quavolin.selfie.camera.beauty.module.edit.text.TextFragment;
import com.quavolin.selfie.camera.beauty.module.edit.view.CallbackableConstraintLayout;
import com.quavolin.selfie.camera.beauty.module.gallery.adapter.CategoryAdapter;
import com.quavolin.selfie.camera.beauty.module.main.MainActivity;
import com.quavolin.selfie.camera.beauty.module.main.util.TrendingBannerManager;
import com.quavolin.selfie.camera.beauty.module.other.PhotoResultActivity;
import com.quavolin.selfie.camera.beauty.module.utils.BeautyManager;
import com.quavolin.selfie.camera.beauty.module.utils.BitmapDrawUtils;
import com.quavolin.selfie.camera.beauty.module.utils.EffectCache;
import com.quavolin.selfie.camera.beauty.module.utils.FeatureSwitches;
import com.quavolin.selfie.camera.beauty.module.utils.MediaFileUtils;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.quavolin.selfie.camera.beauty.module.watermark.WaterMarkFragment;
import com.quavolin.selfie.camera.beauty.module.watermark.view.EditableWatermarkImageView;
import com.quavolin.selfie.camera.beauty.module.colorplus.ImageUtils;
import com.quavolin.selfie.camera.beauty.module.pay.billing.PurchaseManager;
import com.quavolin.selfie.camera.beauty.module.watermark.model.WatermarkInfo;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.render.TextureEffectRenderer;
import com.quavolin.selfie.camera.beauty.engine.track.render.MovieRender;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CancelAdapt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Gets panel callbacks through EditCallback, preview callbacks through EditActionListener, and
 * root size changes through OnSizeChangeListener. CancelAdapt keeps the AutoSize library from
 * rescaling this screen.
 */
public class MediaMakerActivity extends BaseActivity implements CancelAdapt, BaseEditFragment.EditCallback, VideoFragment.EditActionListener, EditableWatermarkImageView.OnSizeChangeListener {
    /**
     * These tab indexes are the positions the category list reports, because initCategoryList
     * passes the adapter position straight to selectEditTab. They are also the fragment tags,
     * since showFragment uses String.valueOf(index).
     */
    private static final int TAB_WATERMARK = 8;
    private static final int TAB_CHARTLET = 5;
    private static final int TAB_BEAUTY = 0;
    private static final int TAB_BEAUTY_MAKEUP = 1;
    private static final int TAB_BEAUTY_STYLE = 7;
    private static final int TAB_FILTER = 2;
    private static final int TAB_CLIP = 3;
    private static final int TAB_COLOR = 4;
    private static final int TAB_TEXT = 6;
    /**
     * Each tag must equal String.valueOf of its tab constant: "0" for TAB_BEAUTY, "5" for
     * TAB_CHARTLET and "6" for TAB_TEXT. Otherwise findFragmentByTag will not find the panel that
     * showFragment added.
     */
    private static final String EDIT_TAG_BEAUTY = "0";
    private static final String EDIT_TAG_CHARTLET = "5";
    private static final String EDIT_TAG_TEXT = "6";
    /**
     * handleRequestEvent sets this as the activity result when the result screen sends event type
     * 3.
     */
    public static final int VALUE_RESULT_CODE_GRAB = 2;
    /**
     * Holds the tool panel now shown in edit_panel_container. It is null while the category list
     * is on screen, and onBackPressed uses that to decide what Back closes.
     */
    private BaseEditFragment currentFragment = null;
    /**
     * Holds the watermark or clip fragment in edit_overlay_container. While it is non-null, Back
     * closes it before anything else.
     */
    private BaseEditFragment overlayFragment = null;
    private LinearLayout bottomBar;
    private FrameLayout editContainer;
    private View contentView;
    private RecyclerView categoryList;
    private FrameLayout bottomContainer;
    private View confirmBar;
    private View cancelButton;
    private View okButton;
    private TextView titleText;
    private ImageView undoButton;
    private CallbackableConstraintLayout rootLayout;
    /**
     * Holds the analytics bundles that saveBeautyParams fills and saveEditStats sends. onCreate
     * creates it before super.onCreate, so it exists before any view or data setup runs.
     */
    private SaveParams saveParams;
    /**
     * Created on first use and filled by syncChartletLayout. saveEditStats reports at most the
     * first 24 entries.
     */
    private ArrayList<CharSequence> stampIds;
    /**
     * Created on first use with stampIds. saveEditStats logs at most the first 25 entries.
     */
    private ArrayList<EditMoveBean> moveBeans;
    /**
     * Set to 1 by enterChartletEdit while a single sticker layer is being edited, and back to 0 by
     * exitChartletEdit. The cancel, OK and Back handlers branch on it.
     */
    private int editMode = 0;
    /**
     * Holds the starting tab. onCreate sets it from the "keyEditCode" extra, and initViews sets it
     * from the stamp and filter extras.
     */
    private int editCode = 0;
    /**
     * Created in initData. The same renderer goes to the preview and, through setEffectData, to
     * every panel that showFragment shows.
     */
    private TextureEffectRenderer effectManager;
    private MovieRender effectConfig;
    /**
     * Holds 58dp in pixels, for example 174 px at density 3. adjustBottomMargin takes it off the
     * preview's screenHeight and resetBottomMargin adds it back.
     */
    private int toolbarMargin;
    private String filterId;
    /**
     * Comes from the "stamp_code" extra. The first ChartletFragment built consumes it, and it is
     * then set to null so later sticker panels open without a preset.
     */
    private String stampCode;
    private StyleResponseBean.StyleBean styleBean;
    private ViewStub watermarkStub;
    private ViewGroup fragmentHolder;
    /**
     * Public so it can be assigned from outside. onSaveFinished exports it, and handleRequestEvent
     * returns its object to the caller.
     */
    public PathQBean resultBean;
    /**
     * Head of the undo chain, whose ClipInfo steps are linked both ways through pre and next. It
     * stays null until setWatermarkFromColor builds a root, and until then both push methods do
     * nothing.
     */
    private ClipInfo currentClip;
    /**
     * Saved and restored across recreation. It chooses the first argument passed to
     * PhotoResultActivity.start: 0 when true, 1 when false.
     */
    private boolean fromCaptureEdit = false;
    /**
     * Source media as a path or a Uri. It is filled from the intent on a fresh start and from the
     * saved bundle after recreation.
     */
    private PathQBean originMedia = new PathQBean();
    /**
     * Shown in onAttachedToWindow and closed by dismissLoadingDialog or onDestroy.
     */
    private ProgressDialog loadingDialog;
    /**
     * Kept only when the screen opened on the filter or chartlet tab; initViews ignores
     * "share_tag" otherwise.
     */
    private String shareTag;
    /**
     * When itemType is non-empty, itemType and itemId are added as "type" and "id" to every save
     * statistic.
     */
    private String itemType;
    private String itemId;
    private int currentTab = 0;
    private VideoFragment videoFragment;

    /**
     * Asks the beauty panel found under tag "0" whether it can be adjusted. Returns true when no
     * beauty panel has been created yet.
     */
    @Override
    public boolean isEffectActive() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(EDIT_TAG_BEAUTY);
        if (fragment instanceof BeautyFragment) {
            return ((BeautyFragment) fragment).isBeautyAdjustable();
        }
        return true;
    }

    public boolean isChartletOrTextShown() {
        return currentFragment instanceof ChartletFragment || currentFragment instanceof TextFragment;
    }

    /**
     * Undo is possible only when the head step has a predecessor. The root step made by
     * setWatermarkFromColor has none, so a fresh chain reports false.
     */
    private boolean hasPreClipInfo() {
        return currentClip != null && currentClip.getPreClipInfo() != null;
    }

    /**
     * Logs one analytics event per tab. An index not listed here logs nothing.
     */
    private void trackBottomTab(int tabType) {
        switch (tabType) {
            case TAB_BEAUTY:
                EventTracker.getInstance().logEvent("edit_bottom_beauty");
                break;
            case TAB_BEAUTY_MAKEUP:
                EventTracker.getInstance().logEvent("edit_bottom_makeup");
                break;
            case TAB_BEAUTY_STYLE:
                EventTracker.getInstance().logEvent("edit_bottom_style");
                break;
            case TAB_CHARTLET:
                EventTracker.getInstance().logEvent("edit_bottom_chartlet");
                break;
            case TAB_FILTER:
                EventTracker.getInstance().logEvent("edit_bottom_filter");
                break;
            case TAB_CLIP:
                EventTracker.getInstance().logEvent("edit_bottom_clip");
                break;
            case TAB_COLOR:
                EventTracker.getInstance().logEvent("edit_bottom_adjust");
                break;
            case TAB_TEXT:
                EventTracker.getInstance().logEvent("edit_bottom_text");
                break;
            case TAB_WATERMARK:
                EventTracker.getInstance().logEvent("edit_bottom_watermark");
                break;
        }

    }

    /**
     * Used while a panel or overlay is open. It sets the preview's clear-colour channel, the root
     * and sticker-area backgrounds, and the status bar to the edit background; applyLightTheme
     * reverses all of these.
     */
    private void applyDarkTheme() {
        videoFragment.clearColorChannel = 0.1764706f;
        rootLayout.setBackgroundColor(getResources().getColor(R.color.edit_background));
        videoFragment.chartletTopBgLayout.setBackgroundColor(getResources().getColor(R.color.edit_background));
        videoFragment.chartletBottomBgLayout.setBackgroundColor(getResources().getColor(R.color.edit_background));
        setStatusBarColor(getResources().getColor(R.color.edit_background));
    }

    private void applyLightTheme() {
        videoFragment.clearColorChannel = 0.9372549f;
        rootLayout.setBackgroundColor(getResources().getColor(R.color.white));
        videoFragment.chartletTopBgLayout.setBackgroundColor(getResources().getColor(R.color.white));
        videoFragment.chartletBottomBgLayout.setBackgroundColor(getResources().getColor(R.color.white));
        setStatusBarColor(getResources().getColor(R.color.white));
    }


    /**
     * Opens the watermark or clip overlay for an image file path. An empty path does nothing, and
     * any other type returns before the theme changes. For the watermark tool, a copy of the
     * preview's config and the bitmap are put into ImageUtils' static holders for
     * WaterMarkFragment to work on; onWatermarkResult reads that copy back and clears it.
     */
    private void showEditFragment(int type, Bitmap bitmap, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        switch (type) {
            case TAB_WATERMARK:
                EventTracker.getInstance().logEvent("retouch_click_water");
                Bundle bundle = new Bundle();
                bundle.putInt("key_ratio", 8);
                WatermarkInfo info = new WatermarkInfo();
                info.copyFrom(videoFragment.watermarkConfig);
                ImageUtils.setWatermark(info);
                ImageUtils.setCachedBitmap(bitmap);
                overlayFragment = new WaterMarkFragment();
                overlayFragment.setArguments(bundle);
                overlayFragment.setVideoFragment(videoFragment);
                overlayFragment.setListener(this);
                break;
            case TAB_CLIP:
                overlayFragment = new ClipPhotoFragment();
                ClipPhotoFragment frag = (ClipPhotoFragment) overlayFragment;
                frag.setPhotoPath(path);
                frag.setBitmap(bitmap);
                frag.setListener(this);
                overlayFragment.setVideoFragment(videoFragment);
                break;
            default:
                return;
        }
        // The overlay is added and shown in two separate transactions. commitAllowingStateLoss
        // lets this run even after the state has been saved, at the cost of losing the change if
        // the activity is recreated.
        if (overlayFragment != null) {
            overlayFragment.setListener(this);
            applyDarkTheme();
            getSupportFragmentManager().beginTransaction().add(R.id.edit_overlay_container, overlayFragment).commitAllowingStateLoss();
            getSupportFragmentManager().beginTransaction().show(overlayFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Always reports a screen-mode change to the preview.
     */
    private void hideEditFragment(boolean saveBtnVisible, boolean showSaveDialog) {
        updateEditLayout(saveBtnVisible, showSaveDialog, true);
    }

    /**
     * Always restores the light theme and, if the preview is attached, forwards the screen-mode
     * flag. saveBtnVisible with showSaveDialog removes the overlay. saveBtnVisible alone changes
     * nothing else. With saveBtnVisible false, the current panel is hidden and the category list
     * and content view come back. For example, setBottomVisible(true) leads here with (true, true,
     * true) and closes the overlay.
     */
    private void updateEditLayout(boolean saveBtnVisible, boolean showSaveDialog, boolean screenModeChanged) {
        applyLightTheme();
        if (videoFragment != null) {
            if (videoFragment.isAdded() && !videoFragment.isDetached()) {
                videoFragment.setEditMode(screenModeChanged);
            }
        }
        if (saveBtnVisible) {
            if (showSaveDialog) {
                removeEditFragment();
            }
        } else {
            if (currentFragment != null) {
                getSupportFragmentManager().beginTransaction().hide(currentFragment).commitAllowingStateLoss();
                currentFragment = null;
            }
            editContainer.setVisibility(View.GONE);
            categoryList.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores originMedia as a Uri or a String under the same key that onCreate reads back with
     * instanceof checks. The fromCaptureEdit flag is stored alongside it.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        Object media = originMedia.getObject();
        if (null != media) {
            if (media instanceof Uri) {
                outState.putParcelable("orginMediaPath", (Uri) media);
            } else if (media instanceof String) {
                outState.putString("orginMediaPath", (String) media);
            }
        }
        outState.putBoolean("fromCaptureEdit", fromCaptureEdit);
    }


    /**
     * The clip tab opens no panel and only asks the preview to handle save visibility; every other
     * index goes through showFragment. Each selection is then logged.
     */
    private void selectEditTab(int index) {
        if (index == TAB_CLIP) {
            videoFragment.handleSaveVisibility(true);
        } else {
            showFragment(index);
        }
        trackBottomTab(index);
    }

    public void showChartletTab() {
        showFragment(TAB_CHARTLET);
        trackBottomTab(TAB_CHARTLET);
    }

    /**
     * Forwards to the preview's sendPreviewResult. The watermark tab uses this instead of opening
     * a panel.
     */
    public void showDefaultVideoOptions() {
        if (videoFragment != null) {
            videoFragment.sendPreviewResult();
        }
    }

    /**
     * Closes the sticker or text panel. When discarding, discardChanges runs before
     * finishEdit(false). When keeping, finishEdit(true) runs first, and then pushClipInfo records
     * the committed layers as a new undo step. switchEditMode(false, false) then hides the panel,
     * and both bars are hidden until the next sticker or text panel opens.
     */
    private void returnToMainEdit(boolean saveState) {
        if (videoFragment != null) {
            videoFragment.clearChartletSelection();
            videoFragment.clearChartletLayout();
            videoFragment.resetGestureController();
            if (!saveState) {
                videoFragment.chartletLayout.discardChanges();
            }
            videoFragment.chartletLayout.finishEdit(saveState);
            if (saveState) {
                pushClipInfo(videoFragment.chartletLayout);
            }
        }
        switchEditMode(false, false);
        categoryList.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.VISIBLE);
        confirmBar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        DebounceClickListener.resetClickTime();
    }


    /**
     * A loading dialog is shown every time the window attaches. It stays up until
     * dismissLoadingDialog or onDestroy closes it.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadingDialog = DialogUtils.showLoadingDialog(this, true);
    }

    /**
     * Back is handled in priority order. An open overlay is closed through setBottomVisible(true).
     * With a panel open and the bottom bar visible, as for stickers and text, layer editing ends,
     * the margin is restored and the changes are discarded. Any other panel is hidden through
     * setBottomVisible(false). With nothing open, the screen finishes straight away when there is
     * no undo history; otherwise onBackClicked runs and a return is logged.
     */
    @Override
    public void onBackPressed() {
        if (overlayFragment != null) {
            setBottomVisible(true);
        } else if (currentFragment != null) {
            if (bottomBar.getVisibility() == View.VISIBLE) {
                if (editMode == 1) {
                    exitChartletEdit(false);
                }
                resetBottomMargin();
                returnToMainEdit(false);
            } else {
                setBottomVisible(false);
            }
        } else {
            if (!hasPreClipInfo()) {
                finish();
                overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
            } else {
                onBackClicked();
                saveEditStats(false);
            }
        }
    }

    /**
     * Only result code 1021 copies the pending WatermarkInfo from ImageUtils into the preview and
     * logs a save. Every code then resets the default watermark. A chosen watermark (id other than
     * -1) keeps the default hidden; otherwise the default is shown only when
     * BeautyConfig.watermark is set. The ImageUtils holder is cleared at the end, and the progress
     * dialog is opened and closed within this one call.
     */
    public void onWatermarkResult(int resultCode) {
        ProgressDialog dialog = DialogUtils.showProgressDialog(this, true);
        if (resultCode == 1021) {
            WatermarkInfo watermark = ImageUtils.getWatermark();
            if (videoFragment != null) {
                videoFragment.watermarkConfig = watermark;
                videoFragment.datachange();
            }
            EventTracker.getInstance().logEvent("edit_watermark_save");
        }
        if (videoFragment != null) {
            if (videoFragment.watermarkConfig != null && videoFragment.watermarkConfig.id != -1) {
                videoFragment.resetWatermarkAlpha(false);
            } else {
                if (BeautyConfig.watermark) {
                    videoFragment.resetWatermarkAlpha(true);
                }
            }
        }
        ImageUtils.setWatermark(null);
        dialog.dismiss();
    }

    /**
     * Returns before initViews has bound the title. Otherwise it enters single-layer editing on
     * the sticker panel: the panel opens if it is not already current, its layout is refreshed,
     * and the preview's layer selection is cleared.
     */
    public void enterChartletEdit() {
        if (titleText == null) {
            return;
        }
        editMode = 1;
        currentTab = TAB_CHARTLET;
        if (!(currentFragment instanceof ChartletFragment)) {
            showFragment(TAB_CHARTLET);
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(EDIT_TAG_CHARTLET);
        if (fragment instanceof ChartletFragment) {
            ((ChartletFragment) fragment).refreshLayout();
        }
        if (videoFragment != null) {
            videoFragment.clearChartletLayout();
        }
        cancelButton.setVisibility(View.VISIBLE);
        titleText.setText(R.string.edit_layer_title);
        okButton.setVisibility(View.VISIBLE);
    }

    /**
     * Keeping refreshes the sticker panel's layout; discarding removes the selected layer view.
     * Both clear the selection. The sticker panel is still updated when the views are not yet
     * bound, but the title and buttons are then left unchanged.
     */
    public void exitChartletEdit(boolean saveState) {
        if (titleText != null) {
            editMode = 0;
            if (videoFragment != null) {
                videoFragment.pauseChartlet();
            }
            cancelButton.setVisibility(View.VISIBLE);
            titleText.setText(R.string.edit_title_sticker);
            okButton.setVisibility(View.VISIBLE);
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(EDIT_TAG_CHARTLET);
        if (fragment instanceof ChartletFragment) {
            if (saveState) {
                ((ChartletFragment) fragment).refreshLayout();
            } else {
                ((ChartletFragment) fragment).removeSelectedView();
            }
            ((ChartletFragment) fragment).clearSelection();
        }
    }

    /**
     * Only the beauty panel reacts; its adjustment panel is hidden if that panel exists.
     */
    @Override
    public void onEditCancel() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(EDIT_TAG_BEAUTY);
        if (fragment instanceof BeautyFragment) {
            ((BeautyFragment) fragment).hideBeautyPanel();
        }
    }

    /**
     * With actionDone true, logs a save count and then each non-empty statistics bundle, with type
     * and id added when itemType is set. Adjust statistics are also logged when the preview is
     * cropping, even if the bundle is otherwise empty. With actionDone false, only a return is
     * logged.
     */
    public void saveEditStats(boolean actionDone) {
        if (actionDone) {
            String eventName = "retouch_save_count";
            if (!TextUtils.isEmpty(itemType)) {
                EventTracker.getInstance().logTypeIdEvent("activity_photo_save",
                        itemType, itemId);
            } else {
                EventTracker.getInstance().logEvent(eventName);
            }

            // These bundles are non-empty only if saveBeautyParams has already put flags into
            // them.
            if (saveParams.styleStats.size() != 0) {
                eventName = "retouch_save_style";
                if (!TextUtils.isEmpty(itemType)) {
                    saveParams.styleStats.putString("type", itemType);
                    saveParams.styleStats.putString("id", itemId);
                }
                EventTracker.getInstance().logEventWithParams(eventName, saveParams.styleStats);
            }
            if (saveParams.filterStats.size() != 0) {
                eventName = "retouch_save_filter";
                if (!TextUtils.isEmpty(itemType)) {
                    saveParams.filterStats.putString("type", itemType);
                    saveParams.filterStats.putString("id", itemId);
                }
                EventTracker.getInstance().logEventWithParams(eventName, saveParams.filterStats);
            }
            if (saveParams.bodyStats.size() != 0) {
                eventName = "retouch_save_body";
                if (!TextUtils.isEmpty(itemType)) {
                    saveParams.bodyStats.putString("type", itemType);
                    saveParams.bodyStats.putString("id", itemId);
                }
                EventTracker.getInstance().logEventWithParams(eventName, saveParams.bodyStats);
            }

            boolean clipped = videoFragment != null && videoFragment.cropping;
            if (saveParams.adjustStats.size() != 0 || clipped) {
                eventName = "retouch_save_adjust";
                saveParams.adjustStats.putBoolean("cliped", clipped);
                if (!TextUtils.isEmpty(itemType)) {
                    saveParams.adjustStats.putString("type", itemType);
                    saveParams.adjustStats.putString("id", itemId);
                }
                EventTracker.getInstance().logEventWithParams(eventName, saveParams.adjustStats);
            }
            eventName = "retouch_save_creativity";

            // Stamp ids go under the keys "stampIds0" up to "stampIds23". For example, 30 ids give
            // a length of 24, and ids 24 to 29 are not logged. If reading one element throws, the
            // loop stops and the keys already written are kept.
            Bundle bundle = new Bundle();
            if (stampIds != null) {
                int len = Math.min(stampIds.size(), 24);
                for (int i = 0; i < len; i++) {
                    try {
                        bundle.putString("stampIds" + i, stampIds.get(i).toString());
                    } catch (Exception e) {
                        break;
                    }
                }
            }

            // A chosen watermark is logged by the uuid of its id. Otherwise "bloom" is logged only
            // when the preview's watermark flag is set.
            if (videoFragment.watermarkConfig != null && videoFragment.watermarkConfig.id != -1) {
                bundle.putString("watermarkId", BitmapDrawUtils.getUuid(videoFragment.watermarkConfig.id));
            } else {
                if (videoFragment.watermark) {
                    bundle.putString("watermarkId", "bloom");
                }
            }

            // The creativity event is sent only when it holds at least one stamp id or a watermark
            // id.
            if (bundle.size() != 0) {
                if (!TextUtils.isEmpty(itemType)) {
                    bundle.putString("type", itemType);
                    bundle.putString("id", itemId);
                }
                EventTracker.getInstance().logEventWithParams(eventName, bundle);
            }
            // Each move bean is logged on its own, at most 25 of them. The first one that throws
            // ends the loop.
            if (moveBeans != null) {
                int len = Math.min(moveBeans.size(), 25);
                for (int i = 0; i < len; i++) {
                    try {
                        EditMoveBean.logSave(moveBeans.get(i));
                    } catch (Exception e) {
                        break;
                    }
                }
            }

        } else {
            EventTracker.getInstance().logEvent("retouch_return_count");
        }

    }

    /**
     * Reports the starting tab chosen in onCreate and initViews.
     */
    public int getEditCode() {
        return editCode;
    }

    /**
     * Does nothing once the activity is destroyed. When saveBtnVisible is true, the overlay is
     * removed. When it is false, the preview refreshes its data before the panel is hidden. Either
     * way, the undo button and save bar are then recomputed.
     */
    public void switchEditMode(boolean saveBtnVisible, boolean screenModeChanged) {
        if (MiscUtils.isActivityDestroyed(this)) {
            return;
        }
        if (saveBtnVisible) {
            updateEditLayout(true, true, screenModeChanged);
        } else {
            videoFragment.datachange();
            updateEditLayout(false, false, screenModeChanged);
        }
        refreshSaveState();
    }


    /**
     * The base class handles the click first; here only the undo button is handled.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.edit_undo) {
            undoClip();
        }

    }

    /**
     * When there is undo history and the preview container is visible, asks for confirmation and
     * finishes only if the user confirms. Otherwise this falls back to onBackPressed.
     */
    @Override
    public void onBackClicked() {
        if (hasPreClipInfo() && bottomContainer.getVisibility() == View.VISIBLE) {
            DialogUtils.showExitConfirmDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
                }
            }, getString(R.string.edit_discard_confirm));
        } else {
            onBackPressed();
        }
    }

    /**
     * Both directions report a screen-mode change.
     */
    @Override
    public void setBottomVisible(boolean visible) {
        switchEditMode(visible, true);
    }

    /**
     * Returns whether undo is possible and sets the controls to match. The undo button shows only
     * when there is history. The save bar shows when there is history, when sticker layers exist,
     * or when a watermark with an id other than -1 is chosen. Since && binds tighter than ||, the
     * watermark test is one whole alternative. For example, with no history, no layers and
     * watermark id 3, undo is hidden and the save bar is shown.
     */
    private boolean refreshSaveState() {
        if (MiscUtils.isActivityDestroyed(this)) {
            return false;
        }
        boolean undoVisible = hasPreClipInfo();
        if (undoVisible) {
            undoButton.setVisibility(View.VISIBLE);
            videoFragment.setSaveBarVisible(true);
        } else {
            if ((videoFragment.chartletLayout != null && videoFragment.chartletLayout.hasLayers())
                    || videoFragment.watermarkConfig != null && videoFragment.watermarkConfig.id != -1) {
                undoButton.setVisibility(View.GONE);
                videoFragment.setSaveBarVisible(true);
            } else {
                undoButton.setVisibility(View.GONE);
                videoFragment.setSaveBarVisible(false);
            }
        }
        return undoVisible;
    }

    /**
     * Raises the preview's bottom margin while the sticker or text panel is open.
     *
     * @param type
     */
    private void adjustBottomMargin(int type) {
        // Takes toolbarMargin off the preview's screenHeight only when that height is positive.
        // resetBottomMargin adds it back, so each call here needs exactly one matching reset, or
        // the height drifts by 58dp for each unmatched call.
        if (videoFragment.screenHeight > 0) {
            videoFragment.screenHeight -= toolbarMargin;
        }

        // Both tab types get 234dp, rounded to whole pixels; at density 3 that is 702 px.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bottomContainer.getLayoutParams();
        switch (type) {
            case TAB_CHARTLET:
            default:
                layoutParams.bottomMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 234,
                        getResources().getDisplayMetrics()));
                break;
            case TAB_TEXT:
                layoutParams.bottomMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 234,
                        getResources().getDisplayMetrics()));
                break;

        }
        bottomContainer.setLayoutParams(layoutParams);
    }

    /**
     * Returns before initViews has found the watermark stub, and does nothing for an empty bean.
     * Otherwise it logs the save statistics and opens the result screen. An interstitial is
     * requested only when the feature switch is on and blockRewards is false. VIP status and the
     * trending activity title and code are passed along.
     */
    private void saveAndExport(final PathQBean pathQBean, boolean blockRewards) {
        if (watermarkStub == null) {
            return;
        }
        if (!pathQBean.isEmpty()) { //如果不为空
            saveEditStats(true);
            boolean shouldShowAd = FeatureSwitches.getInstance()
                    .isPhotoSaveInterstitial() && !blockRewards;
            String tag = TrendingBannerManager.getInstance().getActivityTitle();
            PhotoResultActivity.start(MediaMakerActivity.this, fromCaptureEdit ? 0 : 1, pathQBean, "image/*", fromCaptureEdit, null, shouldShowAd, false, false, false, 0, "", shareTag, itemType, itemId, tag, false, FeatureSwitches.getInstance().isResultBanner(), PurchaseManager.getInstance(NoxApplication.getInstance()).isVip(),
                    TrendingBannerManager.getInstance().getActivityCode());
        }
    }

    /**
     * Hides the text panel's colour picker if that panel exists, gives the toolbar height back to
     * the preview, and sets the container's bottom margin to 138dp, which is 414 px at density 3.
     */
    private void resetBottomMargin() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(EDIT_TAG_TEXT);
        if (fragment instanceof TextFragment) {
            ((TextFragment) fragment).hideColorPicker();
        }
        if (videoFragment.screenHeight > 0) {
            videoFragment.screenHeight += toolbarMargin;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bottomContainer.getLayoutParams();
        layoutParams.bottomMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 138,
                getResources().getDisplayMetrics()));
        bottomContainer.setLayoutParams(layoutParams);
    }

    /**
     * refreshSaveState returns false when there is no predecessor, so both the head step and its
     * predecessor are non-null past this guard. Moving the head back one step then shows the undo
     * button only if another step remains behind it.
     */
    private void undoClip() {
        if (!refreshSaveState()) {
            return;
        }
        ClipInfo lastClipInfo = currentClip;
        currentClip = currentClip.getPreClipInfo();
        if (currentClip.getPreClipInfo() == null) {
            undoButton.setVisibility(View.GONE);
        } else {
            undoButton.setVisibility(View.VISIBLE);
        }

        // An id of -1 is treated throughout as no chosen watermark. The default watermark then
        // returns only when BeautyConfig.watermark is set.
        if (videoFragment.watermarkConfig != null && videoFragment.watermarkConfig.id == -1) {
            if (BeautyConfig.watermark) {
                videoFragment.resetWatermarkAlpha(true);
            }
        } else {
            videoFragment.resetWatermarkAlpha(false);
        }
        //回退表情贴纸的位置
        if (lastClipInfo.backOutMoveBeans != null && currentClip.getFilePath() != null) {
            ClipInfo cInfo = currentClip;
            while (cInfo != null) {
                if (cInfo.backOutMoveBeans != null) {
                    break;
                }
                cInfo = cInfo.getPreClipInfo();
            }
            if (cInfo != null && cInfo.backOutMoveBeans != null) {
                applyMoveBeans(cInfo.backOutMoveBeans);
            } else {
                applyMoveBeans(null);
            }
        } else if (lastClipInfo.getFilePath() != null && currentClip.backOutMoveBeans != null) {
            ClipInfo cInfo = currentClip;
            while (cInfo != null) {
                if (cInfo.getFilePath() != null) {
                    break;
                }
                cInfo = cInfo.getPreClipInfo();
            }
            if (cInfo != null) {
                if (cInfo.getFilePath() != null) {
                    videoFragment.applyClipInfo(cInfo);
                }
            }
        } else if (currentClip.backOutMoveBeans != null) {
            applyMoveBeans(currentClip.backOutMoveBeans);
        } else {
            videoFragment.applyClipInfo(currentClip);
        }
    }

    /**
     * Layout inflated for this screen.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.edit_activity_media_maker;
    }



    @Override
    protected void initToolbar() {
    }

    /**
     * Binds views and reads the intent extras. A non-empty "stamp_code" wins over "filter_id": it
     * selects the chartlet tab, and the filter id is not read at all. A filter id alone selects
     * the filter tab. The root layout is padded by the status bar height because the status bar
     * colour is drawn by the app.
     */
    @Override
    protected void initViews() {
        LogUtils.logDebug("initViews>>>>>>>>>>>>>>>>>");
        setStatusBarColor(getResources().getColor(R.color.edit_background));
        categoryList = findViewById(R.id.edit_category_list);
        contentView = findViewById(R.id.edit_content);
        bottomContainer = findViewById(R.id.edit_video_container);
        editContainer = findViewById(R.id.edit_panel_container);
        undoButton = findViewById(R.id.edit_undo);
        undoButton.setOnClickListener(this);
        // Converts 58dp into pixels once; both margin methods use this value.
        toolbarMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 58,
                getResources().getDisplayMetrics()));
        rootLayout = findViewById(R.id.edit_root);
        rootLayout.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0);
        watermarkStub = findViewById(R.id.edit_watermark_stub);
        fragmentHolder = findViewById(R.id.edit_overlay_container);
        rootLayout.setOnSizeChangeListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("stamp_code")) {
                stampCode = intent.getStringExtra("stamp_code");
            }
            if (TextUtils.isEmpty(stampCode)) {
                filterId = intent.getStringExtra("filter_id");
                if (!TextUtils.isEmpty(filterId)) {
                    editCode = TAB_FILTER;
                }
            } else {
                editCode = TAB_CHARTLET;
            }
            if (intent.hasExtra("share_tag")) {
                if (editCode == TAB_FILTER || editCode == TAB_CHARTLET) {
                    shareTag = intent.getStringExtra("share_tag");
                }
            }
            if (intent.hasExtra("item_type")) {
                itemType = intent.getStringExtra("item_type");
            }
            if (intent.hasExtra("item_id")) {
                itemId = intent.getStringExtra("item_id");
            }
        }
        currentTab = editCode;
        bottomBar = findViewById(R.id.edit_bottom_bar);
        confirmBar = findViewById(R.id.edit_confirm_bar);
        cancelButton = findViewById(R.id.edit_cancel);
        titleText = findViewById(R.id.edit_title);
        okButton = findViewById(R.id.edit_ok);
        // Both buttons ignore repeat clicks within 300 ms. In single-layer mode they only leave
        // that mode, keeping or dropping the layer, and the panel stays open. Otherwise they close
        // the whole sticker or text panel. OK also recomputes the undo and save state afterwards.
        cancelButton.setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View view) {
                if (editMode == 1) {
                    exitChartletEdit(false);
                } else {
                    resetBottomMargin();
                    returnToMainEdit(false);
                }
            }
        });
        okButton.setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View view) {
                if (editMode == 1) {
                    exitChartletEdit(true);
                } else {
                    resetBottomMargin();
                    returnToMainEdit(true);
                }
                if (videoFragment != null) {
                    refreshSaveState();
                }
            }
        });
        categoryList.setVisibility(View.VISIBLE);
        // The content view is made visible on a later message-queue pass and is checked for null
        // first.
        contentView.post(() -> {
            if (contentView != null) {
                contentView.setVisibility(View.VISIBLE);
            }
        });
        // Both bars stay hidden until a sticker or text panel opens.
        confirmBar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
    }

    /**
     * Builds a single-row horizontal grid of preset items. A position past the end of the list is
     * ignored; any other position becomes both currentTab and the tab to open.
     */
    private void initCategoryList() {
        currentTab = editCode;
        categoryList.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
        final List list = ThemeUtils.buildPresetItems();
        CategoryAdapter adapter = new CategoryAdapter(this, list, pos -> {
            if (pos >= list.size()) {
                return;
            }
            currentTab = pos;
            selectEditTab(pos);
        });
        categoryList.setAdapter(adapter);
    }

    /**
     * Finds the panel by its index tag. An existing panel is reused: sticker and text panels get
     * the preview's current layer area again, and beauty panels get their mode again. Otherwise a
     * new panel is built and added under that tag. The watermark tab and unknown indexes return
     * early with the dark theme already applied. At the end the old panel is hidden, the new one
     * is shown and given the renderer, listener and preview, and the category list gives way to
     * the panel container.
     */
    private void showFragment(int index) {
        BaseEditFragment fragment = null;
        String tag = String.valueOf(index);
        applyDarkTheme();
        Fragment targetFragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (targetFragment instanceof BaseEditFragment) {
            if (targetFragment instanceof ChartletFragment) {
                adjustBottomMargin(TAB_CHARTLET);
                ((ChartletFragment) targetFragment).init(null, videoFragment.chartletLayout, videoFragment.chartletOffsetX,
                        videoFragment.topOffset, videoFragment.contentWidth, videoFragment.contentHeight, new ScaleRelativeLayout.OnAlphaClickListener() {
                            @Override
                            public void onAlphaClick(MoveableFrameLayout frame) {
                                enterChartletEdit();
                            }
                        });
            } else if (targetFragment instanceof TextFragment) {
                adjustBottomMargin(TAB_TEXT);
                ((TextFragment) targetFragment).attachContainer(videoFragment.chartletLayout, videoFragment.chartletOffsetX,
                        videoFragment.topOffset, videoFragment.contentWidth, videoFragment.contentHeight);
                ((TextFragment) targetFragment).refreshTabPanel();
            }
            fragment = (BaseEditFragment) targetFragment;
            // Tags "0", "1" and "7" are expected to hold a BeautyFragment, because the cast here
            // relies on that. Face tracking is switched on only for the colour tab.
            if (index == TAB_BEAUTY || index == TAB_BEAUTY_MAKEUP || index == TAB_BEAUTY_STYLE) {
                ((BeautyFragment) fragment).setEditMode(index);
                videoFragment.initBeautyPipeline();
            }
            videoFragment.setIsTracking(index == TAB_COLOR);
        } else {
            switch (index) {
                case TAB_BEAUTY:
                case TAB_BEAUTY_MAKEUP:
                case TAB_BEAUTY_STYLE:
                    fragment = new BeautyFragment();
                    ((BeautyFragment) fragment).setEditMode(index);
                    videoFragment.initBeautyPipeline();
                    break;
                case TAB_FILTER:
                    fragment = new FilterFragment();
                    // A filter id from the intent takes precedence over a style bean as the
                    // filter's initial selection.
                    if (!TextUtils.isEmpty(filterId)) {
                        ((FilterFragment) fragment).setInitEffectId(filterId);
                    } else if (styleBean != null) {
                        ((FilterFragment) fragment).setInitStyle(styleBean);
                    }
                    videoFragment.setIsTracking(false);
                    break;
                case TAB_COLOR:
                    fragment = new CorrectionColorFrament();
                    ((CorrectionColorFrament) fragment).setBeautyEngine(effectConfig);
                    videoFragment.setIsTracking(true);
                    break;
                case TAB_CHARTLET:
                    adjustBottomMargin(TAB_CHARTLET);
                    fragment = new ChartletFragment();
                    ((ChartletFragment) fragment).init(stampCode, videoFragment.chartletLayout, videoFragment.chartletOffsetX,
                            videoFragment.topOffset, videoFragment.contentWidth, videoFragment.contentHeight, new ScaleRelativeLayout.OnAlphaClickListener() {
                                @Override
                                public void onAlphaClick(MoveableFrameLayout frame) {
                                    enterChartletEdit();
                                }
                            });
                    ((ChartletFragment) fragment).setAddCallback(new ScaleRelativeLayout.OnLayerDeleteListener() {
                        // When a layer is deleted and the layout's parent is not added, the save
                        // bar follows whether undo history or any layers remain.
                        @Override
                        public void onDelete() {
                            if (videoFragment != null) {
                                if (!videoFragment.chartletLayout.isParentAdded()) {
                                    videoFragment.setSaveBarVisible(hasPreClipInfo() || videoFragment.chartletLayout.hasLayers());
                                }
                            }


                        }
                    });
                    // Cleared so the intent's sticker is applied only once.
                    stampCode = null;
                    break;
                case TAB_TEXT:
                    adjustBottomMargin(TAB_TEXT);
                    fragment = new TextFragment();
                    ((TextFragment) fragment).attachContainer(videoFragment.chartletLayout, videoFragment.chartletOffsetX,
                            videoFragment.topOffset, videoFragment.contentWidth, videoFragment.contentHeight);
                    ((TextFragment) fragment).setAddListener(new ScaleRelativeLayout.OnLayerDeleteListener() {
                        @Override
                        public void onDelete() {
                            if (videoFragment != null) {
                                if (!videoFragment.chartletLayout.isParentAdded()) {
                                    videoFragment.setSaveBarVisible(hasPreClipInfo() || videoFragment.chartletLayout.hasLayers());
                                }
                            }


                        }
                    });
                    break;
                case TAB_WATERMARK:
                    showDefaultVideoOptions();
                    return;
                default:
                    return;

            }
            // A new panel is added but not yet current; the code below hides the old panel and
            // shows this one.
            getSupportFragmentManager().beginTransaction().add(R.id.edit_panel_container, fragment, tag).commitAllowingStateLoss();
        }

        // Sticker and text panels use the confirm and bottom bars instead of the category list, so
        // gestures are reset and the layers paused before they appear.
        if (index == TAB_CHARTLET || index == TAB_TEXT) {
            if (videoFragment != null) {
                videoFragment.resetGestureController();
                videoFragment.pauseChartlet();
            }
            confirmBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            if (index == TAB_TEXT) {
                titleText.setText(R.string.edit_title_text);
            } else {
                titleText.setText(R.string.edit_title_sticker);
            }
        }
        // When a reused panel is already current, it is hidden and then shown again in a later
        // transaction, and it ends up visible.
        if (currentFragment != null) {
            getSupportFragmentManager().beginTransaction().hide(currentFragment).commitAllowingStateLoss();
        }
        if (fragment != null) {
            currentFragment = fragment;
            fragment.setEffectData(effectManager);
            currentFragment.setListener(this);
            currentFragment.setVideoFragment(videoFragment);
            getSupportFragmentManager().beginTransaction().show(currentFragment).commitAllowingStateLoss();
        }
        videoFragment.hideSaveBar();
        editContainer.setVisibility(View.VISIBLE);
        categoryList.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
    }


    /**
     * Notch handling and SaveParams are set up before super.onCreate, and EventBus is registered
     * only once. After recreation the media comes from the saved bundle; on a fresh start the
     * "keyMediaPath" extra is preferred over "keyMediaUri". Keyboard resizing is turned off so the
     * preview layout does not shift when a text panel opens the keyboard.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MiscUtils.applyNotchMode(this);
        saveParams = new SaveParams();
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Intent intent = getIntent();
        editCode = intent.getIntExtra("keyEditCode", 0);
        AdServiceConnector.getInstance().checkConnected(true);
        if (savedInstanceState != null) {
            fromCaptureEdit = savedInstanceState.getBoolean("fromCaptureEdit");
            Object media = savedInstanceState.get("orginMediaPath");
            if (media instanceof Uri) {
                originMedia.setUri((Uri) media);
            } else if (media instanceof String) {
                originMedia.setPath((String) media);
            }
        } else {
            fromCaptureEdit = intent.getBooleanExtra("keyCaptureEdit", false);
            if (intent.hasExtra("keyMediaPath")) {
                originMedia.setPath(intent.getStringExtra("keyMediaPath"));
            } else if (intent.hasExtra("keyMediaUri")) {
                originMedia.setUri((Uri) intent.getParcelableExtra("keyMediaUri"));
            }
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    /**
     * If the renderer cannot be built, Back is triggered and setup stops here. The renderer and
     * MovieRender must exist before initVideoFragment, which hands both to the preview. The
     * category list is built after that, and the starting edit code is logged.
     */
    @Override
    protected void initData() {
        try {
            effectManager = new TextureEffectRenderer(MediaMakerActivity.this);
        } catch (Throwable e) {
            onBackPressed();
            return;
        }
        effectConfig = new MovieRender();
        initVideoFragment();
        initCategoryList();
        Bundle bundle = new Bundle();
        bundle.putInt("intentCode", editCode);
        EventTracker.getInstance().logEventWithParams("retouch_select_photo", bundle);
    }

    /**
     * When the preview finishes loading, it hides any panel, the save bar and undo. It then opens
     * the sticker tab if a stamp code came in, or the filter tab if only a filter id did. The
     * preview is told its bottom height from the category list's layout-param height.
     */
    private void initVideoFragment() {
        videoFragment = new VideoFragment();
        videoFragment.constraintContainer = rootLayout;
        videoFragment.setLoadFinishedListener(new VideoFragment.LoadFinishedListener() {
            @Override
            public void onLoadFinished() {
                hideEditFragment(false, false);
                videoFragment.setSaveBarVisible(false);
                undoButton.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(stampCode)) {
                    selectEditTab(TAB_CHARTLET);
                } else if (!TextUtils.isEmpty(filterId)) {
                    selectEditTab(TAB_FILTER);
                }
            }
        });
        videoFragment.setEffectEngine(effectManager);
        videoFragment.setSourcePath(originMedia);
        videoFragment.setEditActionListener(this);
        videoFragment.setEffectRenderer(effectConfig);
        Bundle bundle = new Bundle();
        bundle.putInt("titleHeight", 0);
        bundle.putInt("bottomHeight", categoryList.getLayoutParams().height);
        bundle.putBoolean("playBarVisible", true);
        bundle.putBoolean("voiceButtonVisible", true);
        videoFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.edit_video_container, videoFragment).commitAllowingStateLoss();
        getSupportFragmentManager().beginTransaction().show(videoFragment);
    }

    /**
     * Creates both lists on first use and lets the preview's layer layout fill them with stamp ids
     * and move data. saveEditStats reports this data later.
     */
    public void syncChartletLayout() {
        if (videoFragment.chartletLayout != null) {
            if (stampIds == null) {
                stampIds = new ArrayList<>();
            }
            if (moveBeans == null) {
                moveBeans = new ArrayList<>();
            }
            videoFragment.chartletLayout.collectLayoutData(stampIds, moveBeans);
        }
    }

    /**
     * Sends the preview's current layer area to the sticker and text panels, if they exist. The
     * height passed is contentHeight minus topOffset; for example, 1600 and 200 give 1400. The
     * last flag is true unless the text panel is the current one.
     */
    public void syncFragmentLayouts() {
        Fragment stkFrag = getSupportFragmentManager().findFragmentByTag(EDIT_TAG_CHARTLET);
        if (stkFrag instanceof ChartletFragment) {
            ((ChartletFragment) stkFrag).updateCropRect(videoFragment.chartletOffsetX,
                    videoFragment.topOffset,
                    videoFragment.contentWidth,
                    videoFragment.contentHeight - videoFragment.topOffset,
                    !(currentFragment instanceof TextFragment));
        }
        Fragment txtFrag = getSupportFragmentManager().findFragmentByTag(EDIT_TAG_TEXT);
        if (txtFrag instanceof TextFragment) {
            ((TextFragment) txtFrag).updateLayerBounds(videoFragment.chartletOffsetX,
                    videoFragment.topOffset,
                    videoFragment.contentWidth,
                    videoFragment.contentHeight - videoFragment.topOffset,
                    !(currentFragment instanceof TextFragment));
        }
    }

    /**
     * Collects the delete callbacks from the sticker and text panels, each null if that panel was
     * never created, so layers rebuilt by the preview report deletions as before. A null list is
     * used to clear all layers.
     */
    private void applyMoveBeans(List<EditMoveBean> beans) {
        Fragment chartletFragment = getSupportFragmentManager().findFragmentByTag(EDIT_TAG_CHARTLET);
        ScaleRelativeLayout.OnLayerDeleteListener addCallback = null;
        if (chartletFragment instanceof ChartletFragment) {
            addCallback = ((ChartletFragment) chartletFragment).getAddCallback();
        }
        Fragment textFragment = getSupportFragmentManager().findFragmentByTag(EDIT_TAG_TEXT);
        ScaleRelativeLayout.OnLayerDeleteListener addListener = null;
        if (textFragment instanceof TextFragment) {
            addListener = ((TextFragment) textFragment).getAddListener();
        }
        videoFragment.showChartletFragment(beans, addListener, addCallback);
    }

    /**
     * Does nothing until a root step exists. Otherwise the new step records the layer layout's
     * back-out beans and the current watermark config. It is linked to the old head in both
     * directions and becomes the head, and then the undo and save controls are refreshed.
     */
    public void pushClipInfo(ScaleRelativeLayout stickerLayout) {
        if (currentClip == null) {
            return;
        }
        ClipInfo clipInfo = new ClipInfo();
        clipInfo.backOutMoveBeans = stickerLayout.getBackOutBean();
        clipInfo.bean = videoFragment.watermarkConfig;
        currentClip.setNextClipInfo(clipInfo);
        clipInfo.setPreClipInfo(currentClip);
        currentClip = clipInfo;
        refreshSaveState();
    }

    /**
     * Needs both the renderer and a root step. The new step records the preview's source and scale
     * ratio, so undo can restore that file later.
     */
    public void pushFilePathClip() {
        if (effectManager == null || currentClip == null) {
            return;
        }
        PathQBean objectBean = videoFragment.getSourcePath();
        ClipInfo clipInfo = new ClipInfo();
        clipInfo.setFilePath(objectBean);
        clipInfo.setScaleRadio(videoFragment.getScaleRatio());
        clipInfo.bean = videoFragment.watermarkConfig;
        currentClip.setNextClipInfo(clipInfo);
        clipInfo.setPreClipInfo(currentClip);
        currentClip = clipInfo;
        refreshSaveState();
    }

    /**
     * Stores only a true flag. A value of 0.0001 or below, including a negative one, leaves the
     * key absent; for example 0.00005 adds nothing and 0.3 adds true. A null bundle is ignored.
     */
    public void putBeautyValue(Bundle bundle, String key, double value) {
        if (bundle != null) {
            if (value > 0.0001) {
                bundle.putBoolean(key, true);
            }
        }
    }

    /**
     * Reads each face, feature and body parameter from the renderer into flags, and then the
     * style, scene and filter ids. The open beauty or colour panel adds its own state. Flags only
     * build up, since nothing here removes one. "cliped" is written under the same rule that
     * saveEditStats uses.
     */
    public void saveBeautyParams() {
        if (effectManager != null) {
            putBeautyValue(saveParams.styleStats, "beauty_strength", effectManager.getParamValue("smooth"));
            putBeautyValue(saveParams.styleStats, "beauty_whiten", effectManager.getParamValue("whiten"));
            putBeautyValue(saveParams.styleStats, "beauty_sharpen", effectManager.getParamValue("sharp"));
            putBeautyValue(saveParams.styleStats, "beauty_cheekThinning", effectManager.getParamValue("Internal_Deform_Overall"));
            putBeautyValue(saveParams.styleStats, "beauty_eyeEnlarging", effectManager.getParamValue("Internal_Deform_Eye"));
            putBeautyValue(saveParams.styleStats, "beauty_forhead", effectManager.getParamValue("Internal_Deform_Forehead"));
            putBeautyValue(saveParams.styleStats, "beauty_chin", effectManager.getParamValue("Internal_Deform_Chin"));
            putBeautyValue(saveParams.styleStats, "beauty_nose", effectManager.getParamValue("Internal_Deform_Nose"));
            putBeautyValue(saveParams.styleStats, "beauty_pouch", effectManager.getParamValue("BEF_BEAUTY_REMOVE_POUCH"));
            putBeautyValue(saveParams.styleStats, "beauty_teeth", effectManager.getParamValue("BEF_BEAUTY_WHITEN_TEETH"));
            putBeautyValue(saveParams.styleStats, "beauty_smilefolds", effectManager.getParamValue("BEF_BEAUTY_SMILES_FOLDS"));

            putBeautyValue(saveParams.bodyStats, "body_longLeg", effectManager.getParamValue("BEF_BEAUTY_BODY_LONG_LEG"));
            putBeautyValue(saveParams.bodyStats, "body_thin", effectManager.getParamValue("BEF_BEAUTY_BODY_THIN"));
            putBeautyValue(saveParams.bodyStats, "body_enlargrBreast", effectManager.getParamValue("BEF_BEAUTY_BODY_ENLARGR_BREAST"));
            effectManager.fillStyleStats(saveParams.styleStats);
            EffectSaveBean effect = effectManager.getSceneEffect();
            if (effect != null && !TextUtils.isEmpty(effect.uid)) {
                saveParams.filterStats.putString("sceneId", effect.uid);
            }

            effect = effectManager.getFilterEffect();
            if (effect != null && !TextUtils.isEmpty(effect.uid)) {
                saveParams.filterStats.putString("filterId", effect.uid);
            }
        }

        if (currentFragment instanceof BeautyFragment) {
            ((BeautyFragment) currentFragment).saveState(saveParams.styleStats);
        }
        if (currentFragment instanceof CorrectionColorFrament) {
            ((CorrectionColorFrament) currentFragment).saveState(saveParams.adjustStats);
        }
        boolean clipped = videoFragment != null && videoFragment.cropping;
        if (saveParams.adjustStats.size() != 0
                || clipped) {
            saveParams.adjustStats.putBoolean("cliped", clipped);
        }
    }

    @Override
    public void onPanelChanged(boolean saveBtnVisible, boolean showSaveDialog) {
        saveBeautyParams(); //每次点击切换到MainEditor时，更新一下beauty数据--是否生效过
        // The save bar is shown whatever the arguments were.
        hideEditFragment(saveBtnVisible, showSaveDialog);
        videoFragment.setSaveBarVisible(true);
    }

    @Override
    public void onValueChanged(String key, String property, float value) {
        // Forwards a slider value to the preview's composer node; the debug line below only logs
        // it.
        videoFragment.updateComposerNode(key, property, value);
        LogUtils.logDebug("onChangeBeauty path = " + key + " key = " + property + " value = " + value);
    }

    /**
     * blocked is passed on as blockRewards, which suppresses the save interstitial.
     */
    @Override
    public void onSaveFinished(boolean blocked) {
        LogUtils.logDebug("onClickSaveBar >>>>>>>>>> justRewards = " + blocked);
        saveAndExport(resultBean, blocked);
    }

    @Override
    public void onToggleChanged(String key, String property, boolean value) {
        videoFragment.setBeautyParam(key, property, value);
    }

    /**
     * Only the clip index gets a reaction.
     */
    @Override
    public void onIndexSelected(int index) {
        if (index == TAB_CLIP) {
            videoFragment.handleSaveVisibility(true);
        }

    }

    @Override
    public void onEffectApplied(EffectSaveBean bean) {
        videoFragment.applyEffect(bean);
    }

    @Override
    public void onEffectSaved(EffectSaveBean bean) {
        videoFragment.applyStickerEffect(bean);
    }

    @Override
    public void onReset() {
        videoFragment.enableBeauty();
    }

    @Override
    public void onIntensityChanged(float progress) {
        videoFragment.setEffectIntensity(progress);
    }

    /**
     * Waits 1000 ms so the layout can settle, then stores the root's height as "screenHeight". The
     * width is not used, and nothing is stored once the activity is finishing or destroyed.
     */
    @Override
    public void onSizeChange(int width, int height) {
        rootLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !isDestroyed()) {
                    AppPrefs.getDefault().putInt("screenHeight", rootLayout.getHeight());
                }
            }
        }, 1000);
    }

    /**
     * Only a clip overlay is removed; a watermark overlay stays.
     */
    void removeEditFragmentIfPhoto() {
        if (overlayFragment instanceof ClipPhotoFragment) {
            removeEditFragment();
        }
    }

    /**
     * The overlay container is hidden even when no overlay exists. The light theme and the removal
     * run only when one does.
     */
    void removeEditFragment() {
        fragmentHolder.setVisibility(View.GONE);
        if (overlayFragment != null) {
            applyLightTheme();
            getSupportFragmentManager().beginTransaction().remove(overlayFragment).commitAllowingStateLoss();
            overlayFragment = null;

        }
    }

    @Override
    public void setLoading(boolean loading) {
        // Forwards the loading state to the preview's disableBeauty with a first argument of
        // false.
        videoFragment.disableBeauty(false, loading);

    }

    /**
     * Resets the clip history to a new root built from originMedia and ratio, which drops all
     * earlier undo steps. A pending WatermarkInfo left in ImageUtils is copied into the root, and
     * the root bean becomes the preview's watermark config. The default watermark is shown only
     * when BeautyConfig.watermark is set and the root bean's id is -1.
     */
    public void setWatermarkFromColor(float ratio) {
        currentClip = ClipInfo.initDefaultClipInfo(originMedia, ratio);
        WatermarkInfo info = ImageUtils.getWatermark();
        if (info != null) {
            currentClip.bean.copyFrom(info);
        }
        // For example, with BeautyConfig.watermark set and a root bean id of 4, false is passed
        // and the default stays hidden.
        boolean defaultWatermarkVisible = BeautyConfig.watermark;

        if (currentClip != null && videoFragment != null) {
            videoFragment.watermarkConfig = currentClip.bean;
        }
        if (currentClip != null) {
            if (currentClip.bean.id != -1) {
                defaultWatermarkVisible = false;
            }
        }

        if (videoFragment != null) {
            videoFragment.resetWatermarkAlpha(defaultWatermarkVisible);
        }
    }

    /**
     * Makes the overlay container visible at once. A source with only a Uri is first copied to a
     * file on an I/O thread, because showEditFragment needs a non-empty path. The overlay then
     * opens on the main thread, but only if the copy produced an existing file and the activity is
     * still alive.
     */
    public void loadMediaAndShow(final int index, final Bitmap bitmap, final PathQBean objectBean) {
        fragmentHolder.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(objectBean.getPath()) && objectBean.getUri() != null) {
            ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<File>() {
                @Nullable
                @Override
                public File doInBackground() throws Throwable {
                    return MediaFileUtils.copyToImageFile(NoxApplication.getInstance(), objectBean.getUri());
                }

                @Override
                public void onSuccess(@Nullable File result) {
                    if (result != null && result.exists()) {
                        if (!MiscUtils.isActivityDestroyed(MediaMakerActivity.this)) {
                            showEditFragment(index, bitmap, result.getAbsolutePath());
                        }
                    }
                }
            });
        } else {
            showEditFragment(index, bitmap, objectBean.getPath());
        }
    }

    /**
     * Every finish plays the exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
    }

    /**
     * Runs on the main thread. Types 0 and 1 return the result media as "grabPathUri" or
     * "grabPath" with RESULT_OK. Type 2 starts MainActivity in a new task, because it is started
     * from the application context, and may show an interstitial before finishing. Type 3 returns
     * VALUE_RESULT_CODE_GRAB. Any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRequestEvent(final PhotoResultEvent event) {
        switch (event.type) {
            case 0:
            case 1:
                Intent intent = new Intent();
                Object media = resultBean.getObject();
                if (media instanceof Uri) {
                    intent.putExtra("grabPathUri", (Uri) media);
                } else if (media instanceof String) {
                    intent.putExtra("grabPath", (String) media);
                }
                setResult(RESULT_OK, intent);
                finish();
                break;
            case 2:
                Intent main = new Intent(NoxApplication.getInstance(), MainActivity.class);
                main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                NoxApplication.getInstance().startActivity(main);
                if (FeatureSwitches.getInstance().isResultHomeInterstitial()) {
                    NavigationUtils.openInterstitialAd("show_ad_edit_home");
                    overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
                }
                if (!isFinishing() && !isDestroyed()) {
                    finish();
                    overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
                }
                return;
            case 3:
                setResult(VALUE_RESULT_CODE_GRAB);
                if (!isFinishing() && !isDestroyed()) {
                    finish();
                    overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        // Immersive mode is set before super.onResume.
        MiscUtils.keepImmersiveMode(getWindow());
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Closes the loading dialog and unregisters from EventBus. The static sticker effect is
     * cleared so getSavedBundle on a later screen does not see this session's sticker.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        StickerFragment.currentEffect = null;
    }

    /**
     * Only the pairing of request 145 with result 146 is handled. A sticker panel gets the cached
     * names marked as downloaded. Then, depending on BeautyManager's flag, a StickerManagerEvent
     * is posted or the cached names are cleared.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (MiscUtils.isActivityDestroyed(this)) {
            return;
        }
        if (requestCode == 145
                && resultCode == 146) {
            if (currentFragment instanceof StickerFragment) {
                ((StickerFragment) currentFragment).setDownloadedUids(true, EffectCache.getNames());
            }
            if (BeautyManager.getDefaultInstance().isXFlag()) {
                EventBus.getDefault().post(new StickerManagerEvent());
            } else {
                EffectCache.setNames(null);
            }
        }
    }

    /**
     * The type depends on the static ad flags of the sticker and filter panels: "" for neither,
     * "pic_both", "pic_sticker" or "pic_filter". Each uid is read from the matching static current
     * item only when that flag is true. All three keys are always present, with "" as the default.
     */
    @Override
    public Bundle getSavedBundle() {
        Bundle bundle = new Bundle();
        String type, stickId = "", filterId = "";
        boolean hasSticker = StickerFragment.shouldShowAd();
        boolean hasFilter = FilterFragment.isAdRequired();
        if (!hasFilter && !hasSticker) {
            type = "";
        } else if (hasFilter && hasSticker) {
            type = "pic_both";
            stickId = StickerFragment.currentEffect.uid;
            filterId = FilterFragment.currentItem.getUuid();
        } else if (hasSticker) {
            type = "pic_sticker";
            stickId = StickerFragment.currentEffect.uid;
        } else {
            type = "pic_filter";
            filterId = FilterFragment.currentItem.getUuid();
        }
        bundle.putString("type", type);
        bundle.putString("stickerUid", stickId);
        bundle.putString("filterUid", filterId);


        return bundle;
    }

    /**
     * Checks whether the dialog is showing, then dismisses it on the UI thread after checking
     * again there, so it can be called from any thread.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });

            }
        }
    }
}
