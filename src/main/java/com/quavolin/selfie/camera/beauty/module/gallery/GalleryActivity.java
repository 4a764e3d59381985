/*
 * Hosts the photo picker: one GalleryPhotoFragment in a pager, a title bar that opens a folder
 * popup, and a loading dialog driven by the fragment's load callbacks. Callers start it for a
 * result with request code 1111 through the two launch helpers, and initViews4 reads their extras
 * to configure the fragment. A folder chosen in the popup comes back through onPullItemSelected,
 * which filters the fragment by bucket path. The activity finishes on a PhotoResultEvent of type 2
 * from EventBus, or on certain results from activities it started.
 */
package com.quavolin.selfie.camera.beauty.module.gallery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.base.BaseActivity;
import com.quavolin.selfie.camera.beauty.common.bean.event.PhotoResultEvent;
import com.quavolin.selfie.camera.beauty.common.utils.DialogUtils;
import com.quavolin.selfie.camera.beauty.common.widget.rtlviewpaper.RtlViewPager;
import com.quavolin.selfie.camera.beauty.module.gallery.adapter.GalleryAdapter;
import com.quavolin.selfie.camera.beauty.module.gallery.adapter.OnPullItemClickListener;
import com.quavolin.selfie.camera.beauty.module.gallery.fragment.GalleryPhotoFragment;
import com.quavolin.selfie.camera.beauty.module.gallery.model.CategoryChangeEvent;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GalleryActivity extends BaseActivity implements View.OnClickListener, OnPullItemClickListener, GalleryPhotoFragment.PhotoFragmentListener {

    /**
     * Comes from the keySelectedPhotoMode extra. launchPhotoPicker passes 0, launchForItem passes
     * 2, and a missing extra means 0.
     */
    public int selectedPhotoMode;
    private String stampCode;
    private String filterId;
    private String shareTag;
    private boolean onlyPhotoType;
    private String itemType, itemId;

    /**
     * Bucket path currently shown, starting as "all". It is reused when media is reloaded after a
     * started activity returns.
     */
    private String currentType;

    private GalleryAdapter adapter;

    private ImageView backButton;
    private TextView titleView;
    private ImageView confirmButton;
    private ProgressDialog loadingDialog;

    private TabLayout tabLayout;
    private RtlViewPager viewPager;
    private ArrayList<String> tabTitles = new ArrayList<>();

    private GalleryPhotoFragment photoFragment;

    /**
     * Starts a photo-only pick in mode 0. The caller's onActivityResult receives request code
     * 1111.
     */
    public static void launchPhotoPicker(Activity context) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra("only_photo_type", true);
        intent.putExtra("keySelectedPhotoMode", 0);
        context.startActivityForResult(intent, 1111);
        context.overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
    }

    /**
     * contentKey is the name of the extra that holds contentCode, and it is skipped when empty.
     * readIntentExtras reads the value back only if the key is "stamp_code" or "filter_id".
     */
    public static void launchForItem(Activity context, String contentKey, String contentCode, String shareTag, String itemType, String itemId) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra("only_photo_type", true);
        intent.putExtra("keySelectedPhotoMode", 2);
        intent.putExtra("share_tag", shareTag);
        if (!TextUtils.isEmpty(contentKey)) {
            intent.putExtra(contentKey, contentCode);
        }
        intent.putExtra("item_type", itemType);
        intent.putExtra("item_id", itemId);
        context.startActivityForResult(intent, 1111);
        context.overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
    }

    /**
     * Must run after setContentView because it looks up views. The fragment is fully configured
     * before the adapter receives it.
     */
    private void initViews4() {

        currentType = "all";

        backButton = findViewById(R.id.gallery_back);
        titleView = findViewById(R.id.gallery_title);
        confirmButton = findViewById(R.id.gallery_arrow);
        tabLayout = findViewById(R.id.gallery_tabs);
        viewPager = findViewById(R.id.gallery_pager);

        selectedPhotoMode = getIntent().getIntExtra("keySelectedPhotoMode", 0);
        findViewById(R.id.gallery_title_bar).setOnClickListener(this);
        backButton.setOnClickListener(this);

        tabTitles.add(getResources().getString(R.string.gallery_all_photos));

        tabTitles.add(getResources().getString(R.string.gallery_tab_videos));

        ArrayList<Fragment> fragmentList = new ArrayList<>();
        Intent intent = getIntent();
        readIntentExtras(intent);

        photoFragment = new GalleryPhotoFragment();
        photoFragment.setConfig(stampCode, filterId, shareTag, onlyPhotoType, this, itemType, itemId);
        photoFragment.setMode(selectedPhotoMode);
        // home_type reaches the fragment as an argument only when the launching intent carries it.
        if(intent.hasExtra("home_type")) {
            Bundle args = new Bundle();
            args.putString("home_type", intent.getStringExtra("home_type"));
            photoFragment.setArguments(args);
        }
        fragmentList.add(photoFragment);

        // The pager holds just this single fragment.
        adapter = new GalleryAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);

    }

    /**
     * Each field is set only when its extra is present, so a missing extra leaves the field null
     * or false.
     */
    private void readIntentExtras(Intent intent) {
        if (intent.hasExtra("only_photo_type")) {
            onlyPhotoType = intent.getBooleanExtra("only_photo_type", false);
        }
        if (intent.hasExtra("stamp_code")) {
            stampCode = intent.getStringExtra("stamp_code");
        }
        if (intent.hasExtra("filter_id")) {
            filterId = intent.getStringExtra("filter_id");
        }
        if (intent.hasExtra("share_tag")) {
            shareTag = intent.getStringExtra("share_tag");
        }
        if (intent.hasExtra("item_type")) {
            itemType = intent.getStringExtra("item_type");
        }
        if (intent.hasExtra("item_id")) {
            itemId = intent.getStringExtra("item_id");
        }
    }

    @Override
    public void onPullItemSelected(CategoryChangeEvent event) {
        // Ignores an empty path and a reselection of the bucket already shown, so the title and
        // filter are not redone.
        if (TextUtils.isEmpty(event.path) || event.path.equals(currentType)) {
            return;
        }
        currentType = event.path;
        titleView.setText(event.displayName);
        photoFragment.filterByBucket(currentType);
        // The banner is shown only when the fragment reports an ad available.
        if (photoFragment.isAdAvailable()) {
            photoFragment.showBannerAd();
        }
    }

    @Override
    public void onLoadFinished() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        DebounceClickListener.resetClickTime();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRequestEvent(PhotoResultEvent ofMediaEvent) {
        switch (ofMediaEvent.type) {
            case 2:
                if (!isFinishing() && !isDestroyed()) {
                    finish();
                    overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
                }
                break;
        }
    }

    @Override
    public void onLoadStarted() {
        // No loading dialog is shown once the activity is destroyed, since a dialog needs a live
        // window.
        if (MiscUtils.isActivityDestroyed(this)) {
            return;
        }
        loadingDialog = DialogUtils.showLoadingDialog(this, true, false, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 117, an OK result reloads the current bucket and result code 2 closes the
        // gallery.
        if (requestCode == 117) {
            if (resultCode == RESULT_OK) {
                photoFragment.loadMedia(currentType);
            }else if (resultCode == 2) {
                finish();
            }
        } else if (requestCode == 128 && resultCode == RESULT_OK) {
            photoFragment.loadMedia(currentType);
        } else if (requestCode == 1137 && resultCode == 1139) {
            String getUnlockPath = data.getStringExtra("key_result_pic_path");
            if (!TextUtils.isEmpty(getUnlockPath)) {
                setResult(RESULT_OK);
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is overridden after super so it applies to the closing activity.
        overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.gallery_back) {
            onBackPressed();
        } else if (id == R.id.gallery_title_bar) {
            // The folder popup needs the fragment's loaded media map, so title taps before loading
            // finishes do nothing. This activity is passed as the listener that receives the
            // popup's selection.
            if (photoFragment.isLoaded()) {
                GalleryUtils.showFolderPopup(this,
                        backButton, photoFragment.getMediaMap(),
                        this,
                        confirmButton);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guarded because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        GalleryUtils.setStatusBarColor(this, Color.WHITE);
        setContentView(R.layout.gallery_activity);
        initViews4();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so that events stop reaching the destroyed activity, then closes a loading
        // dialog that is still showing.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only this field is updated. The fragment keeps the mode set in initViews4, and no other
        // extra is read again.
        selectedPhotoMode = intent.getIntExtra("keySelectedPhotoMode", 0);
    }
}
