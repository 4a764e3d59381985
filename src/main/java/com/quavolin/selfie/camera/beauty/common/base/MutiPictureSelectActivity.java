/*
 * Lets the user pick up to nine photos from the device gallery and returns their paths to the
 * calling screen. Each resume asks for storage access. A grant runs loadFolders on an IO thread,
 * which groups the media into albums and shows the first album in a three-column grid. Ticking a
 * photo goes through onItemCheckChanged to updateSelection, which keeps selectedPaths, the shared
 * SelectionManager and the horizontal strip of picks in step. The folder label opens a popup that
 * switches albums, and the confirm button puts the paths in the result under selectList before
 * finishing.
 */
package com.quavolin.selfie.camera.beauty.common.base;

import com.bumptech.glide.Glide;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.SizeUtils;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.module.capture2.view.LoadingView;
import com.quavolin.selfie.camera.beauty.module.login.ImageSelectAdapter2;
import com.quavolin.selfie.camera.beauty.module.template.loader.AlbumGrouper;
import com.quavolin.selfie.camera.beauty.module.template.loader.ImageLoader;
import com.quavolin.selfie.camera.beauty.module.template.model.Album;
import com.quavolin.selfie.camera.beauty.module.template.model.MediaItem;
import com.quavolin.selfie.camera.beauty.module.template.image.adapter.ImageFolderAdapter;
import com.quavolin.selfie.camera.beauty.module.template.image.adapter.ImagePickerAdapter;
import com.quavolin.selfie.camera.beauty.module.template.image.view.FolderPopupWindow;
import com.quavolin.selfie.camera.beauty.module.template.image.view.InterceptLinearLayout;
import com.quavolin.selfie.camera.beauty.module.template.selection.SelectionManager;
import com.quavolin.selfie.camera.beauty.module.template.widget.ItemMarginDecoration;
import com.quavolin.selfie.camera.beauty.module.utils.UriPathUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own listener for grid ticks, album choices and the selected strip, and for clicks
 * on the confirm, back and folder-name views that initPickerViews wires to it.
 */
