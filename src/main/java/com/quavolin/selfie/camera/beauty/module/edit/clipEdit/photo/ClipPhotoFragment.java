/*
 * Runs a photo crop panel: onCreateView inflates and binds the layout, wires the title bar, then
 * builds the ratio list, rotate wheel and 90° button around the bound CropView. setBitmap,
 * setPhotoPath and requestDefaultCrop must be called before the view is created, because
 * setupViews reads them only once. Picking a ratio or turning the wheel changes the crop in the
 * CropView. Done crops photoPath into an output folder, then reports the result to the inherited
 * videoFragment and listener and to clipListener. Cancel resets and reports instead.
 */
package com.quavolin.selfie.camera.beauty.module.edit.clipEdit.photo;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.FileUtils;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.bean.edit.CropTypeItem;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.module.capture2.view.CenterLayoutManager;
import com.quavolin.selfie.camera.beauty.module.edit.BaseEditFragment;
import com.quavolin.selfie.camera.beauty.module.edit.adapter.CorrectionColorItemDecoration;
import com.quavolin.selfie.camera.beauty.module.edit.crop.CropMode;
import com.quavolin.selfie.camera.beauty.module.edit.crop.CropRatioTypeAdapter;
import com.quavolin.selfie.camera.beauty.module.edit.crop.view.CropView;
import com.quavolin.selfie.camera.beauty.module.edit.crop.view.GestureCropImageView2;
import com.quavolin.selfie.camera.beauty.module.edit.crop.view.HorizontalProgressWheelView;
import com.quavolin.selfie.camera.beauty.module.edit.h.PlaybackControls;
import com.quavolin.selfie.camera.beauty.module.edit.view.NoxCameraTitleBar;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;

import java.io.File;
import java.util.ArrayList;

public class ClipPhotoFragment extends BaseEditFragment {

    @BindView(R.id.title_bar)
    NoxCameraTitleBar mTitleBar;


    @BindView(2131362177)
    RecyclerView cropTypeList;
    @BindView(2131362276)
    CropView editCropView;
    @BindView(2131363310)
    HorizontalProgressWheelView rotateWheelView;
    @BindView(2131362672)
    ImageView ivRotate;
    /**
     * Rebuilt by fillCropTypes and handed to the adapter in setupViews, so it must be filled
     * before the adapter is created.
     */
    ArrayList<CropTypeItem> cropTypeItems = new ArrayList<>();
    private CropRatioTypeAdapter cropRatioAdapter;
    /**
     * Holds the code of the last tapped list item, which the click handler maps to cropMode.
     */
    private int cropType;
    /**
     * Starts as free, matching the Free item that fillCropTypes marks selected.
     */
    private CropMode cropMode = CropMode.TYPE_FREE;
    /**
     * Taken from editCropView.imageView in setupViews and stays null until then; the wheel's end
     * handler checks it for null.
     */
    private GestureCropImageView2 cropHelper = null;

    private String photoPath;
    private Bitmap bitmap;
    private Unbinder unbinder;
    protected OnClipListener clipListener;
    /**
     * Set by requestDefaultCrop and read only in setupViews, and only when a bitmap is present, so
     * it has no effect if set after the view exists.
     */
    private boolean pendingDefaultCrop;

