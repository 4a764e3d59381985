/*
 * Result screen shown after a capture or an edit: it shows the image through
 * PhotoResultConstraintLayout, drives interstitial and banner ads, and lets the user post the
 * image with a description and an optional activity label. Posting is a chain: onImagePrepared
 * saves the path, text and label choice, then sends the user to login or calls startUpload, which
 * shows a countdown dialog and uploads the file through OssUploader. The returned URL gets the
 * EXIF size appended and postPhoto sends it; on code 0 the dialog animates and its completion
 * listener reports the post and finishes. start packs every option into Intent extras that
 * onCreate reads back.
 */
package com.quavolin.selfie.camera.beauty.module.other;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.ad.AdServiceClient;
import com.quavolin.selfie.camera.beauty.common.bean.PathQBean;
import com.quavolin.selfie.camera.beauty.common.utils.DialogUtils;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.quavolin.selfie.camera.beauty.common.utils.NavigationUtils;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.network.ApiUrls;
import com.quavolin.selfie.camera.beauty.auth.sign.BloomApiClient;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.CountdownProgressDialog;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.PhotoResultConstraintLayout;
import com.quavolin.selfie.camera.beauty.module.gallery.GalleryUtils;
import com.quavolin.selfie.camera.beauty.module.login.LoginActivity;
import com.quavolin.selfie.camera.beauty.module.login.bean.CommonResult;
import com.quavolin.selfie.camera.beauty.module.login.bean.ErrorCodeException;
import com.quavolin.selfie.camera.beauty.module.login.util.OssUploader;
import com.quavolin.selfie.camera.beauty.module.login.util.UserSessionManager;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

// 分享界面
public class PhotoResultActivity extends AppCompatActivity {
    private PhotoResultConstraintLayout resultLayout;
    private TextView submitButton = null;
    private EditText descriptionInput;
    private CheckBox labelCheckBox;
    /**
     * Set 1000 ms after onCreate; until then onBackPressed ignores the back key.
     */
    private boolean resultReady = false;
    private boolean showInterstitial;
    private boolean fromCapture = false;
    private boolean showBanner;
    private boolean isVip;
    /**
     * Set by postPhoto only when a label is actually sent, and passed to sendPhotoResult once the
     * countdown completes.
     */
    private boolean labelAdded;
    /**
     * Comes from the activity_code extra; when it is empty the label row stays hidden,
     * home_bottom_nav is hidden and postPhoto sends no labelList.
     */
    private String activityCode;
    /**
     * These three are a snapshot taken in onImagePrepared, so startUpload can still use them after
     * a round trip through LoginActivity.
     */
    private boolean labelChecked;
    private String descriptionText;
    private String imagePath;

    /**
     * Replaced by each startUpload call; being non-null does not mean it is still showing, which
     * is why dismissLoading also checks isShowing.
     */
    CountdownProgressDialog loadingDialog = null;

    /**
     * Sends the post request for one uploaded image URL, with a body such as
     * {"title":"","desc":"nice","imageList":["url?width=1080&height=1920"]};
     * "labelList":[activityCode] is added only when the label box was checked and activityCode is
     * non-empty.
     */
    private void postPhoto(String urlWithSize) {

        try {
            List<String> imageList = new ArrayList<>();
            imageList.add(urlWithSize);
            Map<String, Object> postBody = new HashMap<>();
            postBody.put("title", "");
            postBody.put("desc", descriptionText);
            postBody.put("imageList", imageList);
            if (labelChecked && !TextUtils.isEmpty(activityCode)) {
                // Recorded so the completion listener in startUpload can report that a label went
                // out.
                labelAdded = true;
                List<String> labelList = new ArrayList<>();
                labelList.add(activityCode);
                postBody.put("labelList", labelList);
            }

            Gson gson = new Gson();
            String params = gson.toJson(postBody);
            BloomApiClient.getInstance().postSigned(ApiUrls.USER_POST_URL, params, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // The callback may arrive off the main thread, so the activity is checked for
                    // destruction first and the dialog is closed through runOnUiThread.
                    if (MiscUtils.isActivityDestroyed(PhotoResultActivity.this)) return;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    // 将上传耗时最小化1秒
                    MiscUtils.sleepQuietly(1000);
                    final CommonResult result = BloomApiClient.getInstance().parseBody(response, CommonResult.class);

                    if (MiscUtils.isActivityDestroyed(PhotoResultActivity.this)) return;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null result or any code other than 0 ends the flow by closing the
                            // dialog; code 0 starts the countdown animation, whose completion
                            // listener set in startUpload finishes the screen.
                            if (result == null || result.getCode() != 0) {
                                dismissLoading();
                                return;
                            }
                            loadingDialog.startAnimation();
                        }
                    });
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Called from network callbacks, upload callbacks and onDestroy alike; the null and isShowing
     * checks make repeated calls do nothing.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Builds a query suffix from EXIF tags: a JPEG 1080 wide and 1920 tall gives
     * "?width=1080&height=1920". If ExifInterface throws, the empty string is returned and callers
     * append nothing.
     */
    private String readImageSize(String imagePath) {
        String imageSize = "";
        try {
            ExifInterface image = new ExifInterface(imagePath);
            String image_length = image.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
            String image_width = image.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
            imageSize = "?width=" + image_width + "&height=" + image_length;
            LogUtils.logDebug("image_length = " + image_length + " image_width = " + image_width);
        } catch (Exception e) {

        }
        return imageSize;
    }

