/*
 * Shows a tabbed notifications screen whose pages come from NotifyPageAdapter, with the tabs bound
 * to a pager that cannot be swiped. The caller's boolean, stored under item_like, decides whether
 * the screen opens on the second page rather than the first. Opening and closing both use the same
 * transition animations.
 */
package com.quavolin.selfie.camera.beauty.module.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.quavolin.selfie.camera.beauty.R;
import com.quavolin.selfie.camera.beauty.callback.DebounceClickListener;
import com.quavolin.selfie.camera.beauty.common.widget.NoScrollViewPager;
import com.quavolin.selfie.camera.beauty.module.login.adapter.NotifyPageAdapter;
import com.google.android.material.tabs.TabLayout;

public class NotificationActivity extends AppCompatActivity {

    /**
     * isDetailing true opens the second tab. Every caller must choose, since there is no launcher
     * without the flag.
     */
    public static void launch(Activity activity, boolean isDetailing) {
        Intent intent = new Intent(activity, NotificationActivity.class);
        intent.putExtra("item_like", isDetailing);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_activity_start, R.anim.anim_activity_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558447);
        init();
    }

    private void init() {
        boolean isDetailing = false;
        Intent intent = getIntent();
        // With no intent or no extra, the first tab is shown.
        if (intent != null && intent.hasExtra("item_like")) {
            isDetailing = intent.getBooleanExtra("item_like", false);
        }

        findViewById(R.id.back_friend_back).setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View v) {
                onBackPressed();
            }
        });

        NoScrollViewPager viewPager = findViewById(R.id.view_pager);
        // Swiping is disabled, so pages change only through the tabs.
        viewPager.setCanScroll(false);
        TabLayout tabLayout = findViewById(R.id.teb_layout);

        NotifyPageAdapter adapter = new NotifyPageAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        if (isDetailing) {
            // Selects index 1 without animation, so the adapter must provide at least two pages.
            viewPager.setCurrentItem(1, false);
        }
    }
}
