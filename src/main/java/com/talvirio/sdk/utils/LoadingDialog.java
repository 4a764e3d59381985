/*
 * Activity that shows only a centered indeterminate spinner and publishes its current instance in
 * a static field, where other code can reach it.
 */
package com.talvirio.sdk.utils;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** A see-through activity with a spinner, shown while an ad link opens (LoadingDialogUtils). */
public class LoadingDialog extends Activity {
    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The newest created instance replaces any earlier one in the field.
        activity = this;
        FrameLayout root = new FrameLayout(this);
        root.addView(new ProgressBar(this), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
    }

    @Override
    protected void onDestroy() {
        // The field is cleared only when it still points here, so destroying an older instance
        // does not unpublish a newer one.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }
}
