/*
 * Hosts ColorPlusPreFragment in the activity_container layout on a white background with a white
 * status bar. Closing through finish or the back key applies the same enter and out animation.
 */
package com.quavolin.selfie.camera.beauty.module.colorplus;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.module.gallery.GalleryUtils;

public class ColorPlusPreActivity extends AppCompatActivity {
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_anim, R.anim.out_anim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GalleryUtils.setStatusBarColor(this, Color.WHITE);
        setContentView(R.layout.activity_container);
        View content = findViewById(R.id.container);
        content.setBackgroundColor(Color.WHITE);
        // After recreation the fragment manager restores the fragment added earlier, so returning
        // here avoids adding a second copy on top of it.
        if (savedInstanceState != null) {
            return;
        }
        Fragment fragment = new ColorPlusPreFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        getSupportFragmentManager().beginTransaction().show(fragment);
    }
}
