/*
 * Full-screen activity that shows one VAST ad. It looks up the ad data and its
 * VastPlayerController by the createId intent extra, lets the controller build the view, and
 * forwards its pause, resume and destroy lifecycle to the controller.
 */
package com.talvirio.sdk.agreement.vast.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.talvirio.sdk.agreement.AgreementManager;
import com.talvirio.sdk.agreement.vast.VastEntity;
import com.talvirio.sdk.agreement.vast.VastPlayerController;

public class VastPlayerActivity extends Activity {
    private static final String TAG = "VastPlayerActivity";
    private VastPlayerController vastPlayerController = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the entity or the controller is missing for this createId, or fillVast returns no
        // view, the activity finishes without content.
        String createId = getIntent().getStringExtra("createId");
        VastEntity vastEntity = AgreementManager.getInstance().getVastEntity(createId);
        vastPlayerController = AgreementManager.getInstance().getController(createId);
        if (vastEntity == null || vastPlayerController == null) {
            finish();
            return;
        }
        View vastView = vastPlayerController.fillVast(this, vastEntity);
        if (vastView == null) {
            finish();
            return;
        }
        setContentView(vastView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Because onDestroy follows finish, release still runs here when onCreate stopped early
        // after a controller was found.
        if (vastPlayerController != null) {
            vastPlayerController.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (vastPlayerController != null) {
            vastPlayerController.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so resume is called on first display as well as after
        // each onPause.
        if (vastPlayerController != null) {
            vastPlayerController.resume();
        }
    }
}
