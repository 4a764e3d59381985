/*
 * Shows a tabbed screen of friend lists whose pages come from FriendsPageAdapter, with the tab bar
 * bound to a pager that cannot be swiped. launchWithTab stores a boolean under item_following, and
 * init reads it to open on the second page instead of the first. Opening and closing both use the
 * same pair of transition animations.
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
import com.quavolin.selfie.camera.beauty.module.login.adapter.FriendsPageAdapter;
import com.google.android.material.tabs.TabLayout;

public class FriendsActivity extends AppCompatActivity {

    /**
     * Opens on the first tab.
     */
    public static void launch(Activity activity) {
        launchWithTab(activity, false);
    }

    public static void launchWithTab(Activity activity, boolean isFollowing) {
        Intent intent = new Intent(activity, FriendsActivity.class);
        intent.putExtra("item_following", isFollowing);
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
        setContentView(2131558438);

        init();
    }

    private void init() {
        boolean isDetailing = false;
        Intent intent = getIntent();
        // With no intent or no extra, the first tab stays selected.
        if (intent != null && intent.hasExtra("item_following")) {
            isDetailing = intent.getBooleanExtra("item_following", false);
        }

        findViewById(R.id.back_friend_back).setOnClickListener(new DebounceClickListener(300) {
            @Override
            public void onDebouncedClick(View v) {
                onBackPressed();
            }
        });

        NoScrollViewPager viewPager = findViewById(R.id.view_pager);
        // Swiping is turned off, so pages change only through the tabs.
        viewPager.setCanScroll(false);
        TabLayout tabLayout = findViewById(R.id.teb_layout);

        FriendsPageAdapter adapter = new FriendsPageAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        if (isDetailing) {
            // Jumps to index 1 without animation, so the adapter must supply at least two pages.
            viewPager.setCurrentItem(1, false);
        }
    }
}
