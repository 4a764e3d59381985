/*
 * Static helpers used across the camera and editor screens. Several gate a Runnable behind a
 * storage permission request and run it only when the permission is granted; a stored preference
 * makes the first request show a rationale. Ad decisions combine the current tab and the screen
 * ratio type from BeautyManager with a marker file in the app's files directory, which three
 * methods create, delete and check under one shared name. The rest cover hint and email checks,
 * temp-dir clip files and bitmap saving, a MediaStore lookup for the newest camera photo, MD5 hex
 * strings, process and foreground checks, and view and list bounds tests.
 */
package com.quavolin.selfie.camera.beauty.common.utils;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.FileUtils;
import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.text.TextUtilsCompat;

import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.bean.PathQBean;
import com.quavolin.selfie.camera.beauty.module.edit.clipEdit.correctionColor.ColorTypeAdapter;
import com.quavolin.selfie.camera.beauty.module.edit.clipEdit.correctionColor.ColorItem;
import com.quavolin.selfie.camera.beauty.module.gallery.model.CategoryItem;
import com.quavolin.selfie.camera.beauty.module.utils.BeautyManager;
import com.quavolin.selfie.camera.beauty.module.utils.MediaFileUtils;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.quavolin.selfie.camera.beauty.module.utils.PermissionHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ThemeUtils {

    /**
     * Returns silently for a destroyed activity. On grant it logs the permission string and then
     * runs the callback; on denial nothing runs and the caller gets no signal.
     */
    public static void runAfterPermission(Activity activity, Runnable callback,String permission) {
        if (MiscUtils.isActivityDestroyed(activity)) {
            return;
        }
        PermissionHelper.requestStorage(activity, new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                EventTracker.getInstance().logStoragePermissionClick(permission);
                callback.run();
            }

            @Override
            public void onDenied() {

            }
        });
    }

    public static void runWithPermissionDialog(Activity activity, Runnable callback, String permission) {
        if (MiscUtils.isActivityDestroyed(activity)) {
            return;
        }
        // The flag is saved before the request is made, so the rationale path is taken only on the
        // first call that finds the flag unset, even if that request is denied. Every later call
        // goes through runAfterPermission.
        if (!AppPrefs.getDefault().getBoolean("already_show_permission_dialog", false)) {
            //第一次申请弹窗
            AppPrefs.getDefault().putBoolean("already_show_permission_dialog", true);
            PermissionHelper.requestStorageWithRationale(activity, new PermissionUtils.SimpleCallback() {
                @Override
                public void onGranted() {
                    EventTracker.getInstance().logStoragePermissionClick(permission);
                    callback.run();
                }

                @Override
                public void onDenied() {

                }
            });
        } else {
            runAfterPermission(activity, callback,permission);
        }
    }

    /**
     * Tab 8 always allows an ad. Tab 1 allows one only when the ratio type is 0 or 2, and every
     * other tab refuses. Unlike canShowAd, ratio type 1 is refused here.
     */
    public static boolean canShowAdStrict(int currentTab) {
        boolean can = false;
        if (currentTab == 1) {
            int type = BeautyManager.getDefaultInstance().getScreenRatioType();
            if (type == 0 || type == 2) {
                can = true;
            }
        } else if (currentTab == 8) {
            can = true;
        } else {
            can = false;
        }
        return can;
    }
    /**
     * Uses the same tab rules as canShowAdStrict, except that tab 1 accepts ratio types 0 and 1
     * instead of 0 and 2.
     */
    public static boolean canShowAd(int currentTab) {
        boolean can = false;
        if (currentTab == 1) {
            int type = BeautyManager.getDefaultInstance().getScreenRatioType();
            if (type == 0 || type == 1) {
                can = true;
            }
        } else if (currentTab == 8) {
            can = true;
        } else {
            can = false;
        }
        return can;
    }
    /**
     * Ads are allowed only while the marker file is absent. A null context or any error during the
     * check yields false, so uncertainty blocks ads rather than allowing them.
     */
    public static boolean isOpenAdAllowed(Context context) {
        if (context != null) {
            try {
                boolean exists = new File(context.getFilesDir().getAbsolutePath(),
                        "open_ads_process.tmp").exists();
                LogUtils.logDebug("isOpenAdAllowed  = = " + !exists);
                return !exists;
            } catch (Exception e) {
            }
        }
        LogUtils.logDebug("isOpenAdAllowed " + false);
        return false;
    }

    public static void setHintWithAsterisk(EditText editText, String hint) {
        if (null == editText) {
            return;
        }
        if (TextUtils.isEmpty(hint)) {
            return;
        }
        try {
            // The asterisk is appended before the span is built, so the catch branch still shows
            // it, only without the color. For "Email" the hint becomes "Email*" with only index 5
            // colored.
            hint += "*";
            SpannableString s = new SpannableString(hint);
            s.setSpan(new ForegroundColorSpan(NoxApplication.getInstance().getResources().getColor(R.color.purchase_like_color)), hint.length() - 1, hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            editText.setHint(s);
        }catch (Exception exception) {
            editText.setHint(hint);
        }

    }

    public static boolean isValidEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        String regex = "^[a-zA-Z0-9_.-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z0-9]{2,6}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }



    public static void clearClipData() {
        // Deletes everything the temp directory holds but keeps the directory itself. A null or
        // empty path, or a path that is not a directory, does nothing.
        String path = FileUtils2.getTempDir();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.exists() && file.isDirectory()) {
            FileUtils.deleteAllInDir(path);
            LogUtils.logDebug("clearClipData !!!!!!!!!path = ");
        }

    }

    /**
     * Marker file shared with isOpenAdAllowed and deleteAdsProcessFlag. It lives in files dir, so it
     * survives restarts until deleted. All three must use the same name.
     */
    public static void createAdsProcessFlag(Context context) {
        LogUtils.logDebug("createFromAdsProcessFile 创建文件");
        if (context != null) {
            try {
                File file = new File(context.getFilesDir().getAbsolutePath(),
                        "open_ads_process.tmp");
                // The marker is created only when missing. Errors are swallowed, so a failed
                // create leaves isOpenAdAllowed returning true.
                if (!file.exists()) {
                    file.createNewFile();
                }
            } catch (Exception e) {
            }
        }
    }

    public static void deleteAdsProcessFlag(Context context) {
        if (context != null) {
            try {
                File file = new File(context.getFilesDir().getAbsolutePath(),
                        "open_ads_process.tmp");
                // A missing file is skipped and delete failures are ignored, so the marker can
                // survive and keep ads blocked.
                if (file.exists()) {
                    LogUtils.logDebug("deleteFromAdsProcessFile 删除标识打开了 ads 进程的文件");
                    file.delete();
                }
            } catch (Exception e) {
            }
        }
    }


    public static String formatDuration(long duration, StringBuffer buffer) {
        // Input is in milliseconds and the output is mm:ss within the hour, because the modulo
        // 3600 drops whole hours. For 3,725,000 ms, 3725 s becomes 125 s, which gives "02:05".
        // Zero or a negative value returns "00:00" without touching the buffer; otherwise the
        // buffer is cleared and reused for the result.
        if (duration > 0) {
            buffer.setLength(0);
            long tempSecond = duration / 1000;
            tempSecond = tempSecond % 3600;
            String tempMinute = (tempSecond / 60)<10? "0"+tempSecond / 60:""+tempSecond / 60;
            buffer.append(tempMinute + ":");
            tempSecond %=  60;
            String tempSec = tempSecond < 10? "0"+tempSecond:""+tempSecond;
            buffer.append(tempSec);
            return buffer.toString();
        } else {
            return "00:00";
        }
    }

    public static PathQBean createClipPathBean() {
        String parentPath = FileUtils2.getTempDir() ;
        // Returns null when there is no temp dir. Only the path is built, not the file. The name
        // carries the current millisecond, so two calls in the same millisecond give the same
        // path.
        if (parentPath == null) {
            return null;
        }
        String name = "/bloom_clip" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        String path = parentPath + name;
        PathQBean pathBean = new PathQBean();
        pathBean.setPath(path);
        return pathBean;
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null || path.isEmpty()) {
            return false;
        }
        // Missing parent directories are created, and an existing file is overwritten with a JPEG
        // at quality 100. Null or empty input, or any exception while writing, returns false.
        File file = new File(path);
        try {
            //文件 是否存在
            if (null != file.getParentFile() &&
                    !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            //将 bitmap 给写入缓存区
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            //立刻从缓冲区 刷新  jpg
            fos.flush();
            // 关闭
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static long getFolderSize(File file) {
        // Returns -1 when the argument is not a directory, and 0 for an empty directory or one
        // whose listing fails. Otherwise it returns the summed byte length of all files, recursing
        // into subdirectories.
        if (!FileUtils.isDir(file)) {
            return -1;
        }
        long size = 0;

        File[] fileList = file.listFiles();
        if (fileList == null || fileList.length <= 0) {
            return size;
        }

        for (File aFileList : fileList) {
            if (aFileList.isDirectory()) {
                size = size + getFolderSize(aFileList);
            } else {
                size = size + aFileList.length();

            }
        }
        return size;
    }

    public static List<CategoryItem> buildPresetItems() {
        // Nine editor tabs in fixed order: beauty, makeup, filter, crop, adjust, sticker, text,
        // style, watermark. The list index is the tab position, and only text (index 6) starts
        // checked.
        List<CategoryItem> items = new ArrayList<>();
        CategoryItem category = new CategoryItem();
        category.iconRes = R.drawable.edit_tab_beauty;
        category.nameRes = R.string.edit_tab_beauty;
        items.add(category);

        category = new CategoryItem();
        category.iconRes = R.drawable.edit_tab_makeup;
        category.nameRes = R.string.edit_tab_makeup;
        items.add(category);

        category = new CategoryItem();
        category.iconRes = R.drawable.edit_tab_filter;
        category.nameRes = R.string.edit_tab_filter;
        items.add(category);

        category = new CategoryItem();
        category.iconRes = R.drawable.edit_tab_crop;
        category.nameRes = R.string.edit_crop;
        items.add(category);

        category = new CategoryItem();
        category.iconRes = R.drawable.edit_tab_adjust;
        category.nameRes = R.string.edit_adjust;
        items.add(category);

        category = new CategoryItem();
        category.iconRes = R.drawable.edit_tab_sticker;
        category.nameRes = R.string.edit_title_sticker;
        items.add(category);

        category = new CategoryItem();
        category.iconRes = R.drawable.edit_tab_text;
        category.nameRes = R.string.edit_title_text;
        category.checked = true;
        items.add(category);

        category = new CategoryItem();
        category.iconRes = R.drawable.edit_tab_style;
        category.nameRes = R.string.edit_tab_style;
        items.add(category);

        category = new CategoryItem();
        category.iconRes = R.drawable.edit_tab_watermark;
        category.nameRes = R.string.edit_title_watermark;
        items.add(category);

        return items;
    }

    /**
     * 查询相机目录下最近的3张照片，返回第一张可用照片的uri或path
     */
    public static Object queryRecentCameraPhoto() {
        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        boolean scopedStorage = MediaFileUtils.isScopedStorage();
        // 图片的修改时间
        String columnData = MediaStore.Images.Media.DATE_MODIFIED;
        // 使用的查询字段
        String[] projections;


        // With scoped storage, rows are identified by _ID and filtered on RELATIVE_PATH. Without
        // it, the absolute file path in DATA serves both roles.
        if (scopedStorage) {
            projections = new String[]{
                    MediaStore.Images.ImageColumns._ID,
                    MediaStore.Images.ImageColumns.RELATIVE_PATH,
                    MediaStore.Images.ImageColumns.SIZE,
                    MediaStore.Images.ImageColumns.DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.DATE_MODIFIED
            };
        } else {
            projections = new String[]{
                    MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.SIZE,
                    MediaStore.Images.ImageColumns.DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.DATE_MODIFIED
            };
        }

        Cursor cursor;
        if (scopedStorage) {
            // Scoped queries pass the selection, the sort and a limit of 3 through a query-args
            // Bundle; the legacy query appends "limit 3" to the sort-order string instead. Both
            // return at most three rows from the DCIM/Camera folder, newest modification first.
            Bundle queryArgs = new Bundle();
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, MediaStore.Images.ImageColumns.RELATIVE_PATH +
                    " like ?");
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS,
                    new String[]{"%DCIM/Camera%"});
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{columnData});
            queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
            queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT,3);
            queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, 0);
            cursor = NoxApplication.getInstance().getContentResolver().query(baseUri, projections, queryArgs, null);
        } else {
            cursor = NoxApplication.getInstance().getContentResolver().query
                    (
                            baseUri,
                            projections,
                            MediaStore.Images.ImageColumns.DATA + " like ?",
                            new String[]{"%/DCIM/Camera/%"},
                            columnData + " desc limit 3"
                    );
        }

        Object uriOrPath = null;
        if (cursor != null) {

            while (cursor.moveToNext()) {
                String dateModify = cursor.getString(cursor.getColumnIndex(columnData));
                // A row is skipped when its modified date is null, its display name ends in gif,
                // or its size is 0. In legacy mode a path under Android/data is also skipped. The
                // first row that passes ends the loop.
                if (dateModify != null) {
                    String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
                    if (name != null && name.endsWith("gif")) {
                        //不能显示 gif 所以过滤掉gif
                        continue;
                    }

                    long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE));
                    if (size == 0) {
                        continue;
                    }

                    if (MediaFileUtils.isScopedStorage()) {
                        // Scoped mode yields a content Uri built from the row id, and legacy mode
                        // yields the file path as a String, so callers must handle both types.
                        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                        uriOrPath = MediaFileUtils.getImageUriById(id);
                        break;
                    } else {
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                        uriOrPath = path;
                        if (path instanceof String && path.contains("Android/data")) {
                            continue;
                        }
                        break;
                    }
                }
            }

            cursor.close();
        }

        // A null cursor, or no qualifying row, leaves the result null.
        return uriOrPath;
    }


    /**
     * The 16-byte digest becomes 32 lowercase hex characters, high nibble first. A byte of 0xA3 is
     * -93 in Java: >>> 4 on its sign-extended int, then & 0xf, gives 10 ('a'), and & 0xf alone
     * gives 3, so it prints "a3". Returns null if the digest cannot be created.
     */
    public static String md5Hex(byte[] data) {
        final char[] chars = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(data);
            byte tmp[] = m.digest();
            char str[] = new char[16 * 2];
            int k = 0;
            for (int i = 0; i < 16; i++) {

                byte byte0 = tmp[i];

                str[k++] = chars[byte0 >>> 4 & 0xf];

                str[k++] = chars[byte0 & 0xf];
            }
            return new String(str);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getPermissionNames(Context context, List<String> permissions) {
        // Only camera, microphone and write-storage permissions that are still ungranted
        // contribute a name; any other permission in the list is ignored. When none contribute, or
        // the list is null, the photogrid_6719 string is returned. Otherwise the collected text,
        // with its first character removed, sits between the we_need and permission strings.
        if (permissions != null) {
            StringBuilder sb = new StringBuilder();
            for (String permission : permissions) {
                switch (permission) {
                    case Manifest.permission.CAMERA:
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            sb.append(context.getString(R.string.camera));
                        }
                        break;
                    case Manifest.permission.RECORD_AUDIO:
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                            sb.append(context.getString(R.string.microphone));
                        }
                        break;
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            sb.append(context.getString(R.string.storage));
                        }
                        break;
                }
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(0);
                sb.insert(0, context.getString(R.string.we_need));
                return sb.append(context.getString(R.string.permission)).toString();
            } else {
                return context.getString(R.string.photogrid_6719);
            }
        }
        return context.getString(R.string.photogrid_6719);
    }

    public static String getProcessName() {
        try {
            // Reads the first line of /proc/<pid>/cmdline. The name there ends in NUL bytes, which
            // trim() removes because it strips every char up to U+0020. Any error returns null.
            File file = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
            BufferedReader mBufferedReader = new BufferedReader(new FileReader(file));
            String processName = mBufferedReader.readLine().trim();
            mBufferedReader.close();
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isAppInBackground(final Context context) {
        // The app counts as foreground only if a running process with this process's name is at
        // IMPORTANCE_FOREGROUND. A null process list, or a null process name, leaves the answer
        // true, because equals(null) never matches.
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String currentProcessName = getProcessName();
        boolean isBackground = true;
        List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
        if (null != appProcesses) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(currentProcessName)
                        && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    isBackground = false;
                    break;
                }
            }
        }

        return isBackground;
    }

    public static boolean isNotEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }

    public static boolean isCurrentPackage(@NonNull String packageName) {
        // Compares the argument against the package name of the application held by the utilcode
        // Utils class.
        return TextUtils.equals(packageName,
                Utils.getApp().getPackageName());
    }

    public static boolean isRtl() {
        Locale defaultLocale = Locale.getDefault();
        // Direction comes from the default locale, not from the current configuration or a view's
        // own layout direction.
        final int directionality = TextUtilsCompat.getLayoutDirectionFromLocale(defaultLocale);
        return directionality == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Whether the camera controls sit over the preview for this ratio type (1 = 9:16, 8 = full
     * screen), so they take their dark-background (light icon) look; the other types leave a
     * plain panel under the controls.
     */
    public static boolean isDarkTheme(int ratioType) {
        return ratioType == 1 || ratioType == 8;
    }

    /** True when the screen is no taller than 16:9 (long side over short side at most 16/9). */
    public static boolean isStandardAspectScreen() {
        int width = BeautyManager.getDefaultInstance().getScreenWidth();
        int height = BeautyManager.getDefaultInstance().getScreenHeight();
        // Unknown sizes count as standard. The 0.01 margin lets an exact 16:9 screen pass despite
        // float rounding: 1080x1920 gives 1.778 and passes, while 1080x2340 gives 2.167 and fails.
        if (width <= 0 || height <= 0) {
            return true;
        }
        return Math.max(width, height) / (float) Math.min(width, height) <= 16f / 9f + 0.01f;
    }

    public static boolean isFirstType() {
        int ratioType = BeautyManager.getDefaultInstance().getScreenRatioType();
        // True only for ratio type 0 from BeautyManager.
        return ratioType == 0;
    }

    public static boolean isPointInView(View v, int x, int y) {
        if (v == null) {
            return false;
        }
        int[] loc = new int[2];
        // Works in screen coordinates with inclusive edges, so x and y must also be screen
        // coordinates. A view at (100, 200) measuring 50 by 40 accepts x from 100 to 150 and y
        // from 200 to 240; an unmeasured view covers only its corner point.
        v.getLocationOnScreen(loc);
        int left = loc[0];
        int top = loc[1];
        int right = left + v.getMeasuredWidth();
        int bottom = top + v.getMeasuredHeight();
        return y >= top && y <= bottom && x >= left && x <= right;
    }

    // 屏幕方向值 0、8、9 对应的旋转角度，其余为 0
    public static int getRotationDegrees(int orientation) {
        switch (orientation) {
            case 0:
                return 270;
            case 8:
                return 90;
            case 9:
                return 180;
            default:
                return 0;
        }
    }

    public static boolean isValidIndex(int position, List<?> list) {
        // False for a null list, a negative position, or a position at or past the end.
        return list != null && position >= 0 && list.size() > position;
    }

    public static void updateColorSelection(ColorTypeAdapter adapter, int progress) {
        // A position of -1 means nothing is selected, and the method does nothing. The badge is
        // set on the selected item when the given progress differs from its stored progress and
        // cleared once they match. The item is redrawn only when the flag actually flips.
        int position = adapter.getSelectedPosition();
        if (position != -1) {
            ColorItem colorItem = adapter.getItem(position);
            if (null != colorItem) {
                if (colorItem.getProgress() == progress) {
                    if (colorItem.isBadge()) {
                        colorItem.setBadge(false);
                        adapter.notifyItemChanged(position);
                    }
                } else {
                    if (!colorItem.isBadge()) {
                        colorItem.setBadge(true);
                        adapter.notifyItemChanged(position);
                    }
                }
            }
        }
    }

    public static void runWithStoragePermission(Activity activity, Runnable callback) {
        // Works like runAfterPermission but does not log the permission click. Denial is silent.
        if (MiscUtils.isActivityDestroyed(activity)) return;
        PermissionHelper.requestStorage(activity, new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                callback.run();
            }

            @Override
            public void onDenied() {

            }
        });
    }
}
