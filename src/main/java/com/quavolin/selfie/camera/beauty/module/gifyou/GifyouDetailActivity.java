/*
 * Shows a swipeable pager of GIFs handed over through the static GifyouDetailCache and lets the
 * user save, share or favorite the page in view. Paid items can be unlocked by a VIP purchase or
 * by a reward ad. currentPosition is the shared state: the page listener sets it, and every
 * current* helper and click handler reads it. onCreate must run initData, then initViews, then
 * bindListeners, because views read the restored list and position and listeners use the found
 * views. EventBus events from elsewhere update the lock UI, unlock an item after a reward, or make
 * the pager regenerate its GIFs.
 */
package com.quavolin.selfie.camera.beauty.module.gifyou;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.PathUtils;
import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.ad.AdManager;
import com.quavolin.selfie.camera.beauty.common.ad.AdServiceConnector;
import com.quavolin.selfie.camera.beauty.common.base.BaseActivity;
import com.quavolin.selfie.camera.beauty.common.bean.Gifyou;
import com.quavolin.selfie.camera.beauty.common.bean.GifyouFace;
import com.quavolin.selfie.camera.beauty.common.bean.RefreshAvatar;
import com.quavolin.selfie.camera.beauty.common.bean.event.GifyouDetailActivityEvent;
import com.quavolin.selfie.camera.beauty.common.bean.event.RewardCheckShowUIBean;
import com.quavolin.selfie.camera.beauty.common.bean.event.RewardVideoBean;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.ConfirmDialog;
import com.quavolin.selfie.camera.beauty.common.utils.DensityUtil;
import com.quavolin.selfie.camera.beauty.common.utils.FileUtils2;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.quavolin.selfie.camera.beauty.common.utils.NavigationUtils;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.utils.ShareHelper;
import com.quavolin.selfie.camera.beauty.common.utils.StoreUtils;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.data.db.GifyouDbManager;
import com.quavolin.selfie.camera.beauty.module.gifyou.widget.GifyouIndicateView;
import com.quavolin.selfie.camera.beauty.module.home.widget.LoadingAnimView;
import com.quavolin.selfie.camera.beauty.module.home.widget.ShareLoadingView;
import com.quavolin.selfie.camera.beauty.module.pay.billing.PurchaseManager;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.quavolin.selfie.camera.beauty.module.utils.MediaFileUtils;
import com.ralrilor.app.common.avutils.GifConverter;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

