/*
 * Hosts the GIF face-swap screen. Once storage permission is granted, it shows a loading dialog
 * and, on an IO thread, checks that the face table and the face image files are usable. It then
 * fills the face strip (indicateView) and a tabbed ViewPager of GIF lists. The current face is
 * identified by its addTime key, which is held in GifyouFileHelper, in currentFaceAddTime and in
 * preferences. Replacing a face from the strip, a gallery result (request 144) or a RefreshAvatar
 * event each run refreshAfterFaceChange, which clears the GIF cache, scrolls the visible list to
 * the top and reloads the adapter's current page. Two guide popups close on the first touch of the
 * container, and preference flags then stop them from showing again.
 */
package com.quavolin.selfie.camera.beauty.module.gifyou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.loading.LoadingDialog;
import com.quavolin.selfie.camera.beauty.common.bean.GifyouFace;
import com.quavolin.selfie.camera.beauty.common.bean.GifyouResponse;
import com.quavolin.selfie.camera.beauty.common.bean.RefreshAvatar;
import com.quavolin.selfie.camera.beauty.common.bean.event.GifyouFragmentEvent;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.AppPrefs;
import com.quavolin.selfie.camera.beauty.common.utils.GalleryHelper;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.common.widget.BottomArrowTextView;
import com.quavolin.selfie.camera.beauty.common.widget.guide.GuidePopupHelper;
import com.quavolin.selfie.camera.beauty.common.widget.guide.offset.GuideArrowOffset;
import com.quavolin.selfie.camera.beauty.common.widget.guide.offset.GuideOffset;
import com.quavolin.selfie.camera.beauty.data.db.GifyouDbManager;
import com.quavolin.selfie.camera.beauty.module.capture2.fragment.BaseFragment;
import com.quavolin.selfie.camera.beauty.module.gallery.GalleryUtils;
import com.quavolin.selfie.camera.beauty.module.gifyou.adapter.GifyouFragmentAdapter;
import com.quavolin.selfie.camera.beauty.module.gifyou.widget.GifyouIndicateView;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.quavolin.selfie.camera.beauty.module.utils.RegionUtils;
import com.quavolin.selfie.camera.beauty.module.utils.PermissionHelper;
import com.quavolin.selfie.camera.beauty.module.utils.StorageUtils;
import com.google.android.material.tabs.TabLayout;

