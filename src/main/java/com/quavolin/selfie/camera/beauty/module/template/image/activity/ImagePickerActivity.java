/*
 * Lets the user pick gallery images to fill a video template's image slots or, when a replacePath
 * extra is given, pick one image and return it to the caller. onCreate reads the extras, sizes the
 * slots from the template and may start the template package download early. Each onResume asks
 * for storage permission, and once it is granted the images are loaded and grouped into albums on
 * an IO thread, and the first album fills the grid. Checking or unchecking a grid item resolves
 * its path and updates both the shared SelectionManager paths and the local selectedPaths copy
 * shown in the slot strip. Confirm drops missing files, makes sure the package is ready, and the
 * download callbacks drive handleDownloadState, which opens PreviewTemplateActivity once the state
 * is 3 and a submit is pending.
 */
package com.quavolin.selfie.camera.beauty.module.template.image.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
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

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.quavolin.selfie.camera.beauty.common.base.BaseNoBarActivity;
import com.quavolin.selfie.camera.beauty.common.bean.template.VideoInfo;
import com.quavolin.selfie.camera.beauty.common.utils.DialogUtils;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.module.capture2.view.LoadingView;
import com.quavolin.selfie.camera.beauty.module.template.PreviewTemplateActivity;
import com.quavolin.selfie.camera.beauty.module.template.image.adapter.ImageFolderAdapter;
import com.quavolin.selfie.camera.beauty.module.template.image.adapter.ImagePickerAdapter;
import com.quavolin.selfie.camera.beauty.module.template.image.adapter.ImageSelectAdapter;
import com.quavolin.selfie.camera.beauty.module.template.image.view.FolderPopupWindow;
import com.quavolin.selfie.camera.beauty.module.template.image.view.InterceptLinearLayout;
import com.quavolin.selfie.camera.beauty.module.template.loader.AlbumGrouper;
import com.quavolin.selfie.camera.beauty.module.template.loader.ImageLoader;
import com.quavolin.selfie.camera.beauty.module.template.model.Album;
import com.quavolin.selfie.camera.beauty.module.template.model.MediaItem;
import com.quavolin.selfie.camera.beauty.module.template.selection.SelectionManager;
import com.quavolin.selfie.camera.beauty.module.template.widget.ItemMarginDecoration;
import com.quavolin.selfie.camera.beauty.module.utils.DialogFactory;
import com.quavolin.selfie.camera.beauty.module.utils.UriPathUtils;
import com.ralrilor.app.common.template.bean.TemplateInfo;
import com.ralrilor.app.common.template.download.DownLoadTemplateResCallback;
import com.ralrilor.app.common.template.download.DownLoadTemplateResHelper;
import com.ralrilor.app.common.template.utils.LocalTemplateManager;
import com.quavolin.selfie.camera.beauty.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for grid check changes, folder popup taps, slot strip taps and template
 * package download events, and registers itself with each of their sources.
 */
