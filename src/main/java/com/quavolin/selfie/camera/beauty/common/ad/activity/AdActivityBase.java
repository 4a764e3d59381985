package com.quavolin.selfie.camera.beauty.common.ad.activity;

import android.app.Activity;

/** Base of the ad-process screens that show a full-screen ad (they add no members of their own here). */
public class AdActivityBase extends Activity {
}