    /**
     * Returns imagePath with the size suffix, or imagePath unchanged when readImageSize yields an
     * empty string.
     */
    private String appendImageSize(String imagePath) {
        String imageSize = readImageSize(imagePath);
        if (!TextUtils.isEmpty(imageSize)) {
            return imagePath + imageSize;
        }

        return imagePath;
    }

    /**
     * Entry point once a readable file path exists, called by EditClickListener directly or by
     * UriToFileTask after copying. The description and label state are read now, at tap time, not
     * when the upload runs.
     */
    final void onImagePrepared(String imagePath) {
        this.imagePath = imagePath;
        descriptionText = descriptionInput.getText().toString();
        // A hidden checkbox never counts as checked, so a label only applies when onCreate showed
        // the row.
        labelChecked = labelCheckBox.getVisibility() == View.VISIBLE && labelCheckBox.isChecked();
        // The stored fields let startUpload run later from onActivityResult without this method
        // being called again.
        if (!UserSessionManager.getInstance().isLoggedIn()) {
            LoginActivity.launchForResult(this);
        } else {
            startUpload();
        }
    }

    /**
     * The completion listener is set before the upload starts, so it is in place when postPhoto
     * later starts the animation.
     */
    private void startUpload() {
        loadingDialog = DialogUtils.showCountdownDialog(this);
        loadingDialog.setCompletionListener(new CountdownProgressDialog.CompletionListener() {
            @Override
            public void onComplete() {
                dismissLoading();
                EventTracker.getInstance().logEvent("edit_post_success");
                // Passes 3 with labelAdded, whereas the back, return and home paths pass 0, 1 and
                // 2 with fromCapture.
                AdServiceClient.getInstance().sendPhotoResult(3, labelAdded);
                finish();
            }
        });
        OssUploader.getInstance().uploadFile(imagePath, new OssUploader.UploadCallback() {

            @Override
            public void onStart() {
                LogUtils.logDebug("oss onStart");
            }

            @Override
            public void onSuccess(List<String> results) {
                LogUtils.logDebug("oss onSuccess");
                // Only the first URL is used; a null or empty list leads to no post.
                if (results != null && !results.isEmpty()) {
                    String result = results.get(0);
                    // The size is read from the local file at imagePath, not from the uploaded
                    // copy.
                    result = result + readImageSize(imagePath);
                    postPhoto(result);
                }
            }

            @Override
            public void onProgress(float progress) {
                LogUtils.logDebug("oss progress");
            }

            @Override
            public void onFail(List<String> failedPaths, ErrorCodeException e) {
                LogUtils.logDebug("oss onFail");
                // Failure and cancel only close the dialog; the screen stays open and the submit
                // listener remains attached for another tap.
                dismissLoading();
            }

            @Override
            public void onCancel() {
                LogUtils.logDebug("oss onCancel");
                dismissLoading();
            }
        });
    }


