/*
 * Edits the session user's avatar, nickname, birthday and gender through BloomApiClient. Clicks on
 * the avatar and the three profile rows open a popup or dialog; a picked value that differs from
 * the stored one is written into a copy of the user and sent, with a loading dialog shown until
 * the callback. A successful update sets profileChanged, reposts initData on the main handler to
 * refresh the views, and makes leaving return result 1057 to the caller that used request 1056.
 * New avatar pictures arrive as activity results, pass through ClipPhotoActivity and are uploaded
 * with the profile; logout and an OverActivityBus event both close the screen.
 */
package com.quavolin.selfie.camera.beauty.module.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.FileUtils;
import com.quavolin.selfie.camera.beauty.NoxApplication;
import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.auth.sign.BloomApiClient;
import com.quavolin.selfie.camera.beauty.common.base.BaseActivity;
import com.quavolin.selfie.camera.beauty.common.bean.login.BloomUserBean2;
import com.quavolin.selfie.camera.beauty.common.utils.ConfirmDialog;
import com.quavolin.selfie.camera.beauty.common.utils.DialogUtils;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.module.gallery.GalleryActivity;
import com.quavolin.selfie.camera.beauty.module.gifcapture.SimpleCaptureActivity;
import com.quavolin.selfie.camera.beauty.module.login.bean.OverActivityBus;
import com.quavolin.selfie.camera.beauty.module.login.util.PopupHelper;
import com.quavolin.selfie.camera.beauty.module.login.util.UserSessionManager;
import com.quavolin.selfie.camera.beauty.module.main.MainActivity;
import com.quavolin.selfie.camera.beauty.module.utils.MiscUtils;
import com.quavolin.selfie.camera.beauty.module.watermark.dialog.DateTimePickDialog;
import com.quavolin.selfie.camera.beauty.module.watermark.dialog.InputTextDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserEditActivity extends BaseActivity implements PopupHelper.OnOptionSelectListener, PopupHelper.OnMenuActionListener {

    private TextView nameView;
    private TextView idView;
    private TextView bioView;
    private ImageView avatarView;
    /**
     * Toolbar view that both popups from PopupHelper are anchored to.
     */
    private View anchorView;

    private PopupWindow popupWindow;
    private ProgressDialog progressDialog;
    /**
     * Main-looper handler; API callbacks post view refreshes and toasts through it.
     */
    private Handler mainHandler;
    /**
     * Set true by any successful profile or avatar update and cleared by onReceiveMsg;
     * onBackPressed reads it to decide whether to return result 1057.
     */
    private boolean profileChanged;
    private DateTimePickDialog birthdayDialog;
    private InputTextDialog nicknameDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.bloom_activity_user_edit;
    }

    /**
     * Closes whichever of the popup, loading dialog, nickname dialog and birthday dialog is still
     * showing and drops that reference, so each click branch starts with nothing else on screen
     * and onDestroy leaves nothing attached. A reference to a dialog that had already closed is
     * kept.
     */
    private void dismissDialogs() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (nicknameDialog != null && nicknameDialog.isShowing()) {
            nicknameDialog.dismiss();
            nicknameDialog = null;
        }
        if (birthdayDialog != null && birthdayDialog.isShowing()) {
            birthdayDialog.dismiss();
            birthdayDialog = null;
        }
    }

    /**
     * Starts the editor for a result with request code 1056, using the same slide-up animation
     * that onBackPressed applies on exit.
     */
    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, UserEditActivity.class), 1056);
        activity.overridePendingTransition(R.anim.bloom_slide_up_in, R.anim.bloom_slide_up_out);
    }

    /**
     * Posts to the main thread so network callbacks can call it, and skips the toast if the
     * activity was destroyed before the post runs.
     */
    private void showToast(String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!MiscUtils.isActivityDestroyed(UserEditActivity.this)) {
                    ConfirmDialog.showToastWithOffset(UserEditActivity.this, message);
                }
            }
        });
    }

    /**
     * Sends the whole user copy, not just the changed field, and shows a loading dialog until the
     * callback. On success the views are rebuilt by initData from UserSessionManager rather than
     * from the returned user; on error only a toast appears and the dialogs close.
     */
    private void updateUser(BloomUserBean2 userBean) {
        progressDialog = DialogUtils.showLoadingDialog(this, true, false);
        BloomApiClient.getInstance().updateUserProfile(userBean, new BloomApiClient.ResultCallback<BloomUserBean2>() {
            @Override
            public void onSuccess(BloomUserBean2 user) {
                // Set before the destroyed check, so a successful change is recorded even if the
                // screen has already closed.
                profileChanged = true;
                if (!MiscUtils.isActivityDestroyed(UserEditActivity.this)) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            initData();
                        }
                    });
                    showToast(getString(R.string.bloom_update_profile_success));
                    dismissDialogs();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (!MiscUtils.isActivityDestroyed(UserEditActivity.this)) {
                    showToast(getString(R.string.bloom_login_error_2));
                    dismissDialogs();
                }
            }
        });
    }

    @Override
    public void onPrimaryAction() {
        SimpleCaptureActivity.launch(this);
    }

    /**
     * Receives the chosen gender id from the options popup and stores it as the gender value
     * unchanged. Nothing is sent, and no loading dialog appears, when it equals the stored gender
     * or when copyUser returns null.
     */
    @Override
    public void onOptionSelected(int id) {
        int mGender = UserSessionManager.getInstance().getGender();
        if (mGender != id) {
            BloomUserBean2 userBean = UserSessionManager.getInstance().copyUser();
            if (userBean != null) {
                userBean.gender = id;
                updateUser(userBean);
            }
        }
    }

    @Override
    public void onSecondaryAction() {
        GalleryActivity.launchPhotoPicker(this);
    }

    /**
     * If the avatar's current bitmap has been recycled, the default avatar serves as placeholder
     * and error image; otherwise the bitmap on screen is wrapped and reused for both, so the old
     * picture stays visible while Glide loads the circle-cropped profile image.
     */
    @Override
    protected void initData() {
        Bitmap bitmap = ((BitmapDrawable) avatarView.getDrawable()).getBitmap();
        if (bitmap.isRecycled()) {
            Glide.with(this).load(UserSessionManager.getInstance().getUserProfile())
                    .placeholder(R.drawable.bloom_account_development_default_avatar)
                    .error(R.drawable.bloom_account_development_default_avatar)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(avatarView);
        } else {
            BitmapDrawable placeholder = new BitmapDrawable(getResources(), bitmap);
            Glide.with(this).load(UserSessionManager.getInstance().getUserProfile())
                    .placeholder(placeholder).error(placeholder)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(avatarView);
        }
        nameView.setText(UserSessionManager.getInstance().getAccountName());
        // idView shows the birthday text and bioView the gender text.
        idView.setText(UserSessionManager.getInstance().getBirthdayText());
        bioView.setText(UserSessionManager.getInstance().getGenderText());
    }

    /**
     * mainHandler is created here, so showToast and updateUser depend on initViews having run
     * first.
     */
    @Override
    protected void initViews() {
        avatarView = findViewById(R.id.bloom_iv_head_view);
        nameView = findViewById(R.id.bloom_tv_account_name);
        idView = findViewById(R.id.bloom_tv_account_id);
        bioView = findViewById(R.id.bloom_tv_account_bio);
        anchorView = findViewById(R.id.bloom_toolbar);
        findViewById(R.id.bloom_activity_close_btn).setOnClickListener(this);
        avatarView.setOnClickListener(this);
        findViewById(R.id.bloom_layout_nick).setOnClickListener(this);
        findViewById(R.id.bloom_layout_birthday).setOnClickListener(this);
        findViewById(R.id.bloom_layout_bio).setOnClickListener(this);
        mainHandler = new Handler(Looper.getMainLooper());
        // Logout is debounced to 300 ms and needs confirmation. On confirm MainActivity is
        // started, OverActivityBus is posted so subscribed screens close, the session is logged
        // out, and this screen closes.
        findViewById(R.id.bloom_tv_logout).setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View view) {
                DialogUtils.showConfirmDialog(UserEditActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventTracker.getInstance().logEvent("user_logout");
                        Intent intent = new Intent(UserEditActivity.this, MainActivity.class);
                        startActivity(intent);
                        EventBus.getDefault().post(new OverActivityBus());
                        UserSessionManager.getInstance().logout();
                        onBackPressed();
                    }
                }, getString(R.string.bloom_logout), false);
            }
        });
    }

    /**
     * Stores the birthday as local midnight of the chosen date in epoch milliseconds; Calendar
     * months count from 0, so (2000, 0, 15) becomes 15 January 2000 00:00:00.000 local time.
     * Zeroing the milliseconds keeps the value comparable with the stored one, so picking the same
     * date again sends nothing.
     */
    public void onBirthdaySelected(int year, int month, int day) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.set(year, month, day, 0, 0, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);
        long millis = mCalendar.getTimeInMillis();
        long birthday = UserSessionManager.getInstance().getBirthday();
        if (birthday != millis) {
            BloomUserBean2 userBean = UserSessionManager.getInstance().copyUser();
            if (userBean != null) {
                userBean.birthday = millis;
                updateUser(userBean);
            }
        }
    }

    /**
     * TextUtils.equals treats two nulls as equal, so an unchanged name, null included, sends
     * nothing.
     */
    public void onNicknameChanged(String nickName) {
        if (!TextUtils.equals(nickName, UserSessionManager.getInstance().getAccountName())) {
            BloomUserBean2 userBean = UserSessionManager.getInstance().copyUser();
            if (userBean != null) {
                userBean.accountName = nickName;
                updateUser(userBean);
            }
        }
    }

    /**
     * Request 1137 with result 1139 and request 1111 with RESULT_OK both hand a picture to
     * ClipPhotoActivity, the first as a file path with true and the second as a path or Uri with
     * false. Request 1115 with result 1117 brings back a file path that is uploaded as the new
     * avatar together with a copy of the user; an empty path or a null user copy skips the upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1137 && resultCode == 1139 && data != null) {
            String picPath = data.getStringExtra("key_result_pic_path");
            ClipPhotoActivity.launch(this, picPath, true);
        } else if (requestCode == 1115 && resultCode == 1117 && data != null) {
            String picPath = data.getStringExtra("key_result_pic_path");
            if (!TextUtils.isEmpty(picPath)) {
                BloomUserBean2 userBean = UserSessionManager.getInstance().copyUser();
                if (userBean != null) {
                    progressDialog = DialogUtils.showLoadingDialog(this, true, false);
                    // Defaults to true when the extra is absent. When true, FileUtils.delete(picPath) runs
                    // after both success and error.
                    boolean recyclePhoto = data.getBooleanExtra("photo_recycle_key", true);
                    BloomApiClient.getInstance().updateUserProfileWithAvatar(userBean, picPath, new BloomApiClient.ResultCallback<BloomUserBean2>() {
                        @Override
                        public void onSuccess(BloomUserBean2 user) {
                            if (recyclePhoto) {
                                FileUtils.delete(picPath);
                            }
                            profileChanged = true;
                            if (!MiscUtils.isActivityDestroyed(UserEditActivity.this)) {
                                try {
                                    // Loads the new profile image synchronously through the
                                    // application context before the refresh is posted; any
                                    // exception from the load is ignored so the toast and
                                    // dismissal still run.
                                    Glide.with(NoxApplication.getInstance()).asBitmap().load(UserSessionManager.getInstance().getUserProfile()).submit().get();
                                } catch (Exception ignore) {

                                }
                                mainHandler.post(() -> {
                                    initData();
                                });
                                showToast(getString(R.string.bloom_update_profile_success));
                                dismissDialogs();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            if (recyclePhoto) {
                                FileUtils.delete(picPath);
                            }
                            if (!MiscUtils.isActivityDestroyed(UserEditActivity.this)) {
                                showToast(getString(R.string.bloom_login_error_2));
                                dismissDialogs();
                            }
                        }
                    });
                }
            }
        } else if (requestCode == 1111 && resultCode == RESULT_OK && data != null) {
            // The string extra selectPhoto wins; selectPhotoUri is used only when it is absent.
            if (data.hasExtra("selectPhoto")) {
                ClipPhotoActivity.launch(this, data.getStringExtra("selectPhoto"), false);
            } else if (data.hasExtra("selectPhotoUri")) {
                ClipPhotoActivity.launch(this, (Uri) data.getParcelableExtra("selectPhotoUri"), false);
            }
        }
    }

    /**
     * The result has to be set before super.onBackPressed finishes the activity, or the caller
     * would not receive 1057.
     */
    @Override
    public void onBackPressed() {
        if (profileChanged) {
            setResult(1057);
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.bloom_slide_up_in, R.anim.bloom_slide_up_out);
    }

    /**
     * Each branch that opens something first calls dismissDialogs, so at most one popup or dialog
     * is open, and the new one is kept in a field so it can be dismissed later.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.bloom_activity_close_btn) {
            onBackPressed();
        } else if (id == R.id.bloom_iv_head_view) {
            EventTracker.getInstance().logEvent("user_edit_profile");
            dismissDialogs();
            popupWindow = PopupHelper.showMenuPopup(this, anchorView, this);

        } else if (id == R.id.bloom_layout_nick) {
            EventTracker.getInstance().logEvent("user_edit_nick");
            dismissDialogs();
            nicknameDialog = new InputTextDialog(this, UserSessionManager.getInstance().getAccountName(), 40);
            nicknameDialog.setConfirmListener(this::onNicknameChanged);
            nicknameDialog.show();

        } else if (id == R.id.bloom_layout_birthday) {
            EventTracker.getInstance().logEvent("user_edit_birthday");
            dismissDialogs();
            // The picker's hour and minute are dropped; only the date reaches onBirthdaySelected.
            birthdayDialog = new DateTimePickDialog(this, true);
            birthdayDialog.setOnConfirmListener((year, month, day, hour, minute) -> {
                onBirthdaySelected(year, month, day);
            });
            birthdayDialog.show();

        } else if (id == R.id.bloom_layout_bio) {
            EventTracker.getInstance().logEvent("user_edit_gender");
            dismissDialogs();
            popupWindow = PopupHelper.showOptionsPopup(this, anchorView, this);

        }
    }

    /**
     * Registered before super.onCreate and unregistered in onDestroy, so the subscription spans
     * the whole life of the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialogs();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Clears profileChanged so closing on this event returns no 1057 result, then leaves through
     * onBackPressed. The logout flow here posts the same event, which this registered subscriber
     * also receives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(OverActivityBus overActivityBus) {
        profileChanged = false;
        onBackPressed();
    }
}
