/*
 * Edits a watermark onto a photo taken from the ImageUtils bitmap cache. The photo is shown in an
 * editable image view with a WatermarkComposeView overlay and a four-column grid of templates. The
 * adapter's selected position is the shared state that every callback reads, with -1 meaning no
 * watermark. Tapping a template, editing its date, text or address through dialogs, and receiving
 * a location all update the overlay. Confirm writes the position and text into the shared
 * WatermarkInfo and reports 1021 to MediaMakerActivity, while cancel reports -1. Views must be
 * bound in onCreateView before onViewCreated runs setupView.
 */
package com.quavolin.selfie.camera.beauty.module.watermark;

import com.blankj.utilcode.util.SizeUtils;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.common.utils.ConfirmDialog;
import com.quavolin.selfie.camera.beauty.common.utils.DensityUtil;
import com.quavolin.selfie.camera.beauty.common.utils.DialogUtils;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.widget.NormalSwitch;
import com.quavolin.selfie.camera.beauty.module.colorplus.ImageUtils;
import com.quavolin.selfie.camera.beauty.module.edit.BaseEditFragment;
import com.quavolin.selfie.camera.beauty.module.edit.MediaMakerActivity;
import com.quavolin.selfie.camera.beauty.module.utils.BitmapDrawUtils;
import com.quavolin.selfie.camera.beauty.module.utils.LocationHelper;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.quavolin.selfie.camera.beauty.module.watermark.adapter.CustomWatermarkAdapter;
import com.quavolin.selfie.camera.beauty.module.watermark.dialog.DateTimePickDialog;
import com.quavolin.selfie.camera.beauty.module.watermark.dialog.InputTextDialog;
import com.quavolin.selfie.camera.beauty.module.watermark.model.WatermarkInfo;
import com.quavolin.selfie.camera.beauty.module.watermark.model.WatermarkSettings;
import com.quavolin.selfie.camera.beauty.module.watermark.utils.WatermarkSpaceItemDecoration;
import com.quavolin.selfie.camera.beauty.module.watermark.view.EditableWatermarkImageView;
import com.quavolin.selfie.camera.beauty.module.watermark.view.WatermarkComposeView;
import com.quavolin.selfie.camera.beauty.module.watermark.view.choicedate.DateTimeListener;

import java.util.List;

import me.jessyan.autosize.internal.CancelAdapt;

/**
 * Serves as its own listener for template taps, overlay actions, image size changes and location
 * fixes. CancelAdapt marks it for the AutoSize library so that library does not adapt its density.
 */