public class GifyouDetailActivity extends BaseActivity {
    /**
     * Items backing the pager; getCount returns its size. initData fills it from the saved Bundle
     * or from GifyouDetailCache.
     */
    public ArrayList<Gifyou> gifyouList = new ArrayList<>();
    /**
     * Index of the page in view. It is set by onPageSelected and saved across recreation. The
     * current* helpers treat any value at or past the list size as "no item".
     */
    public int currentPosition;
    /**
     * Saved in onSaveInstanceState and restored in initData, with GifyouDetailCache.faceJson as
     * the fallback.
     */
    public GifyouFace currentFace;
    /**
     * MP4 files written by shareVideo. Each output path is added even when conversion fails, and
     * onDestroy deletes them all.
     */
    private ArrayList<String> tempFiles = new ArrayList<>();
    private PopupWindow sharePopup = null;
    private TextView adLockText, memberTipText;
    private ProgressBar progressBar;
    private ImageView proIcon;
    private FrameLayout downloadLayout, detailFrame;
    private ImageView backButton, saveIcon;
    private ViewPager viewPager;
    private LinearLayout containerLayout, favoriteLayout, detailLayout;
    private View shareFacebook, shareWhatsapp, shareYoutube, shareInstagram, shareMore;
    private ShareLoadingView loadingFacebook, loadingWhatsapp, loadingYoutube, loadingInstagram, loadingMore;
    private GifyouIndicateView indicateView;
    private TextView shareTitle;
    /**
     * Spinner of the share currently in progress. onResume and onDestroy switch it off, so it does
     * not keep spinning after the user returns from the target app.
     */
    private ShareLoadingView currentShareLoading = null;
    private ImageView favoriteIcon;
    private String collectDir;
    private com.airbnb.lottie.LottieAnimationView favoriteAnim;
    private View indicateShadow;
    /**
     * Builds one inflated page per list item. The returned page view is also the key object, which
     * isViewFromObject compares by identity.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return gifyouList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        // Because every page counts as changed, each notifyDataSetChanged call after a face change
        // destroys and re-inflates every page, and each page starts a fresh GIF load.
        @Override
        public int getItemPosition(@NonNull Object object) {
            //由于当我们删除一个列表以后,要调notifyDataSetChanged()方法,如果不重写ViewPager的该方法的话,
            // 即使调了notifyDataSetChanged()方法,视图还是没有更新
            return POSITION_NONE;
        }


        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Gifyou gifyou = gifyouList.get(position);
            View rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_gifyou_detail, container, false);
            GifImageView imageView = rootView.findViewById(R.id.giv_item_gifyou_detail);
            LoadingAnimView loadingAnimLayout = rootView.findViewById(R.id.loading_gifyou_detail);
            // The tag carries the page index, so page 3 is tagged "detail_3".
            loadingAnimLayout.setTag("detail_" + position);
            // The listener holds this page's image and loading views, and loadGif delivers the
            // result for this gifyou into them.
            GifyouListAdapter.GifLoadListener listener = new GifyouListAdapter.GifLoadListener(GifyouDetailActivity.this, imageView, loadingAnimLayout);
            listener.setGifyou(gifyou);
            GifyouFileHelper.getInstance().loadGif(GifyouDetailActivity.this, listener);
            GifyouFileHelper.getInstance().loadGif(GifyouDetailActivity.this, listener);
            // The page must be added to the container by hand, because ViewPager only keeps the
            // object returned here.
            container.addView(rootView);
            return rootView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Stops the loading animation before the view is dropped, so a page scrolled out of
            // range leaves no running animation.
            if (object instanceof View) {
                LoadingAnimView loadingAnimLayout = ((View) object).findViewById(R.id.loading_gifyou_detail);
                if (loadingAnimLayout != null) {
                    loadingAnimLayout.stop();
                }
            }
            container.removeView((View) object);
        }
    };
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Stores the new index first, because both refresh calls below read the current item
            // through it.
            currentPosition = position;
            String uid = currentUid();
            refreshFavoriteIcon(uid);
            refreshLockUi();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Shares the current GIF as an MP4. It prepares the GIF, converts it to a DCIM video path and
     * hands the result to shareGifFile. An empty package name skips the install check. A package
     * that is named but not installed opens its store page instead.
     */
    private void shareVideo(String packageName) {
        if (TextUtils.isEmpty(packageName) || AppUtils.isAppInstalled(packageName)) {
            String gifPath = currentGifPath();
            String uid = currentUid();
            // Returns before any spinner or progress UI is shown when there is no current item.
            if (TextUtils.isEmpty(gifPath) || TextUtils.isEmpty(uid)) {
                return;
            }
            selectShareTarget(packageName);
            // The output path is taken once and captured by both callbacks, so the converter,
            // tempFiles and shareGifFile all use the same file.
            String out = FileUtils2.getDcimVideoPath();
            progressBar.setVisibility(View.VISIBLE);
            saveIcon.setVisibility(View.GONE);
            // The save icon is swapped for the progress bar until the converter reports back.
            GifyouFileHelper.getInstance().prepareGif(gifPath, (isSuccess, path) -> {
                currentUid();
                GifConverter.gifToMp4(path, out, null, success -> {
                    // The conversion callback can arrive after the activity has finished. In that
                    // case it returns before touching any view.
                    if (MiscUtils.isActivityDestroyed(this)) {
                        return;
                    }
                    progressBar.setVisibility(View.GONE);
                    saveIcon.setVisibility(View.VISIBLE);
                    tempFiles.add(out);
                    // Shares only when the converter reports success and the file really exists.
                    // Otherwise it shows the save-error toast.
                    if (success && new File(out).exists()) {
                        shareGifFile(out, uid, packageName);
                    } else {
                        ConfirmDialog.showToast(getResources().getString(R.string.save_video_error));
                    }
                });
            });

        } else {
            StoreUtils.openStore(this, packageName);
        }
    }

    /**
     * Turns off any running share spinner, then maps the package to its spinner in two steps:
     * package name to type, then type to view. The new spinner is turned on.
     */
    private void selectShareTarget(String packageName) {
        if (currentShareLoading != null && currentShareLoading.isLoading()) {
            currentShareLoading.setLoading(false);
        }
        // A type of -1 matches no case in the second switch, so currentShareLoading keeps its
        // previous value.
        int type = -1;
        switch (packageName) {
            case "com.facebook.katana":
                type = 0;
                break;
            case "com.instagram.android":
                type = 1;
                break;
            case "com.google.android.youtube":
                type = 2;
                break;
            case "com.whatsapp":
                type = 3;
                break;
            default:
                break;
        }
        switch (type) {
            case 0:
                currentShareLoading = loadingFacebook;
                break;
            case 1:
                currentShareLoading = loadingInstagram;
                break;
            case 2:
                currentShareLoading = loadingYoutube;
                break;
            case 3:
                currentShareLoading = loadingWhatsapp;
                break;
        }
        if (currentShareLoading != null) {
            currentShareLoading.setLoading(true);
        }
    }

