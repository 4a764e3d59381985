/*
 * Shows a dialog that cannot be cancelled and lists the permissions about to be requested, one
 * title and description pair for each kind. The constructor inflates and binds the layout. The
 * caller then reveals rows with showPermissions, registers a confirm callback with setListener,
 * and calls show. The OK button notifies the listener and then dismisses the dialog. show does
 * nothing when the host Activity is finishing or destroyed, and it applies AnimUtils.hideSystemUi
 * to the window while the window is briefly unfocusable.
 */
package com.quavolin.selfie.camera.beauty.module.home.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.utils.AnimUtils;
import com.quavolin.selfie.camera.beauty.common.utils.DensityUtil;

public class RequestPermissionDialog extends Dialog {

    /**
     * Each permission kind has a title view and a description view. showPermissions only ever sets
     * them to VISIBLE and never hides them, so rows revealed by an earlier call stay revealed.
     */
    @BindView(R.id.tv_camera)
    AppCompatTextView tvCamera;

    @BindView(R.id.tv_camera_desc)
    AppCompatTextView tvCameraDesc;

    @BindView(R.id.tv_record)
    AppCompatTextView tvRecord;

    @BindView(R.id.tv_record_desc)
    AppCompatTextView tvRecordDesc;

    @BindView(R.id.tv_storage)
    AppCompatTextView tvStorage;

    @BindView(R.id.tv_storage_desc)
    AppCompatTextView tvStorageDesc;

    @BindView(R.id.tv_gprs)
    AppCompatTextView tvGprs;

    @BindView(R.id.tv_gprs_desc)
    AppCompatTextView tvGprsDesc;

    @BindView(R.id.tv_ok)
    TextView tvOk;

    /**
     * Holds the context passed to the constructor, because show() needs to test whether it is an
     * Activity. Dialog.getContext() returns a themed wrapper instead.
     */
    private Context context;

    /**
     * May be null, in which case OK only dismisses the dialog.
     */
    private OnConfirmListener listener;


    public RequestPermissionDialog(@NonNull Context context) {
        super(context, R.style.permission_dialog_theme);
        this.context = context;
        initView();
    }

    private void initView() {
        // The content view must be set before ButterKnife.bind so the @BindView fields can be
        // found in it.
        setContentView(R.layout.dialog_request_permission);

        ButterKnife.bind(this);

        // With both calls, back presses and outside touches are ignored, so the OK button is the
        // only way to close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // The listener runs before dismiss(), so the callback still sees the dialog as showing.
        tvOk.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            }

            dismiss();
        });


        // The window manager is fetched only for this null check. The width is fixed at 296dp
        // converted to pixels, and the height keeps the value set by the theme and layout.
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (getWindow() != null && windowManager != null) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = (int) DensityUtil.dpToPx(296f);
            getWindow().setAttributes(lp);
        }
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Type codes: 0 is storage, 1 is camera, 2 is record, 3 is gprs. Unknown codes and duplicates
     * change nothing. For example, showPermissions(1, 0) reveals the camera and storage rows.
     */
    public void showPermissions(int... types) {

        for (int type : types) {
            switch (type) {
                case 0:
                    tvStorage.setVisibility(View.VISIBLE);
                    tvStorageDesc.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    tvCamera.setVisibility(View.VISIBLE);
                    tvCameraDesc.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    tvRecord.setVisibility(View.VISIBLE);
                    tvRecordDesc.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    tvGprs.setVisibility(View.VISIBLE);
                    tvGprsDesc.setVisibility(View.VISIBLE);

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void show() {
        // A null context fails instanceof, so in that case the liveness check is skipped and the
        // dialog is shown.
        if (this.context != null && this.context instanceof Activity) {
            Activity activity = (Activity) this.context;
            if (activity.isFinishing() || activity.isDestroyed()) {//判断调用dialg的activity是否有效
                return;
            }
        }
        final Window window = getWindow();
        // The window is made unfocusable for super.show() and the hideSystemUi call on its decor
        // view. The flag is cleared afterwards so the dialog can take input again.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        AnimUtils.hideSystemUi(window.getDecorView());
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

    }

    /**
     * Receives the OK tap; it is called just before the dialog dismisses.
     */
    public interface OnConfirmListener {
        void onConfirm();
    }
}
