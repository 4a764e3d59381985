/*
 * Composes an image post: a description, images picked into a three-column grid, and an optional
 * activity label. Submitting needs at least one image and a login; without a login LoginActivity
 * opens, and a 1169 result for request 1168 submits afterwards. OssUploader uploads the files,
 * each returned URL gains a width and height query from its local file, and the post goes as
 * signed JSON to USER_POST_URL. On code 0 it sets RESULT_OK with event_label and runs the
 * countdown dialog, whose completion finishes it; a failed upload, network failure or non-zero
 * code only closes the dialog.
 */
package com.quavolin.selfie.camera.beauty.module.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.network.ApiUrls;
import com.quavolin.selfie.camera.beauty.auth.sign.BloomApiClient;
import com.quavolin.selfie.camera.beauty.common.ad.AdServiceClient;
import com.quavolin.selfie.camera.beauty.common.base.MutiPictureSelectActivity;
import com.quavolin.selfie.camera.beauty.common.utils.DialogUtils;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.LogUtils;
import com.quavolin.selfie.camera.beauty.common.utils.ThemeUtils;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.CountdownProgressDialog;
import com.quavolin.selfie.camera.beauty.module.login.bean.CommonResult;
import com.quavolin.selfie.camera.beauty.module.login.bean.ErrorCodeException;
import com.quavolin.selfie.camera.beauty.module.login.util.OssUploader;
import com.quavolin.selfie.camera.beauty.module.login.util.UserSessionManager;
import com.quavolin.selfie.camera.beauty.module.template.selection.SelectionManager;
import com.quavolin.selfie.camera.beauty.module.utils.KeyboardVisibilityWatcher;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class UserPostActivity extends AppCompatActivity implements PicPickAdapter2.ItemClickListener {
    private PicPickAdapter2 picAdapter;
    /**
     * Local file paths of the chosen images; the adapter displays this same list object, and
     * appendImageSizes reads it by index.
     */
    private List<String> selectedPaths = new ArrayList<>();
    /**
     * Taken from the user_page extra and 0 when absent; it only picks the success event, with 1
     * logging event_post_success.
     */
    private int userPage;
    private EditText contentEdit;
    private CheckBox labelCheckBox;

    /**
     * Countdown dialog of the current submission; while it is showing, submitPost ignores further
     * calls.
     */
    CountdownProgressDialog loadingDialog = null;
    /**
     * Discard confirmation opened by the back button, kept so onDestroy can dismiss it.
     */
    private Dialog pendingDialog = null;

    private KeyboardVisibilityWatcher keyboardHelper;

    /**
     * Builds a map with an empty title, the typed description and the final image URLs, adds
     * labelList holding the activity code only when the label row is visible and checked,
     * serializes it with Gson and posts it signed. finalEventLabel copies that choice so the
     * callback can return it as event_label.
     */
    private void uploadPost(List<String> imageList) {
        try {
            HashMap<String, Object> post = new HashMap<>();
            post.put("title", "");
            post.put("desc", contentEdit.getText().toString());
            post.put("imageList", imageList);

            boolean eventLabel = false;
            if (labelCheckBox.getVisibility() == View.VISIBLE && labelCheckBox.isChecked()) {
                eventLabel = true;
                List<String> labelList = new ArrayList<>();
                labelList.add(AdServiceClient.getInstance().getActivityCode());
                post.put("labelList", labelList);
            }
            String postJson = new Gson().toJson(post);
            boolean finalEventLabel = eventLabel;
            BloomApiClient.getInstance().postSigned(ApiUrls.USER_POST_URL, postJson, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (!MiscUtils.isActivityDestroyed(UserPostActivity.this)) {
                        runOnUiThread(() -> {
                            dismissLoading();
                        });
                    }

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Waits one second on the callback thread before reading the body.
                    MiscUtils.sleepQuietly(1000L);
                    CommonResult commonResult = BloomApiClient.getInstance().parseBody(response, CommonResult.class);
                    if (!MiscUtils.isActivityDestroyed(UserPostActivity.this)) {
                        runOnUiThread(() -> {
                            // A null parse or any code other than 0 counts as failure: the dialog
                            // closes and the screen keeps its content.
                            if (commonResult != null && commonResult.getCode() == 0) {
                                if (userPage == 1){
                                    EventTracker.getInstance().logEvent("event_post_success");
                                }else {
                                    EventTracker.getInstance().logEvent("user_post_success");
                                }
                                Intent intent = new Intent();
                                intent.putExtra("event_label", finalEventLabel);
                                setResult(RESULT_OK, intent);
                                // No finish here; the completion listener set in submitPost
                                // dismisses the dialog and finishes once the countdown ends.
                                loadingDialog.startAnimation();
                            } else {
                                dismissLoading();
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Returns "?width=W&height=H" for a local image in display orientation. EXIF sizes are swapped
     * for 90 and 270 degree orientations, so a file tagged 4000 wide and 3000 long with ROTATE_90
     * gives "?width=3000&height=4000"; the fallback decode below swaps the same way.
     */
    private String getImageSizeParam(String imgPath) {
        String params = "";
        int width = 0;
        int height = 0;
        boolean swap = false;
        ExifInterface exif;
        try {
            exif = new ExifInterface(imgPath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                swap = true;
            }
            if (swap) {
                // A missing tag defaults to 0. The bounds decode below therefore runs if reading
                // EXIF threw or a tag was missing or 0.
                height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
                width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
            } else {
                height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
                width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
            }
        } catch (Exception e) {

        }
        try {
            if (height == 0 || width == 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inJustDecodeBounds makes decodeFile fill only outWidth and outHeight, so no
                // bitmap is allocated.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imgPath, options);
                if (swap) {
                    height = options.outWidth;
                    width = options.outHeight;
                } else {
                    height = options.outHeight;
                    width = options.outWidth;
                }
            }
            params = "?width=" + width + "&height=" + height;
        } catch (Exception e) {

        }
        return params;
    }

    /**
     * Pairs uploaded URLs with local files by position, so the URL at index i gets the size of
     * selectedPaths at index i. An empty size string leaves that URL unchanged and logs
     * user_post_error_1; a URL with no local path at its index is kept unchanged and logs
     * user_post_error_2. The output keeps the input's length and order.
     */
    private List<String> appendImageSizes(List<String> imageList) {
        List<String> newImageList = new ArrayList<>();
        for (int i = 0; i < imageList.size(); i++) {
            String img = imageList.get(i);
            String newImage = img;
            boolean hit = false;
            if (i < selectedPaths.size()) {
                String url = selectedPaths.get(i);
                String imgSizeParams = getImageSizeParam(url);
                if (!TextUtils.isEmpty(imgSizeParams)) {
                    hit = true;
                    newImage = img + imgSizeParams;
                }
                if (!hit) {
                    EventTracker.getInstance().logEvent("user_post_error_1");
                }
                LogUtils.logDebug("newImage = " + newImage);
                newImageList.add(newImage);
            } else {
                EventTracker.getInstance().logEvent("user_post_error_2");
                newImageList.add(newImage);
            }
            LogUtils.logDebug("oss onSuccess img = " + img);
        }
        return newImageList;
    }

    /**
     * When the keyboard appears the content scrolls to the top, and when it hides it scrolls
     * toward the bottom, each 20 ms later and only if the activity is still alive. The watcher is
     * detached in onDestroy.
     */
    private void setupKeyboardListener(Window window) {
        ScrollView scrollView = findViewById(R.id.bloom_sv_content);
        keyboardHelper = KeyboardVisibilityWatcher.attach(window, new KeyboardVisibilityWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                scrollView.postDelayed(() -> {
                    if (!MiscUtils.isActivityDestroyed(UserPostActivity.this)) {
                        scrollView.smoothScrollTo(0, 0);
                    }
                }, 20L);
            }

            @Override
            public void onKeyboardHidden(int previousKeyboardHeight) {
                scrollView.postDelayed(() -> {
                    if (!MiscUtils.isActivityDestroyed(UserPostActivity.this)) {
                        scrollView.smoothScrollTo(0, scrollView.getHeight());
                    }
                }, 20L);
            }
        });
    }

    /**
     * Passes userPage as an extra and starts for result 310; after a successful post the caller
     * receives RESULT_OK with event_label.
     */
    public static void start(Activity activity, int userPage) {
        Intent intent = new Intent(activity, UserPostActivity.class);
        intent.putExtra("user_page", userPage);
        activity.startActivityForResult(intent, 310);
        activity.overridePendingTransition(R.anim.bloom_slide_up_in, R.anim.bloom_slide_up_out);
    }

    /**
     * The empty check is repeated here because the login result path calls this method directly.
     * Returning while the dialog is showing keeps a second call from starting a second upload.
     */
    private void submitPost() {
        if (selectedPaths.isEmpty()) {
            Toast.makeText(getApplicationContext(),
                    R.string.bloom_at_least_one_img,
                    Toast.LENGTH_SHORT).show();
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                return;
            }
            loadingDialog = DialogUtils.showCountdownDialog(UserPostActivity.this);
            loadingDialog.setCompletionListener(new CountdownProgressDialog.CompletionListener() {
                @Override
                public void onComplete() {
                    dismissLoading();
                    finish();
                }
            });
            // Success continues through appendImageSizes and then uploadPost; failure or cancel
            // only closes the dialog, and progress and start are just logged.
            OssUploader.getInstance().uploadFiles(selectedPaths, new OssUploader.UploadCallback() {
                @Override
                public void onSuccess(List<String> imageList) {
                    List<String> newImageList = appendImageSizes(imageList);
                    uploadPost(newImageList);
                }

                @Override
                public void onFail(List<String> errorList, ErrorCodeException e) {
                    LogUtils.logDebug("oss onFail");
                    dismissLoading();
                }

                @Override
                public void onCancel() {
                    LogUtils.logDebug("oss onCancel");
                    dismissLoading();
                }

                @Override
                public void onProgress(float currentSize) {
                    LogUtils.logDebug("oss progress");
                }

                @Override
                public void onStart() {
                    LogUtils.logDebug("oss onStart");
                }
            });
        }
    }

    /**
     * The adapter is given selectedPaths itself, so changes made in onActivityResult appear after
     * notifyDataSetChanged.
     */
    private void init() {
        setupKeyboardListener(getWindow());
        RecyclerView rv = findViewById(R.id.recycler_view);
        contentEdit = findViewById(R.id.bloom_edit_text_content);
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        picAdapter = new PicPickAdapter2(this, selectedPaths, null, 9);
        picAdapter.setItemClickListener(this);
        rv.setAdapter(picAdapter);

        // Debounced to 300 ms. A logged-in user submits at once; otherwise LoginActivity opens and
        // submission resumes from onActivityResult.
        findViewById(R.id.bloom_tv_done).setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View view) {
                if (selectedPaths.isEmpty()) {
                    Toast.makeText(getApplicationContext(),
                            R.string.bloom_at_least_one_img,
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (UserSessionManager.getInstance().isLoggedIn()) {
                        submitPost();
                    } else {
                        LoginActivity.launchForResult(UserPostActivity.this);
                    }
                }
            }
        });

        findViewById(R.id.bloom_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves at once only when both the text and the image list are empty; any content
                // asks for confirmation first.
                if (TextUtils.isEmpty(contentEdit.getText().toString()) && selectedPaths.isEmpty()) {
                    finish();
                } else {
                    pendingDialog = DialogUtils.showConfirmDialog(UserPostActivity.this, v -> {
                        finish();
                    }, getString(R.string.bloom_give_up_post), true);
                }
            }
        });

        labelCheckBox = findViewById(R.id.bloom_cb_item_select);
        TextView labelText = findViewById(R.id.bloom_tv_item_select);
        String activityTitle = AdServiceClient.getInstance().getActivityTitle();
        // The label row appears only when an activity title exists, and it starts checked.
        if (!TextUtils.isEmpty(activityTitle)) {
            labelCheckBox.setVisibility(View.VISIBLE);
            labelText.setVisibility(View.VISIBLE);
            labelCheckBox.setChecked(true);
            labelText.setText(activityTitle);
            // Tapping the whole row toggles the checkbox, which uploadPost reads only while the
            // box is visible.
            findViewById(R.id.bloom_layout_item_select).setOnClickListener(new DebounceClickListener(300) {
                @Override
                public void onDebouncedClick(View v) {
                    labelCheckBox.setChecked(!labelCheckBox.isChecked());
                }
            });
        }
    }

    /**
     * Positions at or past the end of selectedPaths open the picker after the permission dialog;
     * with two images, position 2 opens it and positions 0 and 1 do nothing. The flag passed to
     * the picker tells whether images are already selected.
     */
    @Override
    public void onItemClick(View view, int position) {
        try {
            if (selectedPaths.size() <= position) {
                ThemeUtils.runWithPermissionDialog(this, new Runnable() {
                    public void run() {
                        MutiPictureSelectActivity.start(UserPostActivity.this, !selectedPaths.isEmpty());
                    }
                }, "user_post");
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Every close, including the one after the countdown, plays the slide-up animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.bloom_slide_up_in, R.anim.bloom_slide_up_out);
    }

    /**
     * A result for request 310 with a non-empty selectList replaces the whole selection, dropping
     * empty entries, while a null or empty list keeps the current one. Request 1168 with result
     * 1169 submits the post.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 310) {
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<String> paths = data.getStringArrayListExtra("selectList");
                if (paths == null || paths.isEmpty()) {
                    return;
                }
                selectedPaths.clear();
                for (String path : paths) {
                    if (!TextUtils.isEmpty(path)) {
                        selectedPaths.add(path);
                    }
                }
                picAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == 1168 && resultCode == 1169) {
            submitPost();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bloom_activity_simple_post2);
        Intent intent = getIntent();
        // userPage stays 0 when the extra is missing.
        if (intent != null && intent.hasExtra("user_page")) {
            userPage = intent.getIntExtra("user_page", 0);
        }
        init();

    }

    /**
     * Clears SelectionManager's paths, closes any dialog still showing and detaches the keyboard
     * watcher.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SelectionManager.getInstance().clearPaths();
        if (pendingDialog != null && pendingDialog.isShowing()) {
            pendingDialog.dismiss();
        }
        dismissLoading();
        if (keyboardHelper != null) {
            keyboardHelper.detach();
        }
    }
}