    /**
     * With a null bitmap no image is set and a pending default crop is skipped, but the list and
     * listeners are still wired.
     */
    private void setupViews() {
        fillCropTypes();
        if (bitmap != null) {
            editCropView.setImageBitmap(bitmap);
            // Starts each new image in free crop with the wheel back at its start, so the wheel
            // matches the unrotated image.
            editCropView.applyFreeCrop();
            rotateWheelView.resetScroll();
            if (pendingDefaultCrop) {
                applyDefaultCrop();
            }
        }
        cropHelper = editCropView.imageView;
        cropRatioAdapter = new CropRatioTypeAdapter(activity, cropTypeItems);
        CenterLayoutManager layoutManager = new CenterLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        cropTypeList.setLayoutManager(layoutManager);
        cropTypeList.setAdapter(cropRatioAdapter);
        // Passed with the screen width to the item decoration; it must match the item layout's
        // width.
        int itemWidth = SizeUtils.dp2px(56.0f);//itemView width
        CorrectionColorItemDecoration decoration = new CorrectionColorItemDecoration(itemWidth, ScreenUtils.getScreenWidth(), 5);
        cropTypeList.addItemDecoration(decoration);
        cropRatioAdapter.setOnItemClickListener(new CropRatioTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, CropTypeItem cropTypeItem, int index) {
                LogUtils.logDebug(" cropTypeItem.colorText = " + cropTypeItem.colorText);
                cropTypeList.smoothScrollToPosition(index);
                // Unknown codes fall through the switch and leave cropMode unchanged, so the
                // previous mode is simply applied again.
                cropType = cropTypeItem.cropType;
                // crop type values as assigned in fillCropTypes
                switch (cropType) {
                    case 0:
                        cropMode = CropMode.TYPE_FREE;
                        break;
                    case 2:
                        cropMode = CropMode.TYPE_1_1;
                        break;
                    case 16:
                        cropMode = CropMode.TYPE_3_4;
                        break;
                    case 8:
                        cropMode = CropMode.TYPE_4_3;
                        break;
                    case 4:
                        cropMode = CropMode.TYPE_9_16;
                        break;
                    case 1:
                        cropMode = CropMode.TYPE_16_9;
                        break;
                    case 32:
                        cropMode = CropMode.TYPE_ORIGINAL;
                        break;
                }
                // Original goes through its own call and also resets the wheel; every other ratio
                // keeps the current wheel position.
                if (cropMode == CropMode.TYPE_ORIGINAL) {
                    editCropView.applyOriginalCrop();
                    rotateWheelView.resetScroll();
                } else {
                    editCropView.setCropType(cropMode);
                }
            }
        });
        rotateWheelView.setScrollingListener(new HorizontalProgressWheelView.ScrollListener() {
            @Override
            public void onScrollStart() {
            }

            @Override
            public void onScroll(float delta, float totalDistance) {
                LogUtils.logDebug("onScroll delta = " + delta + " ");
                // Scales wheel movement down by 22, e.g. a delta of 44 passes 2.0 to rotateCrop,
                // so the crop turns slowly while the finger drags.
                editCropView.rotateCrop(delta / 22.0f, false, true);
            }

            @Override
            public void onScrollEnd() {
                if (cropHelper != null) {
                    // Re-centres the crop rect once when the drag stops, rather than on every
                    // scroll step.
                    cropHelper.centerCropRect(false, true, false);
                }
            }
        });
        ivRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same rotateCrop call as the wheel, but the wheel position is left as it
                // is.
                editCropView.rotateCrop(90f, false, true);
            }
        });

    }

    /**
     * Clearing first keeps items from being duplicated when the view is created again. List order
     * is Original, Free, 1:1, 3:4, 4:3, 9:16, 16:9; codes are 32, 0, 2, 16, 8, 4, 1.
     */
    private void fillCropTypes() {
        cropTypeItems.clear();
        CropTypeItem orignalCropItem = new CropTypeItem();
        orignalCropItem.isSelected = false;
        orignalCropItem.colorText = getString(R.string.edit_crop_original);
        orignalCropItem.drawableId = R.drawable.edit_crop_original;
        orignalCropItem.cropType = 32;
        cropTypeItems.add(orignalCropItem);

        CropTypeItem freeCropItem = new CropTypeItem();
        freeCropItem.isSelected = true;
        freeCropItem.colorText = getString(R.string.edit_crop_free);
        freeCropItem.drawableId = R.drawable.edit_crop_free;
        freeCropItem.cropType = 0;
        cropTypeItems.add(freeCropItem);

        CropTypeItem crop1x1Item = new CropTypeItem();
        crop1x1Item.isSelected = false;
        crop1x1Item.colorText = getString(R.string.edit_crop_1_1);
        crop1x1Item.drawableId = R.drawable.edit_crop_1_1;
        crop1x1Item.cropType = 2;
        cropTypeItems.add(crop1x1Item);

        CropTypeItem crop3x4Item = new CropTypeItem();
        crop3x4Item.isSelected = false;
        crop3x4Item.colorText = getString(R.string.edit_crop_3_4);
        crop3x4Item.drawableId = R.drawable.edit_crop_3_4;
        crop3x4Item.cropType = 16;
        cropTypeItems.add(crop3x4Item);

        CropTypeItem crop4x3Item = new CropTypeItem();
        crop4x3Item.isSelected = false;
        crop4x3Item.colorText = getString(R.string.edit_crop_4_3);
        crop4x3Item.drawableId = R.drawable.edit_crop_4_3;
        crop4x3Item.cropType = 8;
        cropTypeItems.add(crop4x3Item);

        CropTypeItem crop9x16Item = new CropTypeItem();
        crop9x16Item.isSelected = false;
        crop9x16Item.colorText = getString(R.string.edit_crop_9_16);
        crop9x16Item.drawableId = R.drawable.edit_crop_9_16;
        crop9x16Item.cropType = 4;
        cropTypeItems.add(crop9x16Item);

        CropTypeItem crop16x9Item = new CropTypeItem();
        crop16x9Item.isSelected = false;
        crop16x9Item.colorText = getString(R.string.edit_crop_16_9);
        crop16x9Item.drawableId = R.drawable.edit_crop_16_9;
        crop16x9Item.cropType = 1;
        cropTypeItems.add(crop16x9Item);
    }

    /**
     * Only raises the flag; the 1:1 crop is applied later by setupViews.
     */
    public void requestDefaultCrop() {
        pendingDefaultCrop = true;
    }

    /**
     * Done runs an asynchronous crop-and-save, Hide cancels the panel, and Dismiss does nothing.
     */
    protected void setupTitleBar() {
        mTitleBar.setTextCenter(R.string.edit_crop);
        mTitleBar.setOnTitleBarClickListener(new PlaybackControls() {
            @Override
            public void onNext() {//done
                // Loading is shown before the asynchronous crop and dismissed in onCropFailure or
                // once a result Uri arrives.
                if (videoFragment != null) {
                    videoFragment.showLoading();
                }
                File dir = new File(ThemeUtils.createClipPathBean().getPath());
                final String outPath = dir.getPath();
                // Reads the full-size file at photoPath, not the preview bitmap, and writes the
                // result under outPath.
                cropHelper.cropAndSaveBitmap(photoPath, outPath, new com.yalantis.ucrop.callback.BitmapCropCallback() {
                    @Override
                    public void onCropFailure(@NonNull Throwable t) {
                        if (videoFragment != null) {
                            videoFragment.dismissLoading();
                        }
                    }

                    @Override
                    public void onBitmapCropped(@NonNull Uri resultUri, int imageWidth, int imageHeight) {
                        if (resultUri != null) {
                            if (videoFragment != null) {
                                videoFragment.dismissLoading();
                            }
                            String resultPath = resultUri.getPath();
                            // When the output file exists, the preview is cropped to it, the panel
                            // is reported changed with (true, false), and clipListener gets the
                            // new path with false. Otherwise the original photoPath is reported
                            // with true, or, with no clipListener, the path state is reset.
                            if (FileUtils.isFileExists(resultPath)) {
                                if (videoFragment != null) {
                                    // The rect spans the whole cropped image, e.g. a 1080×1080
                                    // result gives (0, 0, 1080, 1080).
                                    videoFragment.cropPreviewArea(resultPath, new RectF(0, 0, imageWidth, imageHeight));
                                }
                                if (listener != null) {
                                    listener.onPanelChanged(true, false);
                                }
                                if (clipListener != null) {
                                    clipListener.onClipped(resultPath, false);
                                }
                            } else {
                                if (clipListener != null) {
                                    clipListener.onClipped(photoPath, true);
                                } else {
                                    closeVideoFragment();
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onHide() {
                // Cancel resets the path state first, then reports the panel with (false, true)
                // and calls onCancel.
                closeVideoFragment();
                if (listener != null) {
                    listener.onPanelChanged(false, true);
                }
                if (clipListener != null) {
                    clipListener.onCancel();
                }
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    protected void closeVideoFragment() {
        if (videoFragment != null) {
            videoFragment.resetPathState();
        }
    }


    protected int getLayoutId() {
        return R.layout.edit_fragment_clip_photo;
    }

    /**
     * Waits 50 ms on editCropView before forcing 1:1 and hiding the ratio list, so the user cannot
     * switch ratios. The task may run after the view is gone, hence the checks; cropTypeList
     * becomes null once unbind runs. cropType is not updated here.
     */
    public void applyDefaultCrop() {
        editCropView.postDelayed(() -> {
            if (MiscUtils.isFragmentUnavailable(ClipPhotoFragment.this) || cropTypeList == null) {
                return;
            }
            cropMode = CropMode.TYPE_1_1;
            editCropView.setCropType(cropMode);
            cropTypeList.setVisibility(View.GONE);
        }, 50);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Binding must come before setupTitleBar and setupViews, since both use the bound view
        // fields.
        View contentView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, contentView);
        setupTitleBar();
        setupViews();
        if (videoFragment != null) {
            // Sent on every view creation, even though cropMode itself starts as free.
            videoFragment.onCropChanged(CropMode.TYPE_ORIGINAL);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields, which is what makes the null check in applyDefaultCrop's
        // delayed task work.
        unbinder.unbind();
    }

    /**
     * Read only in setupViews; setting it after the view is created does not update the CropView.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }


    public void setListener(OnClipListener clipListener) {
        this.clipListener = clipListener;
    }

    /**
     * originalSelected is true only when the crop output file is missing and croppedPath is the
     * untouched photoPath.
     */
    public interface OnClipListener {
        void onClipped(String croppedPath, boolean originalSelected);

        void onCancel();
    }

}