import com.blankj.utilcode.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GifyouFramgment extends BaseFragment {
    /**
     * Returned to the face strip as its container, hosts both guide popups, and reports every
     * dispatched touch so that a showing tip can be closed.
     */
    @BindView(R.id.fl_gifyou_container)
    DispatchFrameLayout2 flContainer;
    @BindView(R.id.fl_indicate_container)
    DispatchFrameLayout2 flIndicateContainer;
    @BindView(R.id.iv_top_back)
    ImageView ivGifBack;
    @BindView(R.id.iv_gifyou_arrow)
    ImageView ivGifyouArrow;
    @BindView(R.id.iv_gifyou_gallery)
    AppCompatImageView ivGifyouGallery;
    @BindView(R.id.tv_top_title)
    TextView tvGifTitle;
    @BindView(R.id.ll_gifyou_list_container)
    LinearLayout llGifyouListContainer;
    @BindView(R.id.vp_gif_you)
    ViewPager viewPager;
    @BindView(R.id.tab_layout_gifyou)
    TabLayout tabLayout;
    @BindView(R.id.rv_gifyou_content)
    RecyclerView rvGifyouContent;
    @BindView(R.id.view_gifyou_indicate)
    GifyouIndicateView indicateView;
    @BindView(R.id.rv_gifyou_indicate)
    RecyclerView rvGifyouIndicate;
    @BindView(R.id.indicate_shadow)
    View indicateShadowView;

    /**
     * Created and shown in initViews, and dismissed by each outcome of the background face check:
     * success, cancel or failure.
     */
    private LoadingDialog loadingDialog;

    /**
     * Tab data taken from FavoriteStore. The same list object is handed to the adapter, and
     * updateTabs reads entry i for tab i.
     */
    private List<GifyouResponse.GifyouTitleResponse> titles = new ArrayList<>();

    /**
     * Created lazily by whichever tip shows first and shared by both tips. It must stay non-null
     * for the touch listener to dismiss a tip.
     */
    private GuidePopupHelper tipPopup;

    private GifyouFragmentAdapter adapter;

    /**
     * Set just before the matching popup is shown and cleared by the touch listener once that
     * popup is dismissed.
     */
    private boolean generateTipShowing = false;//生成GIF提示
    private boolean replaceTipShowing = false;//换脸提示

    /**
     * Returns null while the views are not yet bound.
     */
    public GifyouFace getCurrentGifyouFace() {
        if (indicateView != null) {
            return indicateView.getCurGifyouFace();
        }
        return null;
    }

    /**
     * The face key this fragment last applied. onResume compares it with GifyouFileHelper's
     * current face to detect a change made while the fragment was paused. It is also written from
     * the IO thread in initViews and initDefaultFaces.
     */
    private long currentFaceAddTime = 0;

    /**
     * Keeps currentPage in step with the pager and restyles the tabs whenever a page is selected.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            updateTabs(currentPage);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    /**
     * Also used as the view tag that scrollCurrentListToTop looks up, so it must equal the
     * selected pager index.
     */
    private int currentPage;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The light status bar and white status-bar colour set here are reverted in onDestroyView.
        BarUtils.setStatusBarLightMode(activity, true);
        GalleryUtils.setStatusBarColor(activity, Color.WHITE);
        View rootView = inflater.inflate(R.layout.fragment_gif_you, container, false);
        ButterKnife.bind(this, rootView);
        // Views are set up only after storage permission is granted. On denial the activity is
        // finished only when it is a GifyouActivity; in any other host the fragment stays with
        // uninitialised views.
        PermissionHelper.requestStorage(getActivity(), new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                MiscUtils.keepImmersiveMode(getActivity().getWindow());
                initViews();
            }

            @Override
            public void onDenied() {
                if (getActivity() instanceof GifyouActivity) {
                    getActivity().finish();
                }
            }
        });
        return rootView;
    }

    private void initViews() {
        ivGifBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        tvGifTitle.setText(getResources().getString(R.string.gif_title));
        loadingDialog = new LoadingDialog(activity, true);
        loadingDialog.setCancelable(true);
        loadingDialog.show();
        // Runs before the background task, so that when the main preference key is 0 the rescue
        // key can still set a current face.
        restoreCurrentFaceKey();

        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<List<GifyouFace>>() {
            @Override
            public List<GifyouFace> doInBackground() {
                // Loads every stored face row. Fewer than two rows, or a null list, triggers a
                // full reset to the two default faces.
                List<GifyouFace> gifyouFaces = GifyouDbManager.getInstance().getGifyouFaceDao().queryBuilder().build().list();
                if (gifyouFaces == null || gifyouFaces.size() < 2) {
                    initDefaultFaces();
                } else {
                    // A missing preference yields 0, which the check below treats as "no current
                    // face" and answers by resetting to the defaults.
                    long key = AppPrefs.getInstance().getLong("currentGifyoufaceKey", 0L);
                    GifyouFileHelper.getInstance().setCurrentFace(key);
                    currentFaceAddTime = key;
                }
                // After a reset in the first branch, the current face is the default man face, not
                // 0. Control therefore still reaches the file checks in the else branch.
                if (GifyouFileHelper.getInstance().getCurrentFace() == 0) {
                    initDefaultFaces();
                } else {
                    // The new GIF path counts as present only if the file exists and has a
                    // non-zero length.
                    String path = GifyouFileHelper.getNewGifPath();
                    boolean newGifPathExist = false;
                    if (FileUtils.isFileExists(path)) {
                        long size = FileUtils.getLength(path);
                        if (size > 0) {
                            newGifPathExist = true;
                        }
                    }
                    if (!newGifPathExist) {
                        // With legacy migration skipped, a missing new path simply resets to the
                        // defaults. Otherwise the face images are copied over from the legacy path
                        // if it exists.
                        if (StorageUtils.skipLegacyMigration()) {
                            initDefaultFaces();
                        } else {
                            String realPath = GifyouFileHelper.getLegacyGifPath();
                            boolean realPathExist = false;
                            if (FileUtils.isFileExists(realPath)) {
                                long size = FileUtils.getLength(realPath);
                                if (size > 0) {
                                    realPathExist = true;
                                }
                            }
                            if (realPathExist) {
                                // For each face, the legacy file names are built from its addTime
                                // (addTime 12345 gives "face12345.png", "outside12345.png" and
                                // "mouth12345.png"). The three files are copied only when all of
                                // them exist, so a face never gets a partial set.
                                for (int i = 0; i < gifyouFaces.size(); i++) {
                                    GifyouFace face = gifyouFaces.get(i);
                                    String realFace = realPath + "face" + face.addTime + ".png";
                                    String realOutSide = realPath + "outside" + face.addTime + ".png";
                                    String realMouth = realPath + "mouth" + face.addTime + ".png";
                                    LogUtils.log("realFace = " + realFace);
                                    if (FileUtils.isFileExists(realFace) && FileUtils.isFileExists(realOutSide) && FileUtils.isFileExists(realMouth)) {
                                        FileUtils.copy(realFace, GifyouFileHelper.getFacePath(face.addTime));
                                        FileUtils.copy(realOutSide, GifyouFileHelper.getOutsidePath(face.addTime));
                                        FileUtils.copy(realMouth, GifyouFileHelper.getMouthPath(face.addTime));
                                    }
                                }
                            } else {
                                initDefaultFaces();
                            }
                        }

                    }
                    LogUtils.log("newGifPathExist = " + newGifPathExist);
                }
                // Faces are loaded here, on the IO thread, and handed to onSuccess, which runs on
                // the main thread.
                if (indicateView != null) {
                    return indicateView.loadFaces();
                }
                return null;
            }

            @Override
            public void onSuccess(List<GifyouFace> result) {
                if (result != null) {
                    // The list is set before refreshState so that the strip's state is computed
                    // from the freshly loaded faces.
                    indicateView.setFaces(result);
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (indicateView != null) {
                    indicateView.refreshState();
                }
            }

            @Override
            public void onCancel() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
        // The strip reports face replacement, deletion and gallery clicks through this observer
        // and takes its views' parent from getContainer.
        indicateView.setObserver(new GifyouIndicateView.Observer() {
            @Override
            public ViewGroup getContainer() {
                return flContainer;
            }

            @Override
            public void onAvatarReplace(long addTime, String path) {
                // Clears the avatar and file-helper caches before switching keys, so nothing
                // cached for the previous face carries over.
                AvatarManager.getInstance().clear();
                GifyouFileHelper.getInstance().clear();
                EventTracker.getInstance().logEvent("click_gif_replace_avatar");
                GifyouFileHelper.getInstance().setCurrentFace(addTime);//保存当前的人脸标识
                currentFaceAddTime = addTime;
                refreshAfterFaceChange();
                if (adapter != null) {
                    adapter.scrollToTop();
                }
            }

            @Override
            public void onFaceDeleted(int curPosition, int faceCnt, GifyouFace target, String path) {
                // The row is deleted right away. The current face changes only when curPosition
                // equals faceCnt and the strip returns a next face; otherwise the current key
                // stays as it was.
                GifyouDbManager.getInstance().getGifyouFaceDao().delete(target);//删除当前换脸
                GifyouFace newGifyouFace = indicateView.getNextGifyouFace();
                if (curPosition == faceCnt && newGifyouFace != null) {
                    //替换成新换脸
                    GifyouFileHelper.getInstance().setCurrentFace(newGifyouFace.addTime);//保存当前的人脸标识
                    currentFaceAddTime = newGifyouFace.addTime;
                    refreshAfterFaceChange();
                }
            }

            @Override
            public void onGalleryClick() {
                EventTracker.getInstance().logEvent("click_gif_list_gallery_btn");
                // Uses request code 144, the same value onActivityResult checks for.
                GalleryHelper.openGallery(GifyouFramgment.this, 1, 144);
            }
        });

        flContainer.setOnDisPatchTouchEventListener(new DispatchFrameLayout2.TouchListener() {
            @Override
            public void receiveEvent(MotionEvent event) {
                // Any touch closes whichever tip is showing and stores a false flag, so that tip
                // is not offered again on later visits.
                if (generateTipShowing && tipPopup != null && indicateView != null) {
                    tipPopup.dismiss(indicateView.getIvGallery());
                    AppPrefs.getInstance().putBoolean("key_click_generate_gif", false);
                    generateTipShowing = false;//记录点击出现过
                }
                if (replaceTipShowing && tipPopup != null && indicateView != null) {
                    tipPopup.dismiss(indicateView.getSecondItem());
                    // The replace tip's view carries the tag "tips" (TIP_TAG), and children with
                    // that tag are removed from the container here.
                    for (int i = 0; i < flContainer.getChildCount(); i++) {
                        View child = flContainer.getChildAt(i);
                        if (child != null && child.getTag() instanceof String
                                && TextUtils.equals((String) child.getTag(), "tips")) {
                            flContainer.removeView(child);
                        }
                    }
                    AppPrefs.getInstance().putBoolean("key_click_replace_avatar", false);
                    replaceTipShowing = false;
                }
            }
        });
        // Cleared first so that running setup again does not duplicate the tabs.
        titles.clear();
        titles.addAll(FavoriteStore.getInstance().getTitles());
        adapter = new GifyouFragmentAdapter(getChildFragmentManager(), titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Set right after the pager gets its adapter and page listener, before the starting page
        // is chosen below.
        viewPager.setOffscreenPageLimit(0);
        // Starts on page 1. A shortcut launch starts on page 0 instead, but only if at least one
        // custom item exists.
        currentPage = 1;
        Intent intent = activity.getIntent();
        boolean isShortcut = intent.getBooleanExtra("isShortcut", false);
        if (isShortcut) {
            int customItemCnt = GifyouDbManager.getInstance().getItems().size();
            if (customItemCnt > 0) {
                currentPage = 0;
            }
        }
        // The pager already starts at index 0, so only non-zero pages need setCurrentItem. The
        // tabs are restyled explicitly in both branches.
        if (currentPage != 0) {
            viewPager.setCurrentItem(currentPage);
            updateTabs(currentPage);
        } else {
            updateTabs(0);
        }
        if (AppPrefs.getInstance().getBoolean("key_click_generate_gif", true)) {
            // Posted on the gallery view with a 200 ms delay. showGenerateTip re-checks the
            // fragment and the views when it runs.
            indicateView.getIvGallery().postDelayed(() -> showGenerateTip(), 200);
        }
        indicateView.setAttachShadowView(indicateShadowView);
    }

    /**
     * Synchronized because one background pass can call it more than once. It wipes the face table
     * and rebuilds exactly two default faces, writing their images and database rows.
     */
    private synchronized void initDefaultFaces() {
        LogUtils.log("gifyou initDefault");
        GifyouDbManager.getInstance().getGifyouFaceDao().deleteAll();
        GifyouFace woman_face = new GifyouFace();
        woman_face.isDefault = true;
        // The woman face gets now+1 and the man face now+2, so the two keys differ even within the
        // same millisecond (now 1000 gives 1001 and 1002).
        woman_face.setAddTime(System.currentTimeMillis() + 1);
        int regionType = getRegionType();
        int womanFaceRes;
        int womanMouthRes;
        int womanOutSideRes;
        woman_face.setMouthLeft(113.6776f);
        woman_face.setMouthTop(636.8f);
        // The region picks the drawable set and the mouth position. The values set before the
        // switch are overwritten in every case.
        switch (regionType) {
            case 1:
                womanFaceRes = R.drawable.woman_es_face;
                womanMouthRes = R.drawable.woman_es_mouth;
                womanOutSideRes = R.drawable.woman_es_outside;
                woman_face.setMouthLeft(80.81732f);
                woman_face.setMouthTop(335.3f);
                break;
            case 2:
                womanFaceRes = R.drawable.woman_kr_face;
                womanMouthRes = R.drawable.woman_kr_mouth;
                womanOutSideRes = R.drawable.woman_kr_outside;
                woman_face.setMouthLeft(161.54651f);
                woman_face.setMouthTop(540f);
                break;
            default:
                womanFaceRes = R.drawable.woman_face;
                womanMouthRes = R.drawable.woman_mouth;
                womanOutSideRes = R.drawable.woman_outside;
                woman_face.setMouthLeft(113.6776f);
                woman_face.setMouthTop(636.8f);
                break;
        }

        // Each bitmap is decoded, saved to the path keyed by this face's addTime, then recycled
        // before the next decode, so only one is held at a time.
        Bitmap womanRealOutSideBitmap = BitmapFactory.decodeResource(getResources(), womanOutSideRes);
        ThemeUtils.saveBitmap(womanRealOutSideBitmap, GifyouFileHelper.getOutsidePath(woman_face.addTime));
        womanRealOutSideBitmap.recycle();
        Bitmap womanRealFaceBitmap = BitmapFactory.decodeResource(getResources(), womanFaceRes);
        ThemeUtils.saveBitmap(womanRealFaceBitmap, GifyouFileHelper.getFacePath(woman_face.addTime));
        womanRealFaceBitmap.recycle();
        Bitmap womanRealMouthBitmap = BitmapFactory.decodeResource(getResources(), womanMouthRes);
        ThemeUtils.saveBitmap(womanRealMouthBitmap, GifyouFileHelper.getMouthPath(woman_face.addTime));
        womanRealMouthBitmap.recycle();
        // The row is inserted only after all three images are written to their paths.
        GifyouDbManager.getInstance().getGifyouFaceDao().insert(woman_face);

        GifyouFace man_face = new GifyouFace();
        man_face.isDefault = true;
        man_face.setAddTime(System.currentTimeMillis() + 2);
        man_face.setMouthLeft(120.62287f);
        man_face.setMouthTop(418f);
        int manFaceRes;
        int manMouthRes;
        int manOutSideRes;
        switch (regionType) {
            case 1:
                manFaceRes = R.drawable.man_es_face;
                manMouthRes = R.drawable.man_es_mouth;
                manOutSideRes = R.drawable.man_es_outside;
                man_face.setMouthLeft(61.30774f);
                man_face.setMouthTop(297f);
                break;
            case 2:
                manFaceRes = R.drawable.man_kr_face;
                manMouthRes = R.drawable.man_kr_mouth;
                manOutSideRes = R.drawable.man_kr_outside;
                man_face.setMouthLeft(86.078735f);
                man_face.setMouthTop(266.2f);
                break;
            default:
                manFaceRes = R.drawable.man_face;
                manMouthRes = R.drawable.man_mouth;
                manOutSideRes = R.drawable.man_outside;
                man_face.setMouthLeft(120.62287f);
                man_face.setMouthTop(418f);
                break;
        }
        Bitmap manRealOutSideBitmap = BitmapFactory.decodeResource(getResources(), manOutSideRes);
        ThemeUtils.saveBitmap(manRealOutSideBitmap, GifyouFileHelper.getOutsidePath(man_face.addTime));
        manRealOutSideBitmap.recycle();
        Bitmap manRealFaceBitmap = BitmapFactory.decodeResource(getResources(), manFaceRes);
        ThemeUtils.saveBitmap(manRealFaceBitmap, GifyouFileHelper.getFacePath(man_face.addTime));
        manRealFaceBitmap.recycle();
        Bitmap manRealMouthBitmap = BitmapFactory.decodeResource(getResources(), manMouthRes);
        ThemeUtils.saveBitmap(manRealMouthBitmap, GifyouFileHelper.getMouthPath(man_face.addTime));
        manRealMouthBitmap.recycle();
        GifyouDbManager.getInstance().getGifyouFaceDao().insert(man_face);
        // The GIF cache directory is emptied here, as in refreshAfterFaceChange, because the
        // current face is replaced below.
        FileUtils.deleteAllInDir(GifyouFileHelper.getGifCacheDir());
        // The man face, inserted last, becomes the current face, both in the helper and in this
        // fragment's key.
        GifyouFileHelper.getInstance().setCurrentFace(man_face.addTime);
        currentFaceAddTime = man_face.addTime;
        //初始化好人脸之后再拷贝资源文件
        String dstPath = GifyouFileHelper.getGifResourceDir();
        String srcPath = "noxgifyou/gif";
        ResourceUtils.copyFileFromAssets(srcPath, dstPath);
    }

    private int getRegionType() {
        //es 1 kr 2 other 0
        if ("es".equals(RegionUtils.getRegion(NoxApplication.getInstance()))) {
            return 1;
        }
        if (RegionUtils.isKorea(NoxApplication.getInstance())) {
            return 2;
        }
        return 0;
    }

    /**
     * Restyles every tab, not just the newly selected and previously selected ones, so any earlier
     * selection styling is always overwritten.
     */
    private void updateTabs(int current) {
        if (tabLayout == null) {
            return;
        }
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) {
                continue;
            }

            // The custom view is inflated once per tab and reused on later calls.
            if (tab.getCustomView() == null) {
                tab.setCustomView(R.layout.tab_gif_item);
            }
            AppCompatImageView ivGifTab = (AppCompatImageView) tab.getCustomView().findViewById(R.id.iv_gif_tab);
            FrameLayout frameLayout = (FrameLayout) tab.getCustomView().findViewById(R.id.fl_gif_tab);
            AppCompatTextView tvGifTab = (AppCompatTextView) tab.getCustomView().findViewById(R.id.tv_gif_tab);
            // The selected tab gets 15dp bold white text on the selected background. All other
            // tabs get 14dp normal black text.
            if (i == current) {
                tvGifTab.setSelected(true);
                tvGifTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                tvGifTab.setTypeface(null, Typeface.BOLD);
                tvGifTab.setTextColor(Color.WHITE);
                frameLayout.setBackgroundResource(R.drawable.shape_gif_item_select);
            } else {
                tvGifTab.setSelected(false);
                tvGifTab.setTypeface(null, Typeface.NORMAL);
                tvGifTab.setTextColor(Color.BLACK);
                tvGifTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                frameLayout.setBackgroundResource(R.drawable.shape_gif_item_unselect);
            }
            // Tabs beyond the titles list keep only their styling. For a known entry, -1 from
            // FavoriteStore means "no mapping": it hides the icon, or falls back to the title
            // string from the response.
            if (i < titles.size()) {
                GifyouResponse.GifyouTitleResponse response = titles.get(i);
                if (response != null) {
                    int icon = FavoriteStore.getTabIcon(response);
                    int title = FavoriteStore.getTabTitle(response.code);
                    if (icon == -1) {
                        ivGifTab.setVisibility(View.GONE);
                    } else {
                        ivGifTab.setImageResource(icon);
                    }
                    if (title == -1) {
                        tvGifTab.setText(response.title);
                    } else {
                        tvGifTab.setText(title);
                    }
                }
            }
        }
    }

    private void showGenerateTip() {
        // The call arrives 200 ms after being posted, so the fragment, its activity and the anchor
        // view are all re-checked before anything is inflated.
        if (isRemoving() || isDetached()) {
            return;
        }
        if (MiscUtils.isActivityDestroyed(getActivity())) {
            return;
        }
        if (indicateView == null || indicateView.getIvGallery() == null) {
            return;
        }
        if (tipPopup == null) {
            tipPopup = new GuidePopupHelper();
        }
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.prompt_gifyou_generate, flContainer, false);
        BottomArrowTextView tip = inflate.findViewById(R.id.tv_gifyou_generate_gif);
        tip.setBgColor(R.color.color_F3637E);
        // measure(0, 0) passes UNSPECIFIED in both directions, giving the view's natural size. Its
        // width then sets the arrow offset.
        inflate.measure(0, 0);
        int width = inflate.getMeasuredWidth();
        tip.setArrowSize(SizeUtils.dp2px(8), SizeUtils.dp2px(5));
        // The arrow sits 35dp left of the centre. With a 400px width and density 2, the offset is
        // 200 - 70 = 130px.
        tip.setArrowOffsetX(width / 2 - SizeUtils.dp2px(35));
        // The flag is raised before showing so that the next touch on the container dismisses this
        // popup.
        generateTipShowing = true;
        tipPopup.show(flContainer, indicateView.getIvGallery(), inflate,
                new GuideArrowOffset(-SizeUtils.dp2px(3), -SizeUtils.dp2px(10)), false);
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetach() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Posted after unregistering, so other subscribers are told the fragment is detaching.
        EventBus.getDefault().post(new GifyouFragmentEvent());
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the status-bar changes from onCreateView, then releases the strip and the
        // listener and clears the shared face caches.
        if (BarUtils.isStatusBarLightMode(activity)) {
            BarUtils.setStatusBarLightMode(activity, false);
        }
        if (indicateView != null) {
            indicateView.release();
        }
        if (viewPager != null && pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        AvatarManager.getInstance().clear();
        GifyouFileHelper.getInstance().clear();
        GalleryUtils.setStatusBarColor(activity, Color.TRANSPARENT);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-empty titles list means initViews has run. Before that the views are not set up,
        // so nothing is refreshed.
        if (titles.size() > 0) {
            long faceKey = GifyouFileHelper.getInstance().getCurrentFace();
            // A key that differs from the one last applied means the face changed elsewhere, so
            // the visible list is scrolled up before the new key is recorded.
            if (faceKey != currentFaceAddTime) {
                scrollCurrentListToTop();
                currentFaceAddTime = faceKey;
            }
            // Faces are reloaded synchronously on the main thread on every resume.
            refreshIndicator(true);
        }
    }

    private void scrollCurrentListToTop() {
        // The tag is an autoboxed Integer and is matched with equals, so this finds a page view
        // only if it was tagged with its pager index.
        View currentView = viewPager.findViewWithTag(currentPage);
        if (currentView != null && currentView instanceof RecyclerView) {
            ((RecyclerView) currentView).scrollToPosition(0);
        }
    }

    private void refreshCurrentFragment() {
        if (adapter == null) {
            return;
        }
        if (adapter.currentFragment == null) {
            return;
        }
        // The current face key is passed as the user id before refresh, so the page reloads for
        // that face.
        adapter.currentFragment.setUserId(GifyouFileHelper.getInstance().getCurrentFace());
        adapter.currentFragment.refresh();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 144 && resultCode == Activity.RESULT_OK) {
            // The face key is read back from preferences, not from the result intent.
            long key = AppPrefs.getInstance().getLong("currentGifyoufaceKey", 0L);
            GifyouFileHelper.getInstance().setCurrentFace(key);
            showReplaceAvatarTip();
            Bundle extras = new Bundle();
            extras.putString("page", "gif_list");
            EventTracker.getInstance().logEventWithParams("click_gif_item_gallery_success", extras);
            refreshAfterFaceChange();
            // Reloads the strip after the list refresh, so both show the newly chosen face.
            refreshIndicator(true);
        }
    }

    private void restoreCurrentFaceKey() {
        // The rescue key is used only when the main key is 0, and it may itself be 0.
        long key = AppPrefs.getInstance().getLong("currentGifyoufaceKey", 0L);
        if (key == 0) {
            long rescueKey = AppPrefs.getInstance().getLong("currrentFaceKey", 0L);
            GifyouFileHelper.getInstance().setCurrentFace(rescueKey);//当前sharedPreferences里的值如果被清理，双保险用这个值
        }
    }


    private void refreshIndicator(boolean refreshList) {
        if (indicateView != null) {
            if (refreshList) {
                // loadFaces runs on the calling thread. Every call site here is on the main
                // thread.
                indicateView.setFaces(indicateView.loadFaces());
            }
            indicateView.refreshState();
        }
    }

    /**
     * Delivered on the main thread. It runs the same refresh steps as a successful gallery result
     * but does not read the key from preferences.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(RefreshAvatar refreshAvatar) {
        showReplaceAvatarTip();
        refreshAfterFaceChange();
        refreshIndicator(true);
    }

    //换脸后刷新当前列表
    private void refreshAfterFaceChange() {
        // The cache is emptied first, so the current page refreshes only after its GIF cache is
        // cleared.
        FileUtils.deleteAllInDir(GifyouFileHelper.getGifCacheDir());
        scrollCurrentListToTop();
        refreshCurrentFragment();
    }

    private void showReplaceAvatarTip() {
        // The flag defaults to true, so the tip shows until a touch dismisses it and stores false.
        if (!AppPrefs.getInstance().getBoolean("key_click_replace_avatar", true)) {
            return;
        }
        if (indicateView == null) {
            return;
        }
        // The tip is anchored on the strip's second item. If that item does not exist, nothing is
        // shown.
        View secondItem = indicateView.getSecondItem();
        if (secondItem == null) {
            return;
        }
        if (tipPopup == null) {
            tipPopup = new GuidePopupHelper();
        }
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.prompt_gifyou_replace_avatar, flContainer, false);
        BottomArrowTextView tip = inflate.findViewById(R.id.tv_gifyou_generate_gif);
        tip.setBgColor(R.color.color_F3637E);
        tip.setArrowSize(SizeUtils.dp2px(8), SizeUtils.dp2px(5));
        // Tagged so that the touch listener can find this view in flContainer and remove it.
        inflate.setTag(TIP_TAG);
        inflate.measure(0, 0);
        replaceTipShowing = true;
        tipPopup.show(flContainer, secondItem, inflate,
                new GuideOffset(0, -SizeUtils.dp2px(5)), false);

    }

    /**
     * Same value as the "tips" literal the touch listener compares against, so the two must stay
     * equal.
     */
    private static final String TIP_TAG = "tips";
}
