/*
 * Shows a dialog that cannot be cancelled, whose goToShop view logs an "update_licence_go_shop"
 * event and opens the store listing for the package name of the context the dialog was built with.
 * Its width is set to 80% of the default display width when both the window and the window service
 * are available.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;
import com.quavolin.selfie.camera.beauty.common.utils.StoreUtils;

public class UpdateLicenceDialog extends Dialog {

    private final Context context;

    public UpdateLicenceDialog(@NonNull Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    private void initViews() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.layout_update_licenct_dialog, null));

        // Back presses and outside taps do not close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        TextView goShop = findViewById(R.id.goToShop);
        goShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.getInstance().logEvent("update_licence_go_shop");
                StoreUtils.openStore(context,context.getPackageName());
            }
        });
        Window w = getWindow();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if(w != null && wm != null){
            WindowManager.LayoutParams lps = w.getAttributes();
            // For example, a 1080 px wide display gives a width of 864 px; the height is left as
            // the window already had it.
            lps.width = (int)(wm.getDefaultDisplay().getWidth() * 0.8);
            w.setAttributes(lps);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initViews();
    }
}
