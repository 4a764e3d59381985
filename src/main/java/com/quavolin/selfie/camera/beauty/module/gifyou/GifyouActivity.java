/*
 * Hosts GifyouFramgment in fl_container and logs an event when the activity is opened from a
 * desktop shortcut. It checks for this both on creation and when an existing instance receives a
 * new intent, and it uses the shared close animation on finish.
 */
package com.quavolin.selfie.camera.beauty.module.gifyou;

import android.content.Intent;
import android.os.Bundle;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.common.base.BaseActivity;
import com.quavolin.selfie.camera.beauty.common.utils.EventTracker;

public class GifyouActivity extends BaseActivity {

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gifyou);
		// replace swaps out any fragment restored into the container after recreation.
		// commitAllowingStateLoss avoids the exception a plain commit throws once state has been
		// saved.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_container, new GifyouFramgment())
				.commitAllowingStateLoss();
		Intent intent = getIntent();
		boolean isShortcut = intent.getBooleanExtra("isShortcut", false);
		if (isShortcut){
			EventTracker.getInstance().logEvent("click_desktop_shortcut");
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// onNewIntent does not change getIntent(), so the flag is read from the incoming intent
		// directly.
		boolean isShortcut = intent.getBooleanExtra("isShortcut", false);
		if (isShortcut){
			EventTracker.getInstance().logEvent("click_desktop_shortcut");
		}
	}
}
