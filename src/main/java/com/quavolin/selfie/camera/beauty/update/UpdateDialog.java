/*
 * Wraps an Android Dialog that offers an app update. The setters record the force flag, version
 * name and release note; build reads them once, inflates dialog_update, wires both buttons and
 * sizes the window, so setters must come before build. show and dismiss do nothing before build,
 * and also when the context is an Activity that is finishing or destroyed. A forced update hides
 * the close button and blocks cancelling.
 */
package com.quavolin.selfie.camera.beauty.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.StoreUtils;
import com.quavolin.selfie.camera.beauty.common.widget.CBAlignTextView;
import com.quavolin.selfie.camera.beauty.module.capture2.widget.ImmersiveDialog;

public class UpdateDialog {
    private Dialog dialog;
    private boolean forceUpdate;
    private String versionName;
    private String releaseNote;
    public Context context;

    public UpdateDialog(Context context) {
        this.context = context;
    }

    public UpdateDialog build() {
        dialog = new Dialog(context, R.style.MyDialog);
        // A forced update cannot be dismissed by back presses or by touches outside the dialog.
        dialog.setCanceledOnTouchOutside(!forceUpdate);
        dialog.setCancelable(!forceUpdate);
        View customView = View.inflate(context, R.layout.dialog_update, null);
        CBAlignTextView tvTitle = customView.findViewById(R.id.update_tv_title);
        CBAlignTextView content = customView.findViewById(R.id.update_tv_content);
        TextView tvUpdate = customView.findViewById(R.id.update_tv_ok);
        ImageView tvCancel = customView.findViewById(R.id.update_cancel);

        if (forceUpdate) {
            // INVISIBLE rather than GONE keeps the button's space, so the layout doesn't shift.
            tvCancel.setVisibility(View.INVISIBLE);
        } else {
            tvCancel.setVisibility(View.VISIBLE);
        }
        tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the store listing for this app's own package. In forced mode the dialog
                // stays open afterwards.
                StoreUtils.openStore(context, context.getPackageName());
                EventTracker.getInstance().logEvent("update_dialog_update");
                if (!forceUpdate){
                    dismiss();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.getInstance().logEvent("update_dialog_close");
                // Closing always dismisses, but in forced mode this button is invisible.
                dismiss();
            }
        });


        // The title is the update string, a space and the version name.
        tvTitle.setText(context.getString(R.string.app_updateApp_update_str) + " " + versionName);
        content.setText(releaseNote);
        dialog.setContentView(customView);
        Window window = dialog.getWindow();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if(window!=null&& wm!=null){
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The dialog is 80% of the display width; a 1080px-wide display gives (int) 864.0 =
            // 864px.
            layoutParams.width = (int) (wm.getDefaultDisplay().getWidth() * 0.8);
            window.setAttributes(layoutParams);
        }

        return this;
    }

    public UpdateDialog dismiss() {
        if (dialog != null && context!=null){
            // Skips dismissal while the owning Activity is finishing or destroyed.
            if (context instanceof Activity && (((Activity) context).isDestroyed() || ((Activity) context).isFinishing())) {
                return this;
            }
            dialog.dismiss();
        }
        return this;
    }

    public UpdateDialog setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
        return this;
    }

    public UpdateDialog setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
        return this;
    }

    public UpdateDialog setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public UpdateDialog show() {
        if (dialog != null && context!=null){
            if (context instanceof Activity && (((Activity) context).isDestroyed() || ((Activity) context).isFinishing())) {
                return this;
            }
            final Window window = dialog.getWindow();
            // Immersive flags go on the window before show() and are cleared right after it.
            ImmersiveDialog.setImmersive(window);
            dialog.show();
            ImmersiveDialog.clearImmersive(window);
        }
        return this;
    }
}
