/*
 * Shares a photo or video with other apps. showSharePopup either offers a bottom popup of share
 * targets or, with a single item, goes straight to the system chooser. Each path ends in
 * shareContent, which builds an ACTION_SEND intent from a content Uri or a file path and launches
 * it through a chooser, narrowed to one package when a target was picked.
 */
package com.quavolin.selfie.camera.beauty.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl.adapter.ShareAdapter;
import com.quavolin.selfie.camera.beauty.module.gallery.widget.BottomPopupWindow;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.quavolin.selfie.camera.beauty.module.utils.StartEndSpaceItemDecoration;

import java.io.File;
import java.util.List;

public class ShareHelper {

    public static PopupWindow showSharePopup(final Activity activity, final Object content, boolean isPic, List<ShareAdapter.ShareItem> shareItems, View parent, PopupWindow.OnDismissListener onDismissListener) {
        // When MiscUtils reports the activity destroyed, no popup is shown, no share is made and
        // null is returned.
        if (MiscUtils.isActivityDestroyed(activity)) {
            return null;
        }
        // With one item or an empty list there is nothing to choose, so the share runs directly
        // and null is returned.
        if (shareItems.size() > 1) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_share, null);
            RecyclerView shareGrid = contentView.findViewById(R.id.share_grid);
            shareGrid.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
            // 12 dp converted to pixels (36 px at density 3, rounded) for the decoration on the
            // horizontal row.
            int spacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics()));
            shareGrid.addItemDecoration(new StartEndSpaceItemDecoration(spacing));

            BottomPopupWindow popupWindow = new BottomPopupWindow(activity, contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, R.anim.popup_in_anim);

            // The popup is not focusable but is touchable, with outside touches enabled so a tap
            // outside can dismiss it; the transparent background is what lets PopupWindow handle
            // those outside touches on older platforms.
            popupWindow.setFocusable(false);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setAnimationStyle(R.style.AnimaBottom);
            ShareAdapter shareAdapter = new ShareAdapter(activity, shareItems, new ShareAdapter.OnShareSelectedListener() {
                @Override
                public void onShareSelected(String packageName) {
                    // The "more" entry opens the full chooser with no package; any other entry is
                    // treated as a package name and restricts the share to that package. The popup
                    // is dismissed first either way.
                    if ("more".equals(packageName)) {
                        popupWindow.dismiss();
                        shareContent(activity, content, isPic, null);
                    } else {
                        popupWindow.dismiss();
                        shareContent(activity, content, isPic, packageName);
                    }
                }
            });
            shareGrid.setAdapter(shareAdapter);
            // Both cancel and close only dismiss the popup; the 300 ms debounce ignores rapid
            // repeat taps.
            contentView.findViewById(R.id.action_cancel).setOnClickListener(new DebounceClickListener(300) {
                @Override
                public void onDebouncedClick(View v) {
                    popupWindow.dismiss();
                }
            });
            contentView.findViewById(R.id.action_close).setOnClickListener(new DebounceClickListener(300) {
                @Override
                public void onDebouncedClick(View v) {
                    popupWindow.dismiss();
                }
            });
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            // Set after showing but before any dismissal, so the caller's listener still runs
            // however the popup closes; a null listener is skipped.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (onDismissListener != null) {
                        onDismissListener.onDismiss();
                    }
                }
            });
            return popupWindow;
        } else {
            shareContent(activity, content, isPic, null);
            return null;
        }
    }

    /**
     * Only a Uri or a String path is handled; null, other types and a path with no existing file
     * do nothing.
     */
    public static void shareContent(Context context, Object content, boolean isPic, String packageName) {
        if (content != null) {
            if (content instanceof Uri) {
                Uri shareFileUri = (Uri) content;
                final Intent sendIntent = new Intent(Intent.ACTION_SEND);

                if (isPic) {
                    // The picture or video MIME type is chosen by isPic, not by inspecting the
                    // content.
                    sendIntent.setType("image/png;image/image/jpeg");
                } else {
                    sendIntent.setType("video/*");
                }
                sendIntent.putExtra(Intent.EXTRA_STREAM, shareFileUri);
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // An empty or null packageName leaves the chooser open to all matching apps.
                if (!TextUtils.isEmpty(packageName)) {
                    sendIntent.setPackage(packageName);
                }
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.bloom_camera_beauty_share_title)));
            } else if (content instanceof String) {
                File shareFile = new File(content.toString());
                // A path to a missing file ends here without any feedback.
                if (shareFile.exists()) {
                    final Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    if (isPic) {
                        sendIntent.setType("image/png;image/image/jpeg");
                    } else {
                        sendIntent.setType("video/*");
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", shareFile));
                        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
                    }
                    if (!TextUtils.isEmpty(packageName)) {
                        sendIntent.setPackage(packageName);
                    }
                    sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.bloom_camera_beauty_share_title)));
                }
            }
        }
    }
}
