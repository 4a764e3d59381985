/*
 * Full-screen pager over media handed in through PreviewMediaCache, with a position counter and a
 * horizontal category list that opens the editor on the current item. ConfirmDialog's confirm
 * callback deletes the current item. init copies the cache into mediaList, starts at the
 * keyPosition extra, and clears the cache afterwards. currentPosition follows the pager and is the
 * index the category clicks use. Result code 211 is set when an item is deleted, when the editor
 * opens on a local image, or when a started activity returns OK.
 */
package com.quavolin.selfie.camera.beauty.module.gallery;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quavolin.selfie.camera.beauty.R;
import com.blankj.utilcode.util.PermissionUtils;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.bean.edit.MediaData;
import com.quavolin.selfie.camera.beauty.common.utils.ConfirmDialog;
import com.quavolin.selfie.camera.beauty.common.utils.DialogUtils;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.quavolin.selfie.camera.beauty.common.utils.NavigationUtils;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.module.colorplus.ImageUtils;
import com.quavolin.selfie.camera.beauty.module.gallery.adapter.CategoryAdapter;
import com.quavolin.selfie.camera.beauty.module.gallery.adapter.PictureSimpleFragmentAdapter;
import com.quavolin.selfie.camera.beauty.module.gallery.widget.PreviewViewPager;
import com.quavolin.selfie.camera.beauty.module.gallery.widget.photoview.PhotoTapListener;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.quavolin.selfie.camera.beauty.module.utils.NoMultiClickListenerWithView;
import com.quavolin.selfie.camera.beauty.module.watermark.model.WatermarkInfo;

import java.util.ArrayList;
import java.util.List;

public class PicturePreviewActivity extends NoMultiClickListenerWithView implements ConfirmDialog.ConfirmListener, PhotoTapListener {

    /**
     * This activity's own copy of the cached list. Removing items here changes what pagerAdapter
     * shows.
     */
    List<MediaData> mediaList = new ArrayList<>();
    protected PreviewViewPager viewPager;
    /**
     * Index of the page shown, updated in onPageSelected. It can be out of range for an empty
     * list, which the category click checks.
     */
    int currentPosition;

    private TextView counterView;

    private PictureSimpleFragmentAdapter pagerAdapter;
    private boolean controlsHidden = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GalleryUtils.setStatusBarColor(this, Color.WHITE);
        setContentView(R.layout.gallery_activity_picture_preview);
        init();
    }

    private void init() {
        currentPosition = getIntent().getIntExtra("keyPosition", 0);
        // Copied before the cache is cleared below, so clearing the cache does not empty this
        // list.
        mediaList.addAll(PreviewMediaCache.getMediaList());
        findViewById(R.id.gallery_preview_back).setOnClickListener(this);
        counterView = findViewById(R.id.gallery_preview_counter);
        viewPager = findViewById(R.id.gallery_preview_pager);

        initPager();
        initCategoryList();

        PreviewMediaCache.clear();

        // After 100 ms, clears the click time stored by DebounceClickListener, unless the activity
        // has been destroyed by then.
        counterView.postDelayed(() -> {
            if (MiscUtils.isActivityDestroyed(PicturePreviewActivity.this)) {
                return;
            }
            DebounceClickListener.resetClickTime();
        }, 100L);
    }

    private void initCategoryList() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // A span count of 1 with horizontal orientation lays the items out in a single row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
        List bottomList = ThemeUtils.buildPresetItems();
        CategoryAdapter adapter = new CategoryAdapter(this, bottomList, category -> {
            // Leaves the screen when the index no longer fits the list, for example after the last
            // item was deleted.
            if (mediaList.size() <= currentPosition || currentPosition < 0) {
                onBackPressed();
                return;
            }
            // category 8 needs location permission before opening the editor
            if (category == 8) {
                if (PermissionUtils.isGranted("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")) {
                    openEditor(mediaList.get(currentPosition).getPathQBean().getObject(), true, category);
                } else {
                    // Without the grant, the request goes to PicturePreviewPermissionCallback
                    // together with the category, and the editor is not opened here.
                    PermissionUtils request = PermissionUtils.permission("LOCATION");
                    request.callback(new PicturePreviewPermissionCallback(this, category));
                    request.request();
                }
            } else {
                openEditor(mediaList.get(currentPosition).getPathQBean().getObject(), true, category);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void initPager() {
        // The counter is one-based: position 0 of 5 items shows as 1/5 through the gallery_counter
        // format.
        counterView.setText(getString(R.string.gallery_counter, currentPosition + 1, mediaList.size()));
        pagerAdapter = new PictureSimpleFragmentAdapter(mediaList, null, this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPosition);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                counterView.setText(getString(R.string.gallery_counter, position + 1, mediaList.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Refreshes the pages again 500 ms after setup. This is skipped if the activity is already
        // destroyed.
        viewPager.postDelayed(() -> {
            if (MiscUtils.isActivityDestroyed(PicturePreviewActivity.this)) {
                return;
            }
            pagerAdapter.notifyDataSetChanged();
        }, 500);
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.logDebug("viewpager onclick lintenre");
            }

        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the ImageUtils cache that openEditor filled.
        ImageUtils.setCache(null, null);
    }

    @Override
    public void onNoMultiClick(View v) {
        if (v.getId() == R.id.gallery_preview_back) {
            onBackPressed();
        }
    }

    /**
     * Stores a new WatermarkInfo in ImageUtils, then opens the editor for the given item and
     * category. Result 211 is set only when isLocalImage is true, and both calls here pass true.
     */
    final void openEditor(Object data, boolean isLocalImage, int category) {
        ImageUtils.setCache(null, new WatermarkInfo());
        NavigationUtils.openMediaMaker(this, null, category, data, false, null, null, null, null, null);
        if (isLocalImage) {
            setResult(211);
        }
    }

    @Override
    public void onConfirm() {
        // Uses the pager's current item rather than currentPosition. An index out of range does
        // nothing.
        int currentIdx = viewPager.getCurrentItem();
        if (currentIdx < 0 || currentIdx >= mediaList.size()) {
            return;
        }
        // The item leaves the list and the pager before the delete finishes, and it is not put
        // back if the delete fails.
        MediaData data = mediaList.remove(currentIdx);
        pagerAdapter.notifyDataSetChanged();

        ProgressDialog progressDialog = DialogUtils.showProgressDialog(this, true);
        // The callback sets 211 only when the file was deleted. It then rewrites the counter from
        // the shortened list, showing 0/0 when the list is empty, and closes the progress dialog.
        MiscUtils.deleteMediaAsync(this, data.getPathQBean().getObject(), hasBeenDetlete -> {
            if (hasBeenDetlete) {
                setResult(211);
            }
            int counterTotal = mediaList.size();
            if (counterTotal > 0) {
                counterView.setText(getString(R.string.gallery_counter, viewPager.getCurrentItem() + 1, counterTotal));
            } else {
                counterView.setText("0/0");
            }
            progressDialog.dismiss();
        });

        EventTracker.getInstance().logEvent("retouch_click_delete_button");


    }

    @Override
    public void onCancel() {

    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    public void onPhotoTap(ImageView view, float x, float y) {
        // Only flips and logs the flag. Nothing in this activity reads it to hide controls.
        controlsHidden = !controlsHidden;
        LogUtils.logDebug("onPhotoTap isHide = " + controlsHidden);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result sets 211, and request 117 also closes the preview.
        if(resultCode == RESULT_OK) {
            setResult(211);
            if (requestCode == 117) {
                finish();
                overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
            }
        }


    }
}