    /**
     * Launches the screen for result with request code 11, through the fragment when one is given
     * so the fragment receives the result. Only a Uri or String inside item is forwarded; any
     * other object leaves both share_uri and share_path unset.
     */
    public static void start(Activity activity, int currentType, PathQBean item, String type,
                             boolean keyCaptureEdit, Fragment fragment, boolean showInterstitial, boolean fromCapture,
                             boolean fromForyou, boolean fromTrending, int homeMainFrom, String homeUid, String tag, String itemType,
                             String itemId, String title, boolean photoFlag, boolean showBanner, boolean isVip, String activityCode) {
        Intent intent = new Intent(activity, PhotoResultActivity.class);

        Object pathO = item.getObject();
        if (pathO instanceof Uri) {
            intent.putExtra("share_uri", (Uri) pathO);
        } else if (pathO instanceof String) {
            intent.putExtra("share_path", (String) pathO);
        }
        intent.putExtra("share_type", type);
        intent.putExtra("current_type", currentType);
        // The key show_intertitail must stay identical to the one read in onCreate.
        intent.putExtra("show_intertitail", showInterstitial);
        intent.putExtra("keyCaptureEdit", keyCaptureEdit);
        intent.putExtra("from_capture", fromCapture);
        intent.putExtra("page_from_foryou", fromForyou);
        intent.putExtra("page_from_trending", fromTrending);
        intent.putExtra("home_main_from", homeMainFrom);
        intent.putExtra("share_tag",tag);
        intent.putExtra("item_type",itemType);
        intent.putExtra("item_id",itemId);
        intent.putExtra("event_title",title);
        intent.putExtra("video_flag",photoFlag);
        intent.putExtra("show_banner",showBanner);
        intent.putExtra("is_vip",isVip);
        intent.putExtra("activity_code",activityCode);
        intent.putExtra("home_uid",homeUid);
        if (fragment != null) {
            fragment.startActivityForResult(intent, 11);
        } else activity.startActivityForResult(intent, 11);

        // The transition is applied to the launching activity right after the start call.
        activity.overridePendingTransition(R.anim.page_enter, R.anim.page_exit);
    }

