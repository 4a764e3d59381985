/*
 * Click handler for the reset confirmation: resets the content of whichever mode the owner panel
 * is in and logs it, then resets the slider, notifies the beauty listener and shows a restored
 * toast. It reaches BeautyBottomPanel's package-level fields and methods directly.
 */
package com.quavolin.selfie.camera.beauty.module.capture2.view.bottomctrl;

import android.view.View;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.utils.ConfirmDialog;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;

class ResetConfirmListener implements View.OnClickListener {
	final BeautyBottomPanel owner;

	ResetConfirmListener(BeautyBottomPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {

		// 112: makeup, 111: beauty, 113: style
		if (owner.panelMode == 112) {
			owner.resetMakeup();
			// Makeup reset also clears the tip and hides the top layout.
			owner.updateMakeupTip(false, "");
			owner.topLayout.setVisibility(View.GONE);
			EventTracker.getInstance().logEvent("makeup_reset_click");
		} else if (owner.panelMode == 111) {
			owner.resetBeauty();
			EventTracker.getInstance().logEvent("beauty_reset_click");
		} else if (owner.panelMode == 113) {
			owner.styleView.resetProgress();
			owner.styleView.refreshCurrentStyle(true, true);
			EventTracker.getInstance().logEvent("style_reset_click");
		}

		// Runs for every mode, including a panelMode matching none of the three.
		owner.seekBar.resetProgress();

		if (owner.beautyListener != null) {
			owner.beautyListener.onReset();
		}
		ConfirmDialog.showToast(owner.getResources().getString(R.string.confirm_restored));

	}

}