    /**
     * Final step for both share paths. A locked item opens the member paywall and logs
     * sub_click_gif_share instead of sharing. Otherwise it logs a per-target event with the gif
     * uid and sends the file with a MIME type chosen per target.
     */
    private void shareGifFile(String filePath, String uid, String packageName) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(uid)) {
            return;
        }
        boolean locked = isLocked();
        if (locked) {
            EventTracker.getInstance().logEvent("sub_click_gif_share");
            NavigationUtils.openMemberPay(this, 6);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("gifUid", uid);
        String eventName = "click_gif_share_more";
        String type = "video/*";
        File file = new File(filePath);
        int pkgEnum = -1;
        switch (packageName) {
            case "com.instagram.android":
                pkgEnum = 0;
                break;
            case "com.google.android.youtube":
                pkgEnum = 1;
                break;
            case "com.facebook.katana":
                pkgEnum = 2;
                break;
            case "com.whatsapp":
                pkgEnum = 3;
                break;
            default:
                break;
        }
        switch (pkgEnum) {
            case 0:
                eventName = "click_gif_share_ins";
                break;
            case 1:
                eventName = "click_gif_share_youtube";
                break;
            case 2:
                eventName = "click_gif_share_facebook";
                type = "image/gif";
                break;
            case 3:
                eventName = "click_gif_share_whatsApp";
                type = "image/gif";
                break;
            default:
                type = "image/gif";
                break;
        }
        EventTracker.getInstance().logEventWithParams(eventName, bundle);
        Uri build = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N ?
                FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file) : Uri.fromFile(file);
        ShareHelper.shareContent(this, build, type.startsWith("image"), packageName);
    }

    /**
     * Opens the reward ad with the type "gifyou" and the current gif id. onRewardedVideoRewarded
     * handles the reward.
     */
    private void openAdUnlock() {
        String uid = currentUid();
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        NavigationUtils.openRewardAd(this, buildEventBundle());
    }

    /**
     * Builds the share popup on first use and then reuses it. Each row forwards a click to the
     * matching share button on the page, so both places run the same debounced handler, and then
     * dismisses.
     */
    private void showSharePopup() {
        if (MiscUtils.isActivityDestroyed(this)) {
            return;
        }

        if (sharePopup == null) {
            View popupView = View.inflate(this, R.layout.poupwindow_gif_share, null);
            // Lowers the whole window's alpha to 0.4 while the popup is up. The dismiss listener
            // restores it to 1.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 0.4f;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(params);

            // Converts 126 dp to pixels, for example 378 px at a density of 3.0.
            int popSize = (int) Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 126,
                    getResources().getDisplayMetrics()));
            sharePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, popSize);
            sharePopup.setContentView(popupView);
            sharePopup.setOutsideTouchable(true);
            sharePopup.setTouchable(true);
            sharePopup.update();
            View llFacebook = popupView.findViewById(R.id.ll_share_facebook);
            View llWhatsApp = popupView.findViewById(R.id.ll_share_whatsapp);
            View llYoutube = popupView.findViewById(R.id.ll_share_youtube);
            View llInstagram = popupView.findViewById(R.id.ll_share_instagram);
            View llMore = popupView.findViewById(R.id.ll_share_more);
            llFacebook.setOnClickListener(v -> {
                LogUtils.log("llFacebook powp click");
                shareFacebook.performClick();
                sharePopup.dismiss();
            });
            llWhatsApp.setOnClickListener(v -> {
                shareWhatsapp.performClick();
                sharePopup.dismiss();
            });
            llYoutube.setOnClickListener(v -> {
                shareYoutube.performClick();
                sharePopup.dismiss();
            });
            llInstagram.setOnClickListener(v -> {
                shareInstagram.performClick();
                sharePopup.dismiss();
            });
            llMore.setOnClickListener(v -> {
                shareMore.performClick();
                sharePopup.dismiss();
            });
            sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha = 1f;
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    getWindow().setAttributes(params);

                    // Clearing this flag stops initViews from showing the popup on later launches,
                    // so the automatic tip appears only until it is first dismissed.
                    AppPrefs.getInstance().putBoolean("key_tips_share_fun", false);

                }
            });
        }

        LogUtils.log("flDownload.getWidth() = " + downloadLayout.getWidth() + " flDownload.getHeight()  = " + downloadLayout.getHeight());
        if (!MiscUtils.isActivityDestroyed(this)) {
            // Anchored under the pager with a 15 dp vertical offset. The destroyed check is
            // repeated because this method also runs from a delayed post.
            sharePopup.showAsDropDown(viewPager, 0, (int) DensityUtil.dp2px(15), Gravity.BOTTOM);
        }

    }

    /**
     * Syncs the save, pro and member-tip views with isLocked. When the item is locked, adLockText
     * is not set here; onCheckShowUIResult sets it once the ad service replies. When it is
     * unlocked, all lock views, adLockText included, are hidden.
     */
    private void refreshLockUi() {
        boolean locked = isLocked();
        if (locked) {
            saveIcon.setVisibility(View.GONE);
            proIcon.setVisibility(View.VISIBLE);
            memberTipText.setVisibility(View.VISIBLE);
            AdServiceConnector.getInstance().sendRemoteEvent(RewardCheckShowUIBean.ACTIVITY_GIF, RewardCheckShowUIBean.TYPE_GIF, null);
        } else {
            saveIcon.setVisibility(View.VISIBLE);
            proIcon.setVisibility(View.GONE);
            adLockText.setVisibility(View.GONE);
            memberTipText.setVisibility(View.GONE);
        }
    }

    /**
     * An empty uid, meaning no current item, leaves the icon unchanged.
     */
    private void refreshFavoriteIcon(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        if (FavoriteStore.getInstance().isFavorite(uid)) {
            favoriteIcon.setImageResource(R.drawable.ic_detail_collect_on);
        } else {
            favoriteIcon.setImageResource(R.drawable.ic_detail_collect_off);
        }
    }

    /**
     * Returns null when currentPosition is at or past the end, which covers an empty list.
     */
    private Gifyou currentGifyou() {
        if (gifyouList.size() <= currentPosition) {
            return null;
        }
        return gifyouList.get(currentPosition);
    }

    private String currentGifPath() {
        if (gifyouList.size() <= currentPosition) {
            return null;
        }
        // The cached GIF file path is derived from the item's uid by GifyouFileHelper.
        return GifyouFileHelper.getGifPath(gifyouList.get(currentPosition).uid);
    }

    /**
     * Returns "" rather than null when out of range, so callers' TextUtils.isEmpty checks treat it
     * as "no item".
     */
    private String currentUid() {
        if (gifyouList.size() <= currentPosition) {
            return "";
        }
        return gifyouList.get(currentPosition).uid;
    }

    /**
     * Shared parameters for the reward-ad launch and the ad-lock-shown event.
     */
    private Bundle buildEventBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("type", "gifyou");
        bundle.putString("gifId", currentUid());
        return bundle;
    }

    /**
     * Restores the list, position and face. It reads the saved Bundle on recreation and the static
     * GifyouDetailCache on a fresh launch, and falls back to the cache when a saved value is
     * missing. The cache is cleared afterwards, so it is consumed once.
     */
    @SuppressWarnings("unchecked")
    private void initData(Bundle savedInstanceState) {
        gifyouList.clear();

        if (savedInstanceState != null) {
            LogUtils.log("initializeData mCurPos = " + currentPosition);
            Object savedFace = savedInstanceState.getSerializable("mCurFace");
            if (savedFace instanceof GifyouFace) {
                currentFace = (GifyouFace) savedFace;
            } else {
                currentFace = GsonUtils.fromJson(GifyouDetailCache.faceJson, GifyouFace.class);
            }

            // getInt gives 0 when the key is absent.
            currentPosition = savedInstanceState.getInt("currentPosition");
            Object savedList = savedInstanceState.getSerializable("giflist");
            if (savedList != null) {
                gifyouList.clear();
                // The cast relies on onSaveInstanceState having stored gifyouList, an ArrayList of
                // Gifyou, under "giflist".
                gifyouList.addAll((ArrayList<? extends Gifyou>) savedList);
            } else {
                for (int i = 0; i < GifyouDetailCache.gifJsonList.size(); i++) {
                    gifyouList.add(GsonUtils.fromJson(GifyouDetailCache.gifJsonList.get(i), Gifyou.class));
                }
            }
            LogUtils.log("initializeData mGifyouList = " + gifyouList + " mCurPos = " + currentPosition);
        } else {
            for (int i = 0; i < GifyouDetailCache.gifJsonList.size(); i++) {
                gifyouList.add(GsonUtils.fromJson(GifyouDetailCache.gifJsonList.get(i), Gifyou.class));
            }
            currentPosition = GifyouDetailCache.position;
            currentFace = GsonUtils.fromJson(GifyouDetailCache.faceJson, GifyouFace.class);
        }

        // After this, a recreation whose Bundle lacks "giflist" finds the cache list empty and
        // ends up with an empty pager.
        GifyouDetailCache.gifJsonList.clear();
        GifyouDetailCache.faceJson = null;

        // onCreate has already registered this activity, and greenrobot EventBus throws on a
        // second register, so this call is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Favorites are copied into a "gif_collect" folder under the app's internal files
        // directory.
        collectDir = new File(PathUtils.getInternalAppFilesPath(), "gif_collect").getAbsolutePath();
    }

    protected void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Save button. A locked item goes to the paywall. Otherwise it checks that the cached GIF
        // exists, prepares it, and copies it into the public gallery on an IO thread.
        findViewById(R.id.fl_gifyou_download_click).setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                boolean locked = isLocked();
                if (locked) {
                    EventTracker.getInstance().logEvent("sub_click_gif");
                    NavigationUtils.openMemberPay(GifyouDetailActivity.this, 6);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("gifUid", currentUid());
                EventTracker.getInstance().logEventWithParams("click_gif_save_btn", bundle);

                String gifPath = currentGifPath();
                if (TextUtils.isEmpty(gifPath)) {
                    ConfirmDialog.showToast(getResources().getString(R.string.emoji_gif_convert_fail));
                    return;
                }
                if (!new File(gifPath).exists()) {
                    Toast.makeText(GifyouDetailActivity.this, getResources().getString(R.string.emoji_gif_convert_fail), Toast.LENGTH_SHORT).show();
                    return;
                }

                GifyouFileHelper.getInstance().prepareGif(gifPath, new GifyouFileHelper.SaveCallback() {
                    @Override
                    public void onResult(boolean isSuccess, String path) {
                        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<File>() {
                            @Override
                            public File doInBackground() {
                                File gif = null;
                                // With scoped storage, it inserts a MediaStore image entry in
                                // "Camera" and copies the bytes into it. gif stays null, so
                                // onSuccess takes its else branch. Without scoped storage, it
                                // copies to the DCIM image path, with ".jpg" turned into ".gif",
                                // and returns that file.
                                if (MediaFileUtils.isScopedStorage()) {
                                    Uri uri = MediaFileUtils.insertDcimImage(NoxApplication.getInstance(), "Camera", "bloom" + System.currentTimeMillis() + ".gif", "image/gif");
                                    if (uri == null) {
                                        return null;
                                    }
                                    MediaFileUtils.copyFileToUri(NoxApplication.getInstance(), path, uri);
                                } else {
                                    String target = FileUtils2.getDcimImagePath().replace(".jpg", ".gif");
                                    com.blankj.utilcode.util.FileUtils.copy(path, target);
                                    gif = new File(target);
                                }
                                return gif;
                            }

                            @Override
                            public void onSuccess(File bm) {
                                // A real file is handed to the media scanner and then the saved
                                // toast is shown. With scoped storage, a null result still shows
                                // the saved toast because MediaStore already holds the entry.
                                if (bm != null && bm.exists()) {
                                    com.blankj.utilcode.util.FileUtils.notifySystemToScan(bm);
                                    ConfirmDialog.showToastWithOffset(GifyouDetailActivity.this, getString(R.string.preview_video_already_save));
                                } else {
                                    if (!MediaFileUtils.isScopedStorage()) {
                                        ConfirmDialog.showToast(getResources().getString(R.string.emoji_gif_convert_fail));
                                    } else {
                                        ConfirmDialog.showToastWithOffset(GifyouDetailActivity.this, getString(R.string.preview_video_already_save));
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });

        // Two targets share the prepared GIF directly through shareToApp, while the other two go
        // through shareVideo and receive an MP4.
        shareFacebook.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                shareToApp("com.facebook.katana");
            }
        });

        shareWhatsapp.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                shareToApp("com.whatsapp");
            }
        });

        shareYoutube.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                shareVideo("com.google.android.youtube");
            }
        });

        shareInstagram.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                shareVideo("com.instagram.android");
            }
        });

        shareMore.setOnClickListener(new DebounceClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // This path sets its spinner by hand, because selectShareTarget is only called
                // from shareVideo. The empty package name skips the install check and lets any app
                // receive the GIF.
                currentShareLoading = loadingMore;
                currentShareLoading.setLoading(true);
                shareToApp("");
            }
        });

        adLockText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAdUnlock();
            }
        });

        // Toggles the favorite state. Removing deletes the DB row and the FavoriteStore entry.
        // Adding first copies the cached GIF into collectDir under the same name, then inserts the
        // item and plays the animation. Nothing happens when the cached GIF is missing or empty.
        favoriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = currentUid();
                if (TextUtils.isEmpty(uid)) {
                    return;
                }

                if (FavoriteStore.getInstance().isFavorite(uid)) {
                    GifyouDbManager.getInstance().deleteByUid(uid);
                    FavoriteStore.getInstance().remove(uid);
                    favoriteIcon.setImageResource(R.drawable.ic_detail_collect_off);
                    updateFavoriteAnim(false);
                } else {
                    String gifPath = GifyouFileHelper.getGifPath(uid);
                    if (TextUtils.isEmpty(gifPath)) {
                        return;
                    }

                    File file = new File(gifPath);
                    if (file.exists() && file.length() > 0) {

                        com.blankj.utilcode.util.FileUtils.createOrExistsDir(collectDir);
                        File collectFile = new File(collectDir, file.getName());

                        boolean ret = com.blankj.utilcode.util.FileUtils.copy(file, collectFile);
                        // The favorite is recorded only if the copy reports success and produces a
                        // non-empty file, so the DB never points at a failed copy.
                        if (!ret || !collectFile.exists() || collectFile.length() == 0) {
                            ConfirmDialog.showToast("copy file failure ...");
                            return;
                        }

                        Gifyou gifyou = gifyouList.get(currentPosition);
                        GifyouDbManager.getInstance().insert(gifyou);
                        FavoriteStore.getInstance().add(gifyou.uid);
                        favoriteIcon.setImageResource(R.drawable.ic_detail_collect_on);
                        updateFavoriteAnim(true);

                        Bundle bundle = new Bundle();
                        bundle.putString("gifUid", gifyou.uid);
                        EventTracker.getInstance().logEventWithParams("click_gif_favorite_btn", bundle);
                    }
                }
            }
        });

        // Read-only mode. The observer lets the indicator change which face the GIFs are generated
        // from.
        indicateView.setEditMode(false);
        indicateView.setObserver(new GifyouIndicateView.Observer() {
            @Override
            public ViewGroup getContainer() {
                return containerLayout;
            }

            // A new avatar clears both caches and selects the face by its time key. It then
            // deletes every generated GIF, so the pages rebuilt by notifyDataSetChanged regenerate
            // with that face.
            @Override
            public void onAvatarReplace(long time, String path) {
                AvatarManager.getInstance().clear();
                GifyouFileHelper.getInstance().clear();
                EventTracker.getInstance().logEvent("click_detail_replace_avatar");

                GifyouFileHelper.getInstance().setCurrentFace(time);
                com.blankj.utilcode.util.FileUtils.deleteAllInDir(GifyouFileHelper.getGifDir());
                pagerAdapter.notifyDataSetChanged();
            }

            // The DB row is always deleted. Only when the deleted face was the selected one does
            // it switch to the next face and regenerate, and if there is no next face nothing more
            // happens.
            @Override
            public void onFaceDeleted(int position, int currPosition, GifyouFace gifyouFace, String path) {
                GifyouDbManager.getInstance().getGifyouFaceDao().delete(gifyouFace);
                if (position == currPosition) {
                    GifyouFace nextGifyouFace = indicateView.getNextGifyouFace();
                    if (nextGifyouFace != null) {
                        GifyouFileHelper.getInstance().setCurrentFace(nextGifyouFace.addTime);
                        com.blankj.utilcode.util.FileUtils.deleteAllInDir(GifyouFileHelper.getGifDir());
                        pagerAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onGalleryClick() {
                EventTracker.getInstance().logEvent("click_gif_detail_gallery_btn");
                // Request code 144 is matched in onActivityResult.
                NavigationUtils.openGallery(GifyouDetailActivity.this, 1, 144);
            }
        });

        refreshFavoriteIcon(currentUid());
    }

    /**
     * Must run after initData, because the adapter and setCurrentItem read gifyouList and
     * currentPosition. The page listener is added before setCurrentItem so the selection reaches
     * it.
     */
    protected void initViews() {
        viewPager = findViewById(R.id.vp_gifyou_detail);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        containerLayout = findViewById(R.id.ll_gifyou_detail_container);
        detailFrame = findViewById(R.id.fl_gifyou_detail_container);
        // Top padding equal to the status bar height keeps the content below the status bar.
        detailFrame.setPadding(0, com.blankj.utilcode.util.BarUtils.getStatusBarHeight(), 0, 0);
        detailLayout = findViewById(R.id.ll_gif_you_detail);
        backButton = findViewById(R.id.iv_gifyou_back);
        downloadLayout = findViewById(R.id.fl_gifyou_download);
        progressBar = findViewById(R.id.pb_gif_loading);
        saveIcon = findViewById(R.id.iv_gif_save);
        proIcon = findViewById(R.id.iv_pro);
        shareFacebook = findViewById(R.id.ll_share_facebook);
        shareWhatsapp = findViewById(R.id.ll_share_whatsapp);
        shareYoutube = findViewById(R.id.ll_share_youtube);
        shareInstagram = findViewById(R.id.ll_share_instagram);
        shareMore = findViewById(R.id.ll_share_more);
        loadingFacebook = findViewById(R.id.loading_facebook);
        loadingYoutube = findViewById(R.id.loading_youtube);
        loadingInstagram = findViewById(R.id.loading_instagram);
        loadingWhatsapp = findViewById(R.id.loading_whatsapp);
        loadingMore = findViewById(R.id.loading_more);

        indicateView = findViewById(R.id.view_gifyou_detail_indicate);
        shareTitle = findViewById(R.id.tv_gifyou_detail_share_title);

        favoriteLayout = findViewById(R.id.ll_gifyou_detail_favorite);
        favoriteIcon = findViewById(R.id.iv_gifyou_detail_favorite);
        favoriteAnim = findViewById(R.id.anim_view_favorite);

        indicateShadow = findViewById(R.id.indicate_shadow);

        indicateView.setAttachShadowView(indicateShadow);
        adLockText = findViewById(R.id.tv_adlock);
        memberTipText = findViewById(R.id.member_only_tip);
        String tip = "— BLOOM PRO " + getString(R.string.member_gif_id_self) + " —";
        memberTipText.setText(tip);
        viewPager.setCurrentItem(currentPosition);

        // ViewPager only reports onPageSelected when the item changes, and a fresh pager is
        // already at 0. Page 0 would get no callback, so it is called by hand to set the favorite
        // icon and lock UI.
        if (currentPosition == 0) {
            pageChangeListener.onPageSelected(0);
        }

        indicateView.setSelectedIndex(indicateView.getSelectedIndex());
        indicateView.refresh();
        // While the tip flag is still true, the popup opens after 1000 ms. The delayed runnable
        // checks again that the activity is alive.
        if (AppPrefs.getInstance().getBoolean("key_tips_share_fun", true)) {
            detailFrame.postDelayed(() -> {
                if (MiscUtils.isActivityDestroyed(this)) {
                    return;
                }
                showSharePopup();
            }, 1000);
        }
    }

    /**
     * Locked only when there is a current item, the user is not VIP, the item is paid, and its uid
     * has not been added through unlockByReward. For example, a paid item for a non-VIP user is
     * locked until a reward is granted.
     */
    private boolean isLocked() {
        Gifyou gifyou = currentGifyou();
        if (gifyou == null) {
            return false;
        }
        boolean isPro = PurchaseManager.getInstance(GifyouDetailActivity.this).isVip();
        if (isPro) {
            return false;
        }
        return gifyou.isPaid && !AdManager.getInstance().isForbiddenActivity(gifyou.uid);
    }

    /**
     * Records the current uid in AdManager, so isLocked returns false for it from then on.
     */
    private void unlockByReward() {
        Gifyou gifyou = currentGifyou();
        if (gifyou != null) {
            AdManager.getInstance().addForbiddenActivity(gifyou.uid);
        }
    }

    /**
     * Same install and store logic as shareVideo, but the prepared GIF is shared without
     * conversion. shareGifFile returns early if the prepared path or uid is empty.
     */
    private void shareToApp(String packageName) {
        if (TextUtils.isEmpty(packageName) || AppUtils.isAppInstalled(packageName)) {
            String gifPath = currentGifPath();
            GifyouFileHelper.getInstance().prepareGif(gifPath, (isSuccess, path) -> shareGifFile(path, currentUid(), packageName));
            return;
        }
        StoreUtils.openStore(this, packageName);
    }

    /**
     * Listeners are removed first so repeated taps do not stack end handlers. The end handler
     * hides the animation view once playback finishes.
     */
    protected void updateFavoriteAnim(boolean isLiked) {
        favoriteAnim.removeAllAnimatorListeners();

        favoriteAnim.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (favoriteAnim.getVisibility() != View.GONE) {
                    favoriteAnim.setVisibility(View.GONE);
                }
            }
        });

        if (isLiked) {
            if (favoriteAnim.getVisibility() != View.VISIBLE) {
                favoriteAnim.setVisibility(View.VISIBLE);
            }
            favoriteAnim.playAnimation();
        } else {
            if (favoriteAnim.getVisibility() != View.GONE) {
                favoriteAnim.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 134 refreshes the lock UI only if the user is now VIP, whatever resultCode
        // is.
        if (requestCode == 134) {
            boolean pro = PurchaseManager.getInstance(GifyouDetailActivity.this).isVip();
            if (pro) {
                refreshLockUi();
            }
        } else if (requestCode == 144 && resultCode == RESULT_OK) {
            // A successful gallery pick selects the face whose time key is stored in prefs, with 0
            // when none is stored. It then deletes the generated GIFs and rebuilds the pages.
            long time = AppPrefs.getInstance().getLong("currentGifyoufaceKey", 0L);
            GifyouFileHelper.getInstance().setCurrentFace(time);
            Bundle bundle = new Bundle();
            bundle.putString("page", "gif_detail");
            EventTracker.getInstance().logEventWithParams("click_gif_item_gallery_success", bundle);
            com.blankj.utilcode.util.FileUtils.deleteAllInDir(GifyouFileHelper.getGifDir());
            pagerAdapter.notifyDataSetChanged();
            if (indicateView != null) {
                indicateView.setSelectedIndex(indicateView.getSelectedIndex());
                indicateView.refresh();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open share popup and only leaves the screen on a second press.
        if (sharePopup != null && sharePopup.isShowing()) {
            sharePopup.dismiss();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckShowUIResult(RewardCheckShowUIBean rewardCheckShowUIBean) {
        LogUtils.log("收到展示广告UI的通知 rewardCheckShowUIBean.isHasAd() = " + rewardCheckShowUIBean.isHasAd());
        // The ad-lock button is shown only for GIF-type replies that report an ad, and only while
        // the item is still locked. The lock-shown event is logged only when the button was not
        // already visible.
        if (rewardCheckShowUIBean.isHasAd() && rewardCheckShowUIBean.getType() == RewardCheckShowUIBean.TYPE_GIF) {
            boolean shouldTrack = adLockText.getVisibility() != View.VISIBLE;
            if (shouldTrack) {
                EventTracker.getInstance().logAdLockShow(buildEventBundle());
            }
            if (isLocked()) {
                adLockText.setVisibility(View.VISIBLE);
            } else {
                adLockText.setVisibility(View.GONE);
            }
        } else {
            adLockText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before initData, whose own register call is therefore skipped.
        EventBus.getDefault().register(this);

        setStatusBarColor(Color.WHITE);
        setContentView(R.layout.activity_gifyou_detail);

        initData(savedInstanceState);
        initViews();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        // Removes the page listener, releases the indicator, unregisters from EventBus and
        // announces the close. It then stops any spinner and deletes the MP4 files from tempFiles.
        super.onDestroy();
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        if (indicateView != null) {
            indicateView.release();
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Posted after unregistering, so this activity does not receive its own event.
        EventBus.getDefault().post(new GifyouDetailActivityEvent());

        if (currentShareLoading != null && currentShareLoading.isLoading()) {
            currentShareLoading.setLoading(false);
        }
        for (int i = 0; i < tempFiles.size(); i++) {
            String filePath = tempFiles.get(i);
            if (!TextUtils.isEmpty(filePath)) {
                com.blankj.utilcode.util.FileUtils.delete(filePath);
            }
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    //接受刷新列表的消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(RefreshAvatar refreshAvatar) {
        // Deletes all generated GIFs and rebuilds every page so they regenerate. It then refreshes
        // the indicator.
        com.blankj.utilcode.util.FileUtils.deleteAllInDir(GifyouFileHelper.getGifDir());
        pagerAdapter.notifyDataSetChanged();
        if (indicateView != null) {
            indicateView.setSelectedIndex(indicateView.getSelectedIndex());
            indicateView.refresh();
        }
    }

    @Override
    protected void onResume() {
        MiscUtils.keepImmersiveMode(this.getWindow());
        super.onResume();
        // Returning from a share target leaves the spinner on, so it is switched off here.
        if (currentShareLoading != null && currentShareLoading.isLoading()) {
            currentShareLoading.setLoading(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRewardedVideoRewarded(RewardVideoBean event) {
        LogUtils.log("看完广告了 可以去下载了 更新UI");

        // The unlock must happen before refreshLockUi, because refreshLockUi reads isLocked.
        unlockByReward();
        refreshLockUi();

        String uid = currentUid();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Keys match those read in initData: "currentPosition", "giflist" and "mCurFace".
        outState.putInt("currentPosition", currentPosition);
        outState.putSerializable("giflist", gifyouList);
        outState.putSerializable("mCurFace", currentFace);
        LogUtils.log("onSaveInstanceState mGifyouList = " + gifyouList);
        super.onSaveInstanceState(outState);

    }
}