    @Override
    public void finish() {
        super.finish();
        // super.finish runs first, then the same page transition start uses.
        overridePendingTransition(R.anim.page_enter, R.anim.page_exit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Turning isVip on here also stops the 1276 branch from loading a banner later.
        if (requestCode == 134) {
            if (AdServiceClient.getInstance().isAdsEnabled()) {
                isVip = true;
                resultLayout.hideAdPlaceholder();
            }
        } else if (requestCode == 1276) {
            // onCreate skips the banner when showInterstitial is set, so this branch is where that
            // case loads it, unless the user is VIP.
            if (showInterstitial && !isVip) {
                if (resultLayout != null) {
                    resultLayout.loadBannerAd();
                }
            }
        } else if (requestCode == 1168 && resultCode == 1169) {
            startUpload();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored for the first second; the flag is set by the delayed runnable in
        // onCreate.
        if (!resultReady) {
            return;
        }

        AdServiceClient.getInstance().sendPhotoResult(0, fromCapture);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // keepImmersiveMode is applied to the window before super.onCreate.
        MiscUtils.keepImmersiveMode(getWindow());
        super.onCreate(savedInstanceState);
        Intent fromIntent = getIntent();
        showInterstitial = fromIntent.getBooleanExtra("show_intertitail", false);
        // from_capture defaults to true when the extra is missing.
        fromCapture = fromIntent.getBooleanExtra("from_capture", true);
        // The interstitial is requested before any layout is set, with a different key for capture
        // and edit.
        if (showInterstitial) {
            if (fromCapture) {
                NavigationUtils.openInterstitialAdForResult(this, "show_ad_photo_save");
            } else {
                NavigationUtils.openInterstitialAdForResult(this, "show_ad_edit_save");
            }
        }

        GalleryUtils.setStatusBarColor(this, Color.TRANSPARENT);
        if (com.blankj.utilcode.util.BarUtils.isNavBarVisible(this)) {
            com.blankj.utilcode.util.BarUtils.setNavBarVisibility(this, false);
        }

        boolean photoFlag = fromIntent.getBooleanExtra("video_flag",false);

        // Capture without photoFlag uses the bottom-nav layout; everything else uses photo_result,
        // whose home_bottom_nav is hidden when photoFlag is set.
        if (fromCapture && !photoFlag) {
            setContentView(R.layout.photo_result_bottom_nav_new);
        } else {
            setContentView(R.layout.photo_result);

            if (photoFlag) {
                findViewById(R.id.home_bottom_nav).setVisibility(View.GONE);
            }
        }

        EventTracker.getInstance().logResultActivity(fromCapture);
        PathQBean imagePath = new PathQBean();
        // share_path wins over share_uri when both are present; with neither, the bean stays
        // empty.
        if (fromIntent.hasExtra("share_path")) {
            imagePath.setPath(fromIntent.getStringExtra("share_path"));
        } else if (fromIntent.hasExtra("share_uri")) {
            imagePath.setUri((Uri) fromIntent.getParcelableExtra("share_uri"));
        }

        String type = fromIntent.getStringExtra("share_type");
        int currentType = fromIntent.getIntExtra("current_type", 0);
        boolean keyCaptureEdit = fromIntent.getBooleanExtra("keyCaptureEdit", true);
        // Missing tag, item and title extras become empty strings rather than null.
        String tag = fromIntent.hasExtra("share_tag") ? fromIntent.getStringExtra("share_tag") : "";
        String itemType = fromIntent.hasExtra("item_type") ? fromIntent.getStringExtra("item_type") : "";
        String itemId = fromIntent.hasExtra("item_id") ? fromIntent.getStringExtra("item_id") : "";
        String title = fromIntent.hasExtra("event_title") ? fromIntent.getStringExtra("event_title") : "";
        // show_banner defaults to true and is_vip to false.
        showBanner = fromIntent.getBooleanExtra("show_banner",true);
        isVip = fromIntent.getBooleanExtra("is_vip",false);
        activityCode = fromIntent.getStringExtra("activity_code");
        resultLayout = findViewById(R.id.result_layout);
        descriptionInput = findViewById(R.id.input);
        submitButton = findViewById(R.id.submit);

        // With no activity code the bottom nav is hidden, on top of the layout choice above.
        if (TextUtils.isEmpty(activityCode)) {
            findViewById(R.id.home_bottom_nav).setVisibility(View.GONE);
        }

        // Taps within 300 ms of each other are dropped; the listener carries the bean built above.
        submitButton.setOnClickListener(new EditClickListener(this,300,imagePath));
        resultLayout.setData(currentType, imagePath, type, keyCaptureEdit, new PhotoResultConstraintLayout.Listener() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }

            @Override
            public void onReturnClick() {
                AdServiceClient.getInstance().sendPhotoResult(1, fromCapture);
                finish();
            }

            @Override
            public void onHomeClick() {
                AdServiceClient.getInstance().sendPhotoResult(2, fromCapture);
                finish();
            }
        }, fromIntent.getBooleanExtra("page_from_foryou", false),
                fromIntent.getBooleanExtra("page_from_trending", false),fromIntent.getIntExtra("home_main_from", 0),
                fromIntent.getStringExtra("home_uid"),tag,itemType,itemId,!photoFlag, showBanner,photoFlag);
        overridePendingTransition(R.anim.page_enter, R.anim.page_exit);
        // Without an interstitial the banner loads now; with one it waits for onActivityResult.
        if (!showInterstitial && !isVip) {
            resultLayout.loadBannerAd();
        }
        // Posted on the layout so it runs on the UI thread 1000 ms later, arming onBackPressed.
        resultLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                resultReady = true;
            }
        }, 1000);

        labelCheckBox = findViewById(R.id.checkbox);
        TextView labelTextView = findViewById(R.id.label_textview);
        // The label row appears only when both title and activityCode are non-empty; otherwise the
        // checkbox keeps the layout's visibility and onImagePrepared ignores it unless visible.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(activityCode)) {
            labelCheckBox.setVisibility(View.VISIBLE);
            labelTextView.setVisibility(View.VISIBLE);
            labelTextView.setText(title);
            // Tapping anywhere in group_container toggles the box, debounced at 300 ms.
            findViewById(R.id.group_container).setOnClickListener(new DebounceClickListener(300) {
                @Override
                public void onDebouncedClick(View v) {
                    labelCheckBox.setChecked(!labelCheckBox.isChecked());
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any open countdown dialog before the window goes away, then calls destroyAd on
        // the layout if it was found.
        dismissLoading();
        if (resultLayout != null) {
            resultLayout.destroyAd();
        }
    }
}
