/*
 * Static launchers that build intents for the app's screens (ads, capture, editor, sound
 * extraction, membership payment, gallery) and start them, mostly with the app's enter and exit
 * animations. Extras are keyed by string literals that the target activities must read back under
 * the same names. Screens opened for a result use fixed request codes that the caller's
 * onActivityResult has to match. The capture and editor launchers share one debounce timestamp, so
 * rapid taps cannot open either screen twice.
 */
package com.quavolin.selfie.camera.beauty.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.ad.activity.ShowIntertitialADActivity;
import com.quavolin.selfie.camera.beauty.common.ad.activity.ShowRewardADActivity;
import com.quavolin.selfie.camera.beauty.module.capture2.CaptureActivity;
import com.quavolin.selfie.camera.beauty.module.edit.MediaMakerActivity;
import com.quavolin.selfie.camera.beauty.module.edit.music.SoundExtractActivity;
import com.quavolin.selfie.camera.beauty.module.gallery.GalleryActivity;
import com.quavolin.selfie.camera.beauty.module.pay.MemberPayActivity;

public class NavigationUtils {

    /**
     * Time in ms of the last accepted capture or editor launch. Because the two launchers share
     * it, opening one within a second of the other also drops the second call.
     */
    private static long lastTime = 0;

    public static void openInterstitialAd(String position) {
        Intent intent = new Intent(NoxApplication.getInstance(), ShowIntertitialADActivity.class);
        intent.putExtra("key_position", position);
        // The activity is started from the application context rather than an activity, and
        // Android requires the new-task flag for that or the start fails.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NoxApplication.getInstance().startActivity(intent);
    }

    public static void openInterstitialAdForResult(Activity activity, String position) {
        Intent intent = new Intent(activity, ShowIntertitialADActivity.class);
        intent.putExtra("key_position", position);
        // The result arrives in this activity's onActivityResult with request code 1276.
        activity.startActivityForResult(intent, 1276);
        activity.overridePendingTransition(R.anim.anim_activity_start,R.anim.anim_activity_exit);
    }

    public static void openRewardAd(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, ShowRewardADActivity.class);
        // Every entry of the caller's bundle is passed through as extras to the reward ad screen.
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.anim_activity_start,R.anim.anim_activity_exit);
    }

    public static void openCaptureFilter(Activity activity) {
        Intent intent = new Intent(activity, CaptureActivity.class);
        // Fixed setup: camera type 1, ratio 2, makeup open, guide flag off and the internal filter
        // action.
        intent.putExtra("home_camera_type", 1);
        intent.putExtra("home_camera_ratio", 2);
        intent.putExtra("open_make_up", true);
        intent.putExtra("key_from_guide", false);
        intent.putExtra("home_action", "home_action_filter_internal");
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.anim_activity_start,R.anim.anim_activity_exit);
    }

    public static void openCaptureWithOptions(Activity activity, boolean isPhoto, boolean filterInitClose, int cameraRatio, String homeAction, String actionId) {
        long curTime = System.currentTimeMillis();
        // Debounce: a call within 1000 ms of the last accepted launch returns without opening
        // anything and without moving the timestamp.
        if (curTime - lastTime < 1000) {
            return;
        }
        lastTime = curTime;
        Intent intent = new Intent(activity, CaptureActivity.class);
        if (isPhoto) {
            // The type extra is written only for photos, with value 1; when isPhoto is false it is
            // left out entirely.
            intent.putExtra("home_camera_type", isPhoto ? 1 : 0);
        }
        if (filterInitClose) {
            intent.putExtra("filter_init_close_flag", true);
        }
        // A null or empty action or id is omitted rather than sent as an empty string.
        if (!TextUtils.isEmpty(homeAction)) {
            intent.putExtra("home_action", homeAction);
        }

        if (!TextUtils.isEmpty(actionId)) {
            intent.putExtra("home_action_id", actionId);
        }

        intent.putExtra("home_camera_ratio", cameraRatio);
        intent.putExtra("page_from_pay", true);
        intent.putExtra("key_main_capture", 1001);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.anim_activity_start,R.anim.anim_activity_exit);
    }

    public static void openSoundExtract(Activity activity,Fragment fragment) {
        Intent i = new Intent(activity, SoundExtractActivity.class);
        // The result with request code 101 goes to the fragment's onActivityResult; the activity
        // only supplies the transition.
        fragment.startActivityForResult(i, 101);
        activity.overridePendingTransition(R.anim.anim_activity_start,R.anim.anim_activity_exit);
    }

    public static void openMediaMaker(Activity activity, Fragment fragment, int editCode, Object path,
                                      boolean captureEdit,
                                      String stampCode,
                                      String filterId,
                                      String share_tag,String itemType,String itemID) {
        long curTime = System.currentTimeMillis();
        if (curTime - lastTime < 1000) {
            return;
        }
        lastTime = curTime;
        Intent intent = new Intent(activity, MediaMakerActivity.class);
        intent.putExtra("keyEditCode", editCode);
        intent.putExtra("keyCaptureEdit", captureEdit);
        // A Uri goes under keyMediaUri and a String under keyMediaPath; any other type, or null,
        // adds no media extra.
        if (path instanceof Uri) {
            intent.putExtra("keyMediaUri", (Uri) path);
        } else if (path instanceof String) {
            intent.putExtra("keyMediaPath", (String) path);
        }
        if (!TextUtils.isEmpty(stampCode)) {
            intent.putExtra("stamp_code", stampCode);
        }
        if (!TextUtils.isEmpty(filterId)) {
            intent.putExtra("filter_id", filterId);
        }
        if (!TextUtils.isEmpty(share_tag)) {
            intent.putExtra("share_tag", share_tag);
        }
        if (!TextUtils.isEmpty(itemType)) {
            intent.putExtra("item_type", itemType);
        }
        if (!TextUtils.isEmpty(itemID)) {
            intent.putExtra("item_id", itemID);
        }
        // With a fragment, the request code 117 result is delivered to the fragment; otherwise it
        // goes to the activity.
        if (fragment != null) {
            fragment.startActivityForResult(intent, 117);
        } else {
            activity.startActivityForResult(intent, 117);
        }
        // The editor slides up from the bottom instead of using the standard enter animation.
        activity.overridePendingTransition(R.anim.activity_slide_in_from_bottom, R.anim.activity_slide_out_notanim);
    }

    public static void openMemberPay(Activity activity, int from) {
        Intent intent = new Intent(activity, MemberPayActivity.class);
        intent.putExtra("sub_statistics", from);
        // The payment result returns with request code 134, and from is sent as sub_statistics.
        activity.startActivityForResult(intent, 134);
        activity.overridePendingTransition(R.anim.anim_activity_start,R.anim.anim_activity_exit);
    }

    public static void openGallery(Activity activity, int keySelectedPhotoMode, int rcSelectPicture) {
        Intent go = new Intent(activity, GalleryActivity.class);
        go.putExtra("keySelectedPhotoMode", keySelectedPhotoMode);
        // The caller chooses the request code, so its onActivityResult must check the same value.
        activity.startActivityForResult(go, rcSelectPicture);
    }
}
