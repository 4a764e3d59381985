/*
 * Groups the device's images by folder, shows the folder picker and tip popups, and styles the
 * status bar. loadMediaFolders queries the image media store on an IO thread. It skips unusable
 * rows and refills the caller's map from folder path to images, each list newest first. It also
 * records the first camera and DCIM folders in AppConfig. showFolderPopup turns that map into
 * name-sorted rows, led by an all-photos row, inside a BottomPopupWindow under an anchor view.
 * showArrowTipPopup and setStatusBarColor are standalone helpers for the window.
 */
package com.quavolin.selfie.camera.beauty.module.gallery;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.BarUtils;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.ad.AdServiceClient;
import com.quavolin.selfie.camera.beauty.common.bean.PathQBean;
import com.quavolin.selfie.camera.beauty.common.bean.edit.MediaData;
import com.quavolin.selfie.camera.beauty.common.utils.ColorUtils;
import com.quavolin.selfie.camera.beauty.common.widget.BottomArrowTextView;
import com.quavolin.selfie.camera.beauty.callback.Callback;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.core.config.AppConfig;
import com.quavolin.selfie.camera.beauty.module.capture2.BeautyConfig;
import com.quavolin.selfie.camera.beauty.module.gallery.adapter.GalleryPullAdapter;
import com.quavolin.selfie.camera.beauty.module.gallery.adapter.OnPullItemClickListener;
import com.quavolin.selfie.camera.beauty.module.gallery.model.CategoryChangeEvent;
import com.quavolin.selfie.camera.beauty.module.gallery.widget.BottomPopupWindow;
import com.quavolin.selfie.camera.beauty.module.utils.MediaFileUtils;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class GalleryUtils {

    /**
     * Returns the last path segment after dropping one trailing slash, so "/storage/DCIM/Camera/"
     * gives "Camera". A path with no slash is returned whole, and null, empty or "/" alone gives
     * "unknown".
     */
    private static String getFolderName(String folderPath) {
        if (!TextUtils.isEmpty(folderPath) && folderPath.endsWith("/")) {
            folderPath = folderPath.substring(0, folderPath.length() - 1);
        }
        String folderName = "unknown";
        if (!TextUtils.isEmpty(folderPath)) {
            if (folderPath.contains("/")) {
                folderName = folderPath.substring(folderPath.lastIndexOf("/") + 1);
            } else {
                folderName = folderPath;
            }
        }
        return folderName;
    }


    /**
     * Looks up the platform "status_bar_height" dimension in pixels and returns 0 when no such
     * resource exists. Only the KitKat branch of setStatusBarColor uses it.
     */
    private static int getStatusBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = resources.getDimensionPixelOffset(resourceId);
        }
        return height;
    }


    /**
     * Returns without showing anything when the map is null or empty. Otherwise the arrow image is
     * turned 180 degrees, and the popup's dismiss listener turns it back to 0.
     */
    public static void showFolderPopup(final Activity activity, View anchorView, HashMap<String, List<MediaData>> albums, OnPullItemClickListener pullItemClickListener, final ImageView arrow) {
        if (albums == null || albums.size() == 0) {
            return;
        }
        List<CategoryChangeEvent> folders = new ArrayList<>();
        // The cover becomes the first image of the first non-empty folder met while the cover
        // still reports empty, in map iteration order and before sorting. It is shown as the
        // all-photos thumbnail, and count totals the images of every folder.
        PathQBean cover = new PathQBean();
        int count = 0;
        for (String path : albums.keySet()) {
            List<MediaData> images = albums.get(path);

            CategoryChangeEvent folder = new CategoryChangeEvent();
            if (images != null && images.size() > 0) {
                folder.pathQBean = images.get(0).getPathQBean();
                if (cover.isEmpty()) {
                    cover = folder.pathQBean;
                }
                int imageCount = images.size();
                count += imageCount;
                folder.count = String.valueOf(imageCount);
            } else {
                // A folder with a null or empty list still gets a row, with count "0" and no
                // thumbnail.
                folder.pathQBean = null;
                folder.count = "0";
            }
            folder.path = path;
            folder.displayName = getFolderName(path);
            folders.add(folder);
        }
        // Sorts rows by display name without regard to case, with null entries placed last.
        Collections.sort(folders, new Comparator<CategoryChangeEvent>() {
            @Override
            public int compare(CategoryChangeEvent lhs, CategoryChangeEvent rhs) {
                if (lhs == null && rhs == null) {
                    return 0;
                }
                if (lhs == null) {
                    return 1;
                }
                if (rhs == null) {
                    return -1;
                }
                return lhs.displayName.toLowerCase().compareTo(rhs.displayName.toLowerCase());
            }
        });

        View popView = LayoutInflater.from(activity).inflate(R.layout.gallery_folder_popup, null);
        final BottomPopupWindow popupWindow = new BottomPopupWindow(activity, popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.anim.fade_out);
        RecyclerView recyclerView = popView.findViewById(R.id.recycler_view);
        GalleryPullAdapter adapter = new GalleryPullAdapter(activity, folders, popupWindow, pullItemClickListener);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        int size = folders.size();
        if (size > 0) {
            // The row count is the folders plus the all-photos row, capped at 7, and each row is
            // 50dp tall. For example, 3 folders give 4 rows, or 200dp, which is 400 px at density
            // 2.0. Ten folders are capped at 7 rows, or 350dp.
            int height = size + 1;
            // The all-photos row uses the path "all" and is inserted at index 0, after sorting, so
            // it stays first.
            CategoryChangeEvent allFolderItem = new CategoryChangeEvent();
            allFolderItem.path = "all";
            allFolderItem.pathQBean = cover;
            allFolderItem.count = String.valueOf(count);
            allFolderItem.displayName = activity.getString(R.string.gallery_all_photos);
            folders.add(0, allFolderItem);

            // at most 7 rows of 50dp are shown
            if (height > 7) {
                height = 7;
            }
            float rowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, activity.getResources().getDisplayMetrics());
            height = Math.round(height * rowHeight);
            layoutParams.height = height;
        } else {
            layoutParams.height = 0;
        }
        recyclerView.setLayoutParams(layoutParams);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        popupWindow.bindViews(recyclerView, popView);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.gallery_popup_anim);

        // 弹出的动画
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
        recyclerView.startAnimation(animation);

        // The show is skipped for a destroyed activity, but the arrow is still rotated and the
        // listeners below are still attached.
        if (!MiscUtils.isActivityDestroyed(activity)) {
            // On API 24 and later, the popup height is set to run from the anchor's visible bottom
            // edge to the screen height plus the navigation bar height. For example, a 2000 px
            // screen, an anchor bottom at 300 and a 120 px bar give 1820.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Rect anchorRect = new Rect();
                anchorView.getGlobalVisibleRect(anchorRect);
                popupWindow.setHeight(anchorView.getResources().getDisplayMetrics().heightPixels - anchorRect.bottom + AdServiceClient.getInstance().getNavBarHeight());
            }
            popupWindow.showAsDropDown(anchorView);
        }

        arrow.setRotation(180);

        View topView = popView.findViewById(R.id.top_placeholder);
        // Tapping the placeholder view closes the popup, and every dismissal resets the arrow.
        topView.setOnClickListener(v -> popupWindow.dismiss());
        popupWindow.setOnDismissListener(() -> arrow.setRotation(0));
    }

    /**
     * Shows a tip bubble above the given view with its arrow pointing down at it. It does nothing
     * when the activity is null.
     */
    public static void showArrowTipPopup(Activity activity, View view, DebounceClickListener dismissListener) {
        if (activity == null) {
            return;
        }
        View contentView = LayoutInflater.from(activity).inflate(R.layout.gallery_arrow_tip, null);
        // Measuring with 0 specs for width and height (unspecified) gives the content its natural
        // size before any window exists. That width and height are then needed to place the bubble
        // and its arrow.
        contentView.measure(0, 0);

        int height = contentView.getMeasuredHeight();
        int width = contentView.getMeasuredWidth();
        // space is 15dp. It shifts the bubble left of the view's left edge and also sets the gap
        // above the view.
        int space = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, activity.getResources().getDisplayMetrics()));

        BottomArrowTextView bottomArrowTextView = contentView.findViewById(R.id.tv_text);
        bottomArrowTextView.setBgColor(R.color.gallery_tip_bg);
        // Sets the arrow's size from 10dp and 5dp values rounded to pixels.
        bottomArrowTextView.setArrowSize(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics())), Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, activity.getResources().getDisplayMetrics())));
        // point the arrow at the centre of the anchor view
        bottomArrowTextView.setArrowOffsetX(-width / 2 + space + view.getMeasuredWidth() / 2);

        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // Together with the transparent background set below, the outside-touchable setting lets
        // taps outside the bubble close it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.gallery_popup_anim);

        int[] pos = new int[2];
        // getLocationInWindow gives window coordinates. The bubble's top is set to the view's top
        // minus its own height and the space, so its bottom ends space px above the view.
        view.getLocationInWindow(pos);
        if (!MiscUtils.isActivityDestroyed(activity)) {
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, pos[0] - space, pos[1] - height - space);
        }

        // On dismiss, the listener is called with a null view even if the activity is gone. Then,
        // once BeautyConfig.loaded is set, a visible navigation bar is hidden again.
        popupWindow.setOnDismissListener(() -> {
            if (dismissListener != null) {
                dismissListener.onDebouncedClick(null);
            }
            if (MiscUtils.isActivityDestroyed(activity)) {
                return;
            }
            if (BeautyConfig.loaded && BarUtils.isNavBarVisible(activity)) {
                BarUtils.setNavBarVisibility(activity, false);
            }
        });
    }

    /**
     * Has three paths. On Lollipop and later a transparent colour lets content draw under a
     * transparent bar. On the same versions an opaque colour adjusts the icon shade or darkens the
     * colour and then sets it. On KitKat the bar is made translucent with a coloured view
     * underneath. Below KitKat nothing happens.
     */
    public static void setStatusBarColor(Activity activity, @ColorInt int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (color == Color.TRANSPARENT) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    View decorView = window.getDecorView().getRootView();
                    int systemUiVisibility = decorView.getSystemUiVisibility();
                    // When ColorUtils.isContrastAcceptable accepts the colour, the
                    // light-status-bar flag is cleared so the icons stay light. Otherwise the flag
                    // is set to make the icons dark.
                    if (ColorUtils.isContrastAcceptable(color)) {
                        systemUiVisibility = systemUiVisibility & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    } else {
                        systemUiVisibility = systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    }
                    decorView.setSystemUiVisibility(systemUiVisibility);
                } else {
                    // Below API 23 there is no light-status-bar flag, so the colour itself is
                    // darkened with ColorUtils.darkenColorDefault instead.
                    color = ColorUtils.darkenColorDefault(color);
                }
                // Below API 26 a pure black colour clears the flag that lets the window draw the
                // system bar backgrounds, so the window no longer paints the bar itself. Any other
                // colour, or a newer API, sets that flag before the colour is applied.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && color == Color.BLACK) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                } else {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                }
                window.setStatusBarColor(color);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // translucent status bar with a coloured view drawn underneath it
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Adds a view of status-bar height, filled with the colour, to the content container.
            // Each call on this path adds one more such view.
            ViewGroup decorView = activity.findViewById(android.R.id.content);
            View statusBarView = new View(activity);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
            statusBarView.setBackgroundColor(color);
            decorView.addView(statusBarView, params);
        }

    }

    /**
     * Returns without calling back when the map or resolver is null. The map is cleared and filled
     * on the IO thread, so its contents are complete only once the callback's onSuccess runs. An
     * exception anywhere in the background work reaches onError.
     */
    public static void loadMediaFolders(final ContentResolver contentResolver, final HashMap<String, List<MediaData>> albums, final Callback callback, final boolean onlySelf) {
        if (albums == null || contentResolver == null) {
            return;
        }

        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                // Under scoped storage the projection adds SIZE and RELATIVE_PATH, which that
                // branch reads. The legacy branch reads only DATA.
                String[] projection = MediaFileUtils.isScopedStorage()
                        ? new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.ImageColumns.RELATIVE_PATH,
                        MediaStore.Images.Media.DATE_MODIFIED}
                        : new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED};
                // Rows arrive newest modified first, so every folder list keeps that order.
                String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " desc";

                Cursor cursor = contentResolver.query(uri, projection, null, null, sortOrder);

                // The map is cleared only after the query succeeds. If the query throws, the map
                // keeps its old contents.
                albums.clear();
                if (cursor != null) {
                    List<MediaData> images = null;
                    while (cursor.moveToNext()) {
                        // Rows without a modified time are skipped. The value is parsed as a long,
                        // so a non-numeric value throws and fails the whole load.
                        String updateTime = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                        if (updateTime == null) {
                            continue;
                        }

                        String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
                        // The check is case sensitive, so names ending in "gif" are dropped while
                        // names ending in "GIF" are kept.
                        if (displayName != null && displayName.endsWith("gif")) {
                            continue;
                        }

                        MediaData model = new MediaData();
                        model.setData(Long.parseLong(updateTime));
                        model.setDisplayName(displayName);


                        PathQBean pathQBean = new PathQBean();
                        model.setPathQBean(pathQBean);
                        String family;

                        // Under scoped storage, zero-size rows are skipped and the image is
                        // addressed by a URI built from its id. The folder is its relative path,
                        // which can end in a slash, or else the parent of its DATA path. In the
                        // legacy branch the file must exist and the folder is its absolute parent
                        // directory.
                        if (MediaFileUtils.isScopedStorage()) {
                            long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                            if (size == 0) {
                                continue;
                            }
                            pathQBean.setUri(MediaFileUtils.getImageUriById(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID))));
                            family = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.RELATIVE_PATH));
                            if (TextUtils.isEmpty(family)) {
                                String pathString = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                                if (TextUtils.isEmpty(pathString)) {
                                    continue;
                                }
                                File file = new File(pathString).getParentFile();
                                if (file == null) {
                                    continue;
                                }
                                family = file.getAbsolutePath();
                            }
                        } else {
                            String pathString = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            if (TextUtils.isEmpty(pathString)) {
                                continue;
                            }
                            File file = new File(pathString);
                            if (!file.exists()) {
                                continue;
                            }
                            pathQBean.setPath(pathString);
                            family = file.getParentFile().getAbsolutePath();
                        }

                        // Rows with no folder are dropped. So are rows whose folder lies under an
                        // app's private data or one of the three effect resource folders.
                        if (TextUtils.isEmpty(family)
                                || family.contains("Android/data")
                                || family.contains("effect_tob/ComposeMakeup")
                                || family.contains("effect_tob/FilterResource")
                                || family.contains("effect_tob/stickerResource")) {
                            continue;
                        }

                        model.setRelativePath(family);

                        model.setType(0);

                        // remember the first camera folder found
                        if (TextUtils.isEmpty(AppConfig.cameraFolder)) {
                            // Both the slash-ending relative form such as "DCIM/Camera/" and an
                            // absolute form such as "/storage/emulated/0/DCIM/Camera" match.
                            // Because rows are newest first, the first match found is the folder
                            // of the newest camera image. The value is kept for as long as
                            // AppConfig holds it.
                            if (family.endsWith("/")) {
                                if (family.endsWith("DCIM/Camera/")) {
                                    AppConfig.cameraFolder = family;
                                }
                            } else if (family.endsWith("DCIM/Camera")) {
                                AppConfig.cameraFolder = family;
                            }
                        }

                        // remember the first DCIM folder found
                        if (TextUtils.isEmpty(AppConfig.dcimFolder)) {
                            // Only a folder that is itself DCIM matches, so "DCIM/Camera" does not
                            // set it, while "DCIM/" or a path ending in "/DCIM" does.
                            if (family.endsWith("/")) {
                                if (family.endsWith("DCIM/")) {
                                    AppConfig.dcimFolder = family;
                                }
                            } else if (family.endsWith("DCIM")) {
                                AppConfig.dcimFolder = family;
                            }
                        }

                        // Images are grouped by the exact folder string, so the same folder
                        // written two different ways forms two albums.
                        if (albums.containsKey(family)) {
                            images = albums.get(family);
                            images.add(model);
                        } else {
                            images = new ArrayList<>();
                            images.add(model);
                            albums.put(family, images);
                        }
                    }

                    cursor.close();
                }
                // The result passed to onSuccess is true only when ads are disabled and the
                // gallery banner is enabled.
                return !AdServiceClient.getInstance().isAdsEnabled() && AdServiceClient.getInstance().isGalleryBanner();
            }

            @Override
            public void onSuccess(Object result) {
                // A null callback is ignored, and both onSuccess and onFail are delivered by
                // ThreadUtils on the main thread.
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                if (callback != null) {
                    callback.onError(throwable);
                }
            }

        });
    }

}