public class WaterMarkFragment extends BaseEditFragment
        implements CancelAdapt, CustomWatermarkAdapter.SelectionListener,
        WatermarkComposeView.OnWatermarkActionListener,
        EditableWatermarkImageView.OnSizeChangeListener,
        LocationHelper.LocationFoundListener {

    /**
     * These views are bound by ButterKnife in onCreateView and set back to null by the binding's
     * unbind.
     */
    @BindView(R.id.mLottieView) ImageView waterMarkBloom;
    @BindView(R.id.watermark_compose_iv) WatermarkComposeView watermarkComposeView;
    @BindView(R.id.editable_v) EditableWatermarkImageView editableImgView;
    @BindView(R.id.total_all_id) WaterMarkLayout totalView;
    @BindView(R.id.scroll_topview_id) FrameLayout scrollTopviewId;
    @BindView(R.id.recycler_l) RecyclerView recyclerView;
    @BindView(R.id.fl_container) FrameLayout flContainer;

    private CustomWatermarkAdapter adapter;
    private DateTimePickDialog datePickerDialog;
    private InputTextDialog textInputDialog;
    /**
     * Only read in this class, so it keeps its initial false unless changed elsewhere; when true,
     * a confirm without an overlay view adds a corner logo and clearing shows the bloom.
     */
    private boolean effectEnabled = false;

    /**
     * Shared object returned by ImageUtils.getWatermark and changed in place by saves and drags;
     * it may be null, and every use except the pendingIndex write-backs checks for that.
     */
    private WatermarkInfo currentWatermark;
    /**
     * Never drawn on directly; confirm always works on an ARGB_8888 copy.
     */
    private Bitmap sourceBitmap;

    /**
     * Static, so the value outlives this fragment: it is set true when the overlay is dragged and
     * false when a template is applied.
     */
    public static boolean watermarkReset = false;

    /**
     * Holds a savedIndex moved aside by a drag, so cancel or confirm can write it back into
     * currentWatermark.
     */
    private int pendingIndex = -1;

    /**
     * Set at the start of setupView; it chooses the posted layout path in onSizeChange and the
     * save-only path in confirm.
     */
    private boolean initialized = false;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The bitmap is taken before setup; if it is missing, back is pressed on the activity and
        // the check below skips setupView.
        loadSourceBitmap();
        super.onViewCreated(view, savedInstanceState);
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            return;
        }

        // Location is requested before setup, so a fix can arrive while this fragment's listener
        // is registered later in setupView.
        LocationHelper.requestLocation(true);
        setupView(view);
    }

    private void setupView(View view) {
        initialized = true;
        Bundle arguments = getArguments();
        // Falls back to 8 when there are no arguments; the stored screen height is read as 0 if it
        // was never saved.
        int selectedRatio = 8;
        if (arguments != null) {
            selectedRatio = arguments.getInt("key_ratio", 8);
        }
        int screenHeight = AppPrefs.getDefault().getInt("screenHeight",0);
        totalView.updateTopViewHeight(selectedRatio,screenHeight);

        // The footer is inflated with no parent, then inserted at child index 1 of flContainer,
        // pinned to the bottom and 52dp tall. The done and cancel buttons looked up later from the
        // root view come from this footer, so the lookup must follow this insertion.
        ViewGroup footer = (ViewGroup) View.inflate(getContext(), R.layout.activity_custom_watermark_footer, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            (int) DensityUtil.dpToPx(52));
        params.gravity = Gravity.BOTTOM;

        flContainer.addView(footer, 1, params);

        // Listeners are attached before the bitmap is set, so the size change caused by
        // setImageBitmap reaches onSizeChange.
        editableImgView.setOnSizeChangeListener(this);
        watermarkComposeView.setOnWatermarkClearListener(this);
        watermarkComposeView.setWaterMarkBloom(waterMarkBloom);
        editableImgView.setImageBitmap(sourceBitmap);

        // A saved id of -1 means no template. Id 9 is stored as index 0. When a template was
        // saved, isFirstLoad becomes false and is passed to onItemSelected as isSameBloom.
        currentWatermark = ImageUtils.getWatermark();
        int selectedIndex = -1;
        boolean isFirstLoad = true;
        if (currentWatermark != null && currentWatermark.id != -1) {
            if (currentWatermark.id == 9) {
                currentWatermark.id = 0;
            }
            selectedIndex = currentWatermark.id;
            isFirstLoad = false;
        }

        totalView.setCanScroll(false);
        totalView.setScrollerListener(new WaterMarkLayout.ScrollerListener() {
            @Override
            public void onScrollChanged(float yMax, float xMax) {
                // 1. 计算编辑框可移动的最大区域 Y 坐标，同时检测是否越界
                float maxEditBoxY = Math.max(editableImgView.getBottom() - watermarkComposeView.getY() - watermarkComposeView.getMeasuredHeight() - Math.abs(watermarkComposeView.offsetY), 0);
                // Continuing the example with insetY 10 and yMax 120, the offset is 30, so the
                // translation is capped at 90, which is maxEditBoxY plus insetY.
                float offset  = yMax - (maxEditBoxY + watermarkComposeView.insetY);
                if ((offset) > 0) {
                    // 越界控制编辑框 Y 坐标完全移到顶部时不产生形变
                    scrollTopviewId.setTranslationY(yMax - offset);
                } else {
                    scrollTopviewId.setTranslationY(yMax);
                }
            }

            @Override
            public void onTopHiddenChanged(boolean isTopHidden) {

            }
        });

        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));

        List<WatermarkSettings> watermarkStyles = BitmapDrawUtils.getWatermarkStyles();
        adapter = new CustomWatermarkAdapter(getContext(), watermarkStyles, this);
        // The selection is set before the adapter is attached, so the first bind already
        // highlights the restored template.
        adapter.setSelectedPosition(selectedIndex);
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new WatermarkSpaceItemDecoration(SizeUtils.dp2px(6)));

        // A restored template is re-applied with its style's enabled flag. Otherwise the overlay
        // is reset and onClearRequested logs a close event for position -1.
        if (selectedIndex != -1) {
            onItemSelected(watermarkStyles.get(selectedIndex).enabled,isFirstLoad);
        } else {
            watermarkComposeView.resetWatermark();
            onClearRequested();
        }
        // 加载关联水印信息
        if (currentWatermark != null) {
            if (currentWatermark.id != -1) {
                //  地址存在则更新
                if (!TextUtils.isEmpty(currentWatermark.address)) {
                    // Address and mood are copied onto the overlay before applyWatermarkInfo runs.
                    watermarkComposeView.addressValue = currentWatermark.address;
                }
                //  自定义文本存在则更新
                if (!TextUtils.isEmpty(currentWatermark.mood)) {
                    watermarkComposeView.customText = currentWatermark.mood;
                }
                //  应用水印
                watermarkComposeView.applyWatermarkInfo(currentWatermark);
                //  地址为定位占位文本时注册定位监听
                if (getResources().getString(R.string.wm_term_location).equals(currentWatermark.address)) {
                    LocationHelper.getInstance().addListener(WaterMarkFragment.class, this);
                }
            } else {
                //  未选水印时注册定位监听
                LocationHelper.getInstance().addListener(WaterMarkFragment.class, this);
            }
        } else {
            LocationHelper.getInstance().addListener(WaterMarkFragment.class, this);
        }

        //  点击确认
        view.findViewById(R.id.today_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingIndex = -1;

                // On this path only the state is saved and the result is reported; the cached
                // image is not recomposed here.
                if(initialized) {
                    //保存水印信息
                    saveWatermarkState(currentWatermark);
                    if (pendingIndex != -1) {
                        currentWatermark.savedIndex = pendingIndex;
                    }
                    ((MediaMakerActivity) getActivity()).onWatermarkResult(1021);
                    if (listener != null)
                        listener.setBottomVisible(true);

                    return;
                }

                // The other path captures the overlay as a bitmap and draws it onto a copy of the
                // source, with a loading dialog shown while it runs.
                ProgressDialog loadingDialog = DialogUtils.showLoadingDialog(getActivity(),true);

                View view = watermarkComposeView.getWatermarkView();
                if (view !=null) {
                    Bitmap copy = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    //  清理背景色
                    watermarkComposeView.clearBackground();

                    Bitmap watermarkBitmap = BitmapDrawUtils.captureView(view,true);

                    if (watermarkBitmap != null) {

                        // The same location is passed to both the draw and the rect calculation,
                        // so the stored rect matches where the watermark was painted.
                        float[] watermarkLocation = watermarkComposeView.getWatermarkLocation();

                        //将水印转为图片,并绘制到原图上
                        Bitmap result = BitmapDrawUtils.drawWatermarkAtPoint(copy, watermarkBitmap, watermarkLocation);
                        if (currentWatermark != null) {

                            currentWatermark.watermarkRect = BitmapDrawUtils.createNormalizedRect(result.getWidth(), result.getHeight(),watermarkBitmap.getWidth(), watermarkBitmap.getHeight(), watermarkLocation[0], watermarkLocation[1]);
                        }


                        ImageUtils.setCachedBitmap(result);
                        // The captured watermark is recycled only after it has been drawn; the
                        // result stays in the ImageUtils cache.
                        watermarkBitmap.recycle();

                    } else {
                        // If the capture returns null, the image falls back to a plain copy, or to
                        // a copy with a corner logo when effectEnabled is true.
                        if (sourceBitmap != null) {
                            Bitmap copyMap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                            if(effectEnabled){
                                Bitmap cornerLogoBitmap = BitmapDrawUtils.drawCornerLogo(getContext(), copyMap, false, false);
                                ImageUtils.setCachedBitmap(cornerLogoBitmap);
                            }else {
                                ImageUtils.setCachedBitmap(copyMap);
                            }
                        }
                    }
                }else {
                    Bitmap copy = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    if(effectEnabled){
                        Bitmap cornerLogoBitmap = BitmapDrawUtils.drawCornerLogo(getContext(), copy, false, false);
                        ImageUtils.setCachedBitmap(cornerLogoBitmap);
                    }else {
                        ImageUtils.setCachedBitmap(copy);
                    }
                }
                //保存水印信息
                saveWatermarkState(currentWatermark);

                if (pendingIndex != -1) {
                    currentWatermark.savedIndex = pendingIndex;
                }
                ((MediaMakerActivity) getActivity()).onWatermarkResult(1021);
                loadingDialog.dismiss();
                if (listener != null)
                    listener.onPanelChanged(true, false);
            }
        });

        // 点击取消
        view.findViewById(R.id.today_cancel).setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View v) {
                // 恢复拖动前暂存的状态
                if (pendingIndex != -1) {
                    currentWatermark.savedIndex = pendingIndex;
                }
                ((MediaMakerActivity) getActivity()).onWatermarkResult(-1);
                if (listener != null)
                    listener.setBottomVisible(true);
            }
        });

        // Bloom 标志开关
        NormalSwitch skinSwitch = view.findViewById(R.id.bloom_enabled_switch_id);
        skinSwitch.setChecked(effectEnabled);
    }

    // 加载图像
    private void loadSourceBitmap() {
        // The cache slot is cleared right after reading, so the source is held only by this
        // fragment until confirm puts a result back.
        sourceBitmap = ImageUtils.getCachedBitmap();
        ImageUtils.setCachedBitmap(null);
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            ((MediaMakerActivity) getActivity()).onBackPressed();
        }
    }
    //  保存水印状态
    private void saveWatermarkState(WatermarkInfo mark) {
        // The id comes from the adapter selection. When it is -1, the position is zeroed and reset
        // is called. Otherwise the position is the slide location when the overlay was dragged or
        // set by a template, and the view's own x and y if not.
        if (mark != null) {
          // 选中的模板
            mark.id = adapter.getSelectedPosition();
            if (mark.id == -1) {
                // 不加水印
                mark.x = 0;
                mark.y = 0;
                mark.reset();
            } else {
                // 水印相关信息
                if (watermarkComposeView.getTheWatermarkSlideFlag()) {
                    float[] values = watermarkComposeView.getWatermarkSlideLocation();
                    mark.x = values[0];
                    mark.y = values[1];
                } else {
                    mark.x = watermarkComposeView.getX();
                    mark.y = watermarkComposeView.getY();
                }

                // A savedIndex of -1 tells onSizeChange that the stored x and y are current and
                // should be restored.
                mark.savedIndex = -1;
                float[] relative = watermarkComposeView.getWatermarkLocationRelative();
                mark.relativeX = relative[0];
                mark.relativeY = relative[1];

                // The overlay copies its own text and date fields into the info object here.
                watermarkComposeView.readWatermarkInfo(mark);
            }
        }
    }

    // ImageView 尺寸变化
    @Override
    public void onSizeChange(int w, int h) {
        // Once initialized, layout is posted until after the current layout pass; the null check
        // inside covers the binding being cleared before the post runs.
        if (initialized) {
            // 初始化后延迟到视图布局完成再摆放水印
            watermarkComposeView.post(() -> {
                if (watermarkComposeView != null) {
                    watermarkComposeView.layoutWatermark(adapter.getSelectedPosition() != -1, w, h, sourceBitmap.getWidth(), sourceBitmap.getHeight());
                }
            });
        } else {
            watermarkComposeView.layoutWatermark(adapter.getSelectedPosition() != -1, w, h, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        }

        if (currentWatermark != null && currentWatermark.id != -1) {
            // 恢复已保存的水印位置
            editableImgView.post(() -> {
                if (watermarkComposeView != null)
                    if (currentWatermark.savedIndex == -1) {
                        watermarkComposeView.moveWithinBounds(currentWatermark.x, currentWatermark.y, currentWatermark.relativeX, currentWatermark.relativeY);
                    }
            });
        }
    }

    @Override
    public void onPositionChanged() {
        // A drag scrolls the layout back to the top, marks the slide location as the source of
        // truth, and moves any savedIndex into pendingIndex.
        totalView.scrollTo(0, 0);
        watermarkComposeView.setTheWatermarkSlideFlag(true);
        if (currentWatermark != null) {
            if (currentWatermark.savedIndex != -1) {
                pendingIndex = currentWatermark.savedIndex;
                currentWatermark.savedIndex = -1;
            }
        }
        watermarkReset = true;
    }

    // item点击事件
    @Override
    public void onItemSelected(boolean isOnlyBloom, boolean isSameBloom) {
        // Nothing happens when the adapter has no selected item. Any template change resets all
        // three static flags.
        WatermarkSettings item = adapter.getSelectedItem();
        if (item != null) {
            watermarkComposeView.setTheWatermarkSlideFlag(true);
            BitmapDrawUtils.setGravityForPosition(watermarkComposeView, item.angle);
            watermarkComposeView.addWatermark(item.scale, item.lastValue, isOnlyBloom, isSameBloom);
            if (isSameBloom) {
                watermarkComposeView.hideBloom();
                EventTracker.getInstance().logWaterPreviewChangeTemplate(BitmapDrawUtils.getUuid(adapter.getSelectedPosition()));
            }
            watermarkReset = false;
            dateChanged = false;
            locationChanged = false;
            // Because && binds tighter than ||, this reads as (isSameBloom and scrolled and angle
            // 0) or angle 3; for example, angle 3 always resets the translation, even when nothing
            // is scrolled.
            if(isSameBloom&& totalView.getScrollY()!=0&&item.angle==0||item.angle==3)
              scrollTopviewId.setTranslationY(0);
         }
    }

    /**
     * These flags are static and shared across instances. dateChanged is set by either picker's
     * confirm; locationChanged is only ever reset to false in this class.
     */
    public static boolean dateChanged = false;
    public static boolean locationChanged = false;
    // 水印可编辑项点击
    @Override
    public void onOptionChosen(int option) {
        // Option -1 opens a date-only picker, 1 edits the mood text, 2 edits the address, and 4
        // opens a date-and-time picker; any other value is ignored. Each branch dismisses an open
        // dialog of its kind before creating a new one, so only one is shown.
        if (option == -1) {
            try {
                if (datePickerDialog != null && datePickerDialog.isShowing()) {
                    datePickerDialog.dismiss();
                }
                datePickerDialog = new DateTimePickDialog(getContext(), true);
                datePickerDialog.setOnConfirmListener(new DateTimeListener() {
                    @Override
                    public void onDateTimeChosen(int year, int month, int day, int hour, int minute) {
                        // 月份下标从0开始，需要加1
                        watermarkComposeView.setDate(year, month + 1, day, true);
                        int selectedPos = adapter.getSelectedPosition();
                        if (selectedPos != -1) {
                            EventTracker.getInstance().logWaterPreviewDatePicker(BitmapDrawUtils.getUuid(selectedPos));
                        }
                        dateChanged = true;
                    }
                });
                datePickerDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (option == 1) {
            //选择文本，显示文本输入框
            if (textInputDialog != null && textInputDialog.isShowing()) {
                textInputDialog.dismiss();
            }
            textInputDialog = new InputTextDialog(getContext(), watermarkComposeView.getMoodText());
            textInputDialog.setConfirmListener(new InputTextDialog.OnTextConfirmListener() {
                @Override
                public void onTextConfirmed(String text) {

                    // The text is also mirrored into customText, which setupView restores from the
                    // saved mood on the next open.
                    watermarkComposeView.setMoodText(text, true);
                    watermarkComposeView.customText = text;
                    int selectedPos = adapter.getSelectedPosition();
                    if (selectedPos != -1) {
                        EventTracker.getInstance().logWaterPreviewText(BitmapDrawUtils.getUuid(selectedPos));
                    }
                }
            });
            textInputDialog.show();

        } else if (option == 2) {
            // 编辑地址文本
            if (textInputDialog != null && textInputDialog.isShowing()) {
                textInputDialog.dismiss();
            }
            textInputDialog = new InputTextDialog(getContext(), watermarkComposeView.getAddressText());
            textInputDialog.setConfirmListener(new InputTextDialog.OnTextConfirmListener() {
                @Override
                public void onTextConfirmed(String text) {
                    // Mirrored into addressValue just as the mood is, so a typed address survives
                    // a reopen through the saved info.
                    watermarkComposeView.setAddressText(text, true);
                    watermarkComposeView.addressValue = text;
                    int selectedPos = adapter.getSelectedPosition();
                    if (selectedPos != -1) {
                        EventTracker.getInstance().logWaterPreviewLocation(BitmapDrawUtils.getUuid(selectedPos));
                    }
                }
            });
            textInputDialog.show();

        } else if (option == 4) {
            try {
                if (datePickerDialog != null && datePickerDialog.isShowing()) {
                    datePickerDialog.dismiss();
                }
                datePickerDialog = new DateTimePickDialog(getContext());
                datePickerDialog.setOnConfirmListener(new DateTimeListener() {
                    @Override
                    public void onDateTimeChosen(int year,
                                                 @IntRange(from = 0, to = 11) int month,
                                                 @IntRange(from = 1, to = 31) int day,
                                                 @IntRange(from = 0, to = 23) int hour,
                                                 @IntRange(from = 0, to = 59) int minute) {
                        watermarkComposeView.setDateTime(year,
                                month + 1, //月份下标从0开始，需要加1
                                day,
                                hour,
                                minute, true);
                        int selectedPos = adapter.getSelectedPosition();
                        if (selectedPos != -1) {
                            EventTracker.getInstance().logWaterPreviewDatePicker(BitmapDrawUtils.getUuid(selectedPos));
                        }
                        dateChanged = true;
                    }
                });
                datePickerDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onTapped() {

    }

    @Override
    public void onClearRequested() {
        // The previous position is read before it is cleared, so the old item is redrawn and
        // logged; it is -1 when nothing was selected.
        if (effectEnabled) {
            watermarkComposeView.showBloom();
        }
        int selectedPos = adapter.getSelectedPosition();
        adapter.setSelectedPosition(-1);
        adapter.notifyItemChanged(selectedPos);
        EventTracker.getInstance().logWaterPreviewClose(BitmapDrawUtils.getUuid(selectedPos));
    }


    @Override
    public void onLocationReady() {
        // The fragment is checked again inside the address callback, because the address arrives
        // asynchronously and the fragment may be gone by then.
        if (MiscUtils.isFragmentUnavailable(this)) {
            return;
        }
        LocationHelper.getInstance().requestAddress(new LocationHelper.AddressCallback() {
            @Override
            public void onAddress(String address) {
                if (MiscUtils.isFragmentUnavailable(WaterMarkFragment.this)) {
                    return;
                }
                // A Handler built with no Looper uses the calling thread's Looper; the inner view
                // post then runs the update on the UI thread. An empty address is ignored, and an
                // address error does nothing.
                new Handler().post(() -> {

                    if (!TextUtils.isEmpty(address)) {
                        watermarkComposeView.post(() -> {
                            if (watermarkComposeView != null) {
                                watermarkComposeView.setAddressText(address, true);
                                watermarkComposeView.addressValue = address;
                            }
                        });
                    }
                });
            }

            @Override
            public void onAddressError() {
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_custom_watermark, container, false);
        // The generated WaterMarkFragment_ViewBinding fills the annotated view fields here, before
        // onViewCreated uses them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Open dialogs are dismissed so they do not outlive the fragment's window, and the
        // location listener registered under this class key is removed.
        if (datePickerDialog != null && datePickerDialog.isShowing()) {
            datePickerDialog.dismiss();
        }
        if (textInputDialog != null && textInputDialog.isShowing()) {
            textInputDialog.dismiss();
        }
        LocationHelper.getInstance().removeListener(WaterMarkFragment.class);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 90 is handled, and only its first result is read: a grant starts
        // location updates, and a denial shows a toast.
        if (requestCode == 90 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LocationHelper.getInstance().requestLocationUpdates();
            } else {
                ConfirmDialog.showToastWithOffset(getContext(), getString(R.string.wm_location_permission));
            }
        }
    }
}
