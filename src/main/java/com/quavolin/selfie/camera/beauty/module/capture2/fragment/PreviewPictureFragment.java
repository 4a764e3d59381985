/*
 * Shows a just-captured bitmap in a zoomable PhotoView and offers return, video, edit, share and
 * save actions on it. The video, edit and share actions save the bitmap first when needed, through
 * savePhotoAsync. savePhotoAsync writes on an IO thread, records the result in the static
 * photoBean and in AppConfig.pendingTasks, and then calls a ResultCallback on the main thread.
 * setPreviewData has to run before the view is created, because onCreateView and onViewCreated
 * read the bitmap, layout type, height and margins it stores. Unless the user picked the photo,
 * onDetach deletes the saved file, and EventBus registration lasts from onCreateView to
 * onDestroyView.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.ad.AdServiceConnector;
import com.quavolin.selfie.camera.beauty.common.bean.PathQBean;
import com.quavolin.selfie.camera.beauty.common.bean.event.PhotoResultEvent;
import com.quavolin.selfie.camera.beauty.common.utils.AnimUtils;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.common.utils.ConfirmDialog;
import com.quavolin.selfie.camera.beauty.common.utils.DialogUtils;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.FileUtils2;
import android.media.MediaScannerConnection;
import com.quavolin.selfie.camera.beauty.common.utils.NavigationUtils;
import com.quavolin.selfie.camera.beauty.common.utils.ShareHelper;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.common.widget.BottomArrowTextView;
import com.quavolin.selfie.camera.beauty.common.widget.guide.GuidePopupHelper;
import com.quavolin.selfie.camera.beauty.common.widget.guide.offset.GuideArrowOffset;
import com.quavolin.selfie.camera.beauty.core.config.AppConfig;
import com.quavolin.selfie.camera.beauty.module.capture2.BeautyConfig;
import com.quavolin.selfie.camera.beauty.module.capture2.CaptureActivity;
import com.quavolin.selfie.camera.beauty.module.capture2.view.MainItemLayout;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.adapter.ShareAdapter;
import com.quavolin.selfie.camera.beauty.module.capture2.view.top.CaptureTopView;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.DispatchRelativeLayout;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.PhotoResultConstraintLayout;
import com.quavolin.selfie.camera.beauty.module.colorplus.ImageUtils;
import com.quavolin.selfie.camera.beauty.module.gallery.widget.photoview.PhotoTapListener;
import com.quavolin.selfie.camera.beauty.module.gallery.widget.photoview.PhotoView;
import com.quavolin.selfie.camera.beauty.module.home.widget.ShareLoadingView;
import com.quavolin.selfie.camera.beauty.module.main.util.TrendingBannerManager;
import com.quavolin.selfie.camera.beauty.module.other.PhotoResultActivity;
import com.quavolin.selfie.camera.beauty.module.pay.billing.PurchaseManager;
import com.quavolin.selfie.camera.beauty.module.template.out.TemplateVideoActivity2;
import com.quavolin.selfie.camera.beauty.module.utils.BeautyManager;
import com.quavolin.selfie.camera.beauty.module.utils.BitmapDrawUtils;
import com.quavolin.selfie.camera.beauty.module.utils.FeatureSwitches;
import com.quavolin.selfie.camera.beauty.module.utils.MediaFileUtils;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.quavolin.selfie.camera.beauty.module.utils.OrientationManager;
import com.quavolin.selfie.camera.beauty.module.watermark.WaterMarkFragment;
import com.quavolin.selfie.camera.beauty.module.watermark.model.WatermarkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PreviewPictureFragment extends BaseCaptureFragment implements View.OnTouchListener {
    ImageView previewImage;
    /**
     * Static, so every instance and the static savePhotoAsync share it; savePhotoAsync writes the
     * saved path or uri into it. setPreviewData, onCreateView and onDetach each replace it with a
     * fresh PathQBean, so a new preview never treats the previous photo as already saved.
     */
    static PathQBean photoBean = new PathQBean();
    private PhotoView photoView;
    MainItemLayout returnItem;
    MainItemLayout videoItem;
    MainItemLayout editItem;
    MainItemLayout watermarkItem;

    private ImageView saveItem;
    LinearLayout shareItem;
    /**
     * The bitmap under preview. onDetach recycles it and sets it to null, and onActivityResult may
     * swap in the edited bitmap from ImageUtils' cache.
     */
    Bitmap sourceBitmap;
    private ShareLoadingView loadingView;
    private PopupWindow popupWindow;
    private ViewStub viewStub;
    private TextView titleText;
    private DispatchRelativeLayout dispatchLayout;

    /**
     * Selects the layout in layoutPreview: types 1, 2 and 3 resize photoView from containerHeight,
     * and type 8 also makes taps on the photo toggle toolPanel.
     */
    private int layoutType;
    private int imageWidth;
    private int imageHeight;
    /**
     * Height basis for photoView in layoutPreview. margins[1] becomes its top margin, so margins
     * needs at least two entries for layout types 1, 2 and 3.
     */
    private int containerHeight;
    private int[] margins;
    /**
     * True when the bitmap is at least as tall as it is wide. It picks the scale type and
     * rotation, and it is handed to every orientation callback.
     */
    private boolean tallImage;
    private View maskView;
    /**
     * Watermark area as fractions from 0 to 1 of the bitmap's width and height; it is filled only
     * when BeautyConfig.watermark is on.
     */
    private RectF cropBounds;

    /**
     * Cached path read shortly after attach; onDetach uses it to find the cached file to delete.
     */
    private String cachedPath;
    private PhotoResultConstraintLayout resultLayout;


    private LinearLayout toolPanel;
    private View styleBar;

    /**
     * Outcome of savePhotoAsync, delivered from ThreadUtils' onSuccess. At most one method runs
     * per save. Neither runs when the activity was destroyed, or when the picture was handed back
     * to another app, because that branch finishes the activity instead.
     */
    public interface ResultCallback {
        void onResult(final PathQBean pathQBean);
        void onFailure();
    }

    /**
     * Opens the editor on the best source available. An ImageUtils cached path comes first, then
     * the already saved photo. Otherwise it saves sourceBitmap without a media scan and opens the
     * editor once the save succeeds. While that save runs, a spinning placeholder replaces
     * previewImage and the four action items are hidden until a callback restores them.
     */
    private void loadPreview() {
        // This local shadows the field of the same name and reads the current cached path, not the
        // snapshot taken in onAttach.
        String cachedPath = ImageUtils.getCachedPath();
        if (TextUtils.isEmpty(cachedPath)) {
            if (photoBean.isFileExist()) {
                openRetouch(photoBean.getObject());
            } else {
                previewImage.setImageResource(R.drawable.ic_gallery_loading);

                AnimUtils.startSpin(previewImage);

                returnItem.setVisibility(View.INVISIBLE);
                videoItem.setVisibility(View.INVISIBLE);
                shareItem.setVisibility(View.INVISIBLE);
                editItem.setVisibility(View.INVISIBLE);
                showPhotoWithOptions(getActivity(), sourceBitmap, new ResultCallback() {
                    @Override
                    public void onResult(PathQBean pathQBean) {
                        // The save finishes later on the main thread, so the fragment may be gone
                        // by then, and touching its views would fail.
                        if (MiscUtils.isFragmentUnavailable(PreviewPictureFragment.this)) {
                            return;
                        }
                        previewImage.clearAnimation();

                        previewImage.setImageResource(R.drawable.ic_gallery_load_release);
                        returnItem.setVisibility(View.VISIBLE);
                        videoItem.setVisibility(View.VISIBLE);
                        shareItem.setVisibility(View.VISIBLE);
                        editItem.setVisibility(View.VISIBLE);
                        // The return item's mode follows ThemeUtils.isDarkTheme(layoutType), the
                        // same test layoutPreview applies to layout type 1.
                        if (ThemeUtils.isDarkTheme(layoutType)) {
                            returnItem.setStateMode(2);
                        } else {
                            returnItem.setStateMode(1);
                        }

                        // Uses the static photoBean that savePhotoAsync just filled rather than
                        // the callback argument; for a uri save the argument is a different object
                        // holding the same uri.
                        openRetouch(photoBean.getObject());
                    }

                    @Override
                    public void onFailure() {
                        // Only the activity is checked here, not the fragment itself as in
                        // onResult.
                        if (getActivity() == null || MiscUtils.isActivityDestroyed(getCaptureActivity())) {
                            return;
                        }
                        previewImage.clearAnimation();

                        previewImage.setImageResource(R.drawable.ic_gallery_load_release);
                        returnItem.setVisibility(View.VISIBLE);
                        videoItem.setVisibility(View.VISIBLE);
                        editItem.setVisibility(View.VISIBLE);
                        shareItem.setVisibility(View.VISIBLE);
                        // On failure photoBean stays unsaved, so the next tap on edit goes through
                        // the save again.
                        ConfirmDialog.showToastWithOffset(getContext(), getString(R.string.memory));
                    }
                }, false, false);
            }
        } else {
            // A cached path wins over any saved photo, so the editor opens on the cached file.
            openRetouch(cachedPath);
        }
    }

    /**
     * Returns the picture to an app that started this activity with an image-capture intent. With
     * an "output" Uri extra, the bitmap is written there as a JPEG at quality 100 and only
     * RESULT_OK is set. Without one, the bitmap itself travels back as the "data" extra of an
     * "inline-data" intent.
     */
    public static void writeResultImage(final CaptureActivity activity, Bitmap bitmap) {
        Bundle extras = activity.getIntent().getExtras();
        Uri uri = extras != null ? (Uri) extras.getParcelable("output") : null;
        if (uri != null) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            byte[] buffer = byteArrayOutputStream.toByteArray();
            try {
                OutputStream outputStream = activity.getContentResolver().openOutputStream(uri);
                outputStream.write(buffer);
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            activity.setResult(Activity.RESULT_OK);
        } else {
            activity.setResult(Activity.RESULT_OK,
                    new Intent("inline-data").putExtra("data", bitmap));
        }
    }

    /**
     * hostActivity must be a CaptureActivity, because doInBackground casts it. No callback runs in
     * two cases: the activity is destroyed before the save or before the result arrives.
     */
    public static void savePhotoAsync(final Activity hostActivity, Bitmap bitmap, final ResultCallback callback,
                                        boolean needWaiting, boolean showProgress, boolean scanFile) {
        // A destroyed host gets no dialog, no background work and no callback.
        if (MiscUtils.isActivityDestroyed(hostActivity)) {
            return;
        }
        // needWaiting is passed to DialogUtils.showProgress. Every onSuccess branch that passes
        // the destroyed-activity check dismisses the dialog.
        final ProgressDialog progressDialog = showProgress ? DialogUtils.showProgress(hostActivity, needWaiting)
                : null;
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<PathQBean>() {
            @Override
            public PathQBean doInBackground() {
                CaptureActivity activity = (CaptureActivity) hostActivity;
                PathQBean pathQBean = new PathQBean();
                // Another app asked for a picture: hand it back instead of saving it
                if (!TextUtils.isEmpty(activity.getIntent().getAction())
                        && activity.getIntent().getAction()
                        .equals(MediaStore.ACTION_IMAGE_CAPTURE)) {
                    writeResultImage(activity, bitmap);
                    // Marker that onSuccess checks in order to finish the host instead of
                    // reporting a saved file.
                    pathQBean.setPath("otherApp");
                    return pathQBean;
                } else {
                    // Under scoped storage the image goes to a MediaStore uri from
                    // insertCameraImage; otherwise it goes to a file path from
                    // FileUtils2.getImagePath.
                    if (MediaFileUtils.isScopedStorage()) {
                        Uri saveUri = MediaFileUtils.insertCameraImage(NoxApplication.getInstance());
                        if (saveUri == null) {
                            // Returning null reaches onSuccess as null and turns into onFailure.
                            return null;
                        }
                        // When saveBitmap returns false, neither uri nor path is set, and
                        // onSuccess reports failure through its final else.
                        if (MediaFileUtils.saveBitmap(bitmap, saveUri)) {
                            pathQBean.setUri(saveUri);
                        }
                    } else {
                        String path = FileUtils2.getImagePath();
                        if (ThemeUtils.saveBitmap(bitmap, path)) {
                            pathQBean.setPath(path);
                        }
                    }
                }
                // The uri branch in onSuccess judges success only by isFileExist, read after this
                // call.
                pathQBean.checkFileExists();
                return pathQBean;
            }

            @Override
            public void onSuccess(PathQBean pathQBean) {
                // Checked again because the save can outlast the activity. This early return skips
                // both the dialog dismissal and the callback.
                if (MiscUtils.isActivityDestroyed(hostActivity)) {
                    return;
                }

                if (null == pathQBean) {
                    if (null != progressDialog) {
                        progressDialog.dismiss();
                    }
                    if (null != callback) {
                        callback.onFailure();
                    }
                    return;
                }

                // A non-null path is either the "otherApp" marker or a saved file. A saved file
                // counts only when it exists and is not empty.
                if (pathQBean.getPath() != null) {
                    if (pathQBean.getPath().equals("otherApp")) {
                        if (null != progressDialog) {
                            progressDialog.dismiss();
                        }
                        hostActivity.finish();
                        return;
                    }

                    File file = new File(pathQBean.getPath());
                    // For example, a file written with 0 bytes is deleted and reported as a
                    // failure, while a file that never appeared is only reported.
                    if (file.exists()) {
                        if (file.length() > 0) {
                            // Only the path branch copies into the static photoBean before calling
                            // back, and the callback receives that shared object.
                            photoBean.setPath(pathQBean.getPath());
                            photoBean.setFileExist(true);
                            // scanFile only matters here; uri saves are never scanned.
                            if (scanFile)
                                com.blankj.utilcode.util.FileUtils.notifySystemToScan(file);

                            // pendingTasks holds path strings here and Uri objects in the uri
                            // branch. onDetach removes the entry again unless the photo was
                            // picked.
                            AppConfig.pendingTasks.add(photoBean.getPath());

                            if (null != callback) {
                                callback.onResult(photoBean);
                            }
                        } else {
                            file.delete();
                            if (null != callback) {
                                callback.onFailure();
                            }
                        }
                    } else {
                        if (null != callback) {
                            callback.onFailure();
                        }
                    }
                } else if (pathQBean.getUri() != null) {
                    Uri imageUri = pathQBean.getUri();
                    if (pathQBean.isFileExist()) {
                        photoBean.setUri(imageUri);
                        photoBean.setFileExist(true);
                        AppConfig.pendingTasks.add(imageUri);
                        if (null != callback) {
                            // Unlike the path branch, the callback gets the local bean rather than
                            // photoBean, though both now hold the same uri.
                            callback.onResult(pathQBean);
                        }
                    } else {
                        if (null != callback) {
                            callback.onFailure();
                        }
                    }
                } else {
                    if (null != callback) {
                        callback.onFailure();
                    }
                }
                // Reached by the path, uri and final else branches; the null and "otherApp"
                // branches dismiss before they return.
                if (null != progressDialog) {
                    progressDialog.dismiss();
                }
            }
        });

    }

    /**
     * Always shows the progress dialog and requests a media scan of file saves.
     */
    public static void showPhoto(final Activity hostActivity, Bitmap bitmap, final ResultCallback callback, boolean waiting) {
        showPhotoWithOptions(hostActivity, bitmap, callback, waiting, true);
    }

    /**
     * Always shows the progress dialog; only the media scan is left to the caller.
     */
    public static void showPhotoWithOptions(final Activity hostActivity, Bitmap bitmap, final ResultCallback callback, boolean waiting, boolean scanFile) {
        savePhotoAsync(hostActivity, bitmap, callback, waiting, true, scanFile);
    }

    /**
     * Adds the share outcome to the activity's event bundle. Category 2 is logged as a "style"
     * preview and anything else as "photo". Nothing is logged when getCaptureActivity returns
     * null.
     */
    private void reportShare(boolean success) {
        CaptureActivity activity = getCaptureActivity();
        if (activity != null) {
            Bundle bundle = activity.getEventBundle();
            bundle.putBoolean("saveSuccess", success);

            if (category == 2) {
                bundle.putString("previewCategory", "style");
            } else {
                bundle.putString("previewCategory", "photo");
            }

            EventTracker.getInstance().logEventWithParams("music_preview_click_share_button", bundle);
        }
    }

    final void openPhotoResult(PathQBean photoBean, boolean init, int index) {
        // viewStub stays null until onViewCreated, so this returns before the view exists as well
        // as for a null bean.
        if (viewStub == null || null == photoBean) {
            return;
        }
        // Must be set before handleRequestEvent, which passes saveResult to onPhotoResult.
        saveResult = init;

        // Event type 1 stops the preview animation and hands the static photoBean's object to the
        // activity, not the parameter passed here.
        handleRequestEvent(new PhotoResultEvent(1, true));
        boolean frequencyAd = FeatureSwitches
                .getInstance().shouldShowFrequencyAd();

        // The parameter bean is the one PhotoResultActivity shows; the VIP flag and the banner
        // values are read at call time.
        PhotoResultActivity.start(activity, 0,
                photoBean, "image/*", true,
                this, frequencyAd, true, allowShare,
                allowEdit, index, TrendingBannerManager.getInstance().trendingUid,
                "", "", "", "",
                false, FeatureSwitches.getInstance().isResultBanner(),
                PurchaseManager.getInstance(NoxApplication.getInstance()).isVip(),
                TrendingBannerManager.getInstance().getActivityCode());
    }


    /**
     * Logs one event, chosen by precedence. An active watermark (id other than -1) comes first,
     * then a style preview (category 2), and otherwise the generic edit click with the type
     * bundle. The bundle is used only in that last case. It then opens the media maker on the
     * given path or uri object.
     */
    private void openRetouch(Object pathQBean) {
        Bundle bundle = new Bundle();
        if (category == 2) {
            bundle.putString("type", "style");
        } else {
            bundle.putString("type", "preview");
        }
        WatermarkInfo watermarkInfo;
        if (((watermarkInfo = ImageUtils.getWatermark()) != null) && watermarkInfo.id != -1) {
            EventTracker.getInstance().logWatermarkSave("photo_retouch_water_click", BitmapDrawUtils.getUuid(watermarkInfo.id),
                    WaterMarkFragment.watermarkReset, WaterMarkFragment.dateChanged, WaterMarkFragment.locationChanged, category);
        } else if (category == 2) {
            EventTracker.getInstance().logStyleRetouchClick(styleName, styleIndex);
        } else {
            EventTracker.getInstance().logEventWithParams("click_modify_picture", bundle);
        }
        NavigationUtils.openMediaMaker(getActivity(), this, 0,
                pathQBean, true, null,
                null, null, null, null);
    }

    /**
     * Returns null while detached, once the activity is finishing or destroyed, or when the host
     * is another kind of activity, so callers must check for null.
     */
    final CaptureActivity getCaptureActivity() {
        if (getActivity() == null || getActivity().isFinishing()
                || getActivity().isDestroyed()) {
            return null;
        }
        if (getActivity() instanceof CaptureActivity) {
            return (CaptureActivity)getActivity();
        }
        return null;
    }

    /**
     * Starts again from the plain bitmap and sets, rather than concatenates, the rotation on the
     * support matrix, so turns do not pile up. Quarter turns are also scaled by the view's height
     * over its width; for example, a 1080x1920 view gives 1920/1080 ≈ 1.78. The stored rotation is
     * what the tap handler tests.
     */
    private void rotatePhoto(int degress) {
        if (MiscUtils.isFragmentUnavailable(this)) {
            return;
        }
        photoView.setImageBitmap(sourceBitmap);

        Matrix matrix = photoView.getSupportMatrix();
        matrix.setRotate(degress);
        if (degress % 180 != 0) {
            float scale = 1.0f * photoView.getHeight() / photoView.getWidth();
            matrix.postScale(scale, scale);
        }
        photoView.setDrawMatrix(matrix);
        photoView.setPhotoViewRotation(degress);
    }

    /**
     * Chooses scale type and rotation from the bitmap's shape and the stored orientation. It then
     * sizes photoView and sets the bar's state mode from layoutType.
     */
    private void layoutPreview() {

        if (sourceBitmap != null) {
            imageWidth = sourceBitmap.getWidth();
            imageHeight = sourceBitmap.getHeight();

            tallImage = imageHeight >= imageWidth;
            if (tallImage) {
                photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Tall images turn only for orientation 9, by 180. Wide images always turn: by 270
                // for orientation 8 and by 90 otherwise. The turns are posted so photoView has its
                // size first, since quarter turns divide by its width, which is 0 before layout.
                if (orientation == 9) {
                    photoView.post(() -> rotatePhoto(180));
                } else {
                    photoView.setImageBitmap(sourceBitmap);
                }
            } else {
                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                if (orientation == 8) {
                    photoView.post(() -> rotatePhoto(270));
                } else {
                    photoView.post(() -> rotatePhoto(90));
                }
            }
        }

        switch (layoutType) {
            case 3:
                onRotateBackward();
                // Layout type 3 uses containerHeight unchanged.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) photoView.getLayoutParams();
                layoutParams.height = containerHeight;
                layoutParams.topMargin = margins[1];
                photoView.setLayoutParams(layoutParams);
                break;
            // Type 8 leaves photoView's layout params as they are.
            case 8:
                onRotateForward();
                break;
            case 1:
                if (ThemeUtils.isDarkTheme(layoutType)) {
                    onRotateForward();
                } else {
                    onRotateBackward();
                }
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) photoView.getLayoutParams();
                // Integer math multiplies first: a containerHeight of 1080 gives 1920, and 1000
                // gives 1777 after truncation.
                layoutParams1.height = containerHeight * 16 / 9;
                layoutParams1.topMargin = margins[1];
                photoView.setLayoutParams(layoutParams1);
                break;
            case 2:
                onRotateBackward();
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) photoView.getLayoutParams();
                // A 4:3 height; for example, 1080 gives 1440.
                layoutParams2.height = containerHeight * 4 / 3;
                layoutParams2.topMargin = margins[1];
                photoView.setLayoutParams(layoutParams2);
                break;
            // Any other type keeps its layout size and uses state mode 1.
            default:
                onRotateBackward();
                break;
        }
    }

    private GuidePopupHelper watermarkPrompt;

    /**
     * Anchors a one-time bubble to watermarkItem, skipped if the activity is gone, the fragment is
     * leaving, or an overlay is already up. While the bubble shows, dispatchLayout intercepts
     * touches. The first dispatched touch dismisses the bubble and stores false in the pref, so
     * onViewCreated skips the bubble later. It then undoes the interception and removes the
     * listener.
     */
    private void showWatermarkPrompt() {
        if (MiscUtils.isActivityDestroyed(getActivity()) || isRemoving() || isDetached()) {
            return;
        }
        CaptureActivity captureActivity = (CaptureActivity) getActivity();
        if (null == captureActivity) {
            return;
        }

        if (captureActivity.isOverlayShowing()) {
            return;
        }

        // The listener is installed before interception is turned on, so the first touch after the
        // bubble appears is the one that clears it.
        dispatchLayout.setOnDispatchTouchEventListener(() -> {
            if (watermarkPrompt != null) {
                if (watermarkPrompt.isShowing(watermarkItem)) {
                    watermarkPrompt.dismiss(watermarkItem);
                }
            }
            AppPrefs.getDefault().putBoolean("tag_preview_water_mark_prompt", false);
            dispatchLayout.setInterceptTouchEvent(false);
            dispatchLayout.setOnDispatchTouchEventListener(null);
        });
        watermarkPrompt = new GuidePopupHelper();
        dispatchLayout.setInterceptTouchEvent(true);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_watermark_tips, dispatchLayout, false);

        BottomArrowTextView contentTv = view.findViewById(R.id.content);
        contentTv.setBgColor(R.color.watermark_bubble_bg);
        // The arrow is 8 dp by 5 dp, converted to pixels, and the bubble is shifted by 20 dp
        // through GuideArrowOffset.
        contentTv.setArrowSize(SizeUtils.dp2px(8.0F), SizeUtils.dp2px(5.0F));

        watermarkPrompt.show(dispatchLayout, watermarkItem, view, new GuideArrowOffset(SizeUtils.dp2px(20.0F)),
                false);
    }

    /**
     * State mode 2 with a white title and the style bar shown; layoutPreview uses it for type 8
     * and for dark-themed type 1.
     */
    @Override
    protected void onRotateForward() {
        returnItem.setStateMode(2);
        watermarkItem.setStateMode(2);
        loadingView.setStateMode(2);
        titleText.setTextColor(getResources().getColor(R.color.white));
        editItem.setStateMode(2);
        videoItem.setStateMode(2);
        styleBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onRotateBackward() {
        returnItem.setStateMode(1);
        watermarkItem.setStateMode(1);
        loadingView.setStateMode(1);
        titleText.setTextColor(getResources().getColor(2131100040));
        editItem.setStateMode(1);
        videoItem.setStateMode(1);
        styleBar.setVisibility(View.GONE);
    }

    /**
     * Added in onResume and removed in onPause, so it fires only while the fragment is resumed.
     * Each change is forwarded with the current tallImage and layoutType.
     */
    protected OrientationManager.OrientationListener orientationListener = new OrientationManager.OrientationListener() {
        @Override
        public void onOrientationChanged(int screenOrientation, int phoneOrientation) {
            PreviewPictureFragment.this.onOrientationChanged(photoView, screenOrientation, phoneOrientation, tallImage, layoutType);
        }
    };
    /**
     * Both flags are passed on to PhotoResultActivity.start.
     */
    boolean allowEdit;
    boolean allowShare;

    /**
     * Set when the video action starts. After that, onDetach keeps the saved file, and the return
     * button delivers the photo instead of going back to the camera.
     */
    boolean picked = false;
    /**
     * 2 marks a style preview in the logged events; other values count as a photo preview.
     */
    int category;
    int styleIndex;
    String styleName;

    /**
     * Used only for the style retouch event in openRetouch.
     */
    public void setStyleInfo(String name, int styleIndex) {
        styleName = name;
        this.styleIndex = styleIndex;
    }

    /**
     * Must be called before the view is created. The margins array is stored by reference, and
     * photoBean is reset so a save from an earlier preview is not taken for this photo.
     */
    public void setPreviewData(Bitmap bitmap, int layoutType, boolean allowEdit,
                                boolean allowShare, int containerHeight, int[] margins, int orientation, int category, boolean allowList) {
        sourceBitmap = bitmap;
        this.layoutType = layoutType;
        this.allowEdit = allowEdit;
        this.allowShare = allowShare;
        this.containerHeight = containerHeight;
        this.margins = margins;
        this.orientation = orientation;
        photoBean = new PathQBean();
        this.category = category;
    }

    /**
     * Set by openPhotoResult and passed to onPhotoResult by handleRequestEvent.
     */
    private boolean saveResult;

    /**
     * Runs on the main thread through EventBus while the fragment is registered. Types 0 and 1
     * hand the static photoBean's object to the activity. Type 2 finishes the activity when the
     * event did not come from capture; otherwise it resets the top view's observer and may open
     * the home interstitial. Other types do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRequestEvent(PhotoResultEvent uiEvent) {
        switch (uiEvent.type) {
            case 0:
            case 1:
                stopPreviewAnimation();
                CaptureActivity captureActivity = getCaptureActivity();
                if (null != captureActivity) {
                    captureActivity.onPhotoResult(photoBean.getObject(), saveResult);
                }
                break;
            case 2:
                if (!uiEvent.fromCapture) {
                    CaptureActivity activity = getCaptureActivity();
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed())
                        activity.finish();
                    return;
                }
                stopPreviewAnimation();
                CaptureActivity captureCoreActivity = getCaptureActivity();
                if (captureCoreActivity != null) {
                    CaptureTopView captureTopView = captureCoreActivity.getTopView();
                    // getTopView is already typed as CaptureTopView, so this check only filters
                    // out null.
                    if (captureTopView instanceof CaptureTopView) {
                        CaptureTopView view = captureTopView;
                        view.getObserver().reset();
                    }
                }
                if (FeatureSwitches.getInstance().isResultHomeInterstitial()) {
                    NavigationUtils.openInterstitialAd("show_ad_photo_home");
                }

                break;
        }
    }

    /**
     * Clears previewImage's animation once and resets fromGallery, so later calls do nothing until
     * fromGallery is set again.
     */
    private void stopPreviewAnimation() {
        if (fromGallery) {
            fromGallery = false;
            if (previewImage != null) {
                previewImage.clearAnimation();
            }
        }
    }

    /**
     * Handles three request codes. 1011 with result 1021 brings an edited bitmap through
     * ImageUtils' cache. 117 with RESULT_OK brings the result of an edit, and 11 only stops the
     * preview animation.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 1011 && resultCode == 1021) {
            // The cache is cleared even when the bitmap is null or recycled, so that bitmap is not
            // picked up again later.
            Bitmap edited = ImageUtils.getCachedBitmap();
            if (edited != null && !edited.isRecycled()) {
                sourceBitmap = edited;
                photoView.setImageBitmap(sourceBitmap);
            }
            ImageUtils.setCachedBitmap(null);
        } else if (requestCode == 117 && resultCode == Activity.RESULT_OK) {
            WatermarkInfo watermarkInfo;
            if (((watermarkInfo = ImageUtils.getWatermark()) != null && watermarkInfo.id != -1)) {
                EventTracker.getInstance().logWatermarkSave("photo_preview_retouch_water", BitmapDrawUtils.getUuid(watermarkInfo.id),
                        WaterMarkFragment.watermarkReset, WaterMarkFragment.dateChanged, WaterMarkFragment.locationChanged, category);
            }
            if (getActivity() instanceof CaptureActivity) {
                if (null != data) {
                    // The two keys are checked as either/or. When "grabPath" is present but empty,
                    // "grabPathUri" is never read and the flow falls back to the camera.
                    if (data.hasExtra("grabPath")) {
                        String savePath = data.getStringExtra("grabPath");
                        if (!TextUtils.isEmpty(savePath)) {
                            // Added to pendingTasks like a fresh save, then handed to the activity
                            // with saveResult false.
                            AppConfig.pendingTasks.add(savePath);
                            CaptureActivity activity = (CaptureActivity) getActivity();
                            activity.onPhotoResult(savePath, false);
                            return;
                        }
                    } else if (data.hasExtra("grabPathUri")) {
                        Uri savePath = data.getParcelableExtra("grabPathUri");
                        if (savePath != null) {
                            AppConfig.pendingTasks.add(savePath);
                            CaptureActivity activity = (CaptureActivity) getActivity();
                            activity.onPhotoResult(savePath, false);
                            return;
                        }
                    }
                }
                // Without a usable result path, the user goes back to the camera.
                CaptureActivity captureCoreActivity = (CaptureActivity) getActivity();
                captureCoreActivity.backToCamera();
            }
        } else if (requestCode == 11) {
            stopPreviewAnimation();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The background step does nothing. The cached path is read in onSuccess on the main
        // thread, so cachedPath stays null until that posted result arrives.
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() {
                return null;
            }

            @Override
            public void onSuccess(Object result) {
                cachedPath = ImageUtils.getCachedPath();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                @Nullable Bundle savedInstanceState) {
        // Each new view starts with no saved photo.
        photoBean = new PathQBean();

        // Relative bounds of the watermark area in the bottom-right corner
        if (sourceBitmap != null && BeautyConfig.watermark) {
            // Space set aside for the watermark: 1/5.5 of the bitmap width, a height of that width
            // / 1.3866667, inset 5 dp (as pixels) from the right and bottom edges. Example:
            // 1100x2000 with 5 dp = 10 px gives width 200 and height ≈ 144.2. The bounds come out
            // at left ≈ 0.809, top ≈ 0.923, right ≈ 0.991 and bottom = 0.995.
            float h5 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                    getResources().getDisplayMetrics());
            float waterMarkW = sourceBitmap.getWidth() / 5.5f;
            cropBounds = new RectF();
            cropBounds.left = (sourceBitmap.getWidth() - waterMarkW - h5) / sourceBitmap.getWidth();
            cropBounds.top = (sourceBitmap.getHeight() - (waterMarkW / 1.3866667f) - h5) / sourceBitmap.getHeight();
            cropBounds.right = (sourceBitmap.getWidth() - h5) / sourceBitmap.getWidth();
            cropBounds.bottom = (sourceBitmap.getHeight() - h5) / sourceBitmap.getHeight();
        }

        // EventBus throws when the same subscriber registers twice, so the check covers re-created
        // views; onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        AdServiceConnector.getInstance().requestInterstitialAd();

        return inflater.inflate(R.layout.fragment_preview3, container, false);
    }

    /**
     * Undoes what the view setup started: the mask pulse, the loading state, the EventBus
     * registration, any open share popup and the intro tip animator.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        maskView.clearAnimation();
        if (null != loadingView &&
                loadingView.isLoading()) {
            loadingView.setLoading(false);
        }
        if (resultLayout != null) {
            resultLayout.release();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        stopPreviewAnimation();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // BeautyManager keys animators by this class, so this ends the one started for the intro
        // tip.
        BeautyManager.getDefaultInstance().endAnimator(PreviewPictureFragment.class);
    }

    @Override
    public void onDetach() {
        // Unless the user handed the photo on (picked), the saved file is deleted and the
        // pendingTasks entry for this photo is dropped.
        // Exceptions from the list are swallowed.
        if (!picked) {
            photoBean.toDeleteFile(getActivity());
            try {
                Object pendingEntry = photoBean.getObject();
                if (pendingEntry != null) {
                    AppConfig.pendingTasks.remove(pendingEntry);
                }
            } catch (Exception ignore) {
            }
        }
        // After this, nothing may draw sourceBitmap.
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        // The snapshot from onAttach, replaced by ImageUtils' current path when ImageUtils still
        // reports the snapshot as cached.
        String filePath = cachedPath;
        if (ImageUtils.isCached(cachedPath)) {
            filePath = ImageUtils.getCachedPath();
        }
        // The watermark is cleared only when a cached path was deleted; the cache itself is
        // cleared either way.
        if (!TextUtils.isEmpty(filePath)) {
            FileUtils2.deletePath(filePath);
            ImageUtils.setWatermark(null);
        }
        ImageUtils.setCache(null, null);
        // A fresh bean, so the static field does not carry this photo into the next instance.
        photoBean = new PathQBean();

        super.onDetach();
    }

    @Override
    public void onPause() {
        // Paired with addListener in onResume.
        OrientationManager.getInstance().removeListener(orientationListener);
        super.onPause();
    }

    @Override
    public void onResume() {
        OrientationManager.getInstance().addListener(orientationListener);

        super.onResume();
        // Turns off any loading state still on when the fragment resumes.
        if (null != loadingView &&
                loadingView.isLoading()) {
            loadingView.setLoading(false);
        }
    }

    /**
     * Consumes every touch that reaches the root view, so touches do not fall through to views
     * beneath the fragment.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @SuppressLint({"ClickableViewAccessibility"})
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        view.setOnTouchListener(this);
        super.onViewCreated(view, savedInstanceState);
        photoView = view.findViewById(R.id.photo_iv);
        dispatchLayout = view.findViewById(R.id.dispatch_layout);
        returnItem = view.findViewById(R.id.preview_return);
        videoItem = view.findViewById(R.id.preview_video);
        editItem = view.findViewById(R.id.preview_edit);
        watermarkItem = view.findViewById(R.id.preview_watermark);
        saveItem = view.findViewById(R.id.preview_save);
        shareItem = view.findViewById(R.id.preview_share);
        titleText = view.findViewById(R.id.preview_title);
        loadingView = view.findViewById(R.id.loading_share);
        styleBar = view.findViewById(R.id.preview_style_bar);
        previewImage = view.findViewById(R.id.preview_item_image);

        toolPanel = view.findViewById(R.id.preview_tool_panel);
        viewStub = view.findViewById(R.id.viewstub_photo_result);

        maskView = view.findViewById(R.id.mask_view);
        // The mask keeps pulsing until onDestroyView clears its animation.
        AnimUtils.pulse(maskView);

        // Runs after the view lookups because it sets state modes on these items and reads
        // photoView's layout params.
        layoutPreview();

        // Shown until the first touch stores false. Posted so the
        // watermark button is laid out before the bubble is anchored to it.
        if (AppPrefs.getDefault().getBoolean("tag_preview_water_mark_prompt", true)) {
            watermarkItem.post(() -> showWatermarkPrompt());
        }

        if (layoutType == 8) {
            // In layout type 8, a click on the photo toggles the tool panel.
            photoView.setOnClickListener((v) -> {
                if (toolPanel.getVisibility() != View.VISIBLE) {
                    toggleToolPanel(true);
                } else {
                    toggleToolPanel(false);
                }
            });
        }


        // Opens the template video flow with the photo, saving it first when needed. picked is set
        // before anything else, so onDetach keeps the file even if the start fails.
        videoItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThemeUtils.runWithPermissionDialog(getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setLoading(true);
                        picked = true;
                        boolean isCached = photoBean != null && photoBean.isFileExist();
                        if (isCached) {
                            Object photo = photoBean.getObject();
                            // A null object skips the start; a failed start shows the memory toast
                            // and returns.
                            if (null != photo && !TemplateVideoActivity2.startWithPhoto(activity, photo)) {
                                ConfirmDialog.showToastWithOffset(getContext(), getString(R.string.memory));
                                return;
                            }

                            loadingView.setLoading(false);
                            previewImage.setVisibility(View.GONE);
                            saveItem.post(()->saveItem.setImageResource(R.drawable.ic_share_finished_black));
                        } else {
                            previewImage.setImageResource(R.drawable.ic_gallery_loading);
                            AnimUtils.startSpin(previewImage);

                            returnItem.setVisibility(View.INVISIBLE);
                            videoItem.setVisibility(View.INVISIBLE);
                            shareItem.setVisibility(View.INVISIBLE);
                            editItem.setVisibility(View.INVISIBLE);

                            // This flow saves with a media scan (last argument true), unlike edit
                            // and share.
                            showPhotoWithOptions(getActivity(), sourceBitmap, new ResultCallback() {
                                @Override
                                public void onResult(PathQBean pathQBean) {
                                    if (MiscUtils.isFragmentUnavailable(PreviewPictureFragment.this)) {
                                        return;
                                    }
                                    previewImage.clearAnimation();

                                    previewImage.setImageResource(R.drawable.ic_gallery_load_release);
                                    previewImage.setVisibility(View.GONE);
                                    returnItem.setVisibility(View.VISIBLE);
                                    videoItem.setVisibility(View.VISIBLE);
                                    shareItem.setVisibility(View.VISIBLE);
                                    editItem.setVisibility(View.VISIBLE);
                                    saveItem.post(()->saveItem.setImageResource(R.drawable.ic_share_finished_black));
                                    if (ThemeUtils.isDarkTheme(layoutType)) {
                                        returnItem.setStateMode(2);
                                    } else {
                                        returnItem.setStateMode(1);
                                    }
                                    // Reads photoBean, which savePhotoAsync fills in both the path
                                    // and uri branches before calling back.
                                    Object photo = photoBean.getObject();
                                    if (null != photo && !TemplateVideoActivity2.startWithPhoto(activity, photo)) {
                                        // Reuses this callback's onFailure to restore the buttons,
                                        // show the memory toast and stop the loading state.
                                        onFailure();
                                        return;
                                    }
                                    EventTracker.getInstance().logEvent("photo_vibe_click");
                                    loadingView.setLoading(false);
                                    ConfirmDialog.showToastWithOffset(getContext(), getString(R.string.vibe_click_toast));
                                }

                                @Override
                                public void onFailure() {
                                    if (MiscUtils.isFragmentUnavailable(PreviewPictureFragment.this)) {
                                        return;
                                    }
                                    previewImage.clearAnimation();

                                    previewImage.setImageResource(R.drawable.ic_gallery_load_release);
                                    returnItem.setVisibility(View.VISIBLE);
                                    shareItem.setVisibility(View.VISIBLE);
                                    editItem.setVisibility(View.VISIBLE);
                                    videoItem.setVisibility(View.VISIBLE);

                                    ConfirmDialog.showToastWithOffset(getContext(), getString(R.string.memory));
                                    loadingView.setLoading(false);
                                }
                            }, false, true);
                        }
                    }
                }, "videoOneTap");
            }
        });

        editItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThemeUtils.runAfterPermission(getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        // Edit goes through loadPreview once the "picEdit" permission step has run
                        // it.
                        loadPreview();
                    }
                }, "picEdit");
            }
        });

        returnItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (category == 2) {
                    EventTracker.getInstance().logEvent("style_preview_return");
                } else {
                    EventTracker.getInstance().logEvent("music_preview_click_return_button");
                }
                if (getActivity() instanceof CaptureActivity) {
                    // Both conditions are needed: a saved photo that was not picked is treated as
                    // discarded, and the user goes back to the camera.
                    if (photoBean.isFileExist() && picked) {
                        if (getActivity() instanceof CaptureActivity) {
                            ((CaptureActivity) getActivity()).onPhotoResult(photoBean.getObject(), false);
                        }
                    } else if (getActivity() instanceof CaptureActivity) {
                        ((CaptureActivity) getActivity()).backToCamera();
                    }
                }
            }
        });

        saveItem.setOnClickListener(v ->
                ThemeUtils.runAfterPermission(getCaptureActivity(), new PictureSaveRunnable(this), "picSave"));

        // Debounced by 500 ms. If the photo is already saved, the share popup opens at once.
        // Otherwise the bitmap is saved first without a media scan, and the outcome is logged
        // through reportShare.
        shareItem.setOnClickListener(new DebounceClickListener(500) {
            @Override
            public void onDebouncedClick(View v) {
                ThemeUtils.runWithPermissionDialog(getActivity(), new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setLoading(true);

                        boolean isCached = photoBean != null && photoBean.isFileExist();
                        if (isCached) {

                            popupWindow = ShareHelper.showSharePopup(getActivity(), photoBean
                                            .getObject(), true,
                                    ShareAdapter.buildShareTargets(), dispatchLayout, new PopupWindow.OnDismissListener() {
                                        @Override
                                        public void onDismiss() {
                                            // Cleared on dismiss, so onDestroyView only dismisses
                                            // a popup that is still open.
                                            popupWindow = null;
                                        }
                                    });
                            loadingView.setLoading(false);
                        } else {
                            previewImage.setImageResource(R.drawable.ic_gallery_loading);
                            AnimUtils.startSpin(previewImage);

                            returnItem.setVisibility(View.INVISIBLE);
                            videoItem.setVisibility(View.INVISIBLE);
                            shareItem.setVisibility(View.INVISIBLE);
                            editItem.setVisibility(View.INVISIBLE);

                            showPhotoWithOptions(getActivity(), sourceBitmap, new ResultCallback() {
                                @Override
                                public void onResult(PathQBean pathQBean) {
                                    if (MiscUtils.isFragmentUnavailable(PreviewPictureFragment.this)) {
                                        return;
                                    }
                                    previewImage.clearAnimation();

                                    previewImage.setImageResource(R.drawable.ic_gallery_load_release);
                                    // Unlike the video flow, previewImage stays visible after a
                                    // share save.
                                    previewImage.setVisibility(View.VISIBLE);
                                    returnItem.setVisibility(View.VISIBLE);
                                    videoItem.setVisibility(View.VISIBLE);
                                    shareItem.setVisibility(View.VISIBLE);
                                    editItem.setVisibility(View.VISIBLE);

                                    if (ThemeUtils.isDarkTheme(layoutType)) {
                                        returnItem.setStateMode(2);
                                    } else {
                                        returnItem.setStateMode(1);
                                    }

                                    popupWindow = ShareHelper.showSharePopup(getActivity(), photoBean
                                                    .getObject(), true,
                                            ShareAdapter.buildShareTargets(), dispatchLayout, new PopupWindow.OnDismissListener() {
                                                @Override
                                                public void onDismiss() {
                                                    popupWindow = null;
                                                }
                                            });
                                    reportShare(true);
                                    loadingView.setLoading(false);
                                }

                                @Override
                                public void onFailure() {
                                    if (MiscUtils.isFragmentUnavailable(PreviewPictureFragment.this)) {
                                        return;
                                    }
                                    previewImage.clearAnimation();

                                    previewImage.setImageResource(R.drawable.ic_gallery_load_release);
                                    returnItem.setVisibility(View.VISIBLE);
                                    videoItem.setVisibility(View.VISIBLE);

                                    editItem.setVisibility(View.VISIBLE);
                                    shareItem.setVisibility(View.VISIBLE);
                                    ConfirmDialog.showToastWithOffset(getContext(), getString(R.string.memory));
                                    reportShare(false);
                                    loadingView.setLoading(false);
                                }
                            }, false, false);
                        }
                    }
                }, "picShare");
            }
        });

        // A tap counts only when it comes more than 1000 ms after the last accepted tap and the
        // rotation is a whole multiple of 90 degrees. For example, taps at 0 ms and 800 ms: the
        // second is dropped and the timestamp stays at the first, so a third tap at 1200 ms is
        // accepted. Only layout type 8 reacts to a tap.
        photoView.setOnPhotoTapListener(new PhotoTapListener() {

            // Belongs to this listener and starts at 0, so the first tap always passes the time
            // test.
            long lastTapTime;

            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                float rotation = photoView.getPhotoViewRotation();
                long now = System.currentTimeMillis();
                if ((now - lastTapTime) > 1000 && (rotation % 90) == 0) {
                    lastTapTime = now;
                    if (layoutType == 8) {
                        if (toolPanel.getVisibility() != View.VISIBLE) {
                            toggleToolPanel(true);
                        } else {
                            toggleToolPanel(false);
                        }
                    }
                }
            }
        });

        // At most one intro tip per view, and the video tip wins over the preview tip. Each is
        // posted 500 ms later so the buttons have been laid out. The first touch-up hides it, ends
        // its animator and stores false so it is not shown again.
        if (BeautyManager.getDefaultInstance().isVideoOneTapTip()) {
            dispatchLayout.postDelayed(() -> {
                if (MiscUtils.isActivityDestroyed(getActivity())) {
                    return;
                }
                View tips = videoItem;
                if (tips == null) {
                    return;
                }

                View bg = view.findViewById(R.id.intro_bg);
                dispatchLayout.setTouchUpListener(() -> {
                    if (null != bg) {
                        BeautyManager.getDefaultInstance().endAnimator(PreviewPictureFragment.class);
                        dispatchLayout.setTouchUpListener(null);
                        bg.setVisibility(View.GONE);
                        BeautyManager.getDefaultInstance().setVideoOneTapTip(false);
                        AppPrefs.getDefault().putBoolean("videoOnetapTip", false);
                    }
                });

                View animView = view.findViewById(R.id.intro_anim_bg);
                View animViewRTL = view.findViewById(R.id.intro_anim_end_bg);

                animViewRTL.setVisibility(View.GONE);
                animView.setVisibility(View.VISIBLE);

                bg.setVisibility(View.VISIBLE);

                // Point the tip at the centre of the video button
                float x = videoItem.getX() + videoItem.getMeasuredWidth() * 1.0F / 2 ;
                {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) animView.getLayoutParams();
                    // For example, getX 300 and a measured width of 120 give x = 360, rounded for
                    // the start margin.
                    lp.setMarginStart(Math.round(x));
                    animView.setLayoutParams(lp);
                }

                // Stored under this class so the touch-up listener and onDestroyView can end it.
                BeautyManager.getDefaultInstance().putAnimator(PreviewPictureFragment.class, AnimUtils.bounceView(animView));
            }, 500);
        } else if (BeautyManager.getDefaultInstance().isCameraPreviewTip()) {
            dispatchLayout.postDelayed(() -> {
                if (MiscUtils.isActivityDestroyed(getActivity())) {
                    return;
                }
                View tips = editItem;
                if (tips == null) {
                    return;
                }
                View bg = view.findViewById(R.id.intro_bg);
                dispatchLayout.setTouchUpListener(() -> {
                    if (null != bg) {
                        BeautyManager.getDefaultInstance().endAnimator(PreviewPictureFragment.class);
                        dispatchLayout.setTouchUpListener(null);
                        bg.setVisibility(View.GONE);
                        BeautyManager.getDefaultInstance().setCameraPreviewTip(false);
                        AppPrefs.getDefault().putBoolean("cameraPreviewTip", false);
                    }
                });
                View animView = view.findViewById(R.id.intro_anim_bg);
                View animViewRTL = view.findViewById(R.id.intro_anim_end_bg);

                View actionBar = view.findViewById(R.id.preview_actionbar);
                animViewRTL.setVisibility(View.VISIBLE);
                animView.setVisibility(View.GONE);

                bg.setVisibility(View.VISIBLE);
                // Point the tip at the centre of the edit button, measured from the end edge
                float x = editItem.getX() + editItem.getMeasuredWidth() * 1.0F / 2 + actionBar.getX() + 20.0F;

                {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) animViewRTL.getLayoutParams();
                    // Turned into an end margin. With a screen width of 1080, editItem at x 100
                    // with width 120, and the action bar at x 700, x = 100 + 60 + 700 + 20 = 880,
                    // so the end margin is 200.
                    lp.setMarginEnd(Math.round(getResources().getDisplayMetrics().widthPixels - x));
                    animViewRTL.setLayoutParams(lp);
                }

                BeautyManager.getDefaultInstance().putAnimator(PreviewPictureFragment.class, AnimUtils.bounceView(animViewRTL));
            }, 500);
        }
    }

    /**
     * Fades and slides toolPanel over 300 ms. Showing moves it from alpha 0, one panel height
     * below, into place; hiding does the reverse. The visibility change is applied only when the
     * animation ends.
     */
    private void toggleToolPanel(boolean visibility) {
        if (MiscUtils.isFragmentUnavailable(this)) {
            return;
        }
        float from = 0.0f;
        float to = 1.0f;
        float dy = toolPanel.getHeight();
        float targetY = 0;

        // Showing keeps the defaults; hiding swaps them so the panel fades out while moving down
        // by its own height.
        if (visibility) {
        } else {
            from = to;
            to = 0.0f;
            targetY = dy;
            dy = 0.0f;
        }

        AnimationSet set = new AnimationSet(getContext(), null);
        AlphaAnimation alphaAnim = new AlphaAnimation(from, to);
        alphaAnim.setDuration(300);
        set.addAnimation(alphaAnim);

        // The Y offsets are pixels relative to the panel's laid-out position; X stays at 0.
        TranslateAnimation translateAnim = new TranslateAnimation(0.0f, 0.0f, dy, targetY);
        translateAnim.setDuration(300);
        set.addAnimation(translateAnim);

        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The visibility is committed here, after the animation has played on the panel.
                if (visibility) {
                    toolPanel.setVisibility(View.VISIBLE);
                } else {
                    toolPanel.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        toolPanel.startAnimation(set);
    }
}