public class ImagePickerActivity extends BaseNoBarActivity implements ImagePickerAdapter.OnPickerClickListener
        , ImageFolderAdapter.OnFolderClickListener
        , ImageSelectAdapter.OnSelectClickListener, DownLoadTemplateResCallback {
    /**
     * Extra keys used only between start() and onCreate; replace mode reads and returns the
     * literal "replacePath" key instead.
     */
    private static final String KEY_USER_PHOTO_PATH = "key_user_photo_path";
    private static final String KEY_VIDEO_INFO = "key_video_info";

    private ImagePickerAdapter imageAdapter;
    private SelectionManager imageSelectManager;
    private ImageSelectAdapter selectAdapter;
    private List<Album> folderList;
    /**
     * The list instance handed to ImagePickerAdapter, so album switches clear and refill it in
     * place rather than assigning a new list.
     */
    private List<MediaItem> mediaList;
    /**
     * Slot paths shown in the slot strip and shared with ImageSelectAdapter, padded with "" to
     * maxCount; "" marks an empty slot.
     */
    private List<String> selectedPaths;

    private ImageView backButton;
    private TextView folderText;
    private InterceptLinearLayout interceptLayout;
    private TextView confirmButton;
    private TextView emptyText;
    private TextView countText;
    private RecyclerView selectRecycler;
    private FolderPopupWindow folderPopup;
    private Dialog loadingDialog;
    private Dialog downloadFailDialog;
    private Dialog extraDialog;
    private String packageUrl;
    private VideoInfo videoInfo;
    private TemplateInfo templateInfo;
    private String replacePath;
    private String userPhotoPath;
    /**
     * Slot count from the template, or 1 in replace mode; also the cap checked before each new
     * selection.
     */
    private int maxCount;
    /**
     * Fewest filled slots needed before updateCountText enables the confirm button.
     */
    private int minSelectCount;
    private boolean glidePaused;
    /**
     * Mirrors showLoading; while true, confirm taps are ignored and back asks for confirmation
     * first.
     */
    private boolean interceptEvents;
    /**
     * Set by a confirm tap; handleDownloadState opens the preview only while this is true, so a
     * download that finishes before the user confirms doesn't navigate on its own.
     */
    private boolean submitPending;
    /**
     * Guards loadFolders against repeats. It is cleared only on the confirm path after missing
     * files are removed, so later onResume calls don't reload the albums.
     */
    private volatile boolean loadInProgress;
    private long templateId = 0;
    private ViewStub loadingStub;
    private LoadingView loadingView;
    // 0 idle, 1 downloading or unzipping, 2 failed or cancelled, 3 template ready
    private volatile int downloadState = 0;
    /**
     * True on API 29 and up; selects Uri-based path resolution and path-cache cleanup through
     * UriPathUtils.
     */
    private boolean useScopedStorage;

    /**
     * Does nothing unless the context, the VideoInfo and its TemplateInfo are all non-null. The
     * capture path is put only when non-empty, so onCreate's hasExtra check sees it only then.
     */
    public static void start(Activity context, String capturePath, VideoInfo videoInfo) {
        if (context != null && videoInfo != null && videoInfo.getTemplateInfo() != null) {
            Intent picker = new Intent(context, ImagePickerActivity.class);
            if (!TextUtils.isEmpty(capturePath)) {
                picker.putExtra(KEY_USER_PHOTO_PATH, capturePath);
            }
            picker.putExtra(KEY_VIDEO_INFO, videoInfo);
            context.startActivity(picker);
            // Called right after startActivity so that the given enter animation applies to this
            // transition.
            context.overridePendingTransition(R.anim.activity_enter, R.anim.activity_still);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker9);
        useScopedStorage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        imageSelectManager = SelectionManager.getInstance();
        Intent intent = getIntent();
        if (intent != null) {
            // A non-empty replacePath switches to replace mode, where the first checked image is
            // returned to the caller instead of filling template slots.
            replacePath = intent.getStringExtra("replacePath");
            if (intent.hasExtra(KEY_USER_PHOTO_PATH)) {
                userPhotoPath = intent.getStringExtra(KEY_USER_PHOTO_PATH);
            }

            videoInfo = (VideoInfo) intent.getSerializableExtra(KEY_VIDEO_INFO);
            if (videoInfo != null) {
                templateInfo = videoInfo.getTemplateInfo();
            }
        }

        // Template mode needs a TemplateInfo plus a non-zero template id or a package URL;
        // otherwise the activity closes before any view is set up.
        if (TextUtils.isEmpty(replacePath)) {
            if (templateInfo == null) {
                finish();
                return;
            }
            maxCount = templateInfo.getResImageNum();
            minSelectCount = templateInfo.getMinResImageNum();
            templateId = templateInfo.getTemplateId();
            packageUrl = templateInfo.getPackageUrl();
            if (templateId == 0 && TextUtils.isEmpty(packageUrl)) {
                finish();
                return;
            }

            // Sizes the shared slot list to maxCount. The set(0, ...) below needs at least one
            // slot after the resize.
            imageSelectManager.resizeWithPlaceholders(maxCount);
            if (!TextUtils.isEmpty(userPhotoPath)) {
                // A captured photo takes slot 0, which is why the slot strip's first selected
                // position becomes 1 in initPickerViews.
                imageSelectManager.getSelectedPaths().set(0, userPhotoPath);
            }

            // The download starts early only when NetworkUtils.isAvailable() returns true and the activity is still
            // alive. Otherwise it is left to checkAndDownloadTemplate on confirm.
            if (needsDownload()) {
                // The network check runs on an IO thread, and onSuccess is delivered on the main
                // thread by ThreadUtils, where the activity is checked again before downloading.
                ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Boolean>() {
                    @Override
                    public Boolean doInBackground() throws Throwable {
                        return NetworkUtils.isAvailable();
                    }

                    @Override
                    public void onSuccess(Boolean result) {
                        if (!result) return;
                        if (!isActivityAlive()) return;
                        startDownload();
                    }
                });
            }
        } else {
            // Replace mode picks a single image; packageUrl stays null, so needsDownload is false
            // and no download runs.
            maxCount = 1;
        }

        // Runs after maxCount is set, because the grid adapter and the placeholder padding both
        // read it.
        initPickerViews();
    }

    /**
     * True only when there is a package URL and the template is not local. Reads templateInfo only
     * when a package URL is set, which happens only in template mode.
     */
    private boolean needsDownload() {
        return !TextUtils.isEmpty(packageUrl)
                && !LocalTemplateManager.getInstance().isLocalTemplate(templateInfo.getTemplateId());
    }

    /**
     * Binds the views and builds the three-column image grid, the horizontal slot strip and the
     * folder popup. The local selectedPaths copy is built here from the shared selection.
     */
    private void initPickerViews() {
        interceptLayout = findViewById(R.id.layout_intercept);
        emptyText = findViewById(R.id.tv_empty);
        countText = findViewById(R.id.tv_confirm_count);
        confirmButton = findViewById(R.id.tv_confirm);
        backButton = findViewById(R.id.iv_back);
        folderText = findViewById(R.id.tv_folder);
        loadingStub = findViewById(R.id.vs_loading);

        folderText.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        folderText.setOnClickListener(this);

        // Touches pass through at first; showLoading turns interception on and off.
        interceptLayout.setInterceptEvent(false);

        RecyclerView listView = findViewById(R.id.rv_image_list);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        listView.setLayoutManager(layoutManager);
        listView.setHasFixedSize(true);
        mediaList = new ArrayList<>();
        // The adapter gets mediaList by reference plus replacePath and maxCount, so later in-place
        // changes to mediaList only need a notify call.
        imageAdapter = new ImagePickerAdapter(this, mediaList, replacePath, maxCount, useScopedStorage);
        imageAdapter.setOnPickerClickListener(this);
        listView.setAdapter(imageAdapter);

        selectRecycler = findViewById(R.id.rv_select_list);
        selectRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Despite its name, marginDp holds pixels, since dp2px converts 6dp here.
        int marginDp = SizeUtils.dp2px(6f);
        selectRecycler.addItemDecoration(new ItemMarginDecoration(marginDp, 0, marginDp, 0, marginDp * 4));
        selectRecycler.setHasFixedSize(true);

        // Filled paths are copied first and empty strings are appended up to maxCount; for
        // example, maxCount 4 with paths a and b gives [a, b, "", ""]. If there are already
        // maxCount or more paths, the count is zero or negative and the loop adds nothing.
        int placeholderCount = 0;
        ArrayList<String> nonEmpty = imageSelectManager.getNonEmptyPaths();
        if (nonEmpty.isEmpty()) {
            selectedPaths = new ArrayList<>();
            placeholderCount = maxCount;
        } else {
            selectedPaths = new ArrayList<>(nonEmpty);
            placeholderCount = maxCount - selectedPaths.size();
        }
        for (int i = 0; i < placeholderCount; i++) {
            selectedPaths.add("");
        }

        // Pauses Glide image requests while the grid is dragged or flinging and resumes them on
        // idle, to keep scrolling smooth. Any exception from Glide here is caught and ignored.
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!isActivityAlive()) return;
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        glidePaused = true;
                        try {
                            com.bumptech.glide.Glide.with(ImagePickerActivity.this).pauseRequests();
                        } catch (Exception e) {
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Resumes only if this listener paused the requests earlier.
                        if (glidePaused) {
                            try {
                                com.bumptech.glide.Glide.with(ImagePickerActivity.this).resumeRequests();
                            } catch (Exception e) {
                            }
                        }
                        glidePaused = false;
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // The adapter shares selectedPaths, so setting a slot in this list changes what the strip
        // shows.
        selectAdapter = new ImageSelectAdapter(this, selectedPaths);
        selectAdapter.setOnSelectClickListener(this);
        // The first slot to fill is 0, or 1 when the captured photo already fills slot 0.
        selectAdapter.setSelectedPosition(TextUtils.isEmpty(userPhotoPath) ? 0 : 1);
        selectRecycler.setAdapter(selectAdapter);

        folderPopup = new FolderPopupWindow(this, this);
        folderPopup.setAnimationStyle(R.style.FolderPopupAnimation);
        // Dismissing the popup restores the up arrow, and opening it in onClick sets the down
        // arrow.
        folderPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                folderText.setCompoundDrawablesWithIntrinsicBounds(null, null
                        , getResources().getDrawable(R.drawable.ic_arrow_up)
                        , null);
            }
        });

        View albumLabel = findViewById(R.id.tv_album);
        // The album label is hidden in replace mode.
        albumLabel.setVisibility(TextUtils.isEmpty(replacePath)?View.VISIBLE:View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Permission is requested on every resume; loadFolders ignores the call while
        // loadInProgress is still set.
        requestStoragePermission();
    }

    /**
     * doInBackground returns true only when a download is needed and NetworkUtils.isAvailable() is false, and that
     * result shows the retry dialog. When no download is needed, the state is forced to 3 so
     * handleDownloadState can go on to the preview.
     */
    private void checkAndDownloadTemplate() {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                boolean netConnected = NetworkUtils.isAvailable();
                if (needsDownload()) {
                    if (netConnected) {
                        // A new download starts only from idle (0) or failed (2). State 1 is
                        // already running and state 3 is ready.
                        if (downloadState == 0 || downloadState == 2) {
                            startDownload();
                        }
                        // handleDownloadState posts to the UI thread, so calling it from this IO
                        // thread is fine. In state 1 it does nothing, and the later unzip or
                        // failure callback calls it again.
                        handleDownloadState();
                    } else {
                        return true;
                    }
                } else {
                    downloadState = 3;
                    handleDownloadState();
                }
                return false;
            }

            @Override
            public void onSuccess(Boolean result) {
                if (!isActivityAlive()) return;
                if (result) {
                    showLoading(false);
                    // The retry dialog is built once and reused on later failures.
                    if (loadingDialog == null) {
                        loadingDialog = DialogFactory.createSimpleDialog(ImagePickerActivity.this, getString(R.string.dialog_button_retry)
                                , getString(R.string.dl_dl_failed)
                                , getString(R.string.dl_try_again)
                                , null, true);
                    }
                    showDialog(loadingDialog);
                }
            }
        });
    }
    @Override
    public void onBackPressed() {
        // During loading, back asks for confirmation and only the dialog's button closes the
        // activity.
        if (interceptEvents) {
            DialogUtils.showConfirmDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    overridePendingTransition(R.anim.activity_enter, R.anim.activity_still);
                }
            }, getString(R.string.loading_waiting), true);
            return;
        }
        finish();
        overridePendingTransition(R.anim.activity_enter, R.anim.activity_still);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_folder:
                if (folderPopup != null) {
                    // Drops the folder list 9dp below the folder label.
                    folderPopup.showAsDropDown(folderText, 0, SizeUtils.dp2px(9f), Gravity.TOP);
                    folderText.setCompoundDrawablesWithIntrinsicBounds(null, null
                            , getResources().getDrawable(R.drawable.ic_arrow_down)
                            , null);
                }
                break;
            case R.id.tv_confirm:
                // Confirm is ignored while loading is shown, which stops a second submit from
                // starting.
                if (interceptEvents) {
                    return;
                }
                // Set before the async work so that any later handleDownloadState call knows the
                // user asked to continue.
                submitPending = true;
                showLoading(true);
                ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Boolean>() {
                    @Override
                    public Boolean doInBackground() throws Throwable {
                        // Checks the selected files on an IO thread. If any are gone, it clears
                        // them from the slots, clears loadInProgress and asks for permission again
                        // so the albums reload, and returns false so no download or preview
                        // follows.
                        List<String> removedPaths = imageSelectManager.removeMissingPaths();
                        if (ThemeUtils.isNotEmpty(removedPaths)) {
                            ToastUtils.showShort(R.string.tip_file_unavailable);
                            removeFromSelected(selectedPaths, removedPaths, selectAdapter);
                            loadInProgress = false;
                            requestStoragePermission();
                            return false;
                        }
                        return true;
                    }

                    @Override
                    public void onSuccess(Boolean result) {
                        if (result && isActivityAlive()) {
                            checkAndDownloadTemplate();
                        }
                    }
                });

                break;
        }
    }

    private void requestStoragePermission() {
        // On grant, the albums load; onDenied does nothing, so the grid keeps what it showed
        // before.
        PermissionUtils permissionUtils = PermissionUtils.permission("STORAGE");
        permissionUtils.callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onDenied() {

            }

            @Override
            public void onGranted() {
                loadFolders();
            }
        });
        permissionUtils.request();
    }

    private boolean isActivityAlive() {
        return ActivityUtils.isActivityAlive(this);
    }

    /**
     * Reads all images through ImageLoader and groups them with AlbumGrouper off the main thread.
     * The first album fills the grid, and a null, empty or item-less first album shows the empty
     * message.
     */
    private void loadFolders() {
        if (loadInProgress) {
            return;
        }
        showLoading(true);
        loadInProgress = true;
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<List<Album>>() {
            @Override
            public List<Album> doInBackground() throws Throwable {
                Application application = Utils.getApp();
                ImageLoader imageLoader = new ImageLoader(application);
                return AlbumGrouper.groupAlbums(application, imageLoader.load());
            }

            @Override
            public void onSuccess(List<Album> result) {
                if (!isActivityAlive()) return;
                showLoading(false);
                if (ThemeUtils.isNotEmpty(result)) {
                    Album album = result.get(0);
                    if (album != null && ThemeUtils.isNotEmpty(album.getItems())) {
                        setEmptyState(false);
                        folderText.setText(album.getName());
                        folderText.setCompoundDrawablesWithIntrinsicBounds(null, null
                                , getResources().getDrawable(R.drawable.ic_arrow_up)
                                , null);
                        // Changes the adapter's own list in place and calls refreshCheckedStates
                        // before notifying, so the check marks match the current selection.
                        mediaList.clear();
                        mediaList.addAll(album.getItems());
                        imageAdapter.refreshCheckedStates();
                        imageAdapter.notifyDataSetChanged();
                        // folderList is a copy of the popup's albums; onFolderClick positions
                        // index into it, so both lists must stay in the same order.
                        folderList = new ArrayList<>(result);
                        folderPopup.setFolders(folderList);
                        updateCountText();
                    } else {
                        setEmptyState(true);
                    }
                } else {
                    setEmptyState(true);
                }
            }
        });
    }

    /**
     * Shows either the empty message or the picker area, never both; it does nothing before the
     * views are bound.
     */
    private void setEmptyState(boolean isEmpty) {
        if (emptyText != null && interceptLayout != null) {
            emptyText.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            interceptLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Registers this activity as listener for the URL before queueing the task, so no callback is
     * missed. It is called from the main thread in onCreate and from an IO thread in
     * checkAndDownloadTemplate.
     */
    private void startDownload() {
        if (!TextUtils.isEmpty(packageUrl)) {
            downloadState = 1;
            String md5 = templateInfo.getPackageMd5();
            DownLoadTemplateResHelper.getInstance().addDownLoadListener(packageUrl, this);
            DownLoadTemplateResHelper.getInstance().addDownLoadTask(packageUrl, md5);
        }
    }

    /**
     * Progress callbacks only keep the state at 1; there is nothing to show yet, so
     * handleDownloadState is not called.
     */
    @Override
    public void onStartDownLoad(String url) {
        downloadState = 1;
    }

    @Override
    public void onDownLoadFinished(String url) {
        downloadState = 1;
    }

    @Override
    public void onUnZiping(String url) {
        downloadState = 1;
    }

    @Override
    public void onUnZipFinished(String url) {
        // If the user hasn't confirmed yet, state 3 is just recorded. A later confirm then finds
        // needsDownload true but state 3, so it skips startDownload and handleDownloadState
        // navigates at once.
        downloadState = 3;
        handleDownloadState();
    }

    @Override
    public void onDownLoadFail(String url, int errorCode, String message) {
        // The state-2 branch of handleDownloadState doesn't check submitPending, so a failure of
        // the early download started in onCreate also shows the retry dialog.
        downloadState = 2;
        handleDownloadState();

    }

    @Override
    public void onDownLoadCancel(String url) {
        downloadState = 2;
        handleDownloadState();
    }

    @Override
    public void onUnZipFail(String url) {
        downloadState = 2;
        handleDownloadState();
    }

    /**
     * Runs on the UI thread. State 3 with a pending submit opens the preview, state 2 shows the
     * retry dialog, and any other case changes nothing.
     */
    private void handleDownloadState() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isActivityAlive()) return;
                if (downloadState == 3 && submitPending) {
                    showLoading(false);
                    if (videoInfo != null) {
                        EventTracker.getInstance().logVibeEvent("vibe_image_picker", videoInfo.getUid());
                    }

                    LogUtils.logDebug("imageSelectManager.getRealSelectPaths().size()= " + imageSelectManager.getSelectedPaths().size());

                    // At least one slot in the shared selection must be non-empty. Otherwise it
                    // returns with the loading view hidden and submitPending still true.
                    boolean canStart = false;

                    for (String path : imageSelectManager.getSelectedPaths()) {

                        if (!TextUtils.isEmpty(path)) {
                            canStart = true;
                            break;
                        }

                    }

                    if (!canStart) {
                        return;
                    }
                    PreviewTemplateActivity.start(ImagePickerActivity.this, videoInfo);
                    finish();
                    // Cleared after navigating so that a repeated callback cannot start the
                    // preview twice.
                    submitPending = false;
                } else if (downloadState == 2) {
                    showLoading(false);
                    if (downloadFailDialog == null) {
                        downloadFailDialog = DialogFactory.createTwoButtonDialog(ImagePickerActivity.this, getString(R.string.dialog_button_retry)
                                , getString(R.string.dl_dl_failed)
                                , getString(R.string.dl_try_again)
                                , getString(R.string.cancel)
                                , new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry replays a confirm tap, which rechecks the files and
                                // restarts the download from state 2.
                                confirmButton.performClick();
                            }
                        }
                                , null
                                , true);
                    }
                    showDialog(downloadFailDialog);
                    // Cleared so that a later success won't navigate without a new confirm.
                    submitPending = false;
                }
            }
        });
    }

    /**
     * Shows "filled of max" and enables confirm only when enough slots are filled with no gaps.
     * For example, with maxCount 4 and minSelectCount 2, [a, b, "", ""] is enabled but [a, "", b,
     * ""] is not.
     */
    private void updateCountText() {
        int selectedCount = imageSelectManager.getNonEmptyPaths().size();
        countText.setText(String.format(getString(R.string.image_select_count), selectedCount, maxCount));
        confirmButton.setEnabled(selectedCount >= minSelectCount && isSelectionContiguous());
    }

    // True when no selected path follows an empty slot
    private boolean isSelectionContiguous() {
        if (ThemeUtils.isNotEmpty(selectedPaths)) {
            // Once an empty slot is seen, any later filled slot fails the check: ["a", "", "b"]
            // returns false at "b", while ["a", "b", ""] and an all-empty list return true.
            boolean nextExpected = false;
            for (String item : selectedPaths) {
                if (TextUtils.isEmpty(item)) {
                    nextExpected = true;
                    continue;
                }
                if (nextExpected) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Removes the download listener so that callbacks no longer reach this activity, and closes
     * the popup, the loading view and the dialogs. Exceptions are printed rather than thrown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (folderPopup != null) {
                folderPopup.dismiss();
            }
            if (!TextUtils.isEmpty(packageUrl)) {
                DownLoadTemplateResHelper.getInstance().removeDownLoadListener(packageUrl);
            }
            showLoading(false);
            dismissDialog(loadingDialog);
            dismissDialog(downloadFailDialog);
            dismissDialog(extraDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets interceptEvents and the layout's touch interception together, then inflates the loading
     * ViewStub on first use and shows or hides it.
     */
    private void showLoading(boolean show) {
        interceptEvents = show;
        if (interceptLayout != null) {
            interceptLayout.setInterceptEvent(show);
        }

        if (loadingView == null) {
            // Once inflated, a ViewStub is replaced in the hierarchy and cannot be inflated again,
            // so this lookup guards the inflate.
            if (findViewById(R.id.vs_loading) == null) return;
            loadingView = (LoadingView) loadingStub.inflate();
        }

        if (loadingView == null) return;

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
     * Shows the dialog only if it exists, the activity is alive and the dialog isn't already
     * showing.
     */
    public void showDialog(Dialog dialog) {
        if (dialog != null && isActivityAlive() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing() && isActivityAlive()) {
            dialog.dismiss();
        }
    }

    /**
     * Tapping a filled slot clears it and unchecks the matching grid item if that image is in the
     * current album; findPathIndex returns -1 otherwise.
     */
    @Override
    public void onSelectClick(int position) {
        String path = selectedPaths.get(position);
        int pathIndex = findPathIndex(path);
        removeSelectedPath(position, pathIndex, path);
    }

    /**
     * Sets the first occurrence of each removed path in the given list to "" and then clears the
     * adapter's selected position. It does nothing when either list is empty or the adapter is
     * null.
     */
    private void removeFromSelected(List<String> selected, List<String> removedPaths
            , ImageSelectAdapter indexCallback) {

        if (ThemeUtils.isNotEmpty(selected) && ThemeUtils.isNotEmpty(removedPaths) && indexCallback != null) {
            for (int i = removedPaths.size() - 1; i >= 0; i--) {
                String path = removedPaths.get(i);
                if (!TextUtils.isEmpty(path) && selected.contains(path)) {
                    selected.set(selected.indexOf(path), "");
                }
            }

            indexCallback.setSelectedPosition(-1);
        }
    }

    /**
     * Matches by the cached Uri path or the raw path. Returns -1 when no item matches.
     */
    private int findPathIndex(String targePath) {
        int pathIndex = -1;
        for (int i = 0; i < mediaList.size(); i++) {
            String path = mediaList.get(i).getPath();
            Uri path2uri = mediaList.get(i).getUri();
            // && binds tighter than ||, so an item matches when its cached Uri path equals the
            // target or when its raw path equals it.
            if (UriPathUtils.hasCachedPath(path2uri) && TextUtils.equals(targePath, UriPathUtils.getPath(ImagePickerActivity.this, path2uri))
                    || TextUtils.equals(targePath, path)
                    ) {
                pathIndex = i;
                break;
            }
        }
        return pathIndex;
    }

    /**
     * Clears the path in the shared selection by value (its first occurrence) and in the local
     * strip by slot index, then unchecks the grid item when pathIndex is 0 or more and refreshes
     * the count.
     */
    private void removeSelectedPath(int selectIndex, int pathIndex, String path) {
        ArrayList<String> realSelected = imageSelectManager.getSelectedPaths();
        if (realSelected.isEmpty()) {
            return;
        }

        if (useScopedStorage) {
            // On API 29 and up, the path resolved from the Uri is dropped from the cache.
            UriPathUtils.removeCachedPath(path);
        }

        int index = realSelected.indexOf(path);
        if (ThemeUtils.isValidIndex(index, realSelected)) {
            realSelected.set(index, "");
        }

        if (ThemeUtils.isValidIndex(selectIndex, selectedPaths)) {
            selectedPaths.set(selectIndex, "");
            // The selected position is reset to -1 and read back; the strip scrolls only if the
            // adapter then reports a position of 0 or more.
            selectAdapter.setSelectedPosition(-1);
            int selected2Index = selectAdapter.getSelectedPosition();
            if (selected2Index >= 0) {
                selectRecycler.smoothScrollToPosition(selected2Index);
            }
        }

        if (pathIndex >= 0) {
            imageAdapter.setUnchecked(pathIndex);
            imageAdapter.notifyItemChanged(pathIndex);
        }
        updateCountText();
    }

    @Override
    public void onItemCheckChanged(final boolean checked, final int pathIndex) {
        MediaItem imageInfo = mediaList.get(pathIndex);
        if (imageInfo == null)
            return;
        if (useScopedStorage) {
            Uri path2uri = imageInfo.getUri();
            if (UriPathUtils.hasCachedPath(path2uri)) {
                updateSelection(checked, pathIndex, UriPathUtils.getPath(ImagePickerActivity.this, path2uri));
            } else {

                ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<String>() {
                    @Override
                    public String doInBackground() throws Throwable {
                        return UriPathUtils.getPath(ImagePickerActivity.this, path2uri);
                    }

                    @Override
                    public void onSuccess(String result) {
                        updateSelection(checked, pathIndex, result);
                    }
                });

            }
        } else {
            String path = imageInfo.getPath();
            updateSelection(checked, pathIndex, path);
        }

    }

    /**
     * Unchecking clears the slot holding the path. Checking either returns the path in replace
     * mode or, while fewer than maxCount slots are filled, writes it into the strip's selected
     * slot. For example, with slots [a, "", ""] and selected position 1, picking b gives [a, b,
     * ""] and the count reads 2 of 3.
     */
    private void updateSelection(boolean checked, int pathIndex, String path) {
        if (!checked) {
            int selectIndex = -1;
            for (int i = 0; i < selectedPaths.size(); i++) {
                if (TextUtils.equals(selectedPaths.get(i), path)) {
                    selectIndex = i;
                    break;
                }
            }
            if (selectIndex >= 0) {
                removeSelectedPath(selectIndex, pathIndex, path);
            }
        } else {
            final int selectIndex = selectAdapter.getSelectedPosition();
            if (!TextUtils.isEmpty(replacePath)) {
                returnReplacedPath(path);
            } else {
                if (imageSelectManager.getNonEmptyPaths().size() < maxCount) {
                    // The local copy changes only when the shared selection accepted the path at
                    // that index.
                    if (imageSelectManager.replacePath(path, selectIndex)) {

                        if (ThemeUtils.isValidIndex(selectIndex, selectedPaths)) {
                            selectedPaths.set(selectIndex, path);

                            selectAdapter.setSelectedPosition(-1);
                            selectRecycler.smoothScrollToPosition(selectIndex);
                        }

                        imageAdapter.notifyItemChanged(pathIndex);
                        updateCountText();
                    }
                }
            }
        }
    }

    /**
     * Posts to the UI thread, then returns the path under the "replacePath" key with RESULT_OK and
     * closes, but only if the activity is still alive.
     */
    private void returnReplacedPath(final String path) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isActivityAlive()) {
                    showLoading(false);
                    Intent backIntent =new Intent();
                    backIntent.putExtra("replacePath",path);
                    setResult(RESULT_OK,backIntent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onFolderClick(int position) {

        Album folder = folderList.get(position);
        String folderName = folder.getName();
        if (!TextUtils.isEmpty(folderName)) {
            folderText.setText(folderName);
        }

        mediaList.clear();
        mediaList.addAll(folder.getItems());
        imageAdapter.refreshCheckedStates();
        imageAdapter.notifyDataSetChanged();
        folderPopup.dismiss();

    }
}