public class MutiPictureSelectActivity extends BaseNoBarActivity implements ImagePickerAdapter.OnPickerClickListener, ImageFolderAdapter.OnFolderClickListener,
        ImageSelectAdapter2.SelectListener {
    private ImageView backButton;
    private TextView selectCountText;
    private InterceptLinearLayout interceptLayout;
    private TextView emptyText;
    private TextView confirmButton;

    /**
     * Horizontal strip that shows the current picks; its adapter is built on selectedPaths.
     */
    private RecyclerView selectedRecycler;
    private ImageSelectAdapter2 selectedAdapter;

    /**
     * Albums from the last successful load. onFolderClick indexes this list with the popup
     * position, so it stays null until a load succeeds.
     */
    private List<Album> folderList;
    private FolderPopupWindow folderPopup;
    private TextView folderNameText;


    /**
     * True from a scroll start until the next idle state, so Glide's requests are resumed only
     * after they were paused.
     */
    private boolean glidePaused;

    private ImagePickerAdapter imageAdapter;
    /**
     * Items of the album shown in the grid. It is cleared and refilled in place, and each refill
     * is followed by notifyDataSetChanged on the grid adapter.
     */
    private List<MediaItem> imageList;

    private LoadingView loadingView;
    private ViewStub loadingStub;
    /**
     * Set on the main thread before the background scan and cleared in both of its callbacks.
     * loadFolders returns early while it is set, so the repeated resume requests run one scan at a
     * time.
     */
    private volatile boolean loading;

    /**
     * Set when the user turns down the storage request, so the resume that follows the prompt
     * does not ask again straight away.
     */
    private boolean permissionDenied;

    /**
     * Paths picked on this screen. The strip shows them, updateCount counts them and confirm sends
     * them back.
     */
    private ArrayList<String> selectedPaths;

    /**
     * Shared selection singleton that is read when the views are built and is updated on every
     * tick and untick.
     */
    private SelectionManager mediaManager;

    /**
     * Cap on picks, set to 9 in onCreate and passed to the grid adapter and the counter text.
     */
    private int maxCount;
    /**
     * True on API 29 and above, where a ticked item is resolved from its content Uri to a path
     * before it is recorded.
     */
    private boolean isAndroidQ;

    /**
     * Read from the repeatSelect extra. When it is false, onCreate resizes the manager before the
     * views read it.
     */
    private boolean repeatSelect;

    /**
     * Applies one tick or untick to both selectedPaths and the manager, then redraws the strip and
     * the counter. On untick, List.remove drops only the first equal path, and the cached Q path
     * is cleared only when the manager reports that it removed the path.
     */
    private void updateSelection(boolean checked, int position, String path) {
        if (checked) {
            selectedPaths.add(path);
            mediaManager.addPath(path);
        } else {
            selectedPaths.remove(path);
            boolean removed = mediaManager.removePath(path);
            // 在Android Q上取消选择时去除缓存的路径
            if (removed && isAndroidQ) {
                UriPathUtils.removeCachedPath(path);
            }
        }
        selectedAdapter.notifyDataSetChanged();
        updateCount();
    }

    /**
     * Binds the views and builds the grid, the strip and the folder popup. It must run after
     * maxCount, isAndroidQ and mediaManager are set, because it reads all three.
     */
    private void initPickerViews() {
        interceptLayout = findViewById(R.id.interceptLayout);
        emptyText = findViewById(R.id.empty_text);
        selectCountText = findViewById(R.id.selected_count_text);
        confirmButton = findViewById(R.id.confirm_button);
        backButton = findViewById(R.id.back_button);
        folderNameText = findViewById(R.id.folder_name_text);
        loadingStub = findViewById(R.id.vs_loading2);
        folderNameText.setVisibility(View.VISIBLE);

        confirmButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        folderNameText.setOnClickListener(this);
        // Touches pass through until showLoading(true) turns interception on during a scan.
        interceptLayout.setInterceptEvent(false);
        RecyclerView imageRecycler = findViewById(R.id.image_recycler);
        int spanWidth = 3;
        imageRecycler.setLayoutManager(new GridLayoutManager(this, spanWidth));
        imageRecycler.setHasFixedSize(true);
        imageList = new ArrayList<>();
        // The grid adapter gets the same cap and Q flag that updateCount and onItemCheckChanged
        // use.
        imageAdapter = new ImagePickerAdapter(this, imageList, "", maxCount, isAndroidQ);
        imageAdapter.setOnPickerClickListener(this);
        imageRecycler.setAdapter(imageAdapter);

        selectedRecycler = findViewById(R.id.selected_recycler);
        selectedRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // space is 6dp in pixels, for example 18px at a density of 3, which makes the last
        // decoration argument 72px.
        int space = SizeUtils.dp2px(6f);
        selectedRecycler.addItemDecoration(new ItemMarginDecoration(space, 0, space, 0, 4 * space));
        selectedRecycler.setHasFixedSize(true);
        // The copy made below keeps edits to selectedPaths away from the list the manager
        // returned. The empty branch also gives a new, independent list.
        List<String> selectedList = mediaManager.getNonEmptyPaths();
        if (selectedList.isEmpty()) {
            selectedPaths = new ArrayList<>();
        } else {
            selectedPaths = new ArrayList<>(selectedList);
        }


        imageRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Scroll events can arrive while the activity is going away, and Glide.with
                // rejects a destroyed activity, so nothing is done then.
                if (!isActivityAlive()) {
                    return;
                }
                // 滑动时暂停图片加载, 停止后恢复
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING ||
                        newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    glidePaused = true;
                    try {
                        Glide.with(MutiPictureSelectActivity.this).pauseRequests();
                    } catch (Exception ignored) {
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // A settle that follows a drag reports no extra pause, and the idle state
                    // resumes Glide only when a pause actually happened.
                    if (glidePaused) {
                        try {
                            Glide.with(MutiPictureSelectActivity.this).resumeRequests();
                        } catch (Exception ignored) {
                        }
                    }
                    glidePaused = false;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Built only once selectedPaths exists, because the strip displays that list.
        selectedAdapter = new ImageSelectAdapter2(this, selectedPaths);
        selectedAdapter.setSelectListener(this);
        selectedRecycler.setAdapter(selectedAdapter);

        folderPopup = new FolderPopupWindow(this, this);
        folderPopup.setAnimationStyle(R.style.PopupAnimationStyle);
        // However the popup closes, the label arrow goes back to pointing down. onClick flips it
        // up when the popup opens.
        folderPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                folderNameText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.icon_arr_down), null);
            }
        });
    }

    private boolean isActivityAlive() {
        return ActivityUtils.isActivityAlive(this);
    }

    /**
     * Swaps the empty message and the picker. It does nothing if either view is not bound yet.
     */
    private void setEmptyVisible(boolean empty) {
        if (emptyText != null && interceptLayout != null) {
            emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
            interceptLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
        }

    }

    /**
     * @param from        从哪个activity跳转过来
     * @param repeatSelect 是否重复选择
     */
    public static void start(Activity from, boolean repeatSelect) {
        // With a null caller there is no screen to start from, so the call is ignored.
        if (from == null) return;
        Intent intent = new Intent(from, MutiPictureSelectActivity.class);
        intent.putExtra("repeatSelect", repeatSelect);
        // The caller receives the picks in onActivityResult under request code 310. The result is
        // RESULT_OK only when confirm was pressed.
        from.startActivityForResult(intent, 310);
        // Uses the same animation pair that finish plays on the way out.
        from.overridePendingTransition(R.anim.stay, R.anim.bottom_out);
    }

    /**
     * The gallery loads only once storage access is granted. A refusal only marks the resume that
     * follows the prompt to be skipped, so the grid stays as it is.
     */
    private void requestPermission() {
        PermissionUtils permissionUtils = PermissionUtils.permission("STORAGE");
        permissionUtils.callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                // Each grant starts a scan; loadFolders drops the call if a scan is still running.
                loadFolders();
            }

            @Override
            public void onDenied() {
                permissionDenied = true;
            }
        });
        permissionUtils.request();
    }

    /**
     * Runs the gallery scan off the main thread, then fills the grid with the first album and
     * gives every album to the popup.
     */
    private void loadFolders() {
        if (loading) return;
        showLoading(true);
        loading = true;
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<List<Album>>() {
            @Override
            public List<Album> doInBackground() throws Throwable {
                Application context = Utils.getApp();
                ImageLoader loader = new ImageLoader(context);
                ArrayList<MediaItem> mediaItems = loader.load();
                return AlbumGrouper.groupAlbums(context, mediaItems);
            }

            @Override
            public void onSuccess(List<Album> result) {
                // Cleared before the alive check, so the flag does not stay set after a result
                // arrives.
                loading = false;
                if (!isActivityAlive()) return;
                showLoading(false);
                // Only the first album decides the empty state: if the list is empty, or its first
                // album is null or has no items, the empty message shows.
                if (!ThemeUtils.isNotEmpty(result)) {
                    setEmptyVisible(true);
                    return;
                }
                Album folder = result.get(0);
                if (folder == null || !ThemeUtils.isNotEmpty(folder.getItems())) {
                    setEmptyVisible(true);
                    return;
                }
                setEmptyVisible(false);
                folderNameText.setText(folder.getName());
                folderNameText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.icon_arr_down), null);
                imageList.clear();
                imageList.addAll(folder.getItems());
                // refreshCheckedStates runs before notifyDataSetChanged, so the redraw uses the
                // states it has just computed.
                imageAdapter.refreshCheckedStates();
                imageAdapter.notifyDataSetChanged();

                // The popup and onFolderClick both use this list, so a popup position maps to the
                // same album.
                folderList = new ArrayList<>(result);
                folderPopup.setFolders(folderList);
                // Refreshes the counter so it shows the picks that were seeded from the manager.
                updateCount();
            }

            @Override
            public void onFail(Throwable t) {
                // On failure the grid keeps what it showed, and because loading is cleared, the
                // next resume can scan again.
                loading = false;
                if (isActivityAlive()) showLoading(false);
            }
        });
    }

    /**
     * Fills the counter with the pick count and the cap, for example 3 and 9, and enables confirm
     * only when there is at least one pick.
     */
    private void updateCount() {
        int checkedCount = selectedPaths.size();
        selectCountText.setText(String.format(getString(R.string.selected_count), checkedCount, maxCount));
        confirmButton.setEnabled(checkedCount > 0);
    }

    /**
     * Switches touch interception together with the spinner and inflates the stub on first use.
     */
    private void showLoading(boolean show) {
        if (interceptLayout != null) {
            interceptLayout.setInterceptEvent(show);
        }
        if (loadingView == null) {
            // Once a ViewStub inflates, it leaves the layout, so this lookup only matters before
            // the first inflate.
            if (findViewById(R.id.vs_loading2) == null) {
                return;
            }
            loadingView = (LoadingView) loadingStub.inflate();
        }
        if (loadingView == null) {
            return;
        }
        if (show) {
            if (loadingView.getVisibility() != View.VISIBLE) {
                loadingView.setVisibility(View.VISIBLE);
            }
        } else {
            if (loadingView.getVisibility() != View.GONE) {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resolves the ticked item to a path and hands it to updateSelection. On Q, a cached Uri is
     * resolved at once. Otherwise the lookup runs on an IO thread and updateSelection runs in
     * onSuccess on the main thread, so the strip can change after later taps.
     */
    @Override
    public void onItemCheckChanged(boolean checked, int position) {
        // position indexes imageList, which holds the album currently in the grid.
        MediaItem item = imageList.get(position);
        if (item == null){
            return;
        }
        // 这里要判断OS版本，如果是Q，需要处理一下
        if (isAndroidQ) {
            Uri uri = item.getUri();
            if (UriPathUtils.hasCachedPath(uri)) { // 命中缓存
                String path = UriPathUtils.getPath(this, uri);
                updateSelection(checked, position, path);
            } else {
                ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<String>() {
                    @Override
                    public String doInBackground() throws Throwable {
                        return UriPathUtils.getPath(MutiPictureSelectActivity.this, uri);
                    }

                    @Override
                    public void onSuccess(String path) {
                        updateSelection(checked, position, path);
                    }
                });
            }
        } else {
            // Below Q, the item's stored path is used as it is.
            updateSelection(checked, position, item.getPath());
        }
    }


    /**
     * position comes from the popup, which was given folderList, so both lists index the same
     * albums. An album with an empty name keeps the previous label.
     */
    @Override
    public void onFolderClick(int position) {
        Album folder = folderList.get(position);
        String name = folder.getName();
        if (!TextUtils.isEmpty(name)) {
            folderNameText.setText(name);
        }
        // 始终刷新照片列表
        imageList.clear();
        imageList.addAll(folder.getItems());
        imageAdapter.refreshCheckedStates();
        imageAdapter.notifyDataSetChanged();
        folderPopup.dismiss();
    }

    /**
     * Every exit, whether by back or by confirm, plays this transition after finishing.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.stay, R.anim.bottom_out);
    }

    /**
     * Back goes straight to finish without setting a result, so the caller gets RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                return;
            case R.id.confirm_button:
                Intent intent = new Intent();
                // Result key read by whoever started this screen through start.
                intent.putExtra("selectList", selectedPaths);
                setResult(Activity.RESULT_OK, intent);
                finish();
                return;
            case R.id.folder_name_text:
                if (folderPopup == null) {
                    return;
                }
                // Opens the popup 9dp below the label and flips the arrow up; the dismiss listener
                // flips it back.
                folderPopup.showAsDropDown(folderNameText, 0, SizeUtils.dp2px(9f), Gravity.TOP);
                folderNameText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.icon_arr_up), null);
                return;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_immuti_picture_select);
        // API 29 or higher switches ticks to Uri-based path lookup.
        isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        mediaManager = SelectionManager.getInstance();
        repeatSelect = getIntent().getBooleanExtra("repeatSelect", false);
        maxCount = 9;
        // Runs only for a fresh pick. It must come before initPickerViews, which reads the manager's
        // paths.
        if (!repeatSelect) {
            mediaManager.resizeWithPlaceholders(maxCount);
        }
        initPickerViews();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the popup so its window does not outlive the activity. Failures here are only
        // logged.
        try {
            if (folderPopup != null) {
                folderPopup.dismiss();
            }
            showLoading(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, for example after granting the permission in
        // settings. The resume that directly follows a turned-down prompt is skipped.
        if (permissionDenied) {
            permissionDenied = false;
            return;
        }
        requestPermission();
    }
}
